/*
 * Gives JS the network status kept in WXApplication, either as a status that keeps updating or as
 * a single "0"/"1" check.
 */
package com.cyvilor.weex.extend.module

import com.cyvilor.weex.WXApplication
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

class NetworkModule : WXModule() {

    /**
     * 网络状态实时反馈
     */
    @JSMethod
    fun realNetworkStatus(jsCallback: JSCallback) {
        // Each call replaces the saved callback, so only the latest subscriber is kept.
        WXApplication.netCallBack = jsCallback
        // Sends the current status at once and keeps the callback usable for later calls.
        jsCallback.invokeAndKeepAlive(WXApplication.netStatus)
    }

    /**
     * 判断当前是否存在网络
     */
    @JSMethod
    fun isNetWork(jsCallback: JSCallback) {
        // Only these two exact status strings count as connected; any other value, null included,
        // gives "0".
        if ("WiFi:WiFi网络" != WXApplication.netStatus && "WAN:移动蜂窝网络" != WXApplication.netStatus) {
            jsCallback.invoke("0")
        } else {
            jsCallback.invoke("1")
        }
    }
}
