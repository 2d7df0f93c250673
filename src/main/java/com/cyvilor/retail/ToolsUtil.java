/*
 * Static helpers for showing centered toasts, converting a bitmap to PNG bytes and converting dp
 * to pixels, all using the application instance for context and resources.
 */
package com.cyvilor.retail;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Toast;

import com.cyvilor.weex.WXApplication;

import java.io.ByteArrayOutputStream;

public class ToolsUtil {

    /**
     * The last toast shown, kept so the next doToast can cancel it and only the newest message
     * stays on screen.
     */
    private static Toast mToast;

    /**
     * 吐司提示
     *
     * @param text 内容
     */
    @SuppressLint("ShowToast")
    public static void doToast(String text) {
        cancelToast();
        if (text == null) return;
        mToast = Toast.makeText(WXApplication.getInstance(), null, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setText(text);
        mToast.show();
    }

    /**
     * 吐司提示
     *
     * @param stringResId 内容
     */
    public static void doToast(int stringResId) {
        String resString;
        try {
            resString = WXApplication.getInstance().getResources().getString(stringResId);
        } catch (Exception e) {
            // An id that fails to resolve is shown as its number, so id 42 displays "42".
            resString = String.valueOf(stringResId);
        }
        doToast(resString);
    }

    public static void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    public static byte[] bmpToByteArray(Bitmap b, boolean needRecycle) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument does not change the output.
        b.compress(Bitmap.CompressFormat.PNG, 100, os);
        if (needRecycle) {
            b.recycle();
        }
        byte[] result = os.toByteArray();
        try {
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int dp2px(int value) {
        // The float result is truncated by the cast; for example, 3 dp at density 1.5 gives 4.5
        // and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, WXApplication
                        .getInstance().getResources().getDisplayMetrics());
    }
}
