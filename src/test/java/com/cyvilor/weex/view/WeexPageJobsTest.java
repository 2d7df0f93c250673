/*
 * Tests WeexActivity's rendering, hot reload, scan-result handling and permission relay under
 * Robolectric. start opens a page with a JSON object in the Intent's data URI. LocalWs is a
 * minimal WebSocket server on the loopback address, which the page reaches through its Ws field;
 * frames sent on that connection drive the reloads. Because reload results arrive asynchronously,
 * await polls a condition while idling the main looper. instance reads an activity's private Weex
 * SDK instance by reflection.
 */
package com.cyvilor.weex.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.Uri;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.cyvilor.weex.WXApplication;
import com.cyvilor.weex.base.WXAbstractWeexActivity;
import com.taobao.weex.*;
import java.io.*;
import java.lang.reflect.Field;
import java.net.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeexPageJobsTest {
    /** RFC 6455 server on 127.0.0.1: upgrades WebSocket requests, answers other GETs with an empty 200. */
    public static class LocalWs extends Thread {
        public final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        /**
         * Request path of each accepted connection in arrival order; a copy-on-write list so the
         * test thread can read it while the server thread adds.
         */
        public final List<String> paths = new CopyOnWriteArrayList<>();
        /**
         * Upgraded sockets held until a test takes one with client().
         */
        final BlockingQueue<Socket> clients = new LinkedBlockingQueue<>();

        public LocalWs() throws IOException {
            // Daemon so an unclosed server does not keep the JVM alive; accepting starts as soon
            // as the object exists.
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            try {
                // Serves one request per connection: request line, then headers up to the blank
                // line. It answers 101 for an upgrade or an empty 200 otherwise. Any exception,
                // including the one accept throws once the server socket is closed, ends the loop
                // silently.
                while (true) {
                    Socket s = server.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    // Token 1 of the request line is the path, e.g. GET /debug HTTP/1.1 gives
                    // /debug.
                    paths.add(in.readLine().split(" ")[1]);
                    String key = null;
                    // substring(19) drops the 19 characters of the header name, colon and space,
                    // keeping only the key.
                    for (String h; !(h = in.readLine()).isEmpty(); ) if (h.startsWith("Sec-WebSocket-Key: ")) key = h.substring(19);
                    // The accept value is the Base64 SHA-1 of the key joined with the WebSocket
                    // standard's fixed GUID; both answers end with the blank line that closes the
                    // headers.
                    s.getOutputStream().write(("HTTP/1.1 " + (key == null ? "200 OK\r\nContent-Length: 0" : "101 Switching Protocols\r\n"
                            + "Upgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: " + Base64.getEncoder().encodeToString(
                            MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes()))) + "\r\n\r\n").getBytes());
                    // Plain HTTP connections are closed here; upgraded ones stay open for send.
                    if (key == null) s.close(); else clients.add(s);
                }
            } catch (Exception ignored) {
            }
        }

        public int port() {
            return server.getLocalPort();
        }

        public Socket client() throws InterruptedException {
            // Returns null if no client connects within 10 seconds.
            return clients.poll(10, TimeUnit.SECONDS);
        }

        /** One short ASCII text frame. */
        public static void send(Socket client, String text) throws IOException {
            // 0x81 sets FIN and the text opcode; the second byte is an unmasked length, so text
            // must be at most 125 bytes, and text.length() equals the byte count only for ASCII.
            client.getOutputStream().write(new byte[]{(byte) 0x81, (byte) text.length()});
            client.getOutputStream().write(text.getBytes());
        }
    }

    /**
     * Checks up to 1001 times with an idle and a 10 ms sleep between checks, about 10 seconds,
     * then fails if the condition still does not hold.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        boolean met;
        for (int i = 0; !(met = condition.getAsBoolean()) && i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(met);
    }

    public static WXSDKInstance instance(WXAbstractWeexActivity a) throws Exception {
        Field f = WXAbstractWeexActivity.class.getDeclaredField("mWXSDKInstance");
        f.setAccessible(true);
        return (WXSDKInstance) f.get(a);
    }

    /**
     * Idling once lets startup work posted to the main looper run before the caller inspects the
     * activity.
     */
    static WeexActivity start(JSONObject data) {
        Intent intent = new Intent(WXApplication.getInstance(), WeexActivity.class).setData(Uri.parse(data.toString()));
        WeexActivity a = Robolectric.buildActivity(WeexActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void rendersBundleTemplateAndHotReloads() throws Exception {
        LocalWs ws = new LocalWs();
        // Set nonzero so the assertion below shows that opening a page resets it to 0.
        WXApplication.getInstance().luncherCount = 7;
        // The _wx_tpl value in the bundle URL is expected to be what the instance actually
        // renders.
        WeexActivity a = start(new JSONObject().put("WeexBundle", "http://127.0.0.1:1/page?_wx_tpl=file://assets/index.js")
                .put("Ws", "ws://127.0.0.1:" + ws.port()));
        WXSDKInstance inst = instance(a);
        assertEquals("file://assets/index.js", inst.getBundleUrl());
        assertEquals(0, WXApplication.getInstance().luncherCount);

        Socket client = ws.client();
        // WXReloadBundle is expected to render the given URL and toast it; WXReload re-renders the
        // original bundle, so the URL drops v=2 again.
        LocalWs.send(client, "{\"method\":\"WXReloadBundle\",\"params\":\"file://assets/index.js?v=2\"}");
        await(() -> "file://assets/index.js?v=2".equals(inst.getBundleUrl()));
        assertEquals("Render: file://assets/index.js?v=2", ShadowToast.getTextOfLatestToast());
        LocalWs.send(client, "{\"method\":\"WXReload\"}");
        await(() -> "file://assets/index.js".equals(inst.getBundleUrl()));
        assertEquals("Hot reload", ShadowToast.getTextOfLatestToast());
        client.close();
        ws.server.close();
    }

    @Test
    public void renderFailureRetriesFiftyTimesThenToasts() throws Exception {
        // A missing bundle file is expected to end in exactly one failure toast, with luncherCount
        // left at 0.
        WXApplication.getInstance().luncherCount = 0;
        start(new JSONObject().put("WeexBundle", "file:/missing/page.js"));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("页面加载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, WXApplication.getInstance().luncherCount);
    }

    @Test
    public void scannedCodesAndPermissionRelay() throws Exception {
        WeexActivity a = start(new JSONObject());
        // Scans arrive in the result_string extra; page URLs and even tel: URIs are expected to
        // open a new WeexActivity with the text as its WeexBundle.
        String page = "http://127.0.0.1:8081/dist/list.js", code = "result_string";
        a.onActivityResult(0, -1, new Intent().putExtra(code, page));
        assertEquals(page, new JSONObject(shadowOf(a).getNextStartedActivity().getDataString()).getString("WeexBundle"));
        a.onActivityResult(0, -1, new Intent().putExtra(code, "tel:4008001234"));
        assertEquals("tel:4008001234", new JSONObject(shadowOf(a).getNextStartedActivity().getDataString()).getString("WeexBundle"));
        // _wx_devtool is expected to set the remote debug proxy and keep the activity open, while
        // _wx_debug finishes it.
        a.onActivityResult(0, -1, new Intent().putExtra(code, "http://127.0.0.1:8088/?_wx_devtool=ws://127.0.0.1:8088/debug"));
        assertEquals("ws://127.0.0.1:8088/debug", WXEnvironment.sRemoteDebugProxyUrl);
        assertFalse(a.isFinishing());
        a.onActivityResult(0, -1, new Intent().putExtra(code, "http://127.0.0.1:8088/?_wx_debug=1"));
        assertTrue(a.isFinishing());

        WeexActivity b = start(new JSONObject());
        // debug=true with a bundle parameter is expected to turn on dynamic mode with the decoded
        // bundle URL and finish the activity.
        b.onActivityResult(0, -1, new Intent().putExtra(code, "http://127.0.0.1:8088/?debug=true&bundle=" + Uri.encode(page)));
        assertTrue(WXEnvironment.sDynamicMode);
        assertEquals(page, WXEnvironment.sDynamicUrl);
        assertTrue(b.isFinishing());
        // Resets the static flags this test switched on, which live on for later code in the same
        // class loader.
        WXEnvironment.sDynamicMode = WXEnvironment.sDebugServerConnectable = false;

        // A one-cell array lets the anonymous receiver hand the broadcast back to the test.
        Intent[] got = new Intent[1];
        LocalBroadcastManager.getInstance(b).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0] = intent;
            }
        }, new IntentFilter("requestPermission"));
        // Permission results are expected to be rebroadcast locally under the action
        // requestPermission, with the request code, names and results as extras.
        b.onRequestPermissionsResult(1, new String[]{"android.permission.CAMERA"}, new int[]{0});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got[0].getIntExtra("REQUEST_PERMISSION_CODE", 0));
        assertEquals("android.permission.CAMERA", got[0].getStringArrayExtra("permissions")[0]);
        assertEquals(0, got[0].getIntArrayExtra("grantResults")[0]);
    }
}
