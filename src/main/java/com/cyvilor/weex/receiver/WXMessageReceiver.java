/*
 * Receives XG push callbacks. Most of them are only logged, with errorCode 0 reported as success
 * and any other code as a failure. Text messages are logged and, if JavaScript registered
 * WXApplication.xingePush through PushModule, their content is passed to that callback. Shown
 * notifications are logged, and clicks get no handling here.
 */
package com.cyvilor.weex.receiver;

import android.content.Context;
import android.util.Log;

import com.cyvilor.weex.WXApplication;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class WXMessageReceiver extends XGPushBaseReceiver {

    public static final String TAG = "WXMessageReceiver";

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        // Register, unregister and tag results all treat 0 as success and log any other code as an
        // error.
        if (errorCode == 0) {
            Log.i(TAG, "Register success. message: " + message);
        } else {
            Log.e(TAG, "Register fail. error code: " + errorCode + ", message: " + message);
        }
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (errorCode == 0) {
            Log.i(TAG, "UnRegister success.");
        } else {
            Log.e(TAG, "UnRegister fail. error code: " + errorCode);
        }
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (errorCode == 0) {
            Log.i(TAG, "Set tag success. Tag name: " + tagName);
        } else {
            Log.e(TAG, "Set tag fail. error code: " + errorCode);
        }
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (errorCode == 0) {
            Log.i(TAG, "Delete tag success. Tag name: " + tagName);
        } else {
            Log.e(TAG, "Delete tag fail. error code: " + errorCode);
        }
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        Log.e(TAG, "Receive message: " + message.getContent());
        if (WXApplication.xingePush != null) {
            Log.e("fqmessage", "信鸽: " + message.getContent());
            // invokeAndKeepAlive keeps the Weex callback usable, so each later message reaches the
            // same JavaScript handler instead of only the first.
            WXApplication.xingePush.invokeAndKeepAlive(message.getContent());
        }
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        Log.e(TAG, "Received notification: " + "Message id: " + notifiShowedRlt.getMsgId()
                + ", message title: " + notifiShowedRlt.getTitle()
                + ", message content: " + notifiShowedRlt.getContent());
    }

    /**
     * Left empty, so tapping an XG notification does nothing in this receiver.
     */
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult notifiedRlt) {

    }
}
