/*
 * A Weex component whose host is a plain empty view and which exposes two props and one tracked
 * event. Setting the "isFullScreen" prop to true makes the hosting activity immersive full screen
 * through ImmersionBar. When the JS side binds or unbinds the "scanReuslt" event, addEvent and
 * removeEvent flip a flag to match. startSettings reports denied permissions in a toast and, when
 * quick is true, offers a dialog that opens the system settings.
 */
package com.cyvilor.weex.extend.component

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.cyvilor.weex.weight.WXCustomToast
import com.gyf.immersionbar.ImmersionBar
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer

class WXZXingComponent(instance: WXSDKInstance, parent: WXVContainer<*>, basicComponentData: BasicComponentData<*>) : WXComponent<View?>(instance, parent, basicComponentData) {

    private lateinit var activity: Activity

    /**
     * True only while the page has a "scanReuslt" listener bound; events of any other type leave
     * it unchanged.
     */
    private var  scanReuslt: Boolean = false


    override fun initComponentHostView(context: Context): View {

        // No scanner view is built, so the host is an empty view.
        return View(context)
    }

    //初始化属性配置
    private fun initAttr(activity: Activity){
        isFullScreen(true) //默认全屏
    }


    private fun initBarcodeView(view: View, activity: Activity) {
    }

    private fun startSettings(denied: MutableList<String>, quick: Boolean, activity: Activity) {
        // Each denied permission is followed by the separator, trailing one included. For example,
        // [CAMERA, RECORD_AUDIO] gives
        // "android.permission.CAMERA、android.permission.RECORD_AUDIO、,权限被拒绝".
        val stringBuffer = StringBuffer()
        for (permission in denied) {
            stringBuffer.append(permission).append("、")
        }
        WXCustomToast.show("${stringBuffer},权限被拒绝")
        // Only when quick is true does the user get a route to settings; otherwise the toast is
        // the only feedback.
        if (quick) {
            AlertDialog.Builder(activity)
                    .setMessage("应用需要获取拍照权限，请前往设置页面，开启改权限")
                    .setPositiveButton("去设置",object: DialogInterface.OnClickListener{
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            //如果用户跳转到了权限设置界面，请在回到app的时候手动判断权限申请结果
                            val intent = Intent()
                            try {
                                // The activity is launched with a new-task flag.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                // A "package:" URI naming this app, so the details screen opens on
                                // this app's own permissions.
                                intent.data = Uri.fromParts("package", activity.packageName, null)
                                activity.startActivity(intent)
                            } catch (e: Exception) {
                                // If the details screen cannot be started, the general settings
                                // screen opens instead; this second start is not wrapped in a try.
                                val settingsIntent = Intent(Settings.ACTION_SETTINGS)
                                activity.startActivity(settingsIntent)
                            }
                        }
                    }).show()
        }
    }

    override fun onActivityPause() {
        super.onActivityPause()
    }

    override fun onActivityDestroy() {
        super.onActivityDestroy()
    }

    @WXComponentProp(name = "isFullScreen")
    fun isFullScreen(isFullScreen:Boolean){
        if (isFullScreen){
            // The component context must be an Activity. The bar state is reset first, then full
            // screen is applied without fitting system windows. A false value does nothing, so it
            // does not undo an earlier true.
            ImmersionBar.with(context as Activity).reset().fullScreen(true).fitsSystemWindows(false).init()
        }
    }

    @WXComponentProp(name = "icon")
    fun icon( name: String){
        context.resources.getIdentifier(name, "drawable", context.packageName)
    }


    override fun addEvent(type: String?) {
        super.addEvent(type)
        // Only the exact name "scanReuslt" sets the flag; the superclass still registers every
        // type.
        when(type){
            "scanReuslt" -> scanReuslt = true
        }
    }

    override fun removeEvent(type: String?) {
        super.removeEvent(type)
        when(type){
            "scanReuslt" -> scanReuslt = false
        }
    }
}
