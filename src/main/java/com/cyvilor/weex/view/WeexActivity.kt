/*
 * Hosts one Weex page and routes its lifecycle, permission and scan results. onCreate reads the
 * intent data as a JSON string, takes the bundle URL from WeexBundle (or the configured launcher
 * URL), starts hot reload when Ws is given, renders the page, then asks for permissions. Render
 * failures re-render bundleUri through a retry counter kept on the application object, which a
 * successful render resets. Activity results go either to the static scan callback or to
 * handleDecodeInternally, which treats the text as a debug switch or as a bundle URL to open in a
 * new WeexActivity.
 */
package com.cyvilor.weex.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.aliyun.common.utils.ToastUtil
import com.cyvilor.weex.R
import com.cyvilor.weex.WXApplication
import com.alibaba.fastjson.JSON
import com.cyvilor.weex.base.WXAbstractWeexActivity
import com.cyvilor.weex.bean.ScanResultBean
import com.cyvilor.weex.socket.WXWebSocketManager
import com.cyvilor.weex.utils.DownLoadUtil
import com.cyvilor.weex.utils.WXConstants
import com.cyvilor.weex.utils.appName
import com.cyvilor.weex.utils.http.HotReloadManager
import com.taobao.weex.WXEnvironment
import com.taobao.weex.WXSDKEngine
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.utils.WXLogUtils

import org.json.JSONException
import org.json.JSONObject

@SuppressLint("Registered")
class WeexActivity :WXAbstractWeexActivity() {
    companion object {
        /**
         * Request code matched in onActivityResult; scanCallback is static, so it is shared by
         * every WeexActivity and is cleared after one use.
         */
        const val CODE_SCAN = 0x0103
        const val CODE_SUCCESS = 0
        var scanCallback: JSCallback? = null
    }
    /**
     * Set in onCreate and reused by onException retries and by hot reload's reload().
     */
    var bundleUri: Uri? = null
    private var mHotReloadManager: HotReloadManager? = null
    private val REQUEST_PERMISSIONS = 1
    /**
     * Requested as one batch, though verifyPermissions only checks fine location before asking.
     */
    private val PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.CAMERA
    )

    @SuppressLint("SetTextI18n")
    override fun onException(instance: WXSDKInstance?, errCode: String?, msg: String?) {
        Log.e("fq", "onException")
        // Each failure raises the shared count and renders again with a fresh instance; on the
        // 50th failure it shows a toast and resets the count to 0, so a later failure starts a new
        // round of 50 retries.
        if (WXApplication.getInstance().luncherCount < 50) {
            WXApplication.getInstance().luncherCount = WXApplication.getInstance().luncherCount + 1
            // A new instance replaces the one that failed, and this activity is registered so its
            // success or failure comes back here.
            mWXSDKInstance = WXSDKInstance(this)
            mWXSDKInstance?.registerRenderListener(this)
            renderPage(getUrl(bundleUri), WeexActivity::class.java.name)
        } else {
            ToastUtil.showToast(this, "页面加载失败")
            WXApplication.getInstance().luncherCount = 0
        }
    }

    override fun onRefreshSuccess(instance: WXSDKInstance?, width: Int, height: Int) {

    }

    override fun onRenderSuccess(instance: WXSDKInstance?, width: Int, height: Int) {
        // Resets the count so the next failure gets the full retry budget.
        WXApplication.getInstance().luncherCount = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wx_activity_weex)

        WXWebSocketManager.getInstance().init()
        // The data is expected to be a JSON object string rather than a real URI, in the form
        // handleDecodeInternally builds.
        var data = intent.data
        if (data == null) {
            // "{}" parses to an empty JSON object, so neither key is found and bundleUri falls
            // back to launcher_url below.
            data = Uri.parse("{}")
        }
        if (data != null) {
            try {
                val bundleFromIntent = JSONObject(data.toString())
                // The null default makes optString return null when the key is missing, so
                // bundleUri stays unset.
                val wxTPL = bundleFromIntent.optString("WeexBundle", null)
                if (wxTPL != null) {
                    bundleUri = Uri.parse(wxTPL)
                }
                val wsServerPath = bundleFromIntent.optString("Ws", null)
                if (!TextUtils.isEmpty(wsServerPath)) {
                    // Callbacks may arrive off the main thread, so each one renders inside
                    // runOnUiThread.
                    mHotReloadManager = HotReloadManager(wsServerPath, object : HotReloadManager.ActionListener {
                        override fun reload() {
                            runOnUiThread {
                                Toast.makeText(this@WeexActivity, "Hot reload", Toast.LENGTH_SHORT).show()
                                this@WeexActivity.renderPage(this@WeexActivity.getUrl(this@WeexActivity.bundleUri), "WXSample")
                            }
                        }

                        // Renders the pushed URL without storing it in bundleUri, so a later
                        // reload() or retry goes back to bundleUri.
                        override fun render(bundleUrl: String) {
                            runOnUiThread {
                                Toast.makeText(this@WeexActivity, "Render: $bundleUrl", Toast.LENGTH_SHORT).show()
                                this@WeexActivity.renderPage(bundleUrl, "WXSample")
                            }
                        }
                    })
                } else {
                    WXLogUtils.w("Weex", "can not get hot reload config")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        if (bundleUri == null) {
            bundleUri = Uri.parse(WXApplication.getInstance().appConfigBean.launcher_url)
        }
        // load bundleUrl
        mUrl = getUrl(bundleUri)
        renderPage(mUrl, WeexActivity::class.java.name)
        verifyPermissions(this)
    }

    private fun verifyPermissions(activity: Activity) {
        // If fine location is granted, nothing is requested, even when other entries of
        // PERMISSIONS are missing.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_PERMISSIONS)
        }
    }


    fun getUrl(uri: Uri?): String {
        var url = uri.toString()

        val scheme = uri?.scheme
        if (uri != null && uri.isHierarchical) {
            var tpl: String? = null
            if (TextUtils.equals(scheme, "http")
                || TextUtils.equals(scheme, "https")
            ) {
                tpl = uri.getQueryParameter("_wx_tpl")
            }
            if (!TextUtils.isEmpty(tpl)) {
                url = tpl!!
            }
        }


        return url
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Relays the raw result to local broadcast receivers before the codes handled below are
        // resumed.
        val intent = Intent("requestPermission")
        intent.putExtra("REQUEST_PERMISSION_CODE", requestCode)
        intent.putExtra("permissions", permissions)
        intent.putExtra("grantResults", grantResults)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        // Resumes what asked: 204 from updateApp, 5 from getLocation / getLocationWithType.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            // Nothing resumes when the request was cancelled (empty results) or any permission was
            // denied.
            when (requestCode) {
                204 -> DownLoadUtil.startDownload(this, WXConstants.DOWNLOAD_URL, appName(), "update.apk", true)
                5 -> WXApplication.getInstance().latitudeAndLongitude()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A missing result_string counts as cancelled, whatever resultCode is.
        val result = data?.extras?.getString("result_string")
        if (result == null) {
            Log.e("fq", "Cancelled")
        } else if (requestCode == CODE_SCAN && scanCallback != null) {
            // Wraps the text in a ScanResultBean with code "0", serializes it with fastjson and
            // then clears the callback, so a later result cannot reach it twice.
            scanCallback?.invoke(JSON.toJSONString(ScanResultBean(CODE_SUCCESS.toString(), result)))
            scanCallback = null
        } else {
            // Any other result, including a scan with no callback waiting, is decoded as a URL.
            handleDecodeInternally(result)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun handleDecodeInternally(code: String) {
        if (!TextUtils.isEmpty(code)) {
            var bundleUrl: Uri = Uri.parse(code)
            // A bundle query value switches the dynamic-mode flag from the debug value (false by
            // default) and closes this page.
            if (bundleUrl.isHierarchical && bundleUrl.queryParameterNames.contains("bundle")) {
                // switch to bundle mode
                WXEnvironment.sDynamicMode = bundleUrl.getBooleanQueryParameter("debug", false)
                WXEnvironment.sDynamicUrl = bundleUrl.getQueryParameter("bundle")
                val toastText = if (WXEnvironment.sDynamicMode) "Has switched to Dynamic Mode" else "Has switched to Normal Mode"
                Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show()
                finish()
            } else if (bundleUrl.isHierarchical && bundleUrl.queryParameterNames.contains("_wx_devtool")) {
                val devToolUrl = bundleUrl.getQueryParameter("_wx_devtool")
                WXEnvironment.sRemoteDebugProxyUrl = devToolUrl
                WXEnvironment.sDebugServerConnectable = true
                WXSDKEngine.reload()
                Toast.makeText(this, "devtool", Toast.LENGTH_SHORT).show()
            } else if (code.contains("_wx_debug")) {
                bundleUrl = Uri.parse(code)
                bundleUrl.getQueryParameter("_wx_debug")

                finish()
            } else {
                // Wraps the code as {"WeexBundle": code} and passes it as the data of a new
                // WeexActivity, whose onCreate parses it back into bundleUri.
                val bundleFromIntent = JSONObject()
                try {
                    bundleUrl = Uri.parse(code)
                    bundleFromIntent.put("WeexBundle", bundleUrl.toString())
                    val newActivity = Intent(this, WeexActivity::class.java)
                    newActivity.data = Uri.parse(bundleFromIntent.toString())
                    startActivity(newActivity)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }
    }
}
