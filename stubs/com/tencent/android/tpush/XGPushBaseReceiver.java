// Stand-in for the XG push SDK (com.tencent.android.tpush): receiver base dispatching push intents to its callbacks.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    /** Extras "title", "content". */
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    /** Extra "type": register|unregister|setTag|deleteTag|showed|clicked; "errorCode" int, "token", "tag", "msgId" long, "title", "content". */
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title"), content = intent.getStringExtra("content");
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            // Only the content extra reaches the message here, while the SDK's text message also
            // carries a title and custom content.
            onTextMessage(context, new XGPushTextMessage(content));
            return;
        }
        if (!ACTION_FEEDBACK.equals(intent.getAction()) || intent.getStringExtra("type") == null) return;
        int code = intent.getIntExtra("errorCode", 0);
        String tag = intent.getStringExtra("tag");
        long msgId = intent.getLongExtra("msgId", 0);
        switch (intent.getStringExtra("type")) {
            case "register": onRegisterResult(context, code, new XGPushRegisterResult(intent.getStringExtra("token"))); break;
            case "unregister": onUnregisterResult(context, code); break;
            case "setTag": onSetTagResult(context, code, tag); break;
            case "deleteTag": onDeleteTagResult(context, code, tag); break;
            case "showed": onNotifactionShowedResult(context, new XGPushShowedResult(msgId, title, content)); break;
            case "clicked": onNotifactionClickedResult(context, new XGPushClickedResult(msgId, title, content)); break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);
}
