// Stand-in for the XG push SDK (com.tencent.android.tpush): a shown notification.
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final long msgId;
    private final String title, content;

    public XGPushShowedResult(long msgId, String title, String content) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
