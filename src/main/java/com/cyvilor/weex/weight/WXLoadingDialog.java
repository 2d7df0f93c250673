/*
 * A title-less loading dialog whose content is inflated once from wx_dialog_loading at
 * construction. The constructor removes the title and then inflates the layout, and it keeps that
 * layout's message view for setMessage. Each call to show restyles the window as a small centred
 * box.
 */
package com.cyvilor.weex.weight;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyvilor.weex.R;
import com.cyvilor.weex.utils.WXUtils;

/**
 * Loading窗，Dialog自定义样式
 */

public class WXLoadingDialog extends Dialog {

    /**
     * Set once in init and reused by every setMessage call.
     */
    private TextView mTextView;

    public WXLoadingDialog(@NonNull Context context) {
        // Theme id 0 leaves the choice of theme to Dialog's default.
        this(context,0);
    }

    public WXLoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // The title feature has to be dropped before init calls setContentView, which is why this
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init(context);
    }

    private void init(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view  = inflater.inflate(R.layout.wx_dialog_loading, null);
        mTextView = view.findViewById(R.id.txt);
        setContentView(view);
        // Only touches outside the box are blocked from dismissing it.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message){
        // An empty or null message hides the text with GONE, so only the rest of the loading
        // layout remains.
        if(!TextUtils.isEmpty(message)){
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(message);
        }else{
            mTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
        // If getWindow returns null the dialog shows unstyled. Otherwise every show re-applies the
        // background drawable, an 80 by 80 dp size converted through WXUtils.dip2px, and centre
        // gravity. setAttributes is what commits the width and height.
        Window window = getWindow();
        if(window != null){
            window.setBackgroundDrawableResource(R.drawable.wx_shape_loading);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WXUtils.dip2px(80);
            layoutParams.height = WXUtils.dip2px(80);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
        }
    }
}
