/*
 * Robolectric tests drive four Weex modules through the shared helpers of EventModuleTest, each
 * module bound to the page built in setUp: the progress HUD's toasts and loading dialog, the
 * coupon link launcher, the network status reporter and the console logger. Each test calls module
 * methods by name and then checks the Android side effect through Robolectric shadows, which cover
 * toasts, dialogs, the connectivity service and started activities. The network test idles the
 * main looper after each broadcast, because the module's reaction can only be seen once the queued
 * work has run.
 */
package com.cyvilor.weex.extend.module;

import static android.os.Looper.getMainLooper;
import static com.cyvilor.weex.extend.module.EventModuleTest.answer;
import static com.cyvilor.weex.extend.module.EventModuleTest.call;
import static com.cyvilor.weex.extend.module.EventModuleTest.module;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvilor.weex.R;
import com.cyvilor.weex.WXApplication;
import com.cyvilor.weex.bean.ConsoleDebugBean;
import com.cyvilor.weex.view.WeexActivity;
import com.taobao.weex.common.WXModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmallModulesTest {
    WXApplication app;
    WeexActivity host;

    @Before
    public void setUp() {
        host = EventModuleTest.page();
        app = WXApplication.getInstance();
    }

    @Test
    public void progressHudToastsAndLoadingDialog() {
        WXModule hud = module("CMWXProgressHUDModule", host);
        // These are parallel arrays. The status at index i must produce the icon at the same
        // index, so success maps to the success drawable, error to the fail drawable and info to
        // the notice drawable.
        String[] status = {"success", "error", "info"};
        int[] icon = {R.drawable.wx_icon_success, R.drawable.wx_icon_fail, R.drawable.wx_icon_notice};
        for (int i = 0; i < 3; i++) {
            call(hud, "showHUDWithParams", "{\"status\":\"" + status[i] + "\",\"content\":\"saved " + i + "\"}");
            // Each of these statuses shows a toast with a custom view, and the latest toast is the
            // one just made, so its text and icon belong to this iteration.
            View toast = ShadowToast.getLatestToast().getView();
            assertEquals("saved " + i, ((TextView) toast.findViewById(R.id.txt)).getText().toString());
            assertEquals(icon[i], shadowOf(((ImageView) toast.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        }
        // The show status opens a loading dialog instead of a toast and hides its text view, so
        // the content given here is not displayed.
        call(hud, "showHUDWithParams", "{\"status\":\"show\",\"content\":\"ignored\"}");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(View.GONE, loading.findViewById(R.id.txt).getVisibility());
        // A later normal status reuses the same dialog object rather than opening a new one, and
        // it puts the content in that dialog's text view.
        call(hud, "showHUDWithParams", "{\"status\":\"normal\",\"content\":\"loading\"}");
        assertEquals("loading", ((TextView) loading.findViewById(R.id.txt)).getText().toString());
        // The dismiss status takes no content and closes that same dialog.
        call(hud, "showHUDWithParams", "{\"status\":\"dismiss\"}");
        assertFalse(loading.isShowing());
    }

    @Test
    public void getCouponViewsFromTopPage() {
        call(module("BCServiceModule", host), "getCoupon", "alipays://platformapi/startapp?appId=1");
        Intent view = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("alipays://platformapi/startapp?appId=1", view.getDataString());
        // With activity checking on, Robolectric only starts an intent that some activity
        // resolves. Nothing here handles this link, so the second call must start nothing and must
        // not let the failure escape the module.
        shadowOf(app).checkActivities(true);
        shadowOf(host).clearNextStartedActivities();
        call(module("BCServiceModule", host), "getCoupon", "alipays://platformapi/startapp?appId=1");
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void networkModuleFollowsTheNetwork() {
        WXModule net = module("networkModule", host);
        EventModuleTest.Rec live = new EventModuleTest.Rec();
        call(net, "realNetworkStatus", live);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A negative type marks the no-network case, where the active network info is cleared
        // instead of built. Each type lines up with the status label expected at the same index.
        int[] types = {ConnectivityManager.TYPE_WIFI, -1, ConnectivityManager.TYPE_MOBILE};
        String[] status = {"WiFi:WiFi网络", "none:无网络", "WAN:移动蜂窝网络"};
        for (int i = 0; i < 3; i++) {
            shadowOf(cm).setActiveNetworkInfo(types[i] < 0 ? null : ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, types[i], 0, true, NetworkInfo.State.CONNECTED));
            // The module only learns of the change through the connectivity broadcast, and that
            // broadcast is handled on the main looper, so the looper is idled before the callback
            // is checked.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(getMainLooper()).idle();
            assertEquals(status[i], live.last());
            // isNetWork answers the string 1 while a network is active and 0 when there is none.
            assertEquals(types[i] < 0 ? "0" : "1", answer(net, "isNetWork"));
        }
    }

    @Test
    public void consoleDebugReachesTheList() {
        WXModule console = module("consoleDebug", host);
        // This call comes before any list is set on the application, so the module must cope with
        // having no list to append to.
        call(console, "log", "boot", "launching locally: no list");
        List<ConsoleDebugBean> list = new ArrayList<>();
        app.consoleDebugList = list;
        String[] level = {"log", "info", "warn", "error"};
        // Each level name is also a module method, and each call appends one entry in call order,
        // so index 2 holds the warn call and index 3 the error call.
        for (String l : level) {
            call(console, l, "tag", l + " data");
        }
        assertEquals(4, list.size());
        assertEquals(ConsoleDebug.WARN, list.get(2).getType());
        assertEquals("tag", list.get(2).getTag());
        assertEquals("error data", list.get(3).getData());
    }
}
