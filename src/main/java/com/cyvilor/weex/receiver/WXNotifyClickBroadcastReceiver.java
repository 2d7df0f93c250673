/*
 * Handles a tap on an app notification. It cancels the notification by the id in the intent,
 * passes the json extra to the JavaScript callback in WXApplication.callBack, then moves the app's
 * task to the front.
 */
package com.cyvilor.weex.receiver;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyvilor.weex.WXApplication;

import java.util.List;

public class WXNotifyClickBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If the notificationId extra is missing, id -1 is cancelled.
        notificationManager.cancel(intent.getIntExtra("notificationId", -1));
        if (WXApplication.callBack != null) {
            WXApplication.callBack.invokeAndKeepAlive(intent.getStringExtra("json"));
        }
        bringToFront(context);
    }

    /**
     * Scans up to 100 running tasks and brings the first one whose top activity belongs to this
     * package to the front; if none matches, nothing moves.
     */
    private void bringToFront(Context context) {
        Log.d("TAG", "不在前台, 切换到前台");
        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                manager.moveTaskToFront(info.id, 0);
                break;
            }
        }
    }

    /**
     * True when a process with foreground importance has this app's process name.
     */
    private boolean isTop(Context context) {
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && info.processName.equals(context.getApplicationInfo().processName)) {
                return true;
            }
        }
        return false;
    }
}
