/*
 * Opens a WebActivity for a URL sent from JS.
 */
package com.cyvilor.weex.extend.module

import android.app.Activity
import android.content.Intent
import com.cyvilor.weex.view.WebActivity
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.common.WXModule

/**
 * 借款平台module
 */
class LoanPlatformModule : WXModule() {

    /**
     * Runs on the UI thread because it starts an activity.
     */
    @JSMethod(uiThread = true)
    fun pushToLoanPlatform(url: String?) {
        // The instance's context must be an Activity, or this cast throws.
        val activity = mWXSDKInstance.context as Activity
        val intent = Intent(activity, WebActivity::class.java)
        // A null url is passed as the text "null".
        intent.putExtra("url", url.toString())
        activity.startActivity(intent)
    }
}
