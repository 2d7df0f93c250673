/*
 * Exposes native device features to Weex JavaScript pages: navigation, location, photo picking and
 * saving, phone dialing, app update download, activity-stack control, clipboard, key-value storage
 * and status-bar styling. Many methods do not answer at once. They put the JSCallback into a
 * shared holder (WXApplication fields, WXChoseImageActivity.callback, WeexActivity.scanCallback),
 * request permissions or start another activity, and leave the reply to the code that reads that
 * holder. Each assignment overwrites the holder, so only the most recent pending callback is kept.
 * Camera and photo features pass through requestPermission, which runs the caller's block only
 * once every requested permission is granted. Image saving flows from savePhotos or
 * downloadImageWithUrl into saveBitmap(bitmap, toGallery), which writes a JPEG and then registers
 * it with the media store.
 */
package com.cyvilor.weex.extend.module

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.media.MediaScannerConnection
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cyvilor.weex.WXApplication
import com.cyvilor.weex.base.WXBaseActivity
import com.cyvilor.weex.bean.DataWithObjectBean
import com.cyvilor.weex.bean.StatusBarColorBean
import com.cyvilor.weex.socket.WXWebSocketManager
import com.cyvilor.weex.socket.bean.WebSocketState
import com.cyvilor.weex.utils.ActivityManager
import com.cyvilor.weex.utils.DownLoadUtil
import com.cyvilor.weex.utils.PermissionUtil
import com.cyvilor.weex.utils.WXConstants
import com.cyvilor.weex.utils.WXSharedPreferenceUtil
import com.cyvilor.weex.utils.WXUtils
import com.cyvilor.weex.utils.appName
import com.cyvilor.weex.utils.speak.MessageController
import com.cyvilor.weex.utils.speak.SpeakManager
import com.cyvilor.weex.view.ScanActivity
import com.cyvilor.weex.view.WXChoseImageActivity
import com.cyvilor.weex.view.WeexActivity
import com.cyvilor.weex.weight.WXCustomToast
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.Objects

class WXEventModule : WXModule() {
    /**
     * 页面跳转
     */
    @JSMethod
    fun openURL(url: String) {
        // A null or empty URL is ignored, with no navigation and no error reported.
        if (TextUtils.isEmpty(url)) {
            return
        }
        val uri = Uri.parse(url)
        val scheme = uri.scheme
        // The String? equals extension returns false for a null scheme, so a URL with no scheme
        // falls through to ACTION_VIEW together with custom schemes like "tel:".
        if (scheme.equals("http") || scheme.equals("https") || scheme.equals("file")) {
            val intent = Intent(mWXSDKInstance.context, WeexActivity::class.java)
            intent.data = Uri.parse(JSONObject().fluentPut("WeexBundle", url).toJSONString())
            mWXSDKInstance.context.startActivity(intent)
        } else {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = uri
            mWXSDKInstance.context.startActivity(intent)
        }
    }

    @JSMethod
    fun getLocationWithType(coordinate: String, callback: JSCallback) {
        // The callback and coordinate type live on the application object, because the location
        // result is produced there later, not in this method. An empty coordinate defaults to
        // "baidu".
        WXApplication.getInstance().locationCallback = callback
        WXApplication.getInstance().coordinate = if (TextUtils.isEmpty(coordinate)) "baidu" else coordinate

        val activity = mWXSDKInstance.context as Activity
        if (activity != null) {
            if (!PermissionUtil.checkPermissionAllGranted(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), mWXSDKInstance.context)) {
                // Only the permission request (request code 5) is made on this path. The stored
                // callback stays pending until latitudeAndLongitude runs elsewhere.
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), 5)
            } else {
                WXApplication.getInstance().latitudeAndLongitude()
            }
        }
    }

    //获取位置
    @JSMethod
    fun getLocation(callback: JSCallback) {
        // Same flow as getLocationWithType, with the coordinate type fixed to "baidu".
        WXApplication.getInstance().locationCallback = callback
        WXApplication.getInstance().coordinate = "baidu"

        val activity = mWXSDKInstance.context as Activity
        if (activity != null) {
            if (!PermissionUtil.checkPermissionAllGranted(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), mWXSDKInstance.context)) {
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), 5)
            } else {
                WXApplication.getInstance().latitudeAndLongitude()
            }
        }
    }

    @JSMethod
    fun addphoto(num: String, callback: JSCallback) {
        val activity = mWXSDKInstance.context as Activity
        requestPermission(activity) {
            if (it) {
                WXChoseImageActivity.callback = callback
                val intent = Intent(mWXSDKInstance.context, WXChoseImageActivity::class.java)
                // "way" is 1 here and in selectPhotoFromPhotoAlbum, and 2 in addImgs and
                // photographWithParameter. WXChoseImageActivity reads the value, and num is passed
                // through as the JS string.
                intent.putExtra("way", 1)
                intent.putExtra("num", num)
                mWXSDKInstance.context.startActivity(intent)
            }
        }
    }

    /**
     * Invokes callBack(true) at once when camera, read storage and write storage are all held;
     * otherwise it asks XXPermissions. The block is never called with false, so on denial or
     * partial grant the caller's code and its JS callback simply never run.
     */
    private fun requestPermission(activity: Activity, callBack: (Boolean) -> Unit) {
        if (XXPermissions.isHasPermission(activity, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            callBack.invoke(true)
        } else {
            XXPermissions.with(activity)
                .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(object : OnPermission {
                    override fun hasPermission(granted: List<String>, isAll: Boolean) {
                        // A partial grant (isAll false) produces no call at all.
                        if (isAll) {
                            callBack.invoke(true)
                        }
                    }

                    override fun noPermission(denied: List<String>, quick: Boolean) {
                        val builder = StringBuilder()

                        for (permission in denied) {
                            // Builds a toast such as
                            // "android.permission.CAMERA、android.permission.WRITE_EXTERNAL_STORAGE、,权限被拒绝",
                            // with the separator also appended after the last name.
                            builder.append(permission).append("、")
                        }
                        builder.append(",权限被拒绝")

                        WXCustomToast.show(builder.toString())

                        // When the library reports quick, the user is offered a dialog that leads
                        // to the system settings, since the in-app prompt will not be shown again.
                        if (quick) {
                            AlertDialog.Builder(activity)
                                .setMessage("应用需要获取拍照权限，请前往设置页面，开启改权限")
                                .setPositiveButton("去设置", DialogInterface.OnClickListener { _, _ ->
                                    val intent = Intent()
                                    // Tries the app's own details page first. If that cannot be
                                    // started, the catch opens the general settings screen
                                    // instead.
                                    try {
                                        // NEW_TASK lets the settings screen start as its own task.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                        intent.data = Uri.fromParts("package", activity.packageName, null)
                                        activity.startActivity(intent)
                                    } catch (e: Exception) {
                                        val settingsIntent = Intent(Settings.ACTION_SETTINGS)
                                        activity.startActivity(settingsIntent)
                                    }
                                })
                                .show()
                        }
                    }
                })
        }
    }

    @JSMethod
    fun addImgs(callback: JSCallback) {
        val activity = mWXSDKInstance.context as Activity
        requestPermission(activity) {
            if (it) {
                WXChoseImageActivity.callback = callback
                val intent = Intent(mWXSDKInstance.context, WXChoseImageActivity::class.java)
                intent.putExtra("way", 2)
                mWXSDKInstance.context.startActivity(intent)
            }
        }
    }

    @JSMethod
    fun selectPhotoFromPhotoAlbum(json: String, callback: JSCallback) {
        val activity = mWXSDKInstance.context as Activity
        requestPermission(activity) {
            if (it) {
                if (!TextUtils.isEmpty(json)) {

                    try {
                        val params = JSONObject.parseObject(json)
                        // The callback is stored only after the JSON parses. Empty JSON or a parse
                        // failure starts nothing and never answers JS.
                        WXChoseImageActivity.callback = callback
                        val intent = Intent(mWXSDKInstance.context, WXChoseImageActivity::class.java)
                        intent.putExtra("way", 1)
                        // getInteger reads num as a number here, while addphoto passes its num
                        // extra as a String under the same key.
                        intent.putExtra("num", params.getInteger("num"))
                        intent.putExtra("edit", params.getString("edit"))
                        intent.putExtra("movableCropBoxCustomRatio", params.getString("movableCropBoxCustomRatio"))
                        mWXSDKInstance.context.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    @JSMethod
    fun photographWithParameter(json: String, callback: JSCallback) {
        val activity = mWXSDKInstance.context as Activity
        requestPermission(activity) {
            if (it) {
                if (!TextUtils.isEmpty(json)) {
                    try {
                        val params = JSONObject.parseObject(json)
                        WXChoseImageActivity.callback = callback
                        val intent = Intent(mWXSDKInstance.context, WXChoseImageActivity::class.java)
                        intent.putExtra("way", 2)
                        // Taking a photo is fixed to a single image, passed as the string "1".
                        intent.putExtra("num", "1")
                        intent.putExtra("edit", params.getString("edit"))
                        intent.putExtra("movableCropBoxCustomRatio", params.getString("movableCropBoxCustomRatio"))
                        mWXSDKInstance.context.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

    }

    /**
     * 拨打电话
     *
     * @param telNumber
     */
    @JSMethod
    fun call(telNumber: String) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed. The number is inserted as given, e.g. "10086" gives "tel:10086".
        val intent = Intent(
            Intent.ACTION_DIAL, Uri
                .parse("tel:$telNumber")
        )
        // NEW_TASK lets the dial intent start even when the context is not an activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        mWXSDKInstance.context.startActivity(intent)
    }

    /**
     * 获取版本号
     *
     * @param callback
     */
    @JSMethod
    fun getVersion(callback: JSCallback) {
        // Answers with the version name string taken from the context.
        callback.invoke(WXUtils.getVersionName(mWXSDKInstance.context))
    }

    /**
     * 下载app
     */
    @JSMethod
    fun updateApp(download: String) {
        val activity = mWXSDKInstance.context as Activity
        if (activity != null) {
            // Without storage permission, the download does not start here. The URL is parked in
            // WXConstants.DOWNLOAD_URL alongside permission request 204, so the code handling that
            // request's result can pick it up.
            if (!PermissionUtil.checkPermissionAllGranted(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), mWXSDKInstance.context)) {
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 204)
                WXConstants.DOWNLOAD_URL = download
            } else {
                // Saves the download as "update.apk", titled with the app name.
                DownLoadUtil.startDownload(mWXSDKInstance.context, download, activity.appName(), "update.apk", true)
            }
        }
    }

    @JSMethod
    fun popToAppointControllerForAcount(num: Int) {
        // requireNonNull throws if ActivityManager has no instance, so this method fails instead
        // of silently doing nothing.
        val activityManager = Objects.requireNonNull(ActivityManager.get())
        activityManager?.popToActivity(num)
    }

    @JSMethod
    fun deleteNavigatorTrackAtLocation(start: Int, num: Int) {
        val activityManager = Objects.requireNonNull(ActivityManager.get())
        activityManager?.finishActivity(start, num)

    }

    @JSMethod
    fun getPageSize(jsCallback: JSCallback) {
        val activityManager = Objects.requireNonNull(ActivityManager.get())
        // Answers with the activity count held by ActivityManager.
        jsCallback.invoke(activityManager?.count)
    }

    /**
     * 添加第三方APP调用
     *
     * @param urlSchemes
     */
    @JSMethod
    fun openThirdApplication(urlSchemes: String) {
        // Starts from the application context, which is why NEW_TASK is added. If no installed app
        // handles the scheme, startActivity throws, and the catch shows the "no matching app"
        // toast.
        try {
            val uri = Uri.parse(urlSchemes)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            WXApplication.getInstance().startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            WXCustomToast.show("没有匹配的APP，请下载安装")
        }
    }

    @JSMethod
    fun scanQR(jsCallback: JSCallback) {
        // Uses ActivityManager's top activity rather than the instance context. Both !! operators
        // throw if there is no manager or no top activity.
        val manager = ActivityManager.get()!!
        val activity = manager.getTopActivity()!!
        if (!activity.isFinishing) {
            // The callback is stored before the permission prompt, so it is in place when
            // ScanActivity reports back under WeexActivity.CODE_SCAN to the activity that started
            // it.
            WeexActivity.scanCallback = jsCallback

            requestPermission(activity) {
                if (it) {
                    activity.startActivityForResult(Intent(activity, ScanActivity::class.java), WeexActivity.CODE_SCAN)
                }
            }
        }
    }

    @JSMethod
    fun getPushToken(jsCallback: JSCallback) {
        // Answers with whatever push token the application object currently holds.
        jsCallback.invoke(WXApplication.getInstance().mPushToken)
    }

    @JSMethod
    fun isWifiConnected(jsCallback: JSCallback) {
        val connectivityManager = WXApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null with no connection. JS receives the string "1" only when the
        // active network is Wi-Fi, and "0" in every other case.
        val networkInfo = connectivityManager.activeNetworkInfo

        if (networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_WIFI) {
            jsCallback.invoke("1")
            return
        }
        jsCallback.invoke("0")
    }

    @JSMethod
    fun savePhotos(data: String, jsCallback: JSCallback) {

        val urls = ArrayList<String>()
        val array = JsonParser().parse(data)
        for (element in array.asJsonArray) {
            urls.add(element.asString)
        }

        for (image in urls) {
            // Any entry containing "http" is loaded asynchronously by Glide and saved when ready.
            // Every other entry is decoded as Base64 and saved synchronously, in list order.
            if (image.contains("http")) {
                Glide.with(WXApplication.getInstance()).asBitmap().load(image).into(object : SimpleTarget<Bitmap>() {

                    override fun onResourceReady(resource: Bitmap?, transition: Transition<in Bitmap>?) {

                        if (resource != null) {
                            saveBitmap(resource)
                        }
                    }
                })
            } else {
                val decodedBytes = Base64.decode(image, Base64.NO_WRAP)
                val decodedBitmap = BitmapFactory
                    .decodeByteArray(decodedBytes, 0, decodedBytes.size)

                saveBitmap(decodedBitmap)
            }
        }
    }

    /**
     * Writes a quality-100 JPEG to <external storage>/DCIM/Camera/tmp<millis>.jpg. It returns true
     * after the write and the media registration, and false on any exception, including a missing
     * Camera directory making FileOutputStream throw.
     */
    private fun saveBitmap(bitmap: Bitmap, toGallery: Boolean): Boolean {
        val dirPath = (Environment.getExternalStorageDirectory().toString() + File.separator
                + Environment.DIRECTORY_DCIM
                + File.separator + "Camera" + File.separator)

        //图片名字
        val fileName = "tmp" + System.currentTimeMillis() + ".jpg"
        //新建文件
        val file = File(dirPath, fileName)
        try {
            val fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.close()

            // toGallery inserts a MediaStore entry and broadcasts a scan. Otherwise
            // MediaScannerConnection scans the written file in place, with an empty completion
            // listener.
            if (toGallery) {
                updateGallery(file)
            } else {
                MediaScannerConnection.scanFile(mWXSDKInstance.context, arrayOf(file.absolutePath), arrayOf("image/jpeg")) { _, _ -> }
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * The overload used by savePhotos always takes the gallery path and drops the success result.
     */
    private fun saveBitmap(bitmap: Bitmap) {
        saveBitmap(bitmap, true)
    }

    @Throws(FileNotFoundException::class)
    private fun updateGallery(imageFile: File) {

        val context = mWXSDKInstance.context
        val contentResolver = context.contentResolver

        // insertImage creates a new MediaStore entry from the file and returns its content URI as
        // a string. The query then reads that entry's DATA path so the scan broadcast can name a
        // real file.
        val url = MediaStore.Images.Media.insertImage(contentResolver, imageFile.path, imageFile.name, null)
        val cursor = contentResolver.query(Uri.parse(url), arrayOf(MediaStore.Images.Media.DATA), null, null, null)
        if (cursor != null) {
            val columnIndex = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            val imagePath = cursor.getString(columnIndex)
            cursor.close()

            // 通知图库有更新
            val localIntent = Intent()
            // Broadcasts a scan request for the path read from the cursor, so gallery apps notice
            // the new image.
            localIntent.action = Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
            localIntent.data = Uri.fromFile(File(imagePath))

            mWXSDKInstance.context.sendBroadcast(localIntent)
        }
    }

    /**
     * 保存键值数据
     */
    @JSMethod
    fun saveDataWithObject(data: String) {
        // data is JSON holding key and value. The value is stored first, under the key, whatever
        // the key, and only then do the branches below add side effects for three keys.
        val dataWithObjectBean = Gson().fromJson(data, DataWithObjectBean::class.java)
        WXSharedPreferenceUtil.getInstance().putString(dataWithObjectBean.key, dataWithObjectBean.value)

        // New message-management settings re-run MessageController initialization.
        if (dataWithObjectBean.key.equals("kMessageManage")) {
            MessageController.getInstance().initMessageManage()
        } else if (dataWithObjectBean.key.equals("kWebSocketAuth")) {
            val socketState = WXWebSocketManager.getInstance().socketState
            // An open socket gets the new login at once; otherwise the next connect sends it.
            if (socketState == WebSocketState.CONNECT_SUCCESS || socketState == WebSocketState.AUTH_SUCCESS) {
                WXWebSocketManager.getInstance().doAuthAction()
            } else {
                WXWebSocketManager.getInstance().init()
            }
        } else if (dataWithObjectBean.key.equals("speech_rate")) {
            // The rate is scaled by 100, e.g. "0.5" gives speed "50", followed by a sample
            // sentence so the new speed is heard. A non-numeric value throws here after it has
            // already been stored.
            val speed = (dataWithObjectBean.value.toDouble() * 100).toInt()
            SpeakManager.getInstance().setParams("speed", speed.toString())
            SpeakManager.getInstance().startSpeak("欢迎来到示例商店", null)
        }
    }

    /**
     * 获取值
     */
    @JSMethod
    fun getValueForKey(key: String, jsCallback: JSCallback) {
        // Answers with whatever WXSharedPreferenceUtil returns for the key, including for keys
        // never saved.
        jsCallback.invoke(WXSharedPreferenceUtil.getInstance().getString(key))
    }

    @JSMethod
    fun activityJSCallback(callback: JSCallback) {
        // A single application-wide callback; each call replaces the previous one.
        WXApplication.activityJSCallback = callback
    }

    @JSMethod
    fun softKeyBoardState(callback: JSCallback) {
        (mWXSDKInstance.context as WXBaseActivity).callback = callback
    }

    @JSMethod
    fun copyStringToPasteboard(data: String) {
        val clipboardManager = WXApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Replaces the clipboard contents with plain text labelled "Label".
        clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", data))
    }

    @JSMethod
    fun getPasteboardStrings(jsCallback: JSCallback) {
        val clipBoardManager = WXApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Only the first clip item is returned, and JS gets null when the clipboard is empty or
        // the item has no text.
        jsCallback.invoke(clipBoardManager.primaryClip?.getItemAt(0)?.text?.toString())
    }

    @JSMethod
    fun savePhotoToMediaLibraryWithImageBase64Data() {

    }

    @JSMethod
    fun statusBarColor(data: String) {
        // Uses WXApplication's top activity, not the page's own context.
        val topActivity = WXApplication.getInstance().topActivity as Activity

        val statusBarColorBean = Gson().fromJson(data, StatusBarColorBean::class.java)

        val decorView = topActivity.window.decorView as ViewGroup
        // Restyles the last child of the decor view. A type other than "color", "icon" or
        // "gradation" leaves it unchanged.
        val decorChild = decorView.getChildAt(decorView.childCount - 1)

        when (statusBarColorBean.type) {
            "color" -> {
                // parseColor accepts forms like "#FF0000" and throws on an unparseable string.
                decorChild.setBackgroundColor(Color.parseColor(statusBarColorBean.color))
            }
            "icon" -> {
                // The icon is looked up by drawable name. An unknown name gives id 0, which clears
                // the background.
                decorChild.setBackgroundResource(topActivity.resources.getIdentifier(statusBarColorBean.iconName, "drawable", topActivity.packageName))
            }
            "gradation" -> {
                val colors = intArrayOf(Color.parseColor(statusBarColorBean.startColor), Color.parseColor(statusBarColorBean.endColor))
                // isHorizontal "0" gives a left-to-right gradient. Any other value, including
                // null, gives top-to-bottom.
                val gradientDrawable = GradientDrawable(if (statusBarColorBean.isHorizontal == "0") GradientDrawable.Orientation.LEFT_RIGHT else GradientDrawable.Orientation.TOP_BOTTOM, colors)
                gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
                decorChild.background = gradientDrawable
            }
        }

    }

    @JSMethod
    fun downloadImageWithUrl(data: String, callBack: JSCallback) {
        // Replies with JSON: {"code":"0","message":"成功"} when the image is saved, and code "1"
        // with "失败" for a null bitmap, a failed save or a failed load. Glide is bound to the
        // page's activity, and the bitmap goes through the media-scanner path (toGallery false).
        Glide.with(mWXSDKInstance.context as Activity).asBitmap().load(data)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap?, transition: Transition<in Bitmap>?) {
                    if (resource == null) {
                        val jsonObject = JSONObject()
                        jsonObject["code"] = "1"
                        jsonObject["message"] = "失败"
                        callBack.invoke(jsonObject.toJSONString())
                    }
                    if (resource != null) {
                        val saved = saveBitmap(resource, false)

                        val jsonObject = JSONObject()
                        jsonObject["code"] = if (saved) "0" else "1"
                        jsonObject["message"] = if (saved) "成功" else "失败"
                        callBack.invoke(jsonObject.toJSONString())
                    }
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    val jsonObject = JSONObject()
                    jsonObject["code"] = "1"
                    jsonObject["message"] = "失败"
                    callBack.invoke(jsonObject.toJSONString())
                }
            })
    }

}
