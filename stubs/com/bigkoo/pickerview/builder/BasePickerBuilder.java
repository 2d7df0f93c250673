// Stand-in for Android-PickerView's builders: the style setters every picker builder chains.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Typeface;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.CustomListener;

@SuppressWarnings("unchecked")
public class BasePickerBuilder<B extends BasePickerBuilder<B>> {
    protected final PickerOptions options;

    protected BasePickerBuilder(Context context) {
        options = new PickerOptions(context);
    }

    public B setLayoutRes(int res, CustomListener listener) {
        options.layoutRes = res;
        options.customListener = listener;
        return (B) this;
    }

    public B setContentTextSize(int sizeSp) {
        options.textSize = sizeSp;
        return (B) this;
    }

    public B setTextColorCenter(int color) {
        options.textColorCenter = color;
        return (B) this;
    }

    public B setTextColorOut(int color) {
        options.textColorOut = color;
        return (B) this;
    }

    public B setDividerColor(int color) {
        options.dividerColor = color;
        return (B) this;
    }

    public B setTypeface(Typeface typeface) {
        options.typeface = typeface;
        return (B) this;
    }

    /**
     * The multiplier is stored unchecked here, while the library's wheel holds it between 1.0 and
     * 4.0.
     */
    public B setLineSpacingMultiplier(float multiplier) {
        options.lineSpacing = multiplier;
        return (B) this;
    }

    public B setTitleText(String title) {
        options.title = title;
        return (B) this;
    }

    public B setOutSideCancelable(boolean cancelable) {
        options.outSideCancelable = cancelable;
        return (B) this;
    }

    public B isLine(boolean line) {
        options.isLine = line;
        return (B) this;
    }
}
