/*
 * Forwards web-view commands from JavaScript to a WeexWeb component. Each public method pairs an
 * Action with a component ref, and the shared helper looks that ref up in this instance's render
 * tree and hands the component the action name and an optional payload.
 */
package com.cyvilor.weex.extend.module;

import com.cyvilor.weex.weight.WeexWeb;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

public class WeexWebViewModule extends WXModule {
    /**
     * WeexWeb receives these constants as strings through name(), so renaming one changes the
     * command it sees.
     */
    private enum Action {
        reload,
        goBack,
        goForward,
        postMessage,
        notifyWebview
    }
    @JSMethod (uiThread = true)
    public void goBack(String ref) {
        action(Action.goBack, ref);
    }

    @JSMethod (uiThread = true)
    public void goForward(String ref) {
        action(Action.goForward, ref);
    }

    @JSMethod (uiThread = true)
    public void reload(String ref) {
        action(Action.reload, ref);
    }

    @JSMethod (uiThread = true)
    public void postMessage(String ref, Object message) {
        action(Action.postMessage, ref, message);
    }

    @JSMethod (uiThread = true)
    public void notifyWebview(String ref, Object event) {
        action(Action.notifyWebview, ref, event);
    }

    private void action(Action action, String ref, Object option) {
        final WXComponent component = WXSDKManager.getInstance().getWXRenderManager()
                .getWXComponent(mWXSDKInstance.getInstanceId(), ref);

        // Refs that resolve to nothing, or to another component type, are ignored without error.
        if (component instanceof WeexWeb) {
            ((WeexWeb) component).setAction(action.name(), option);
        }
    }

    private void action(Action action, String ref) {
        action(action, ref, null);
    }
}
