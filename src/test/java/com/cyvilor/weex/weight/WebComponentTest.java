/*
 * Exercises the web Weex component on a plain Activity: it is created through WXSDKEngine, and
 * fired events are captured in a map keyed by type. The test then drives the shadow WebView's
 * clients, its JavaScript bridge and the component's methods. The four page events are registered
 * with addEvent, while message and notify are asserted without registration.
 */
package com.cyvilor.weex.weight;

import static java.util.Collections.singletonMap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.*;
import android.webkit.*;
import com.taobao.weex.*;
import com.taobao.weex.ui.component.WXComponent;
import java.lang.reflect.Method;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebComponentTest {
    @Test
    public void webLoadsReportsBridgesAndNavigates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXSDKInstance instance = new WXSDKInstance(activity);
        Map<String, Map<String, Object>> fired = new HashMap<>();
        // Keeps only the latest params per event type, so each assertion sees the most recent
        // firing.
        instance.setOnFireEventListener((ref, type, params) -> fired.put(type, params));
        WXComponent web = WXSDKEngine.createComponent("web", instance, "w");
        for (String e : new String[]{"error", "receivedtitle", "pagestart", "pagefinish"}) web.addEvent(e);
        activity.setContentView(instance.getRootComponent().getHostView());
        ViewGroup host = (ViewGroup) web.getHostView();
        // The host is expected to hold the WebView at index 0 and the loading view at index 1.
        WebView view = (WebView) host.getChildAt(0);
        View loading = host.getChildAt(1);
        ShadowWebView shadow = shadowOf(view);
        WebViewClient client = shadow.getWebViewClient();
        String url = "http://127.0.0.1/a.html";

        web.updateProperties(singletonMap("src", url));
        assertEquals(url, shadow.getLastLoadedUrl());
        // source is loaded as HTML through loadDataWithBaseURL rather than as a URL.
        web.updateProperties(singletonMap("source", "<p>hi</p>"));
        assertEquals("<p>hi</p>", shadow.getLastLoadDataWithBaseURL().data);
        client.onPageStarted(view, url, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(url, fired.get("pagestart").get("url"));
        // show-loading false is expected to hide the loading view even while a page is loading.
        web.updateProperties(singletonMap("show-loading", "false"));
        assertEquals(View.GONE, loading.getVisibility());
        // Two history entries make canGoBack true at page finish; with no forward entries
        // canGoForward is false.
        shadow.pushEntryToHistory("http://127.0.0.1/0.html");
        shadow.pushEntryToHistory(url);
        client.onPageFinished(view, url);
        assertEquals(true, fired.get("pagefinish").get("canGoBack"));
        assertEquals(false, fired.get("pagefinish").get("canGoForward"));
        shadow.getWebChromeClient().onReceivedTitle(view, "Title");
        assertEquals("Title", fired.get("receivedtitle").get("title"));
        client.onReceivedError(view, -2, "net::ERR", url);
        assertEquals("net::ERR", fired.get("error").get("errorMsg"));

        // The bridge registered as WXWebView is called by reflection, as a page script would call
        // it; its events are only seen after the main looper runs.
        Object bridge = shadow.getJavascriptInterface("WXWebView");
        for (String name : new String[]{"postMessage", "notify"}) {
            Method m = bridge.getClass().getMethod(name, String.class);
            m.setAccessible(true);
            m.invoke(bridge, "{\"n\":1}");
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"n\":1}", fired.get("message").get("data"));
        assertEquals("{\"n\":1}", fired.get("notify").get("notify"));

        // Each call is expected to reach the WebView once; postMessage wraps the string,
        // JSON-quoted, in a dispatched MessageEvent.
        WXSDKEngine.callMethod(web, "goBack");
        WXSDKEngine.callMethod(web, "reload");
        WXSDKEngine.callMethod(web, "postMessage", "hi");
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(1, shadow.getReloadInvocations());
        assertEquals("window.dispatchEvent(new MessageEvent('message',{data:\"hi\"}))", shadow.getLastEvaluatedJavascript());
        // After destroy, a reload through the webview module for ref w must not reach the WebView,
        // so the count stays 1.
        web.destroy();
        WXSDKEngine.callMethod(WXSDKEngine.createModule("webview", instance), "reload", "w");
        assertEquals(1, shadow.getReloadInvocations());
    }
}
