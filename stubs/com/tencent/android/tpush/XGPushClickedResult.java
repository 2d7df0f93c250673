// Stand-in for the XG push SDK (com.tencent.android.tpush): a tapped notification.
package com.tencent.android.tpush;

public class XGPushClickedResult extends XGPushShowedResult {
    public XGPushClickedResult(long msgId, String title, String content) {
        super(msgId, title, content);
    }
}
