/*
 * Parks a JavaScript callback in one of three static WXApplication slots, chosen by key, for
 * native receivers to invoke later. Unknown or null keys fill callBack, and each call replaces
 * that slot's previous callback.
 */
package com.cyvilor.weex.extend.module;

import com.cyvilor.weex.WXApplication;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class PushModule extends WXModule {

    @JSMethod
    public void messagePush(String functionKey, JSCallback jsCallback) {
        if ("CMWebSocketNoticeData1".equals(functionKey)) {
            WXApplication.webSockCallBack = jsCallback;
        } else if ("CMPushNoticeData1".equals(functionKey)) {
            WXApplication.xingePush = jsCallback;
        } else {
            WXApplication.callBack = jsCallback;
        }
    }
}
