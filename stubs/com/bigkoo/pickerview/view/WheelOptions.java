// Stand-in for Android-PickerView's WheelOptions: up to three linked option wheels.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class WheelOptions<T> {
    private final WheelView[] wheels;
    private final OptionsPickerView<T> view;
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    WheelOptions(WheelView[] wheels, OptionsPickerView<T> view) {
        this.wheels = wheels;
        this.view = view;
        for (int i = 0; i < 3; i++) {
            final int col = i;
            if (wheels[i] == null) continue;
            wheels[i].onSelected = () -> {
                // Later wheels go back to 0, whereas the library by default keeps their index, cut
                // to the last item of the new list.
                for (int j = col + 1; j < 3; j++) if (wheels[j] != null) wheels[j].setCurrentItem(0);
                fill(col + 1);
                PickerOptions o = view.options;
                int[] c = getCurrentItems();
                if (o.optionsSelectChangeListener != null) o.optionsSelectChangeListener.onOptionsSelectChanged(c[0], c[1], c[2]);
            };
        }
    }

    void style(PickerOptions o) {
        for (WheelView w : wheels) if (w != null) w.style(o);
    }

    void setPicker(List<T> o1, List<List<T>> o2, List<List<List<T>>> o3) {
        items1 = o1;
        items2 = o2;
        items3 = o3;
        fill(0);
    }

    void select(int o1, int o2, int o3) {
        int[] v = {o1, o2, o3};
        for (int i = 0; i < 3; i++) if (wheels[i] != null) wheels[i].setCurrentItem(v[i]);
        fill(1);
    }

    private void fill(int from) {
        for (int col = from; col < 3; col++) {
            if (wheels[col] == null) continue;
            List<?> data = col == 0 ? items1 : col == 1 ? at(items2, cur(0)) : at(at(items3, cur(0)), cur(1));
            wheels[col].setVisibility(data == null ? View.GONE : View.VISIBLE);
            wheels[col].setItems(data);
        }
    }

    private int cur(int col) {
        return wheels[col] == null ? 0 : wheels[col].getCurrentItem();
    }

    private static <E> E at(List<E> list, int i) {
        return list == null || i >= list.size() ? null : list.get(i);
    }

    public int[] getCurrentItems() {
        return new int[]{cur(0), cur(1), cur(2)};
    }
}
