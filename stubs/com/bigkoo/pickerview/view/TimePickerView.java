// Stand-in for the Android-PickerView fork's TimePickerView: wheels for year, month, day, hour, minute, second and week.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerView extends BasePickerView {
    private static final String[] IDS = {"year", "month", "day", "hour", "min", "second", "week"};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY,
            Calendar.MINUTE, Calendar.SECOND, Calendar.WEEK_OF_YEAR};
    private final WheelView[] wheels = new WheelView[7];
    private final Calendar shown = Calendar.getInstance();

    public TimePickerView(PickerOptions options) {
        super(options);
        for (int i = 0; i < 7; i++) {
            final int col = i;
            wheels[i] = wheel(IDS[i]);
            if (wheels[i] != null) wheels[i].onSelected = () -> onWheel(col);
        }
        apply(options);
    }

    public void apply(PickerOptions options) {
        this.options = options;
        for (WheelView w : wheels) if (w != null) w.style(options);
        if (options.date != null) shown.setTimeInMillis(options.date.getTimeInMillis());
        refresh();
    }

    public void setDate(Calendar date) {
        shown.setTimeInMillis(date.getTimeInMillis());
        refresh();
    }

    private int min(int i) {
        if (i > 0) return shown.getActualMinimum(FIELDS[i]);
        return options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900;
    }

    private void refresh() {
        Calendar start = options.startDate, end = options.endDate;
        if (start != null && shown.before(start)) shown.setTimeInMillis(start.getTimeInMillis());
        if (end != null && shown.after(end)) shown.setTimeInMillis(end.getTimeInMillis());
        for (int i = 0; i < 7; i++) {
            if (wheels[i] == null) continue;
            // Only the year wheel is bounded by the range: later wheels list their full calendar
            // span, and picks outside the range snap to its edge in the lines above, where the
            // library lists only in-range values.
            int max = i > 0 ? shown.getActualMaximum(FIELDS[i]) : end != null ? end.get(Calendar.YEAR) : 2100;
            List<String> items = new ArrayList<>();
            for (int v = min(i); v <= max; v++) items.add(String.valueOf(i == 1 ? v + 1 : v));
            wheels[i].setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            wheels[i].setItems(items);
            wheels[i].setLabel(options.labels[i]);
            wheels[i].setCurrentItem(shown.get(FIELDS[i]) - min(i));
        }
    }

    private void onWheel(int i) {
        int value = min(i) + wheels[i].getCurrentItem();
        int day = shown.get(Calendar.DAY_OF_MONTH);
        if (i < 2) shown.set(Calendar.DAY_OF_MONTH, 1);
        shown.set(FIELDS[i], value);
        if (i < 2) shown.set(Calendar.DAY_OF_MONTH, Math.min(day, shown.getActualMaximum(Calendar.DAY_OF_MONTH)));
        refresh();
        if (options.timeSelectChangeListener != null) options.timeSelectChangeListener.onTimeSelectChanged(shown.getTime());
    }

    @Override
    public void returnData() {
        // Here v is the root view, while the library passes the clicked confirm button.
        if (options.timeSelectListener != null) options.timeSelectListener.onTimeSelect(shown.getTime(), getRootView());
    }

    public Date returnDataNocallback() {
        return shown.getTime();
    }
}
