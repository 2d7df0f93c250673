/*
 * Reads the device id from TelephonyManager and hands it to a callback, asking for the phone-state
 * permission first when it is missing.
 */
package com.cyvilor.weex.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.telephony.TelephonyManager
import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

class WXTools {

    /**
     * 获取IMEI, 没有读取手机状态权限时先申请权限
     */
    @SuppressLint("MissingPermission")
    fun getImei(context: Activity, onCallback: (String?) -> Unit) {
        // With the permission already held, the callback runs at once; otherwise it runs later
        // from the permission result, with null when the request is denied.
        if (XXPermissions.isHasPermission(context, Permission.READ_PHONE_STATE)) {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            onCallback(telephonyManager.deviceId)
        } else {
            XXPermissions.with(context)// 申请单个权限
                .permission(Permission.READ_PHONE_STATE).request(object : OnPermission {
                    override fun hasPermission(granted: List<String>, isAll: Boolean) {
                        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        onCallback(telephonyManager.deviceId)
                    }
                    override fun noPermission(denied: List<String>, quick: Boolean) {
                        onCallback(null)
                    }
                })
        }
    }

    companion object {
        /**
         * lazy builds the single instance on first use and is synchronized by default.
         */
        val instance: WXTools by lazy { WXTools() }
    }
}
