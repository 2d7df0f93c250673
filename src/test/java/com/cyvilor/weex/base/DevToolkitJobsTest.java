/*
 * Drives the floating DEV button of WeexActivity: WiFi sync against a local WebSocket server,
 * keep-screen-on, scan results, refresh, restart, clearing data and the console log viewer.
 * startRemote must run first, because it switches off local launch, resets the console list,
 * grants permissions and builds the activity that every other helper reads from field a. Menu
 * entries and dialog inputs are reached by their child positions, so the helpers depend on the
 * layouts the activity builds.
 */
package com.cyvilor.weex.base;

import static com.cyvilor.weex.view.WeexPageJobsTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.cyvilor.retail.NavigationActivity;
import com.cyvilor.weex.R;
import com.cyvilor.weex.WXApplication;
import com.cyvilor.weex.utils.WXSharedPreferenceUtil;
import com.cyvilor.weex.utils.debug.WXFloatDragView;
import com.cyvilor.weex.view.*;
import com.cyvilor.weex.view.WeexPageJobsTest.LocalWs;
import com.taobao.weex.*;
import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DevToolkitJobsTest {
    private WeexActivity a;

    private void startRemote() {
        WXApplication app = WXApplication.getInstance();
        // Switching off local launch makes the activity show the DEV button this class tests.
        app.appConfigBean.setLaunchLocally(false);
        app.consoleDebugList = new ArrayList<>();
        // Permissions are granted before the activity is built, so camera and storage checks pass
        // during setup.
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        a = Robolectric.buildActivity(WeexActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView dev() {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        for (int i = 0; ; i++) {
            // Returns the label inside the first WXFloatDragView found among the decor view's
            // children.
            if (decor.getChildAt(i) instanceof WXFloatDragView) return (TextView) ((ViewGroup) decor.getChildAt(i)).getChildAt(0);
        }
    }

    private int background() {
        // The drawable resource the button was created from is the connection state:
        // debug_button_connect while offline, debug_button_success once connected.
        return shadowOf(dev().getBackground()).getCreatedFromResId();
    }

    /** Opens the DEV menu and clicks entry index; returns the label it showed. */
    private String menu(int index) {
        dev().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The entry at position index + 1 is taken, so index 0 is the first child after the
        // container's initial one.
        TextView item = (TextView) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index + 1);
        String label = item.getText().toString();
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return label;
    }

    private void scanned(String code) {
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        // Takes the pending activity-for-result, checks it is the scan request, and replies
        // RESULT_OK with the code as "result_string".
        assertEquals(WeexActivity.CODE_SCAN, scan.requestCode);
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result_string", code));
    }

    private void assertShowsPage(String url) {
        assertEquals(url, a.getMWXSDKInstance().getBundleUrl());
        // The page counts as shown only when the root component's host view is the first child of
        // the content frame.
        assertSame(a.getMWXSDKInstance().getRootComponent().getHostView(), ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
    }

    private boolean screenOn() {
        // Tests the keep-screen-on bit of the window's flags.
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void wifiSyncSocketStateAndRefresh() throws Exception {
        LocalWs ws = new LocalWs();
        startRemote();
        assertEquals(R.drawable.debug_button_connect, background());
        menu(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup inputs = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) inputs.getChildAt(0)).setText("127.0.0.1");
        ((EditText) inputs.getChildAt(1)).setText("" + ws.port());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> background() == R.drawable.debug_button_success);
        // The first request the server saw asks to initialize with version 2.
        assertEquals("/?mode=initialize&version=2", ws.paths.get(0));

        WXSDKInstance old = a.getMWXSDKInstance();
        Socket client = ws.client();
        LocalWs.send(client, "reload");
        // A "reload" message from the server replaces the SDK instance.
        await(() -> a.getMWXSDKInstance() != old);
        client.close();
        // Closing the client socket sets the button back to debug_button_connect.
        await(() -> background() == R.drawable.debug_button_connect);
        WXSDKInstance shown = a.getMWXSDKInstance();
        assertEquals("刷新", menu(4));
        assertNotSame(shown, a.getMWXSDKInstance());
        // Refresh rebuilds the instance on the bundled assets page.
        assertShowsPage("file://assets/index.js");
        ws.server.close();
    }

    @Test
    public void keepScreenOnScansRestartAndCleanData() throws Exception {
        startRemote();
        assertEquals("屏幕常亮", menu(1));
        assertTrue(screenOn());
        // The label shows the on state after the first toggle, and the second click turns the flag
        // off again.
        assertEquals("屏幕常亮 [已开启]", menu(1));
        assertFalse(screenOn());

        LocalWs ws = new LocalWs();
        String page = "http://127.0.0.1:" + ws.port() + "/dist/index.js";
        assertEquals("扫一扫WiFi真机同步", menu(2));
        // A scanned URL with port and mode=sync both connects to the server and loads the page it
        // serves.
        scanned(page + "?port=" + ws.port() + "&mode=sync");
        await(() -> background() == R.drawable.debug_button_success && ws.paths.contains("/dist/index.js"));
        await(() -> a.getMWXSDKInstance().getRootComponent().getHostView().getParent() != null);
        assertShowsPage(page);
        menu(2);
        scanned("http://127.0.0.1/dist/list.js?port=" + ws.port() + "&mode=sync");
        // The second scan has no port in its host, yet the host is still saved in shared
        // preferences under this key.
        assertEquals("127.0.0.1", WXSharedPreferenceUtil.getInstance().getString("__system:deBugSocket:Hos"));
        menu(2);
        scanned("abc");
        // A code that is not a URL only shows a toast with the scanned text.
        assertEquals("二维码数据错误：abc", ShadowToast.getTextOfLatestToast());
        assertEquals("扫一扫DevTool", menu(3));
        scanned("http://127.0.0.1:8088/?_wx_devtool=ws://127.0.0.1:8088/debug");
        assertTrue(WXEnvironment.sRemoteDebugMode);
        assertEquals("ws://127.0.0.1:8088/debug", WXEnvironment.sRemoteDebugProxyUrl);
        // These static debug flags are put back, so they do not stay set for code that runs
        // afterwards.
        WXEnvironment.sRemoteDebugMode = WXEnvironment.sDebugServerConnectable = false;
        ws.server.close();

        assertEquals("重启APP", menu(6));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Restart schedules an alarm whose saved intent relaunches NavigationActivity with REBOOT
        // set to "reboot".
        Intent relaunch = shadowOf(shadowOf(a.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(NavigationActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals("reboot", relaunch.getStringExtra("REBOOT"));
        // The kill record is cleared so that the later wasKilled check can only come from clearing
        // the data.
        ShadowProcess.clearKilledProcesses();
        File patch = new File(a.getFilesDir(), "patch/page/bootPage.js");
        patch.getParentFile().mkdirs();
        assertTrue(patch.createNewFile());
        assertEquals("清除缓存", menu(7));
        // Clearing the data deletes the whole patch directory and then kills the process as well.
        assertFalse(new File(a.getFilesDir(), "patch").exists());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void consoleFiltersSearchesAndClears() {
        startRemote();
        Object console = WXSDKEngine.createModule("consoleDebug", a.getMWXSDKInstance());
        // Four entries are logged at four levels, two of them tagged "cart".
        WXSDKEngine.callMethod(console, "log", "cart", "added apple");
        WXSDKEngine.callMethod(console, "info", "net", "GET /goods");
        WXSDKEngine.callMethod(console, "warn", "cart", "low stock");
        WXSDKEngine.callMethod(console, "error", "pay", "timeout");
        assertEquals("Console", menu(5));
        RecyclerView.Adapter<?> list = ((RecyclerView) a.findViewById(R.id.v_view)).getAdapter();
        assertEquals(4, list.getItemCount());
        a.findViewById(R.id.rb_error).performClick();
        // The error filter leaves only the "pay" timeout entry.
        assertEquals(1, list.getItemCount());
        a.findViewById(R.id.rb_all).performClick();
        EditText search = a.findViewById(R.id.ev_search);
        search.setText("cart");
        // With all levels shown, the "cart" search matches the log and warn entries; the warn
        // filter then leaves one.
        assertEquals(2, list.getItemCount());
        a.findViewById(R.id.rb_warn).performClick();
        assertEquals(1, list.getItemCount());
        a.findViewById(R.id.tv_clear).performClick();
        assertEquals(0, list.getItemCount());
        // Clearing empties the application's shared console list, not only the adapter.
        assertTrue(WXApplication.getInstance().consoleDebugList.isEmpty());
        a.onBackPressed();
        // Back removes the console view from the activity.
        assertNull(a.findViewById(R.id.v_view));
    }
}
