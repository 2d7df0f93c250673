/*
 * Robolectric tests follow order events from Android broadcasts and notifications into the
 * JavaScript callbacks that the messagePush module registers under a key. They also follow an app
 * update from the storage permission request, through the download manager, to the package
 * installer. slot registers a Recorder under one key and returns it, so each test can check which
 * keys received data. Broadcasts and pending intents are handled on the main looper, which the
 * tests idle before asserting.
 */
package com.cyvilor.weex.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.cyvilor.weex.utils.WXSharedPreferenceUtil;
import com.cyvilor.weex.utils.speak.MessageController;
import com.cyvilor.weex.view.AndroidOPermissionActivity;
import com.cyvilor.weex.view.WeexActivity;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.android.tpush.XGPushBaseReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderReceiversTest {
    /**
     * Collects every payload passed to it, whether the callback is used once or kept alive, so
     * tests can compare the full list of calls.
     */
    static class Recorder implements JSCallback {
        final List<Object> got = new ArrayList<>();
        public void invoke(Object data) { got.add(data); }
        public void invokeAndKeepAlive(Object data) { got.add(data); }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh messagePush module on each call, so the tests rely on registrations made
     * through separate module objects all being reachable by the receivers.
     */
    private Recorder slot(String key) {
        Recorder r = new Recorder();
        WXSDKEngine.callMethod(WXSDKEngine.createModule("messagePush", new WXSDKInstance(app)), "messagePush", key, r);
        return r;
    }

    @Test
    public void pushTextMessageReachesPushSlotOnly() {
        // Three keys are registered so the test can show that a pushed text message reaches the
        // push key alone.
        Recorder socket = slot("CMWebSocketNoticeData1"), push = slot("CMPushNoticeData1"), tap = slot("CMNotifyClick");
        // The broadcast is addressed to the app's own package and carries the message body under
        // content. The push callback must get that body unchanged.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra("content", "{\"order_id\":\"o-9\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("{\"order_id\":\"o-9\"}"), push.got);
        assertTrue(socket.got.isEmpty() && tap.got.isEmpty());
    }

    @Test
    public void notificationTapCancelsItCallsJsAndFrontsApp() throws Exception {
        Recorder tap = slot("CMNotifyClick");
        // The task list is faked so that WeexActivity appears on top when the tap is handled.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, WeexActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        // Posts the order notification whose tap intent carries the JSON given here.
        MessageController.getInstance().showOrderNotification(app, "新订单", "{\"voice_msg\":\"新订单\"}");
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getAllNotifications().get(0);

        // Firing the content intent plays the user's tap. After the looper runs, the notification
        // is gone and the click key has received the same JSON exactly once.
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertEquals(Collections.singletonList("{\"voice_msg\":\"新订单\"}"), tap.got);
    }

    @Test
    public void updateAppDownloadsThenInstalls() throws Exception {
        // FileProvider keeps the roots of the first test that used it; this test's folders differ.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The downloaded file is placed under external storage, so that storage is reported as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getPackageManager()).addPackage("com.android.providers.downloads");
        // Robolectric numbers downloads from 0, which the app reads as "none pending".
        app.getSystemService(DownloadManager.class).enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/other")));
        WeexActivity page = Robolectric.buildActivity(WeexActivity.class).setup().get();
        // Starting the update first asks for the storage permission and stores no download id
        // until the answer arrives.
        WXSDKEngine.callMethod(WXSDKEngine.createModule("event", new WXSDKInstance(page)), "updateApp", "http://127.0.0.1/retail.apk");
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertArrayEquals(storage, asked.requestedPermissions);
        assertEquals(0, WXSharedPreferenceUtil.getInstance().getLong("DOWNLOAD_ID", 0));
        shadowOf(app).grantPermissions(storage);
        // The single zero in the result array equals PERMISSION_GRANTED, so feeding it back to the
        // page lets the update enqueue its download and save the id.
        page.onRequestPermissionsResult(asked.requestCode, storage, new int[1]);

        long id = WXSharedPreferenceUtil.getInstance().getLong("DOWNLOAD_ID", 0);
        // The saved id must name a real request in the shadow download manager, and that request
        // must point at the update URL.
        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(id);
        assertEquals("http://127.0.0.1/retail.apk", shadowOf(request).getUri().toString());
        // The request is marked successful before the completion broadcast, so the receiver finds
        // it finished when it looks it up by the id in the extra.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.getPackageName())
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        // On completion the app opens AndroidOPermissionActivity first rather than the installer.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(AndroidOPermissionActivity.class.getName(), ask.getComponent().getClassName());
        // Once installs from unknown sources are allowed, creating that activity with the same
        // intent goes on to start the installer view intent.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Robolectric.buildActivity(AndroidOPermissionActivity.class, ask).setup();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is shared as a content URI from the FileProvider's external root, which is why
        // the provider cache had to be cleared.
        assertEquals("content://com.cyvilor.retail.weex.fileprovider/external/cmsales/update.apk", install.getDataString());
        // The stored download id is back to 0 once the installer has been started.
        assertEquals(0, WXSharedPreferenceUtil.getInstance().getLong("DOWNLOAD_ID", 0));
    }
}
