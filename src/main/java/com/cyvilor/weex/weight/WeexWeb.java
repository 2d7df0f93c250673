/*
 * A Weex web component that replaces the SDK's web view with a WXWebView given the origin of the
 * page's bundle URL, and turns its callbacks into Weex events. createWebView builds the view, and
 * initComponentHostView attaches the error, title, page start and finish, message and notify
 * listeners before returning that view. setProperty and setAction route the src, source and
 * show-loading attributes and the navigation, postMessage and notifyWebview commands to it. Every
 * path goes through the mWebView field declared here, and destroy releases it after the parent's
 * cleanup.
 */
package com.cyvilor.weex.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.Constants;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.WXWeb;
import com.taobao.weex.ui.view.IWebView;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 扩张 src 属性，通过url加载网络页面
 */

@Component(lazyload =false)
public class WeexWeb extends WXWeb {

    /**
     * Holds the WXWebView built in createWebView; every other method reaches it through
     * getWebView.
     */
    protected IWebView mWebView;
    /**
     * Action names compared in setAction.
     */
    public static final String GO_BACK = "goBack";
    public static final String GO_FORWARD = "goForward";
    public static final String RELOAD = "reload";
    public static final String POST_MESSAGE = "postMessage";


    @Deprecated
    public WeexWeb(WXSDKInstance instance, WXVContainer container, String instanceId, boolean
            isLazy, BasicComponentData basicComponentData) {
        // The instanceId argument is ignored; everything else is passed to the main constructor.
        this(instance, container, isLazy,basicComponentData);
    }

    public WeexWeb(WXSDKInstance instance, WXVContainer container, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, container, isLazy, basicComponentData);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected View initComponentHostView(@NonNull Context context) {
        // mWebView is dereferenced here, so createWebView must already have run. Error callbacks
        // go to the private fireEvent(String, Object) overload, which wraps them as an error
        // event.
        mWebView.setOnErrorListener(((type, errorMsg) -> fireEvent(type , errorMsg)));
        mWebView.setOnPageListener(new IWebView.OnPageListener() {
            @Override
            public void onReceivedTitle(String title) {
                // Each page callback builds its payload only when a listener for that event is
                // registered. For example, a finished load with back history but no forward
                // history sends the url with canGoBack true and canGoForward false.
                if (getEvents().contains(Constants.Event.RECEIVED_TITLE)) {
                    Map<String, Object> params = new HashMap<>();
                    params.put(Constants.Name.TITLE, title);
                    fireEvent(Constants.Event.RECEIVED_TITLE, params);
                }
            }

            @Override
            public void onPageStart(String url) {
                if (getEvents().contains(Constants.Event.PAGE_START)) {
                    Map<String, Object> params = new HashMap<>();
                    params.put(Constants.Name.URL, url);
                    fireEvent(Constants.Event.PAGE_START, params);
                }

            }

            @Override
            public void onPageFinish(String url, boolean canGoBack, boolean canGoForward) {
                if (getEvents().contains(Constants.Event.PAGE_FINISH)) {
                    Map<String, Object> params = new HashMap<>();
                    params.put(Constants.Name.URL, url);
                    params.put(Constants.Name.CAN_GO_BACK, canGoBack);
                    params.put(Constants.Name.CAN_GO_FORWARD, canGoForward);
                    fireEvent(Constants.Event.PAGE_FINISH, params);
                }

            }
        });
        ((WXWebView)mWebView).setOnNotifyListener(json -> new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The notify callback is posted to the main looper, so the notify event fires on
                // the main thread whichever thread delivered the json. The json goes out raw under
                // the key notify, and the listener exists only on WXWebView, hence the cast.
                Map<String, Object> params = new HashMap<>();
                params.put("notify", json);
                fireEvent("notify", params);
            }
        }));
        // Message payloads pass through unchanged as the message event.
        mWebView.setOnMessageListener(map -> fireEvent("message", map));
        return mWebView.getView();
    }

    @Override
    protected void createWebView() {
        String url = null;
        try {
            Uri uri = Uri.parse(WXSDKManager.getInstance().getSDKInstance(getInstanceId()).getBundleUrl());
            String scheme = uri.getScheme();
            String host = uri.getAuthority();
            if(!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(host)) {
                url = scheme + "://" + host;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWebView = new WXWebView(getContext(),url);
    }

    @Override
    public void destroy() {
        // The parent's cleanup runs first, then the web view held here is destroyed.
        super.destroy();
        getWebView().destroy();
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        // The three keys handled here return true even when the value does not convert to
        // null-free form, so such a value is dropped instead of reaching WXWeb. Every other key
        // goes to the parent.
        switch (key) {
            case "show-loading":
                Boolean showLoading = WXUtils.getBoolean(param, null);
                if (showLoading != null) {
                    this.setShowLoading(showLoading);
                }
                return true;
            case "src":
                String url = WXUtils.getString(param, null);
                if (url != null) {
                    this.setUrl(url);
                }
                return true;
            case "source":
                String source = WXUtils.getString(param, null);
                if (source != null) {
                    this.setSource(source);
                }
                return true;
            default:
                return super.setProperty(key, param);
        }
    }

    @Override
    @WXComponentProp(name = "show-loading")
    public void setShowLoading(boolean showLoading) {
        getWebView().setShowLoading(showLoading);
    }

    @Override
    @WXComponentProp(name = "src")
    public void setUrl(String url) {
        Log.e("Url",url);
        // An empty url, or one set before the host view exists, is ignored. Otherwise it is passed
        // through the instance's rewriteUri with type web before loading.
        if (TextUtils.isEmpty(url) || getHostView() == null) {
            return;
        }
        url = getInstance().rewriteUri(Uri.parse(url), "web").toString();
        this.loadUrl(url);
    }

    @Override
    @WXComponentProp(name = "source")
    public void setSource(String source) {
        // Same guard as setUrl: an empty source or a missing host view skips the load.
        if (TextUtils.isEmpty(source) || getHostView() == null) {
            return;
        }

        this.loadDataWithBaseURL(source);
    }



    @Override
    public void setAction(String action, Object ob) {
        // Empty or unmatched actions do nothing. For notifyWebview, the string form of ob is
        // passed on.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals(GO_BACK)) {
            this.goBack();
        } else if (action.equals(GO_FORWARD)) {
            this.goForward();
        } else if (action.equals(RELOAD)) {
            this.reload();
        } else if (action.equals(POST_MESSAGE)) {
            this.postMessage(ob);
        } else if (action.equals("notifyWebview")) {
            this.notifyWebview(ob.toString());
        }
    }

    private void fireEvent(String type , Object errorMsg){
        // The error event is sent only when a listener for it exists. The call below passes a Map,
        // so it resolves to the inherited Map overload rather than back into this method.
        if (getEvents().contains(Constants.Event.ERROR)) {
            Map<String, Object> params = new HashMap<>();
            params.put(Constants.Name.TYPE, type);
            params.put("errorMsg", errorMsg);
            fireEvent(Constants.Event.ERROR, params);
        }
    }

    private void loadUrl(String url){
        getWebView().loadUrl(url);
    }

    private void loadDataWithBaseURL(String source){
        getWebView().loadDataWithBaseURL(source);
    }

    /**
     * notifyWeex is offered only by WXWebView, so the held web view is cast before the call.
     */
    public void notifyWebview(String data) {
        ((WXWebView) getWebView()).notifyWeex(data);
    }

    /**
     * The JS-callable navigation and messaging methods each delegate straight to the held web
     * view.
     */
    @JSMethod
    @Override
    public void reload() {
        getWebView().reload();

    }

    @JSMethod
    @Override
    public void goForward() {
        getWebView().goForward();

    }

    @JSMethod
    @Override
    public void goBack() {
        getWebView().goBack();
    }

    @JSMethod
    @Override
    public void postMessage(Object msg) {
        getWebView().postMessage(msg);
    }

    private IWebView getWebView() {
        return mWebView;
    }
}
