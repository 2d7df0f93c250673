// Stand-in for Android-PickerView's BasePickerView: the picker's root view, shown in a dialog on demand.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {
    protected PickerOptions options;
    private final ViewGroup rootView;
    private LinearLayout row;
    private Dialog dialog;
    private boolean keyBackCancelable = true;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        Context c = options.context;
        if (options.layoutRes != 0) {
            rootView = (ViewGroup) LayoutInflater.from(c).inflate(options.layoutRes, null);
            if (options.customListener != null) options.customListener.customLayout(rootView);
            return;
        }
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(c);
        bar.addView(button(c, "取消", v -> dismiss()));
        TextView title = button(c, options.title, null);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(button(c, "确定", v -> {
            returnData();
            dismiss();
        }));
        row = new LinearLayout(c);
        root.addView(bar);
        root.addView(row);
        rootView = root;
    }

    private static TextView button(Context c, String text, View.OnClickListener click) {
        TextView b = new TextView(c);
        b.setText(text);
        b.setGravity(Gravity.CENTER);
        b.setPadding(40, 30, 40, 30);
        if (click != null) b.setOnClickListener(click);
        return b;
    }

    /** The wheel with this id name in the custom layout, or a new wheel in the built-in layout. */
    protected WheelView wheel(String idName) {
        if (row == null) {
            return rootView.findViewById(rootView.getResources().getIdentifier(idName, "id", options.context.getPackageName()));
        }
        WheelView w = new WheelView(options.context);
        row.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return w;
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    public abstract void returnData();

    public void setKeyBackCancelable(boolean cancelable) {
        keyBackCancelable = cancelable;
    }

    /**
     * This always opens a Dialog, while the library by default adds the picker to the activity's
     * decor view and uses a dialog only when it is set up as one.
     */
    public void show() {
        if (dialog == null) {
            dialog = new Dialog(options.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setOnKeyListener((d, code, e) -> code == KeyEvent.KEYCODE_BACK && !keyBackCancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(options.gravity);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
