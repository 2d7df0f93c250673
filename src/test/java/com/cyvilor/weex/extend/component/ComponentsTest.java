/*
 * Exercises several custom Weex components under Robolectric: a draggable list, a slider, a date
 * picker, a marquee, a carousel and the zxing view. Each test creates its component through
 * WXSDKEngine, drives it with properties, JS method calls and synthetic touches, and checks the
 * views and fired events. create installs the fire-event listener, adds the requested event names,
 * attaches the instance's root host view to the activity and runs the main looper briefly, so
 * views are laid out before any touch. idle advances the main looper's clock. cb keeps the last
 * value passed to invoke in result.
 */
package com.cyvilor.weex.extend.component;

import static com.taobao.weex.WXSDKEngine.callMethod;
import static java.util.Collections.singletonMap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.fastjson.*;
import com.cyvilor.weex.R;
import com.cyvilor.weex.extend.ExtendComponentsTest;
import com.taobao.weex.*;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.component.WXComponent;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final WXSDKInstance instance = new WXSDKInstance(activity);
    /**
     * Keyed by event type, so each type keeps only the params of its latest firing.
     */
    private final Map<String, Map<String, Object>> fired = new HashMap<>();
    private Object result;
    private final JSCallback cb = new JSCallback() {
        public void invoke(Object data) { result = data; }
        public void invokeAndKeepAlive(Object data) { }
    };

    private WXComponent create(String type, String... events) {
        instance.setOnFireEventListener((ref, t, params) -> fired.put(t, params));
        WXComponent c = WXSDKEngine.createComponent(type, instance, type);
        for (String e : events) c.addEvent(e);
        // The root host view is attached to the activity so the views get laid out; row heights
        // and hit tests below depend on that.
        activity.setContentView(instance.getRootComponent().getHostView());
        idle(10);
        return c;
    }

    private static void idle(long ms) {
        // Runs the main-looper tasks that fall due within the given window and moves its clock
        // forward, which is how delays and long presses elapse in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View v, long down, int action, float y) {
        // x stays at 5; every event in a gesture shares the same down time, and the current uptime
        // is its event time.
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 5, y, 0));
    }

    private static String secs(int y, int m, int d) {
        // GregorianCalendar months are zero-based, so secs(2024, 1, 10) means the 10th of the
        // second month, at local midnight, in whole seconds.
        return String.valueOf(new GregorianCalendar(y, m, d).getTimeInMillis() / 1000);
    }

    private static View row(RecyclerView rv, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would throw here.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView rv, int position) {
        return ((TextView) row(rv, position).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void drapListReordersByDragDeletesAndEdits() {
        WXComponent list = create("DrapList", "drapEdit", "dataDelete", "dataUpdate");
        callMethod(list, "initData", "[{\"title\":\"A\"},{\"title\":\"B\"},{\"title\":\"C\"}]");
        idle(10);
        RecyclerView rv = (RecyclerView) ((ViewGroup) list.getHostView()).getChildAt(0);
        // This needs a laid-out first row; the gesture below is measured in multiples of its
        // height h.
        int h = rv.getChildAt(0).getHeight();
        long down = SystemClock.uptimeMillis();
        // The press lands in the middle of row 0; waiting 1000 ms before moving lets the long
        // press start the drag.
        touch(rv, down, MotionEvent.ACTION_DOWN, h / 2f);
        idle(1000);
        // Eight steps of 0.2 h carry the finger 1.6 rows down, from 0.5 h to 2.1 h, with 20 ms
        // between moves.
        for (int i = 1; i <= 8; i++) {
            touch(rv, down, MotionEvent.ACTION_MOVE, h / 2f + i * h * 0.2f);
            idle(20);
        }
        touch(rv, down, MotionEvent.ACTION_UP, h * 2.1f);
        idle(1000);
        // The drag moved the first row from index 0 to 1, so the order becomes B, A, C and B comes
        // first.
        assertEquals("{\"fromIndex\":\"0\",\"toIndex\":\"1\"}", fired.get("dataUpdate").get("dataUpdate"));
        assertEquals("B", title(rv, 0));
        // Edit on row 2 reports the position as an Integer, not a string.
        row(rv, 2).findViewById(R.id.iv_edit).performClick();
        assertEquals(2, fired.get("drapEdit").get("drapEdit"));
        // Deleting row 0, which is now B, reports 0; after the looper runs, two rows remain and A
        // comes first.
        row(rv, 0).findViewById(R.id.iv_delete).performClick();
        assertEquals(0, fired.get("dataDelete").get("dataDelete"));
        idle(10);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("A", title(rv, 0));
    }

    @Test
    public void drapListRepastMethods() {
        WXComponent list = create("DrapList");
        callMethod(list, "initData", "[{\"gid\":\"1\",\"goods_name\":\"Tea\"},{\"gid\":\"2\",\"goods_name\":\"Rice\"}]");
        // allChecked marks every row as checked and changeStatus sets status "2" on each; saveData
        // hands the rows back as a JSON string that includes is_check and status.
        callMethod(list, "allChecked", "true");
        callMethod(list, "changeStatus", "2");
        callMethod(list, "saveData", cb);
        JSONArray goods = JSON.parseArray((String) result);
        assertEquals(2, goods.size());
        assertEquals("2", goods.getJSONObject(1).getString("status"));
        assertTrue(goods.getJSONObject(0).getBooleanValue("is_check"));
        // Every row is checked, so deleteChecked empties the list and saveData returns "[]".
        callMethod(list, "deleteChecked");
        callMethod(list, "saveData", cb);
        assertEquals("[]", result);
    }

    @Test
    public void sliderReportsValueOnReleaseOrContinuously() {
        WXComponent slider = create("UISlider", "valueChanged");
        SeekBar bar = (SeekBar) ((ViewGroup) slider.getHostView()).getChildAt(0);
        // A value of 0.3 maps to progress 30; setting the value from code fires nothing until
        // tracking stops.
        slider.updateProperties(singletonMap("value", 0.3));
        assertEquals(30, bar.getProgress());
        assertNull(fired.get("valueChanged"));
        // onStopTrackingTouch is invoked on the listener the component registered, standing in for
        // the end of a user drag.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(0.3, fired.get("valueChanged").get("value"));
        // Once continuous is true, setting a value fires valueChanged at once, with no touch.
        slider.updateProperties(singletonMap("continuous", true));
        slider.updateProperties(singletonMap("value", 0.5));
        assertEquals(0.5, fired.get("valueChanged").get("value"));
    }

    @Test
    public void datePickerAppliesModeRangeAndReportsSelection() {
        WXComponent picker = create("datePicker", "didSelectedDate");
        // LinkedHashMap keeps insertion order, so the mode and range are supplied before the
        // default timestamp and the colours.
        Map<String, Object> props = new LinkedHashMap<>();
        props.put("datePickerMode", "datePickerModeDate");
        props.put("minimunDateString", secs(2020, 0, 1));
        props.put("maximumDateString", secs(2024, 1, 20));
        props.put("defaultTimestamp", secs(2024, 1, 10));
        props.put("autoSelected", "true");
        props.put("textColorOfSelectedRow", "rgba(0,128,0,1)");
        props.put("lineBackgroundColor", "rgba(0, 0, 255, 0.5)");
        picker.updateProperties(props);
        // The 600 ms lets work posted to the main looper finish before the wheels are inspected.
        idle(600);
        View root = picker.getHostView(), day = root.findViewById(R.id.day);
        assertEquals(View.VISIBLE, day.getVisibility());
        // Date mode shows the day wheel and hides the hour wheel.
        assertEquals(View.GONE, root.findViewById(R.id.hour).getVisibility());
        assertEquals(Color.rgb(0, 128, 0), ExtendComponentsTest.wheelColor(day, "colorCenter"));
        // An alpha of 0.5 becomes 127, the same truncation as in the other colour strings.
        assertEquals(Color.argb(127, 0, 0, 255), ExtendComponentsTest.wheelColor(day, "dividerColor"));
        callMethod(picker, "getCurrentSelectedDate", cb);
        // The reported month is one-based ("2") while secs uses zero-based month 1, and the
        // timestamp is in seconds.
        assertEquals("{\"year\":\"2024\",\"month\":\"2\",\"day\":\"10\",\"timestamp\":\"" + secs(2024, 1, 10) + "\"}", result);
        long down = SystemClock.uptimeMillis();
        // A tap far below the wheel (y = 9999) pushes the day wheel to its end, which the maximum
        // date caps at day 20; the selection fires didSelectedDate.
        touch(day, down, MotionEvent.ACTION_DOWN, 9999);
        touch(day, down, MotionEvent.ACTION_UP, 9999);
        assertEquals("{\"year\":\"2024\",\"month\":\"2\",\"day\":\"20\",\"timestamp\":\"" + secs(2024, 1, 20) + "\"}",
                fired.get("didSelectedDate").get("didSelectedDate"));
    }

    @Test
    public void marqueeShowsStyledScrollingText() {
        WXComponent marquee = create("marquee");
        Map<String, Object> props = new HashMap<>();
        props.put("textColor", "rgba(255,0,0,0.5)");
        props.put("textSize", "20");
        props.put("data", "Hello");
        marquee.updateProperties(props);
        TextView text = (TextView) marquee.getHostView();
        assertEquals("Hello", text.getText().toString());
        assertEquals(Color.argb(127, 255, 0, 0), text.getCurrentTextColor());
        // A plain "20" is scaled by scaledDensity, that is, treated as sp.
        assertEquals(20 * activity.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
        assertEquals(TextUtils.TruncateAt.MARQUEE, text.getEllipsize());
        props.put("textColor", "rgba(0, 0, 255, 1)");
        // "16.5px" is also scaled by scaledDensity, so the px suffix is accepted and the number is
        // still treated as sp.
        props.put("textSize", "16.5px");
        marquee.updateProperties(props);
        assertEquals(Color.BLUE, text.getCurrentTextColor());
        assertEquals(16.5f * activity.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
    }

    @Test
    public void carouselShowsUrlPagesAndReportsClicks() {
        WXComponent carousel = create("carouse", "didSelectIndex");
        // The empty middle URL is dropped, so the pager holds two pages.
        carousel.updateProperties(singletonMap("urlArray", new String[]{"file:///a.png", "", "file:///b.png"}));
        idle(100);
        ViewPager pager = (ViewPager) ((ViewGroup) carousel.getHostView()).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        // Clicking pager child 1 reports the index as the string "1".
        pager.getChildAt(1).performClick();
        assertEquals("1", fired.get("didSelectIndex").get("index"));
    }

    @Test
    public void zxingIsCreatedAndGoesFullScreen() {
        WXComponent zxing = create("zxing");
        View decor = activity.getWindow().getDecorView();
        // The hide-navigation layout flag is clear until isFullScreen is applied.
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        zxing.updateProperties(singletonMap("isFullScreen", true));
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0);
    }
}
