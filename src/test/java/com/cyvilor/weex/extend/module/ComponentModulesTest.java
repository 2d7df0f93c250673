/*
 * Tests two modules that drive UI: the webview module, which finds a web component by its ref, and
 * PickerModule, which shows picker and date dialogs. tapFarEnd sends a down and up at (9999, 9999)
 * to push a wheel to its far end. confirm clicks the first dialog view whose text matches the
 * confirm label. day converts seconds to a day of the month in the default time zone. cb stores
 * the last value passed to invoke.
 */
package com.cyvilor.weex.extend.module;

import static com.taobao.weex.WXSDKEngine.callMethod;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;
import com.alibaba.fastjson.*;
import com.cyvilor.weex.R;
import com.taobao.weex.*;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ComponentModulesTest {
    private final WXSDKInstance instance = new WXSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
    private Object result;
    private final JSCallback cb = new JSCallback() {
        public void invoke(Object data) { result = data; }
        public void invokeAndKeepAlive(Object data) { }
    };

    private static void tapFarEnd(View wheel) {
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 9999, 9999, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 9999, 9999, 0));
    }

    private static void confirm(Dialog dialog) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches, ignoring case, any view whose text contains the label; if
        // nothing matches, get(0) throws.
        dialog.getWindow().getDecorView().findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static int day(long secs) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(secs * 1000);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void webviewModuleDrivesTheWebComponentByRef() {
        // The ref "w" given here is the one each webview call below passes to reach this
        // component.
        View host = WXSDKEngine.createComponent("web", instance, "w").getHostView();
        ShadowWebView web = shadowOf((WebView) ((ViewGroup) host).getChildAt(0));
        // Two history entries give goBack and goForward somewhere to move; the shadow counts each
        // call.
        web.pushEntryToHistory("http://127.0.0.1/0.html");
        web.pushEntryToHistory("http://127.0.0.1/1.html");
        WXModule webview = WXSDKEngine.createModule("webview", instance);
        callMethod(webview, "goBack", "w");
        callMethod(webview, "goForward", "w");
        callMethod(webview, "reload", "w");
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(1, web.getGoForwardInvocations());
        assertEquals(1, web.getReloadInvocations());
        callMethod(webview, "postMessage", "w", "hi");
        // The string is inserted as a double-quoted JS literal in the message event's data.
        assertEquals("window.dispatchEvent(new MessageEvent('message',{data:\"hi\"}))", web.getLastEvaluatedJavascript());
        callMethod(webview, "notifyWebview", "w", JSON.parseObject("{\"order\":7}"));
        // An object is serialised to JSON first and then quoted, so its inner quotes appear
        // escaped.
        assertEquals("window.dispatchEvent(new MessageEvent('notify',{data:\"{\\\"order\\\":7}\"}))", web.getLastEvaluatedJavascript());
    }

    @Test
    public void showPickerViewInBothOrientations() {
        WXModule picker = WXSDKEngine.createModule("PickerModule", instance);
        for (String orientation : new String[]{"0", "1"}) {
            // Both orientations build a layout where the root's child 1 holds the wheel as its
            // first child; tapping the far end selects C, and confirm returns its index 2 and
            // text, then closes the dialog.
            callMethod(picker, "showPickerView", "{\"orientation\":\"" + orientation + "\",\"dataArray\":[\"A\",\"B\",\"C\"]}", cb);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            tapFarEnd(((ViewGroup) root.getChildAt(1)).getChildAt(0));
            confirm(dialog);
            assertEquals("{\"index\":2,\"text\":\"C\"}", result);
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void showDatePickerSheetsAndTimeSlot() {
        WXModule picker = WXSDKEngine.createModule("PickerModule", instance);
        String start = String.valueOf(new GregorianCalendar(2024, 1, 10).getTimeInMillis() / 1000);
        // The fragment closes the style string opened by each call and adds the date mode and a
        // start time in seconds.
        String json = "\",\"datePickerMode\":\"datePickerModeDate\",\"startTimestamp\":\"" + start + "\"}";
        callMethod(picker, "showDatePicker", "{\"style\":\"sheet" + json, cb);
        // style "sheet" pins the dialog to the bottom of the window and "sheetTop" pins it to the
        // top.
        assertEquals(Gravity.BOTTOM, ShadowDialog.getLatestDialog().getWindow().getAttributes().gravity);
        callMethod(picker, "showDatePicker", "{\"style\":\"sheetTop" + json, cb);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(Gravity.TOP, dialog.getWindow().getAttributes().gravity);
        confirm(dialog);
        // Confirming without touching the wheels returns the start timestamp unchanged, as a
        // string.
        assertEquals(start, result);

        callMethod(picker, "showDatePicker", "{\"style\":\"slot" + json, cb);
        dialog = ShadowDialog.getLatestDialog();
        // The first slot dialog is submitted and then cancelled; result is then cleared so the
        // next checks start empty.
        dialog.findViewById(R.id.btnSubmit).performClick();
        dialog.findViewById(R.id.btnCancel).performClick();
        result = null;
        callMethod(picker, "showDatePicker", "{\"style\":\"slot" + json, cb);
        dialog = ShadowDialog.getLatestDialog();
        TextView from = dialog.findViewById(R.id.btn_time1), to = dialog.findViewById(R.id.btn_time2);
        assertEquals("2024/02/10", from.getText().toString());
        dialog.findViewById(R.id.btnSubmit).performClick();
        // While only the start is chosen, submit triggers no callback.
        assertNull(result);
        // Pushing the day wheel to its end sets the end date to day 29, the last day of that month
        // in that year.
        tapFarEnd(dialog.findViewById(R.id.day));
        assertEquals("2024/02/29", to.getText().toString());
        // With both ends set, submit returns JSON holding startTimestamp and endTimestamp in
        // seconds and closes the dialog.
        dialog.findViewById(R.id.btnSubmit).performClick();
        JSONObject range = JSON.parseObject((String) result);
        assertEquals(10, day(range.getLongValue("startTimestamp")));
        assertEquals(29, day(range.getLongValue("endTimestamp")));
        assertFalse(dialog.isShowing());
    }
}
