/*
 * Runs a full order socket session against a local OrderSocketServer on port 18098. The session
 * covers authentication, acknowledging a pushed order, heartbeats, authenticating again after new
 * credentials are saved, reconnecting after the server drops the link, and resending an unanswered
 * sync. Network traffic happens in real time while the app's timers run on the paused main looper,
 * so until polls a condition by sleeping and advancing the looper in turn. next consumes the
 * frames the server received, in order, and discards those with another action, so the test must
 * ask for frames in the order it expects them.
 */
package com.cyvilor.weex.socket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.cyvilor.retail.BaseApplication;
import com.cyvilor.weex.WXApplication;
import com.cyvilor.weex.socket.bean.Action;
import com.cyvilor.weex.socket.bean.AuthInfo;
import com.cyvilor.weex.socket.bean.WebSocketState;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.JSCallback;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import orderserver.OrderSocketServer;

@RunWith(RobolectricTestRunner.class)
public class OrderSocketTest {
    /**
     * A copy-on-write list lets the test read the payloads while another thread appends to it.
     */
    static class Recorder implements JSCallback {
        final List<Object> got = new CopyOnWriteArrayList<>();
        public void invoke(Object data) { got.add(data); }
        public void invokeAndKeepAlive(Object data) { got.add(data); }
    }

    private OrderSocketServer server;

    /** Runs the main looper (1 s of app time per 20 ms) until done. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each sleep, so a condition that is already true returns
        // at once. After 500 failed checks the assertion fails, which caps a wait at about 10 s of
        // real time and 500 s of app time.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 500);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** The next frame the server got with this action (others skipped). */
    private JSONObject next(String action) throws InterruptedException {
        // The lambda stores its result in a one-element array, because a captured local must be
        // effectively final.
        JSONObject[] found = new JSONObject[1];
        until(() -> {
            // The loop stops as soon as a matching frame is found, so later frames stay queued for
            // the next call. Frames skipped here are gone for good.
            for (String t; found[0] == null && (t = server.received.poll()) != null; ) {
                JSONObject o = JSON.parseObject(t);
                if (action.equals(o.getString("action"))) found[0] = o;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @After
    public void stop() throws Exception {
        WXWebSocketManager.getInstance().disConnectWebSocket("test end");
        server.stop();
    }

    @Test
    public void orderSessionAuthenticatesAcksPushesAndRecovers() throws Exception {
        server = new OrderSocketServer(18098);
        // Clearing the singleton field makes getInstance build a new manager, so no state from an
        // earlier test reaches this session.
        Field f = WXWebSocketManager.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        WXApplication app = WXApplication.getInstance();
        // The device id set here comes back as the imei field of every auth frame checked below.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        ((BaseApplication) app).initXinGePush();
        WXSDKInstance instance = new WXSDKInstance(app);
        Recorder js = new Recorder();
        WXSDKEngine.callMethod(WXSDKEngine.createModule("messagePush", instance), "messagePush", "CMWebSocketNoticeData1", js);
        // The first auth frame takes its uid and suid from this stored member info.
        WXSDKManager.getInstance().getIWXStorageAdapter().setItem("SHILIAN_menber_info",
                "{\"uid\":\"u1\",\"suid\":\"s1\",\"token_data\":{\"token\":\"t1\"}}", d -> { });

        WXWebSocketManager socket = WXWebSocketManager.getInstance();
        socket.init();
        // The first auth frame has type 0 and reports API version 2, along with the source name
        // shown in the expected string.
        JSONObject auth = next("auth");
        assertEquals(0, auth.getIntValue("type"));
        JSONObject body = auth.getJSONObject("body");
        assertEquals("u1 s1 shilian a1b2c3 2", body.getString("uid") + " " + body.getString("suid") + " "
                + body.getString("from") + " " + body.getString("imei") + " " + body.get("api_version"));
        // Auth success depends on the server's reply, so the state is polled rather than checked
        // once.
        until(() -> socket.getSocketState() == WebSocketState.AUTH_SUCCESS);
        AuthInfo info = new AuthInfo("u1", "", "", "s1", "1.5.3", 2, "a1b2c3", app.mPushToken);
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Both objects are turned into Gson JSON, so the parcel round trip is compared field by
        // field without relying on an equals method.
        assertEquals(new Gson().toJson(info), new Gson().toJson(AuthInfo.CREATOR.createFromParcel(parcel)));

        // A type 3 message frame carrying a server seqId and one order in its response.
        String order = "{\"type\":3,\"action\":\"message\",\"seqId\":\"srv-7\",\"response\":[{\"order_id\":\"o-1\"}]}";
        server.send(order);
        JSONObject ack = next("message");
        // The ack echoes type 3 and the server's seqId, carries the first order's id in its body,
        // and asks for no reply.
        assertEquals("3 srv-7 o-1 false", ack.get("type") + " " + ack.get("seqId") + " "
                + ack.getJSONObject("body").get("order_id") + " " + ack.get("needResponse"));
        // The JavaScript callback under the WebSocket key receives the raw frame text unchanged.
        until(() -> js.got.contains(order));
        // A heartbeat frame of type 1 follows the ack.
        assertEquals(1, next("heartbeat").getIntValue("type"));

        Map<String, String> save = new HashMap<>();
        save.put("key", "kWebSocketAuth");
        save.put("value", "{\"action\":\"auth\",\"body\":{\"uid\":\"u2\",\"token\":\"t2\"},\"seqId\":\"\",\"type\":0}");
        // Saving a new auth frame under kWebSocketAuth through the event module makes the socket
        // authenticate again with it, adding the device id and the push token.
        WXSDKEngine.callMethod(WXSDKEngine.createModule("event", instance), "saveDataWithObject", save);
        body = next("auth").getJSONObject("body");
        // The push token must exist by now, because the new auth frame sends it as device_token.
        assertNotNull(app.mPushToken);
        assertEquals("u2 t2 a1b2c3 " + app.mPushToken, body.getString("uid") + " " + body.getString("token")
                + " " + body.getString("imei") + " " + body.getString("device_token"));

        // After the drop the state returns to connecting, and the reconnect authenticates with the
        // saved u2 credentials rather than the stored member info.
        server.drop();
        until(() -> socket.getSocketState() == WebSocketState.CONNECTING);
        assertEquals("u2", next("auth").getJSONObject("body").getString("uid"));
        until(() -> socket.getSocketState() == WebSocketState.AUTH_SUCCESS);

        // The server never answers this sync, so each later sync frame is a resend, and each
        // carries a new seqId. After the third sync frame the client sends auth again.
        socket.sendRequest(Action.SYNC, null, 300, null);
        String first = next("sync").getString("seqId");
        String second = next("sync").getString("seqId");
        assertNotEquals(first, second);
        assertNotEquals(second, next("sync").getString("seqId"));
        assertEquals("u2", next("auth").getJSONObject("body").getString("uid"));
    }
}
