// Stands in for the Weex SDK.
package com.taobao.weex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.appfram.storage.IWXStorageAdapter;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

public class WXSDKManager {
    private static final WXSDKManager sInstance = new WXSDKManager();
    final Map<String, WXSDKInstance> mInstances = new HashMap<>();
    IWXImgLoaderAdapter mImgLoaderAdapter;
    private final WXRenderManager mRenderManager = new WXRenderManager();
    /**
     * Items are kept in a private SharedPreferences file and answered at once on the caller's
     * thread, where Weex's default storage adapter keeps them in a SQLite database.
     */
    private final IWXStorageAdapter mStorageAdapter = new IWXStorageAdapter() {
        private SharedPreferences prefs() {
            return WXEnvironment.getApplication().getSharedPreferences("weex_storage", Context.MODE_PRIVATE);
        }

        private void answer(OnResultReceivedListener listener, boolean ok, String data) {
            if (listener != null) {
                Map<String, Object> result = new HashMap<>();
                result.put("result", ok ? "success" : "failed");
                result.put("data", data);
                listener.onReceived(result);
            }
        }

        @Override
        public void setItem(String key, String value, OnResultReceivedListener listener) {
            answer(listener, prefs().edit().putString(key, value).commit(), "undefined");
        }

        @Override
        public void getItem(String key, OnResultReceivedListener listener) {
            String value = prefs().getString(key, null);
            answer(listener, value != null, value == null ? "undefined" : value);
        }
    };

    public static WXSDKManager getInstance() {
        return sInstance;
    }

    public WXSDKInstance getSDKInstance(String instanceId) {
        return mInstances.get(instanceId);
    }

    public WXRenderManager getWXRenderManager() {
        return mRenderManager;
    }

    public IWXStorageAdapter getIWXStorageAdapter() {
        return mStorageAdapter;
    }

    /** Host side: the image adapter given to WXSDKEngine.initialize. */
    public IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return mImgLoaderAdapter;
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public static class WXRenderManager {
        public WXComponent getWXComponent(String instanceId, String ref) {
            WXSDKInstance instance = sInstance.getSDKInstance(instanceId);
            return instance == null ? null : instance.getComponents().get(ref);
        }
    }
}
