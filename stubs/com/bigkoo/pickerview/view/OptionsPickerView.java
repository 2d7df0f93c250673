// Stand-in for Android-PickerView's OptionsPickerView: one to three linked option wheels.
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final WheelOptions<T> wheelOptions;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        WheelView[] wheels = new WheelView[3];
        for (int i = 0; i < (options.horizontal ? 1 : 3); i++) wheels[i] = wheel("options" + (i + 1));
        wheelOptions = new WheelOptions<>(wheels, this);
        apply(options);
    }

    public void apply(PickerOptions options) {
        this.options = options;
        wheelOptions.style(options);
    }

    public WheelOptions<T> getWheelOptions() {
        return wheelOptions;
    }

    /**
     * The wheels keep their current indexes here, whereas the library's setPicker resets them to
     * the last setSelectOptions values, or to 0.
     */
    public void setPicker(List<T> options1) {
        wheelOptions.setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        wheelOptions.setPicker(options1, options2, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        wheelOptions.setPicker(options1, options2, options3);
    }

    public void setSelectOptions(int option1) {
        wheelOptions.select(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        wheelOptions.select(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wheelOptions.select(option1, option2, option3);
    }

    @Override
    public void returnData() {
        int[] c = wheelOptions.getCurrentItems();
        // Here v is the root view, while the library passes the clicked confirm button.
        if (options.optionsSelectListener != null) options.optionsSelectListener.onOptionsSelect(c[0], c[1], c[2], getRootView());
    }
}
