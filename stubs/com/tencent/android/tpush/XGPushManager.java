// Stand-in for the XG push SDK (com.tencent.android.tpush): registration answering a token made on this device.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {
    /** Keeps one token per install, hands it to the callback on the main looper and sends the register result to the app's receiver. */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        final Context app = context.getApplicationContext();
        SharedPreferences sp = app.getSharedPreferences("tpush", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).apply();
        }
        final String t = token;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onSuccess(t, 0);
            app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app.getPackageName())
                    .putExtra("type", "register").putExtra("errorCode", 0).putExtra("token", t));
        });
    }
}
