/*
 * Returns a device identifier to JS, reading it only once READ_PHONE_STATE is granted. If the
 * permission is already held, WXTools.getImei runs at once. Otherwise XXPermissions asks for it,
 * and the grant callback runs the same getImei call. On denial the user sees a toast and possibly
 * a settings dialog, and the JS callback is never invoked. A null callback makes the method do
 * nothing.
 */
package com.cyvilor.weex.extend.module

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.cyvilor.weex.utils.WXTools
import com.cyvilor.weex.weight.WXCustomToast
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

class BaseModule : WXModule() {


    @SuppressLint("HardwareIds", "MissingPermission")
    @JSMethod
    fun getUUID(jsCallback:JSCallback?){
        jsCallback?.let { callback ->
            (mWXSDKInstance.context as Activity).let { activity ->


                XXPermissions.isHasPermission(activity, Manifest.permission.READ_PHONE_STATE).let { hasPermission ->

                    if (hasPermission){
                        // The callback receives whatever value getImei passes to its lambda,
                        // unchanged.
                        WXTools.instance.getImei(activity) { callback.invoke(it) }
                    }else{
                        XXPermissions.with(activity).permission(Manifest.permission.READ_PHONE_STATE)
                                .request(object : OnPermission{
                                    // On this path the JS callback is never called, so JS waits
                                    // with no result.
                                    override fun noPermission(denied: MutableList<String>, quick: Boolean) {
                                        // Same separator rule as elsewhere. For example,
                                        // [READ_PHONE_STATE] gives
                                        // "android.permission.READ_PHONE_STATE、,权限被拒绝".
                                        val stringBuffer = StringBuffer()
                                        for (permission in denied) {
                                            stringBuffer.append(permission).append("、")
                                        }
                                        WXCustomToast.show("${stringBuffer},权限被拒绝")
                                        if (quick) {
                                            AlertDialog.Builder(activity)
                                                    .setMessage("应用需要获取设备信息权限，请前往设置页面，开启权限")
                                                    .setPositiveButton("去设置",object: DialogInterface.OnClickListener{
                                                        override fun onClick(di: DialogInterface?, i: Int) {
                                                            //如果用户跳转到了权限设置界面，请在回到app的时候手动判断权限申请结果
                                                            val intent = Intent()
                                                            try {
                                                                // The intent carries a new-task flag, and the
                                                                // details screen is opened for this app's own
                                                                // package.
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                                                intent.data = Uri.fromParts("package", activity.packageName, null)
                                                                activity.startActivity(intent)
                                                            } catch (e: Exception) {
                                                                // Fallback when the app details screen cannot be
                                                                // started; this call is not guarded.
                                                                val settingsIntent = Intent(Settings.ACTION_SETTINGS)
                                                                activity.startActivity(settingsIntent)
                                                            }
                                                        }
                                                    }).show()
                                        }
                                    }

                                    // Proceeds without checking isAll or granted, since only one
                                    // permission was requested.
                                    override fun hasPermission(granted: MutableList<String>?, isAll: Boolean) {
                                        WXTools.instance.getImei(activity) { callback.invoke(it) }

                                    }
                                })


                    }


                }

            }
        }
    }

}
