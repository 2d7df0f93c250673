// Stands in for the Weex SDK.
package com.taobao.weex;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    /** Host side: receives what components fire. */
    public interface OnFireEventListener {
        void onFireEvent(String ref, String type, Map<String, Object> params);
    }

    private static final AtomicInteger sNextId = new AtomicInteger();
    private final Context mContext;
    private final String mInstanceId = String.valueOf(sNextId.incrementAndGet());
    private final Map<String, WXComponent> mComponents = new LinkedHashMap<>();
    final Map<String, WXModule> mModules = new HashMap<>();
    private String mBundleUrl;
    private IWXRenderListener mRenderListener;
    private OnFireEventListener mFireEventListener;
    private WXVContainer mRoot;

    public WXSDKInstance(Context context) {
        mContext = context;
        WXSDKManager.getInstance().mInstances.put(mInstanceId, this);
    }

    public Context getContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public Uri rewriteUri(Uri uri, String type) {
        if (uri.isAbsolute() || mBundleUrl == null) {
            return uri;
        }
        return Uri.parse(URI.create(mBundleUrl).resolve(uri.toString()).toString());
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    /** Loads the bundle (file:, file://assets/, http(s)) without running it; answers on the main looper. */
    public void renderByUrl(String pageName, final String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        mBundleUrl = url;
        if (String.valueOf(url).startsWith("http")) {
            new Thread(() -> load(url)).start();
        } else {
            load(url);
        }
    }

    private void load(String url) {
        Exception error = null;
        try (InputStream in = open(url)) {
            byte[] buf = new byte[8192];
            while (in.read(buf) != -1) ;
        } catch (Exception e) {
            error = e;
        }
        final Exception err = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mRenderListener == null) {
                return;
            }
            if (err != null) {
                mRenderListener.onException(this, "-1", String.valueOf(err));
                return;
            }
            mRoot = null;
            mRenderListener.onViewCreated(this, getRootComponent().getHostView());
            // Always reports 0 by 0 here, unlike Weex, which passes the rendered width and height.
            mRenderListener.onRenderSuccess(this, 0, 0);
        });
    }

    private InputStream open(String url) throws Exception {
        Uri uri = Uri.parse(url);
        if (!"file".equals(uri.getScheme())) {
            return new URL(url).openStream();
        }
        if ("assets".equals(uri.getAuthority())) {
            return mContext.getAssets().open(uri.getPath().substring(1));
        }
        return new FileInputStream(uri.getPath());
    }

    /** Host side: the root container components are created in (its host view is the rendered root). */
    public WXVContainer getRootComponent() {
        if (mRoot == null) {
            mRoot = new WXVContainer<FrameLayout>(this, null, new BasicComponentData("_root", "div")) {
                @Override
                protected FrameLayout initComponentHostView(Context context) {
                    return new FrameLayout(context);
                }
            };
            mRoot.createView();
        }
        return mRoot;
    }

    /** Live components by ref. */
    public Map<String, WXComponent> getComponents() {
        return mComponents;
    }

    public void setOnFireEventListener(OnFireEventListener listener) {
        mFireEventListener = listener;
    }

    public void fireEvent(String ref, String type, Map<String, Object> params) {
        if (mFireEventListener != null) {
            mFireEventListener.onFireEvent(ref, type, params);
        }
    }

    public void onActivityResume() {
        for (WXComponent c : new ArrayList<>(mComponents.values())) {
            c.onActivityResume();
        }
    }

    public void onActivityPause() {
        for (WXComponent c : new ArrayList<>(mComponents.values())) {
            c.onActivityPause();
        }
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        for (WXComponent c : new ArrayList<>(mComponents.values())) {
            c.onActivityDestroy();
            c.destroy();
        }
        mComponents.clear();
        WXSDKManager.getInstance().mInstances.remove(mInstanceId);
    }
}
