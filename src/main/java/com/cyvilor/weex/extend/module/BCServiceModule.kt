/*
 * A JS-callable method hands a URI string to Android as a view intent, launched from the current
 * top activity, so whichever app handles that URI opens it.
 */
package com.cyvilor.weex.extend.module

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.cyvilor.weex.utils.ActivityManager
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.common.WXModule

class BCServiceModule : WXModule() {

    @JSMethod
    fun getCoupon(data: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(data)
        // If there is no top activity, nothing is launched and no error is reported.
        ActivityManager.get()?.getTopActivity()?.let {
            try {
                it.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }
}
