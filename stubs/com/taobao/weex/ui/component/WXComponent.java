// Stands in for the Weex SDK.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.jetbrains.annotations.NotNull;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;
    private final WXVContainer mParent;
    private final BasicComponentData mData;
    private final Set<String> mEvents = new HashSet<>();
    private T mHost;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        mInstance = instance;
        mParent = parent;
        mData = basicComponentData;
        instance.getComponents().put(getRef(), this);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    protected abstract T initComponentHostView(Context context);

    /** Host side: builds the host view and adds it to the parent's view. */
    public void createView() {
        mHost = initComponentHostView(getContext());
        if (mHost != null && mParent != null && mParent.getHostView() != null) {
            ((ViewGroup) mParent.getHostView()).addView(mHost);
        }
    }

    public T getHostView() {
        return mHost;
    }

    @Deprecated
    @NotNull
    public T getView() {
        return mHost;
    }

    public Context getContext() {
        return mInstance.getContext();
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public String getInstanceId() {
        return mInstance.getInstanceId();
    }

    public String getRef() {
        return mData.mRef;
    }

    public Set<String> getEvents() {
        return mEvents;
    }

    public void addEvent(String type) {
        mEvents.add(type);
    }

    public void removeEvent(String type) {
        mEvents.remove(type);
    }

    public void fireEvent(String type) {
        fireEvent(type, null);
    }

    @SuppressWarnings("unchecked")
    public void fireEvent(String type, Map<String, ?> params) {
        mInstance.fireEvent(getRef(), type, (Map<String, Object>) params);
    }

    /** Host side: sets props as JS does. */
    public void updateProperties(Map<String, Object> props) {
        for (Map.Entry<String, Object> e : props.entrySet()) {
            setProperty(e.getKey(), e.getValue());
        }
    }

    protected boolean setProperty(String key, Object param) {
        for (Method m : getClass().getMethods()) {
            WXComponentProp prop = m.getAnnotation(WXComponentProp.class);
            if (prop != null && prop.name().equals(key) && m.getParameterTypes().length == 1) {
                WXSDKEngine.invoke(this, m, param);
                return true;
            }
        }
        return false;
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }

    /**
     * Here destroy only drops the component from its instance's map; the Weex class also tears
     * down the host view and the component's events.
     */
    public void destroy() {
        mInstance.getComponents().remove(getRef());
    }
}
