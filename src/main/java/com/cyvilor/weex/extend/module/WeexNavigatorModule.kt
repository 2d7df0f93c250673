/*
 * Bridges two JS calls to Android navigation and answers each JSCallback with WX_SUCCESS or
 * WX_FAILED.
 */
package com.cyvilor.weex.extend.module

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.alibaba.fastjson.JSONObject
import com.cyvilor.weex.view.WeexActivity
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

/**
 * JS "navigator": push opens the page of {"url": ...} in a new WeexActivity, pop closes this page.
 */
class WeexNavigatorModule : WXModule() {

    @JSMethod
    fun push(param: String?, callback: JSCallback?) {
        val url = JSONObject.parseObject(param)?.getString("url")
        // A null param, or an object without a non-empty url, ends here without starting anything.
        if (url.isNullOrEmpty()) {
            callback?.invoke("WX_FAILED")
            return
        }
        val intent = Intent(mWXSDKInstance.context, WeexActivity::class.java)
        // The target page is carried as JSON text in the intent data, under the key WeexBundle.
        intent.data = Uri.parse(JSONObject().fluentPut("WeexBundle", url).toJSONString())
        mWXSDKInstance.context.startActivity(intent)
        callback?.invoke("WX_SUCCESS")
    }

    @JSMethod
    fun pop(param: String?, callback: JSCallback?) {
        (mWXSDKInstance.context as? Activity)?.finish()
        callback?.invoke("WX_SUCCESS")
    }
}
