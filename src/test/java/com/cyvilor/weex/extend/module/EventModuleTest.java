/*
 * Tests the JS methods of the "event" module with a WeexActivity as host: URL and phone intents,
 * the page stack, third-party launch, push token, network type, key-value saves and their side
 * effects, the clipboard, keyboard reports and status bar styling. setUp builds a host page and a
 * module bound to it. call forwards arguments to WXSDKEngine.callMethod. answer appends a
 * recording callback and returns its last value, so it only suits methods that answer
 * synchronously.
 */
package com.cyvilor.weex.extend.module;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.cyvilor.retail.BaseApplication;
import com.cyvilor.weex.R;
import com.cyvilor.weex.WXApplication;
import com.cyvilor.weex.socket.WXWebSocketManager;
import com.cyvilor.weex.socket.bean.WebSocketState;
import com.cyvilor.weex.view.WeexActivity;
import com.iflytek.cloud.SpeechSynthesizer;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EventModuleTest {
    /**
     * Records the values passed to both invoke and invokeAndKeepAlive, so a callback that stays
     * alive is read the same way.
     */
    static class Rec implements JSCallback {
        final List<Object> got = new ArrayList<>();
        public void invoke(Object d) { got.add(d); }
        public void invokeAndKeepAlive(Object d) { got.add(d); }
        /**
         * Throws IndexOutOfBoundsException if the callback never ran.
         */
        Object last() { return got.get(got.size() - 1); }
    }

    static WeexActivity page() {
        return Robolectric.buildActivity(WeexActivity.class).setup().get();
    }

    static WXModule module(String name, Activity host) {
        return WXSDKEngine.createModule(name, new WXSDKInstance(host));
    }

    static Object call(WXModule m, String method, Object... args) {
        return WXSDKEngine.callMethod(m, method, args);
    }

    static Object answer(WXModule m, String method, Object... args) {
        Rec r = new Rec();
        // The callback is appended as the final argument, matching methods whose last parameter is
        // the callback.
        Object[] all = java.util.Arrays.copyOf(args, args.length + 1);
        all[args.length] = r;
        call(m, method, all);
        return r.last();
    }

    WXApplication app;
    WeexActivity host;
    WXModule event;

    @Before
    public void setUp() {
        host = page();
        app = WXApplication.getInstance();
        event = module("event", host);
    }

    @Test
    public void openUrlShowsThatPageOtherSchemesGoToView() throws Exception {
        LinkedBlockingQueue<String> hits = new LinkedBlockingQueue<>();
        // Port 0 binds a free local port; each request's path is queued and answered with 200 and
        // no body (length -1).
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.add(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/shop/page.js";
            call(event, "openURL", url);
            // openURL starts an activity; building that activity from the captured intent makes it
            // fetch the script, which the server then records; poll waits up to 5 s.
            Robolectric.buildActivity(WeexActivity.class, shadowOf(host).getNextStartedActivity()).setup();
            assertEquals("/shop/page.js", hits.poll(5, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
        // A non-http scheme is handed to the system as ACTION_VIEW with the URI unchanged.
        call(event, "openURL", "geo:22.5,113.9");
        Intent view = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("geo:22.5,113.9", view.getDataString());
    }

    @Test
    public void callDials() {
        // The number becomes a tel: URI under ACTION_DIAL, which opens the dialer without placing
        // the call.
        call(event, "call", "10086");
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void getVersionAnswersVersionName() {
        assertEquals("1.5.3", answer(event, "getVersion"));
    }

    @Test
    public void pageStack() {
        // This runs before the four pages are built; afterwards getPageSize counts just those
        // four.
        call(event, "popToAppointControllerForAcount", 99);
        WeexActivity[] p = {page(), page(), page(), page()};
        assertEquals(4, answer(event, "getPageSize"));
        // Arguments 1 and 2 finish the pages at positions 1 and 2, p[1] and p[2].
        call(event, "deleteNavigatorTrackAtLocation", 1, 2);
        assertTrue(p[1].isFinishing() && p[2].isFinishing());
        // Popping to count 1 finishes p[3] and keeps p[0], leaving one page.
        call(event, "popToAppointControllerForAcount", 1);
        assertTrue(p[3].isFinishing());
        assertFalse(p[0].isFinishing());
        assertEquals(1, answer(event, "getPageSize"));
    }

    @Test
    public void openThirdApplicationOrToast() {
        call(event, "openThirdApplication", "weixin://dl/scan");
        // The launch goes through the application context, so the intent carries
        // FLAG_ACTIVITY_NEW_TASK.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals("weixin://dl/scan", view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // checkActivities(true) makes startActivity throw for an intent nothing resolves, and the
        // module answers that with the toast checked below.
        shadowOf(app).checkActivities(true);
        call(event, "openThirdApplication", "nosuchapp://open");
        assertEquals("没有匹配的APP，请下载安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getPushTokenAfterRegistration() {
        ((BaseApplication) app).initXinGePush();
        // Draining the main looper lets the push registration posted by the application finish
        // before the token is read.
        shadowOf(getMainLooper()).idle();
        String token = (String) answer(event, "getPushToken");
        assertTrue(token.length() > 0);
    }

    @Test
    public void isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Wi-Fi answers "1" and mobile answers "0", both as strings.
        assertEquals("1", answer(event, "isWifiConnected"));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("0", answer(event, "isWifiConnected"));
    }

    @Test
    public void saveDataWithObjectAndItsSideEffects() throws Exception {
        call(event, "saveDataWithObject", "{\"key\":\"shop\",\"value\":\"s1\"}");
        assertEquals("s1", answer(event, "getValueForKey", "shop"));

        // The volume "60" sets the music stream to 60% of its maximum, truncated: with a maximum
        // of 15, (int) (15 × 0.6) = 9.
        call(event, "saveDataWithObject", "{\"key\":\"kMessageManage\",\"value\":\"{\\\"max_volume\\\":\\\"0\\\",\\\"volume\\\":\\\"60\\\"}\"}");
        AudioManager audio = app.getSystemService(AudioManager.class);
        assertEquals((int) (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.6), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // SPOKEN is cleared first so that index 0 is the phrase spoken when speech_rate is saved.
        SpeechSynthesizer.SPOKEN.clear();
        call(event, "saveDataWithObject", "{\"key\":\"speech_rate\",\"value\":\"0.5\"}");
        assertEquals("欢迎来到示例商店", SpeechSynthesizer.SPOKEN.get(0));

        Field socket = WXWebSocketManager.class.getDeclaredField("sInstance");
        socket.setAccessible(true);
        // Clearing the static instance makes getInstance build a new manager, so the
        // kWebSocketAuth save starts a connection from scratch.
        socket.set(null, null);
        call(event, "saveDataWithObject", "{\"key\":\"kWebSocketAuth\",\"value\":\"{}\"}");
        assertEquals(WebSocketState.CONNECTING, WXWebSocketManager.getInstance().getSocketState());
    }

    @Test
    public void activityJSCallbackIsKept() {
        Rec r = new Rec();
        call(event, "activityJSCallback", r);
        // The callback is kept in a static field of the application.
        assertSame(r, WXApplication.activityJSCallback);
    }

    @Test
    public void softKeyBoardStateFollowsVisibleFrame() throws Exception {
        Rec r = new Rec();
        call(event, "softKeyBoardState", r);
        View decor = host.getWindow().getDecorView();
        // Setting the display height to half the decor height makes the module see a shorter
        // visible frame; each dispatchOnGlobalLayout makes it report again, as a JSON string.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decor.getHeight() / 2);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        JSONObject shown = new JSONObject((String) r.last());
        assertTrue(shown.getBoolean("isShow"));
        assertTrue(shown.getInt("height") > 0);
        // Restoring the full height makes the keyboard report hidden.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decor.getHeight());
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertFalse(new JSONObject((String) r.last()).getBoolean("isShow"));
    }

    @Test
    public void pasteboardGivesBackCopiedText() {
        call(event, "copyStringToPasteboard", "order 42");
        assertEquals("order 42", answer(event, "getPasteboardStrings"));
    }

    @Test
    public void statusBarColorColorIconGradation() {
        // One activity is stopped, a second is created and destroyed, and then the first is
        // restarted and resumed; the module is built on that restarted page.
        ActivityController<WeexActivity> back = Robolectric.buildActivity(WeexActivity.class).setup().pause().stop();
        Robolectric.buildActivity(WeexActivity.class).setup().pause().stop().destroy();
        back.restart().start().resume();
        event = module("event", back.get());
        ViewGroup decor = (ViewGroup) back.get().getWindow().getDecorView();
        // The status bar view is taken as the decor view's last child.
        View bar = decor.getChildAt(decor.getChildCount() - 1);
        call(event, "statusBarColor", "{\"type\":\"color\",\"color\":\"#ff0000\"}");
        assertEquals(Color.RED, ((ColorDrawable) bar.getBackground()).getColor());
        call(event, "statusBarColor", "{\"type\":\"icon\",\"iconName\":\"shape_dialog_bg\"}");
        assertEquals(R.drawable.shape_dialog_bg, shadowOf(bar.getBackground()).getCreatedFromResId());
        // isHorizontal "0" gives a LEFT_RIGHT gradient, with the start and end colours in that
        // order.
        call(event, "statusBarColor", "{\"type\":\"gradation\",\"startColor\":\"#000000\",\"endColor\":\"#ffffff\",\"isHorizontal\":\"0\"}");
        GradientDrawable g = (GradientDrawable) bar.getBackground();
        assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, g.getOrientation());
        assertArrayEquals(new int[]{Color.BLACK, Color.WHITE}, g.getColors());
    }
}
