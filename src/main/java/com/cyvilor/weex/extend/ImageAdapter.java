package com.cyvilor.weex.extend;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.cyvilor.weex.utils.WXUtils;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public class ImageAdapter implements IWXImgLoaderAdapter {
    @Override
    public void setImage(final String url, final ImageView view, WXImageQuality quality, final WXImageStrategy strategy) {
        Log.e("Image", "url:   " + url);
        // The work is posted with zero delay, so it runs on the UI thread even when setImage is
        // called from another thread.
        WXSDKManager.getInstance().postOnUiThread(() -> {
            // A view that is missing or has no layout params is skipped silently, and no listener
            // event is sent.
            if (view == null || view.getLayoutParams() == null) {
                return;
            }
            String requestUrl = url;
            int local = 0;
            if (TextUtils.isEmpty(url)) {
                view.setImageBitmap(null);
                return;
            }
            // A view whose width or height is zero or negative in its layout params also gets no
            // image and no listener call.
            if (view.getLayoutParams().width <= 0 || view.getLayoutParams().height <= 0) {
                return;
            }
            // Starts from the default drawable id. The "assets:" branch below replaces it with a
            // looked-up id.
            int res = WXUtils.getDrawableIdByPackage();
            if (url.startsWith("assets:")) {
                // The lookup takes the text between the 7-character "assets:" prefix and the last
                // four characters. For example, "assets:logo.png" becomes "logo".
                res = WXUtils.getDrawableId(url.substring(7, url.length() - 4));
                local = 1;
            } else if (url.startsWith("//")) {
                requestUrl = "http:" + url;
            }
            // This check is separate from the if/else above. It tests the original url, so it
            // applies even when the assets branch ran, although only requestUrl changes.
            if (url.startsWith("file://")) {
                requestUrl = url.replace("file://", "http://");
            }
            // Local resources load without a placeholder. Remote urls show the default drawable as
            // a placeholder while they load.
            if (local == 1) {
                Glide.with(WXEnvironment.getApplication())
                        .load(res)
                        .apply(new RequestOptions().centerCrop())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // The listener receives the original url, not the rewritten requestUrl,
                                // so callers can match it with what they requested. The return
                                // value false lets Glide still set the drawable or the error image
                                // itself.
                                if (strategy.getImageListener() != null) {
                                    strategy.getImageListener().onImageFinish(url, view, false, null);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (strategy.getImageListener() != null) {
                                    strategy.getImageListener().onImageFinish(url, view, true, null);
                                }
                                return false;
                            }
                        })
                        .into(view);
            } else {
                Glide.with(WXEnvironment.getApplication())
                        .load(requestUrl)
                        .apply(new RequestOptions().centerCrop().placeholder(WXUtils.getDrawableIdByPackage()))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Same reporting as the local branch: the original url is passed,
                                // and returning false leaves display to Glide.
                                if (strategy.getImageListener() != null) {
                                    strategy.getImageListener().onImageFinish(url, view, false, null);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (strategy.getImageListener() != null) {
                                    strategy.getImageListener().onImageFinish(url, view, true, null);
                                }
                                return false;
                            }
                        })
                        .into(view);
            }
        }, 0);
    }
}
