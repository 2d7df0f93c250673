// Stand-in for the Android-PickerView fork's TimePickerBuilder: year..second wheels plus a week wheel.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder extends BasePickerBuilder<TimePickerBuilder> {
    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        super(context);
        options.timeSelectListener = listener;
    }

    public TimePickerBuilder setLayoutRes(int res) {
        return setLayoutRes(res, null);
    }

    /** Shown columns: year, month, day, hour, minute, second, week of year. */
    public TimePickerBuilder setType(boolean[] type) {
        options.type = type;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hour, String minute,
                                      String second, String week) {
        options.labels = new String[]{year, month, day, hour, minute, second, week};
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        options.date = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar start, Calendar end) {
        options.startDate = start;
        options.endDate = end;
        return this;
    }

    public TimePickerBuilder setStartDate(Calendar start) {
        options.startDate = start;
        return this;
    }

    public TimePickerBuilder setEndDate(Calendar end) {
        options.endDate = end;
        return this;
    }

    public TimePickerBuilder setViewGravity(int gravity) {
        options.gravity = gravity;
        return this;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        options.timeSelectChangeListener = listener;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(options);
    }

    /** Applies this builder's current settings to a picker it built before. */
    public TimePickerView build(TimePickerView view) {
        view.apply(options);
        return view;
    }
}
