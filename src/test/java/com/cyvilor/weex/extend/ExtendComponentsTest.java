/*
 * Tests two extended components on a plain activity. The picker is created through WXSDKEngine and
 * given linked column data, weights and colours; its selection is read both through
 * getCurrentValue and through a fired didSelectedItem event. The image adapter is pointed at an
 * asset, a local HttpServer URL, a missing URL and an empty string, with a strategy listener that
 * records each outcome.
 */
package com.cyvilor.weex.extend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;
import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.view.WheelView;
import com.cyvilor.weex.R;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.*;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.ui.component.WXComponent;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ExtendComponentsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private Object result;

    @Test
    public void pickerShowsLinkedColumnsAndReportsSelection() {
        WXSDKInstance instance = new WXSDKInstance(activity);
        Map<String, Map<String, Object>> fired = new HashMap<>();
        // The listener keeps only the latest parameters for each event type.
        instance.setOnFireEventListener((ref, type, params) -> fired.put(type, params));
        WXComponent picker = WXSDKEngine.createComponent("picker", instance, "p");
        picker.addEvent("didSelectedItem");
        // Two columns: A has children A1 and A2, and B has none.
        picker.updateProperties(Collections.singletonMap("data", "{\"column\":\"2\",\"data\":[{\"id\":\"1\",\"name\":\"A\","
                + "\"child\":[{\"id\":\"11\",\"name\":\"A1\"},{\"id\":\"12\",\"name\":\"A2\"}]},{\"id\":\"2\",\"name\":\"B\"}]}"));
        Map<String, Object> props = new HashMap<>();
        // Index [0,1] selects A and then A2, and the second weight of 2 goes to the second column.
        props.put("defaultIndex", "[0,1]");
        props.put("weight", "[1,2,1]");
        props.put("textColorOfSelectedRow", "rgba(255,0,0,1)");
        props.put("lineBackgroundColor", "rgba(0, 0, 255, 0.5)");
        picker.updateProperties(props);
        // Idles the main looper 600 ms so that posted layout and option setup finish before views
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View root = picker.getHostView(), first = root.findViewById(R.id.options1);
        assertEquals(2f, ((LinearLayout.LayoutParams) root.findViewById(R.id.options2).getLayoutParams()).weight, 0);
        assertEquals(Color.RED, wheelColor(first, "colorCenter"));
        // An alpha of 0.5 becomes 127, since 0.5 times 255 is 127.5 and the fraction is dropped.
        assertEquals(Color.argb(127, 0, 0, 255), wheelColor(first, "dividerColor"));
        WXSDKEngine.callMethod(picker, "getCurrentValue", new JSCallback() {
            public void invoke(Object data) { result = data; }
            public void invokeAndKeepAlive(Object data) { }
        });
        // The result holds both the selected indexes and the id and name of each selected item.
        assertEquals("{\"index\":[0,1],\"value\":[{\"id\":\"1\",\"name\":\"A\"},{\"id\":\"12\",\"name\":\"A2\"}]}", JSON.toJSONString(result));
        long t = SystemClock.uptimeMillis();
        // A tap far below the centre of the first wheel moves it to B; B has no children, so the
        // second column reports index 0 with empty id and name.
        first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 9999, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 9999, 0));
        assertEquals("{\"index\":[1,0],\"value\":[{\"id\":\"2\",\"name\":\"B\"},{\"id\":\"\",\"name\":\"\"}]}",
                fired.get("didSelectedItem").get("didSelectedItem"));
    }

    /** The colour the wheel draws with. */
    public static int wheelColor(View wheel, String name) {
        try {
            Field f = WheelView.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.getInt(wheel);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure is turned into an AssertionError, so the test fails instead
            // of reading a wrong colour.
            throw new AssertionError(e);
        }
    }

    @Test
    public void imageAdapterLoadsDrawablesUrlsAndPlaceholder() throws Exception {
        byte[] png = activity.getResources().openRawResource(R.drawable.wx_icon_success).readAllBytes();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            boolean found = ex.getRequestURI().getPath().equals("/a.png");
            // Only /a.png gets a 200 with the PNG bytes; any other path gets a 404 with length -1,
            // which means no body.
            ex.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            if (found) ex.getResponseBody().write(png);
            ex.close();
        });
        server.start();
        String host = "127.0.0.1:" + server.getAddress().getPort();
        // The cases are an asset, a protocol-relative URL, a missing file and an empty string.
        String[] urls = {"assets:wx_icon_success.png", "//" + host + "/a.png", "http://" + host + "/missing.png", ""};
        // A concurrent map is used because the listener may report from another thread while the
        // test thread polls it.
        Map<String, Boolean> finished = new ConcurrentHashMap<>();
        WXImageStrategy strategy = new WXImageStrategy();
        strategy.setImageListener((url, view, ok, extra) -> finished.put(url, ok));
        ImageView[] views = new ImageView[urls.length];
        for (int i = 0; i < urls.length; i++) {
            views[i] = new ImageView(activity);
            views[i].setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            // The fail icon is set first, so any later drawable must come from the adapter.
            views[i].setImageResource(R.drawable.wx_icon_fail);
            WXSDKManager.getInstance().getIWXImgLoaderAdapter().setImage(urls[i], views[i], WXImageQuality.ORIGINAL, strategy);
        }
        // Waits up to 2000 rounds of 10 ms, about 20 seconds, for the three URLs that report; the
        // empty string is not waited for.
        for (int i = 0; i < 2000 && finished.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.stop(0);
        assertEquals(true, finished.get(urls[0]));
        assertEquals(true, finished.get(urls[1]));
        assertEquals(false, finished.get(urls[2]));
        assertNotNull(views[1].getDrawable());
        // The failed download ends with the logo drawable in place of the fail icon.
        assertEquals(R.drawable.wx_icon_logo_about_us, shadowOf(views[2].getDrawable()).getCreatedFromResId());
        // The empty URL leaves a BitmapDrawable that holds no bitmap.
        assertNull(((BitmapDrawable) views[3].getDrawable()).getBitmap());
    }
}
