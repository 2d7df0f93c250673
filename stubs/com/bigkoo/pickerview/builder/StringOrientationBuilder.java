// Stand-in for the Android-PickerView fork's StringOrientationBuilder: one horizontal wheel of strings.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class StringOrientationBuilder extends BasePickerBuilder<StringOrientationBuilder> {
    public StringOrientationBuilder(Context context, OnOptionsSelectListener listener) {
        super(context);
        options.optionsSelectListener = listener;
        options.horizontal = true;
    }

    public OptionsPickerView<String> build() {
        return new OptionsPickerView<>(options);
    }
}
