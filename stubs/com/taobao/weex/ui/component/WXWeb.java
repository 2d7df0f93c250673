// Stands in for the Weex SDK.
package com.taobao.weex.ui.component;

import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

/**
 * Abstract here, unlike Weex's WXWeb, which builds its own web view in createWebView; a subclass
 * must supply that method and every web action.
 */
public abstract class WXWeb extends WXComponent<View> {
    public WXWeb(WXSDKInstance instance, WXVContainer container, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, container, basicComponentData);
        createWebView();
    }

    protected abstract void createWebView();

    public abstract void setShowLoading(boolean showLoading);

    public abstract void setUrl(String url);

    public abstract void setSource(String source);

    public abstract void setAction(String action, Object ob);

    public abstract void reload();

    public abstract void goBack();

    public abstract void goForward();

    public abstract void postMessage(Object msg);
}
