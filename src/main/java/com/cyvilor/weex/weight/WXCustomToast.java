/*
 * Static helpers that show short or long toasts centred on screen. They use the application
 * context taken from the WXApplication singleton, so callers need no activity. The text-only
 * variants do nothing for null or empty text. The image variant builds its own view from a layout
 * holding an image and an optional line of text.
 */
package com.cyvilor.weex.weight;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvilor.weex.R;
import com.cyvilor.weex.WXApplication;

public class WXCustomToast {

    /**
     * 只有文本的Toast
     */
    public static void show(String str) {

        // Null or empty text shows nothing rather than an empty toast.
        if (!TextUtils.isEmpty(str)) {
            Toast toast = Toast.makeText(WXApplication.getInstance().getApplicationContext(), str, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    /**
     * 只有文本的Toast，显示时长稍微久一些
     */
    public static void showLong(String str) {
        // Same as show, but with LENGTH_LONG so the message stays up longer.
        if (!TextUtils.isEmpty(str)) {
            Toast toast = Toast.makeText(WXApplication.getInstance().getApplicationContext(), str, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * 有图片的Toast
     */
    public static void showImage(int icon, String txt) {

        // A toast built through the constructor starts with no view, so the branch below inflates
        // wx_toast_success and attaches it. That layout must contain the txt and image ids looked
        // up next.
        Toast toast = new Toast(WXApplication.getInstance().getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        View view = toast.getView();
        if(view == null){
            LayoutInflater inflater = LayoutInflater.from(WXApplication.getInstance().getApplicationContext());
            //载入布局文件
            view = inflater.inflate(R.layout.wx_toast_success, null);
            toast.setView(view);
        }
        TextView textView = view.findViewById(R.id.txt);
        ImageView imageView = view.findViewById(R.id.image);

        imageView.setImageResource(icon);
        // The icon is always applied, but the text collapses with GONE when txt is null or empty,
        // leaving only the image.
        if (!TextUtils.isEmpty(txt)) {
            textView.setText(txt);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

    }

}
