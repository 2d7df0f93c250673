// Stand-in for Android-PickerView's wheel: a drawn, draggable list (vertical or horizontal) whose middle row is the selection.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    private static final int ROWS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private List<String> items = new ArrayList<>();
    private String label = "";
    private int current, colorCenter, colorOut, dividerColor;
    private float offset, down, spacing = 1.6f;
    private boolean horizontal, line = true;
    Runnable onSelected;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        style(new PickerOptions(context));
    }

    void style(PickerOptions o) {
        paint.setTextSize(o.textSize * getResources().getDisplayMetrics().scaledDensity);
        paint.setTypeface(o.typeface);
        colorCenter = o.textColorCenter;
        colorOut = o.textColorOut;
        dividerColor = o.dividerColor;
        spacing = o.lineSpacing;
        line = o.isLine;
        horizontal = o.horizontal;
        requestLayout();
        invalidate();
    }

    void setItems(List<?> data) {
        items = new ArrayList<>();
        if (data != null) for (Object d : data) items.add(String.valueOf(d));
        requestLayout();
        invalidate();
    }

    void setLabel(String label) {
        this.label = label == null ? "" : label;
        invalidate();
    }

    int getCurrentItem() {
        return Math.max(0, Math.min(current, items.size() - 1));
    }

    void setCurrentItem(int index) {
        current = index;
        invalidate();
    }

    private float longest() {
        float w = 0;
        for (String s : items) w = Math.max(w, paint.measureText(s + label));
        return w;
    }

    private float cell() {
        return (horizontal ? longest() : 0) + paint.getTextSize() * spacing;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float row = paint.getTextSize() * spacing;
        int w = (int) (horizontal ? cell() * ROWS : longest() + row);
        setMeasuredDimension(resolveSize(w, widthSpec), resolveSize((int) (horizontal ? row : row * ROWS), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cell(), mid = (horizontal ? getWidth() : getHeight()) / 2f;
        float cross = horizontal ? getHeight() : getWidth();
        paint.setColor(dividerColor);
        if (line) {
            for (int s = -1; s <= 1; s += 2) {
                float p = mid + s * cell / 2;
                if (horizontal) canvas.drawLine(p, 0, p, cross, paint);
                else canvas.drawLine(0, p, cross, p, paint);
            }
        } else if (horizontal) {
            canvas.drawRect(mid - cell / 2, 0, mid + cell / 2, cross, paint);
        } else {
            canvas.drawRect(0, mid - cell / 2, cross, mid + cell / 2, paint);
        }
        float base = (paint.descent() + paint.ascent()) / 2;
        // Every row carries the label, while the library's wheel by default draws it only beside
        // the middle row.
        for (int i = 0; i < items.size(); i++) {
            float p = mid + (i - getCurrentItem()) * cell + offset;
            if (p < -cell || p > 2 * mid + cell) continue;
            paint.setColor(Math.abs(p - mid) < cell / 2 ? colorCenter : colorOut);
            if (horizontal) canvas.drawText(items.get(i) + label, p, cross / 2 - base, paint);
            else canvas.drawText(items.get(i) + label, cross / 2, p - base, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float p = horizontal ? e.getX() : e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down = p;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset = p - down;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float cell = cell(), mid = (horizontal ? getWidth() : getHeight()) / 2f;
                // There is no fling: the step comes from the drag alone, rounded to whole rows, or
                // from a tap's distance from the middle, while the library's wheel keeps scrolling
                // after a fling.
                int step = Math.abs(offset) < touchSlop ? Math.round((p - mid) / cell) : -Math.round(offset / cell);
                int index = Math.max(0, Math.min(getCurrentItem() + step, items.size() - 1));
                boolean changed = index != getCurrentItem();
                offset = 0;
                current = index;
                invalidate();
                if (changed && onSelected != null) onSelected.run();
                break;
        }
        return true;
    }
}
