/*
 * Renders a Weex bundle inside an activity, passes lifecycle events to the Weex instance, and adds
 * video upload handling and a developer toolkit on top. Media picked through PictureSelector comes
 * back in onActivityResult and is compressed on a single background thread. An Rx chain then
 * builds a Base64 thumbnail, and the video is sent either as a multipart POST to sUrl or to
 * Tencent COS, with the JSON result going to the shared sCallback. A floating DEV button opens an
 * action sheet that can connect a debug WebSocket, keep the screen on, scan QR codes, reload, show
 * a log console, restart or wipe the app. Socket host, port and status live in
 * WXSharedPreferenceUtil under the __system:deBugSocket keys, so they survive restarts and are
 * read back on the next onCreate.
 */
package com.cyvilor.weex.base

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.aliyun.common.utils.ToastUtil
import com.cyvilor.cmsales.http.ApiService
import com.cyvilor.cmsales.http.RetrofitHelper
import com.cyvilor.weex.R
import com.cyvilor.weex.WXApplication
import com.cyvilor.weex.bean.ActionItem
import com.cyvilor.weex.bean.ScanResultBean
import com.cyvilor.weex.extend.module.ConsoleDebug
import com.cyvilor.weex.extend.module.WXEventModule
import com.cyvilor.weex.utils.FileSizeUtil
import com.cyvilor.weex.utils.FileUtils
import com.cyvilor.weex.utils.WXSharedPreferenceUtil
import com.cyvilor.weex.utils.debug.ActionSheet
import com.cyvilor.weex.utils.debug.ConsoleDebugAdapter
import com.cyvilor.weex.utils.debug.DataCleanManager
import com.cyvilor.weex.utils.debug.WXFloatDragView
import com.cyvilor.weex.utils.debug.WsStatusListener
import com.cyvilor.weex.utils.debug.eeuiAlertDialog
import com.cyvilor.weex.utils.debug.eeuiJson
import com.cyvilor.weex.utils.debug.eeuiMap
import com.cyvilor.weex.utils.video.SiliCompressor
import com.cyvilor.weex.view.WeexActivity
import com.cyvilor.weex.weight.WXCustomToast
import com.google.gson.JsonObject
import com.luck.picture.lib.PictureSelector
import com.rabtman.wsmanager.WsManager
import com.taobao.weex.IWXRenderListener
import com.taobao.weex.WXEnvironment
import com.taobao.weex.WXSDKEngine
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXRenderStrategy
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.COSXMLUploadTask
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.net.URISyntaxException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Subclasses get a Weex instance in onCreate and call renderPage with their bundle URL. This class
 * receives the rendered root view through IWXRenderListener.
 */
abstract class WXAbstractWeexActivity : WXBaseActivity(), IWXRenderListener {

    /**
     * These fields are shared by every instance of every subclass. An upload started in one
     * activity reports through whatever sCallback holds when the upload finishes.
     */
    companion object {
        /**
         * Endpoint passed to ApiService.uploadVideo by upload.
         */
        var sUrl: String? = null
        /**
         * Receives the JSON result of both upload paths. upload clears it after one successful
         * response, while uploadTenCentOS leaves it set.
         */
        var sCallback: JSCallback? = null
        /**
         * Called with each non-empty path just before renderPage starts rendering it.
         */
        var jsCallback: JSCallback? = null
        /**
         * Together with transferConfig, this builds the TransferManager in uploadTenCentOS, so
         * both must be set before a COS video result arrives.
         */
        var cosXmlService: CosXmlService? = null
        var transferConfig: TransferConfig? = null
        /**
         * Bucket and key prefix for COS uploads. The object key is COS_PATH, then the current time
         * in milliseconds, then .mp4; with prefix video/ and time 12345 the key is
         * video/12345.mp4.
         */
        var buckets: String? = null
        var COS_PATH: String? = null
        /**
         * Request codes matched in onActivityResult: the first two choose the sUrl upload path and
         * the last two the COS path. Their setters are private, so other code can only read them.
         */
        var CODE_SELECT = 256
            private set
        var CODE_VIDEO = 512
            private set
        var CODE_SELECT_TENCENT = 768
            private set
        var CODE_VIDEO_TENCENT = 1024
            private set
    }

    /**
     * Replaced on every reload, so other code must not keep a reference to an older instance.
     */
    protected var mWXSDKInstance: WXSDKInstance? = null
    protected var mUrl: String? = null

    /**
     * Stays null when the app launches locally. deBugSocketConnect and deBugButtonRefresh treat
     * that null as a signal to do nothing.
     */
    private var deBugButton: TextView? = null  // DEV调试按钮
    /**
     * Assigned only when deBugButtonCreate builds the button, so it must not be used before that
     * has happened.
     */
    private lateinit var debugAdapter: ConsoleDebugAdapter
    /**
     * Root view returned by Weex; the console overlay is added to it and removed from it.
     */
    private var mBody: ViewGroup? = null
    /**
     * Non-null exactly while the console overlay is showing; showConsole, closeConsole and
     * onBackPressed all check it.
     */
    private var mPageLogView: View? = null
    /**
     * A single worker thread, so several picked videos are compressed one after another in arrival
     * order, never in parallel.
     */
    private val mThreadPool: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Set by the two scan menu entries and read when the scan result returns. It decides between
     * devtool proxy mode and socket sync.
     */
    private var isDevtool = false   //是否开发环境
    /**
     * At most one socket is kept; deBugSocketConnect stops and drops the previous one before
     * building a new one.
     */
    private var deBugSocketWsManager: WsManager? = null
    /**
     * Side length passed to WXFloatDragView for the floating button.
     */
    private val deBugButtonSize = 128
    /**
     * The menu toggles this between ON and OFF; the initial empty value counts as off.
     */
    private var deBugKeepScreen = ""     //获取是否屏幕常亮
    /**
     * Cleared each time a connection starts in initialize mode.
     */
    private var deBugWsOpenUrl = ""

    /**
     * The render listener is registered before any renderPage call, so onViewCreated receives the
     * root view. The DEV button is built last, after the activity is registered as the top
     * activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mWXSDKInstance = WXSDKInstance(this)//直接渲染进来
        mWXSDKInstance?.registerRenderListener(this)
        WXApplication.getInstance().topActivity(this)
        deBugButtonCreate()
    }

    /**
     * Destroys the current Weex instance, builds a fresh one and renders mUrl again. It uses this
     * base class name as the page name, not the subclass name that renderPage uses by default. The
     * refresh menu entry calls it, and so does a scanned QR code that points at a new URL.
     */
    fun reload(){
        mWXSDKInstance?.onActivityDestroy()
        mWXSDKInstance = WXSDKInstance(this)
        mWXSDKInstance?.registerRenderListener(this)
        renderPage(this.mUrl, WXAbstractWeexActivity::class.java.name)
    }

    /**
     * Weex hands over its root view here. Setting it as the content view makes the whole screen
     * the Weex page, and keeping it as a ViewGroup lets the console be laid over it.
     */
    override fun onViewCreated(instance: WXSDKInstance?, view: View?) {
        setContentView(view)
        mBody = view as ViewGroup?
    }

    /**
     * The lifecycle overrides pass each activity event to the current Weex instance; after a
     * reload they reach only the newest one.
     */
    override fun onResume() {
        super.onResume()
        WXApplication.getInstance().topActivity(this)
        mWXSDKInstance?.onActivityResume()
    }

    override fun onPause() {
        super.onPause()
        mWXSDKInstance?.onActivityPause()
    }

    override fun onStop() {
        super.onStop()
        mWXSDKInstance?.onActivityStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mWXSDKInstance?.onActivityDestroy()//weex页面消失，回收资源销毁
        deBugSocketWsManager?.stopConnect()
    }

    /**
     * A null or empty path is ignored entirely, including the jsCallback notification.
     * APPEND_ASYNC means the view arrives later through onViewCreated, not during this call.
     */
    fun renderPage(path: String?, name: String? = javaClass.name) {
        if (!TextUtils.isEmpty(path)) {
            jsCallback?.invoke(path)
            mWXSDKInstance?.renderByUrl(
                    name.toString(),
                    path.toString(), null, null, WXRenderStrategy.APPEND_ASYNC)
        }
    }

    /**
     * Handles three kinds of result, all only when resultCode is RESULT_OK: a picked video for the
     * sUrl path, a picked video for the COS path, and a QR scan for the developer tools.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CODE_SELECT || requestCode == CODE_VIDEO) {
                //图片选择结果回调
                val mediaList = PictureSelector.obtainMultipleResult(data)
                // Only the first picked item is used, even when several were selected.
                if (mediaList != null && mediaList.size > 0) {
                    val path = mediaList[0].path
                    val file = File(path)
                    if (file != null && file.exists() && file.isFile) {
                        // The toast shows the size before compression; the size after compression
                        // is only logged.
                        ToastUtil.showToast(WXApplication.getInstance(), "压缩前大小:" + FileSizeUtil.getAutoFileOrFilesSize(mediaList[0].path))
                        Log.e("fqlength","压缩前大小:" + FileSizeUtil.getAutoFileOrFilesSize(mediaList[0].path))
                        // This dialog is closed by upload's callbacks or by the catch below.
                        showLoadingDialog("正在压缩...")
                        // Compression blocks, so it runs on mThreadPool. The output is written
                        // into the parent directory of the source file.
                        mThreadPool.execute({
                            try {
                                val filePath = SiliCompressor.with(applicationContext)
                                        .compressVideo(mediaList[0].path, file.parentFile.absolutePath)
                                val compressFile = File(filePath)
                                if (!compressFile.exists() || !compressFile.isFile) {
                                    dismissLoadingDialog()
                                }
                                Log.e("fqlength","压缩后大小:" + FileSizeUtil.getAutoFileOrFilesSize(compressFile.path))
                                // upload runs its thumbnail work through an Rx chain that hands
                                // results back to the main thread before the request is sent.
                                upload(compressFile)
                            } catch (e: URISyntaxException) {
                                e.printStackTrace()
                                dismissLoadingDialog()
                            }
                        })
                    }
                }
            } else if (requestCode == CODE_SELECT_TENCENT || requestCode == CODE_VIDEO_TENCENT) {
                Log.e("fqlength","压缩前大小:" +"CODE_VIDEO_TENCENT")
                val mediaList = PictureSelector.obtainMultipleResult(data)
                if (mediaList != null && mediaList.size > 0) {
                    val path = mediaList[0].path
                    val file = File(path)
                    if (file != null && file.exists() && file.isFile) {
                        Log.e("fqlength","压缩前大小:" + FileSizeUtil.getAutoFileOrFilesSize(file.path))
                        // Here the thumbnail chain runs inside the pool task, and its result is
                        // posted to the main thread before uploadTenCentOS is called.
                        showLoadingDialog("视频上传中...")
                        val url = file.absolutePath
                        mThreadPool.execute {
                            try {
                                val filePath = SiliCompressor.with(applicationContext)
                                        .compressVideo(url, file.parentFile
                                                .absolutePath)
                                val compressFile = File(filePath)
                                if (!compressFile.exists() || !compressFile.isFile) {
                                    dismissLoadingDialog()
                                }
                                Log.e("fqlength","压缩后大小:" + FileSizeUtil.getAutoFileOrFilesSize(compressFile.path))
                                // The chain turns the compressed video into a thumbnail file and
                                // then into that file's bytes, on a new thread. The Base64 text of
                                // those bytes is returned with the COS result as data.image.
                                val observable = Observable.just(compressFile)
                                observable.map { videoFile -> FileUtils.getThumbnail(this@WXAbstractWeexActivity, videoFile.path) }
                                        .map { thumbnail -> FileUtils.fileToByteArray(thumbnail!!)!! }
                                        .subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(Consumer<ByteArray> { bytes ->
                                            val base64 = Base64.encode(bytes, Base64.DEFAULT)
                                            // The bytes were encoded with Base64.DEFAULT, which
                                            // breaks lines every 76 characters, so the image
                                            // string contains newlines.
                                            uploadTenCentOS(compressFile.path, String(base64))
                                        }, Consumer<Throwable> { throwable ->
                                            Log.e("error", throwable.message)
                                            dismissLoadingDialog()
                                        })
                            } catch (e: URISyntaxException) {
                                e.printStackTrace()
                                dismissLoadingDialog()
                            }
                        }
                    } else {
                        // A missing file only shows a toast; no dialog was opened on this path, so
                        // none needs closing.
                        Toast.makeText(this, "视频文件不存在", Toast.LENGTH_SHORT).show()
                        return
                    }
                }
            } else if (requestCode == WeexActivity.CODE_SCAN
                    && !WXApplication.getInstance().appConfigBean.isLaunchLocally) {
                // Scan results are used only when the app is not launched locally. The scanner's
                // text is read from the result_string extra.
                val bundle = data?.extras
                val result = bundle!!.getString("result_string")!!
                val scanResultBean = ScanResultBean(WeexActivity.CODE_SUCCESS.toString(), result)
                Log.e("fq", scanResultBean.toString())

                if (isDevtool) {  // 开发环境服务器模式
                    // Everything after the first = becomes the remote debug proxy; for a result
                    // a=b the proxy is b.
                    var proxyUrl = result.substring(result.indexOf("=") + 1)
                    initDebugEnvironment(true, proxyUrl)
                } else {
                    // All five characters must be present before any index is taken, so none of
                    // the indexOf calls below returns -1.
                    if (result.isNotEmpty() && result.contains("/") && result.contains("?") && result.contains("=") && result.contains(
                                    "&") && result.contains(":")) {
                        // 基础规则通过，判断HOS、PROT和生产模式
                        val host = result.subSequence(result.indexOf("/") + 2, result.indexOf("?")).toString()
                        val port = result.subSequence(result.indexOf("=") + 1, result.indexOf("&")).toString()
                        WXSharedPreferenceUtil.getInstance()
                                .putString(
                                        "__system:deBugSocket:Hos",
                                        host.substringBefore("/").substringBefore(":")
                                )
                        WXSharedPreferenceUtil.getInstance().putString("__system:deBugSocket:Port", port)
                        // deBugSocketConnect reads host and port back from preferences, so it
                        // connects with the values just saved.
                        deBugSocketConnect("initialize")
                        val url = result.subSequence(0, result.indexOf("?")).toString()
                        // The page reloads only when the scanned URL differs, so scanning the same
                        // code twice does not render the page again.
                        if (this.mUrl != url) {
                            this.mUrl = url
                            reload()
                        }
                    } else {
                        // A code missing any of the five required characters only produces this
                        // toast; nothing is saved.
                        ToastUtil.showToast(this, "二维码数据错误：$result")
                    }
                }
            }
        }
    }

    /**
     * Uploads the file at path to COS under buckets and a key based on the current time, then
     * reports through sCallback. On success the JSON has code 0, and its data holds videoUrl as
     * the object key, image as the Base64 thumbnail and fullVideoUrl as the access URL from the
     * result. On failure it has only code 1 and a message. Both outcomes dismiss the loading
     * dialog.
     */
    fun uploadTenCentOS(path: String, base64: String) {
        // 初始化 TransferManager
        val transferManager = TransferManager(cosXmlService, transferConfig)
        val cosPathLocal = COS_PATH + System.currentTimeMillis() + ".mp4"
        val cosxmlTask = transferManager.upload(buckets, cosPathLocal, path, null)
        cosxmlTask.setCosXmlResultListener(object : CosXmlResultListener {
            override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
                // The result is cast to the upload task result type to reach accessUrl and
                // printResult.
                val resultLocal = result as COSXMLUploadTask.COSXMLUploadTaskResult
                Log.d("TEST", "Success: " + resultLocal.printResult())
                dismissLoadingDialog()
                val jsonObjectSuccess = JSONObject()
                jsonObjectSuccess["code"] = 0
                jsonObjectSuccess["message"] = "上传成功"
                val jsonObjectData = JSONObject()
                jsonObjectData["videoUrl"] = cosPathLocal
                jsonObjectData["image"] = base64
                jsonObjectData["fullVideoUrl"] = resultLocal.accessUrl
                jsonObjectSuccess["data"] = jsonObjectData
                sCallback?.invoke(jsonObjectSuccess.toJSONString())
            }

            override fun onFail(request: CosXmlRequest, exception: CosXmlClientException?, serviceException: CosXmlServiceException?) {
                // The client exception may be null; the log then uses the service exception's
                // message instead.
                Log.d("TEST", "Failed: " + (exception?.toString() ?: serviceException?.message))
                dismissLoadingDialog()
                val jsonObjectError = JSONObject()
                jsonObjectError["code"] = 1
                jsonObjectError["message"] = "失败成功"
                sCallback?.invoke(jsonObjectError.toJSONString())
            }
        })
    }

    /**
     * 视频及其缩略图上传到 sUrl
     */
    protected fun upload(file: File) {
        // Acts only on an existing regular file and otherwise returns silently. The thumbnail is
        // made and read on a new thread, and the multipart request is built on the main thread.
        if (file != null && file.exists() && file.isFile) {
            val observable = Observable.just(file)
            observable.map { videoFile -> FileUtils.getThumbnail(this@WXAbstractWeexActivity, videoFile.path) }
                    .map { thumbnail -> FileUtils.fileToByteArray(thumbnail!!)!! }
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<ByteArray> { bytes ->
                        val encode = Base64.encode(bytes, Base64.DEFAULT)
                        // The form has two parts: img holds the Base64 thumbnail as text, and file
                        // holds the video read from disk as video/mp4.
                        val requestBody = MultipartBody.Builder()
                                .setType(MultipartBody.FORM)
                                .addFormDataPart("img", String(encode))
                                .addFormDataPart("file", file.name, RequestBody.create(MediaType.parse(
                                        "video/mp4"), file)).build()
                        // Shown while the request runs; each callback below dismisses it first.
                        showLoadingDialog("上传中")
                        val apiService = RetrofitHelper.getInstance().createService(ApiService::class.java)
                        // enqueue makes the call asynchronous, and on Android Retrofit delivers
                        // these callbacks on the main thread by default.
                        apiService.uploadVideo(sUrl.toString(), requestBody).enqueue(object : Callback<JsonObject> {
                            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                                dismissLoadingDialog()
                                // Only the HTTP status is compared with
                                // RetrofitHelper.CODE_SUCCESS. The body is passed to JS as its
                                // toString form.
                                if (response.code() == RetrofitHelper.CODE_SUCCESS) {
                                    val bean = response.body()
                                    if (sCallback != null) {
                                        sCallback?.invoke(bean?.toString())
                                        // Clearing sCallback means only the first successful
                                        // upload reaches JS until other code sets the callback
                                        // again.
                                        sCallback = null
                                    }
                                    // The compressed file is deleted after every server answer and
                                    // every network failure, so a retry must compress again.
                                    if (file.exists() && file.isFile) {
                                        file.delete()
                                    }
                                } else {
                                    WXCustomToast.show("上传失败,请重新上传")
                                    if (file.exists() && file.isFile) {
                                        file.delete()
                                    }
                                }
                            }

                            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                                dismissLoadingDialog()
                                WXCustomToast.show("上传失败" + t.message)
                                if (file.exists() && file.isFile) {
                                    file.delete()
                                }
                            }
                        })
                    }, Consumer<Throwable> { throwable ->
                        dismissLoadingDialog()
                        // Errors from making the thumbnail or reading its bytes end here, before
                        // any request is sent.
                        WXCustomToast.show("上传失败" + throwable.message)
                    })
        }
    }


    /**
     * DEV调试按钮
     */
    @SuppressLint("SetTextI18n")
    private fun deBugButtonCreate() {
        // When the app launches locally no button is created, which also turns deBugSocketConnect
        // and deBugButtonRefresh into no-ops for this activity.
        if (WXApplication.getInstance().appConfigBean.isLaunchLocally) {
            return
        }
        // The null check keeps one button per activity.
        if (deBugButton == null) {
            deBugButton = TextView(this)
            deBugButton?.text = "DEV"
            deBugButton?.setTextColor(Color.WHITE)
            deBugButton?.textSize = 14f
            deBugButton?.gravity = Gravity.CENTER
            deBugButton?.setOnClickListener { showDebug() }
            // The button starts in the connecting style and stores status 2, replacing a connected
            // status left from an earlier session.
            deBugButtonRefresh(2)
            WXFloatDragView.Builder()
                    .setActivity(this)
                    .setDefaultTop(200)
                    .setNeedNearEdge(true)
                    .setSize(deBugButtonSize)
                    .setView(deBugButton)
                    .build()
            // Created here, so the adapter exists before any console opens.
            debugAdapter = ConsoleDebugAdapter()

            val host = WXSharedPreferenceUtil.getInstance().getString("__system:deBugSocket:Hos")
            val port = WXSharedPreferenceUtil.getInstance().getString("__system:deBugSocket:Port")
            // An automatic connection starts only when both host and port were saved earlier, by a
            // scan or by the config dialog.
            if (host.isNotEmpty()) {
                if (port.isNotEmpty()) {
                    deBugSocketConnect("initialize")
                }
            }
        }
    }

    /**
     * Builds an eight-entry menu whose labels reflect the saved socket status and the keep-screen
     * flag, then runs the chosen action.
     */
    private fun showDebug() {
        val items = ArrayList<ActionItem>()
        items.add(ActionItem(1, if (WXSharedPreferenceUtil.getInstance().getInt("__system:deBugSocket:Status") == 1) "WiFi真机同步 [已连接]" else "WiFi真机同步"))
        items.add(ActionItem(2, if (this.deBugKeepScreen == "ON") "屏幕常亮 [已开启]" else "屏幕常亮"))
        items.add(ActionItem(3,
                if (WXSharedPreferenceUtil.getInstance().getInt("__system:deBugSocket:Status") == 1) "扫一扫WiFi真机同步 [已连接]" else "扫一扫WiFi真机同步"))
        items.add(ActionItem(4, "扫一扫DevTool"))
        items.add(ActionItem(5, "刷新"))
        items.add(ActionItem(6, "Console"))  //日志输出控制台
        items.add(ActionItem(7, "重启APP"))
        items.add(ActionItem(8, "清除缓存"))

        ActionSheet.createBuilder(this, supportFragmentManager)
                .setSubTitle("开发工具菜单")
                .setCancelActionTitle("取消")
                .setActionItems(items)
                .setCancelableOnTouchOutside(true)
                .setListener(object : ActionSheet.ActionSheetListener {
                    override fun onActionButtonClick(actionSheet: ActionSheet, index: Int) {
                        // The branches follow the order in which items are added above; keep the
                        // two in step when adding or moving an entry.
                        when (index) {
                            0 -> {//WiFi真机同步
                                // The dialog spec is a JSON-like string with the saved host and
                                // port filled in as the values of its text and number inputs.
                                val dialog = "{title:\"WiFi真机同步配置\",message:\"配置成功后，可实现真机同步实时预览\",buttons:[\"取消\",\"连接\"],inputs:[{type:'text',placeholder:'请输入IP地址',value:'" + WXSharedPreferenceUtil.getInstance().getString(
                                        "__system:deBugSocket:Hos") + "',autoFocus:true},{type:'number',placeholder:'请输入端口号',value:'" + WXSharedPreferenceUtil.getInstance().getString(
                                        "__system:deBugSocket:Port") + "'}]}"
                                eeuiAlertDialog.input(this@WXAbstractWeexActivity, eeuiJson.parseObject(dialog), object : JSCallback {
                                    override fun invoke(data: Any) {
                                        val map = eeuiMap.objectToMap(data)
                                        // Values are saved only when the connect button is
                                        // clicked. data lists the input values in field order:
                                        // host first, then port.
                                        if ("click" == map["status"]) {
                                            if ("连接" == map["title"]) {
                                                val jArray = eeuiJson.parseArray(map["data"])
                                                WXSharedPreferenceUtil.getInstance().putString("__system:deBugSocket:Hos", jArray.getString(0))
                                                WXSharedPreferenceUtil.getInstance().putString("__system:deBugSocket:Port", jArray.getString(1))
                                                deBugSocketConnect("initialize")
                                            }
                                        }
                                    }

                                    override fun invokeAndKeepAlive(data: Any) {}
                                })
                            }
                            1 -> {//屏幕常亮
                                // The toggle keeps deBugKeepScreen and the window flag in step, so
                                // the menu label matches the real state.
                                if (this@WXAbstractWeexActivity.deBugKeepScreen == "ON") {
                                    this@WXAbstractWeexActivity.deBugKeepScreen = "OFF"
                                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                                } else {
                                    this@WXAbstractWeexActivity.deBugKeepScreen = "ON"
                                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                                }
                            }
                            2 -> {//扫一扫WiFi真机同步
                                // The flag is set before scanning so that the CODE_SCAN branch in
                                // onActivityResult uses the socket-sync parse. The callbacks
                                // passed to scanQR do nothing.
                                this@WXAbstractWeexActivity.isDevtool = false
                                val eventModule = WXEventModule()
                                eventModule.scanQR(object : JSCallback {
                                    override fun invoke(data: Any?) {}
                                    override fun invokeAndKeepAlive(data: Any?) {}
                                })
                            }
                            3 -> {//扫一扫DevTool
                                // Selects the devtool branch, which turns on remote debug with the
                                // scanned proxy.
                                this@WXAbstractWeexActivity.isDevtool = true
                                val eventModule = WXEventModule()
                                eventModule.scanQR(object : JSCallback {
                                    override fun invoke(data: Any?) {}
                                    override fun invokeAndKeepAlive(data: Any?) {}
                                })
                            }

                            4 -> {//刷新
                                this@WXAbstractWeexActivity.reload()
                            }
                            5 -> {//Console
                                this@WXAbstractWeexActivity.showConsole()
                            }
                            6 -> {//重启APP
                                this@WXAbstractWeexActivity.restart()
                            }
                            7 -> {//清除缓存
                                // Clearing the data is followed by a restart so that nothing keeps
                                // using the removed files.
                                DataCleanManager.cleanApplicationData(WXApplication.getInstance())
                                this@WXAbstractWeexActivity.restart()
                            }
                        }
                    }

                    override fun onDismiss(actionSheet: ActionSheet, isCancel: Boolean) {

                    }
                }).show()
    }


    /**
     * Schedules the launch intent about one second ahead with AlarmManager, then kills the current
     * process. The alarm must be set before killProcess, because nothing after that call runs. The
     * relaunch carries a REBOOT extra, and FLAG_ONE_SHOT lets the pending intent fire once.
     */
    internal fun restart() {
        // 重新启动应用
        // 唤起系统进行重启
        val packageManager = this.baseContext.packageManager
        val intent = packageManager.getLaunchIntentForPackage(this.baseContext.packageName)
        intent!!.putExtra("REBOOT", "reboot")
        val restartIntent = PendingIntent.getActivity(this.applicationContext, 0, intent, PendingIntent.FLAG_ONE_SHOT)
        val mgr = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent)
        // 结束进程
        android.os.Process.killProcess(android.os.Process.myPid())
    }


    fun deBugSocketConnect(mode: String) {
        // 检测按钮是否存在
        if (this@WXAbstractWeexActivity.deBugButton == null) {
            return
        }
        if ("initialize" == mode) {
            deBugWsOpenUrl = ""
        }
        if (deBugSocketWsManager != null) {
            deBugSocketWsManager!!.stopConnect()
            deBugSocketWsManager = null
        }
        val host = WXSharedPreferenceUtil.getInstance().getString("__system:deBugSocket:Hos")
        val port = WXSharedPreferenceUtil.getInstance().getString("__system:deBugSocket:Port")

        if (host.isEmpty() || port.isEmpty()) {
            return
        }
        // A ping every 15 seconds keeps the link alive. The manager does not reconnect by itself,
        // so a dropped link stays down until this method is called again.
        deBugSocketWsManager = WsManager.Builder(this@WXAbstractWeexActivity)
                .client(
                        OkHttpClient().newBuilder()
                                .pingInterval(15, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(true)
                                .build()
                ).wsUrl("ws://" + host + ":" + port + "?mode=" + mode + "&version=2")
                .needReconnect(false)
                .build()
        // WsStatusListener is built on this activity and receives the socket's status changes.
        deBugSocketWsManager?.setWsStatusListener(WsStatusListener(this@WXAbstractWeexActivity))
        // OkHttp rejects a malformed URL with IllegalArgumentException, for example a host
        // containing spaces. It is swallowed here, leaving the manager set but not connected.
        try {
            deBugSocketWsManager?.startConnect()
        } catch (ignore: IllegalArgumentException) {
            // 连接启动失败时忽略
        }

    }

    /**
     * Statuses 1 and 2 change the button background and store the value that showDebug reads for
     * its connected labels. Status 3 hides the button without changing the stored value. Any other
     * value, or a missing button, does nothing.
     */
    fun deBugButtonRefresh(status: Int) {
        if (this.deBugButton != null) {
            if (status == 1) {
                this.deBugButton?.setBackgroundResource(R.drawable.debug_button_success)
                WXSharedPreferenceUtil.getInstance().putInt("__system:deBugSocket:Status", 1)
            } else if (status == 2) {
                this.deBugButton!!.setBackgroundResource(R.drawable.debug_button_connect)
                WXSharedPreferenceUtil.getInstance().putInt("__system:deBugSocket:Status", 2)
            } else if (status == 3) {
                this.deBugButton!!.visibility = View.GONE
            }
        }
    }

    /**
     * 开发环境服务器模式
     */
    private fun initDebugEnvironment(enable: Boolean, proxyUrl: String?) {
        // Sets the SDK-wide remote debug flag and proxy URL, then reloads the Weex engine.
        WXEnvironment.sRemoteDebugMode = enable
        WXEnvironment.sRemoteDebugProxyUrl = proxyUrl
        WXSDKEngine.reload()
    }

    /********************************************** 自定义日志：WEEX各个控制台 **********************************************/
    fun showConsole() {
        // The guard allows only one console at a time.
        if (mPageLogView != null) {
            return
        }
        // The overlay is inflated without a parent and added to mBody at the end, so it is drawn
        // on top of the Weex view.
        mPageLogView = View.inflate(this, R.layout.wx_activity_page_console, null)
        mPageLogView!!.findViewById<View>(R.id.v_space).setOnClickListener { closeConsole() }
        val logList = mPageLogView!!.findViewById<RecyclerView>(R.id.v_view)
        val evSearch = mPageLogView!!.findViewById<EditText>(R.id.ev_search)
        evSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every edit filters the shared log list again by the trimmed text and jumps to the
            // newest entry.
            override fun afterTextChanged(s: Editable?) {
                debugAdapter.refreshData(evSearch.text.toString().trim())
                logList.scrollToPosition(debugAdapter.itemCount - 1)
            }
        })
        logList.adapter = debugAdapter
        logList.layoutManager = LinearLayoutManager(this)
        mPageLogView!!.findViewById<View>(R.id.tv_clear).setOnClickListener {
            // Clears the application-wide log list, so the entries are gone for every activity,
            // not only this console.
            val list = WXApplication.getInstance().consoleDebugList
            list.clear()
            debugAdapter.refreshData(evSearch.text.toString().trim())
        }
        mPageLogView!!.findViewById<View>(R.id.tv_hide).setOnClickListener { closeConsole() }
        mPageLogView!!.findViewById<View>(R.id.rb_all).setOnClickListener {
            // Each level button filters by that level combined with the current search text.
            debugAdapter.refreshData(ConsoleDebug.ALL, evSearch.text.toString().trim())
            logList.scrollToPosition(debugAdapter.itemCount - 1)
        }
        mPageLogView!!.findViewById<View>(R.id.rb_log).setOnClickListener {
            debugAdapter.refreshData(ConsoleDebug.LOG, evSearch.text.toString().trim())
            logList.scrollToPosition(debugAdapter.itemCount - 1)
        }
        mPageLogView!!.findViewById<View>(R.id.rb_info).setOnClickListener {
            debugAdapter.refreshData(ConsoleDebug.INFO, evSearch.text.toString().trim())
            logList.scrollToPosition(debugAdapter.itemCount - 1)
        }
        mPageLogView!!.findViewById<View>(R.id.rb_warn).setOnClickListener {
            debugAdapter.refreshData(ConsoleDebug.WARN, evSearch.text.toString().trim())
            logList.scrollToPosition(debugAdapter.itemCount - 1)
        }
        mPageLogView!!.findViewById<View>(R.id.rb_error).setOnClickListener {
            debugAdapter.refreshData(ConsoleDebug.ERROR, evSearch.text.toString().trim())
            logList.scrollToPosition(debugAdapter.itemCount - 1)
        }
        // The console opens scrolled to the newest entry.
        logList.scrollToPosition(debugAdapter.itemCount - 1)
        mBody?.addView(mPageLogView)
    }

    /**
     * Removes the overlay and clears mPageLogView so that showConsole can open it again.
     */
    fun closeConsole() {
        if (mPageLogView == null) {
            return
        }
        mBody?.removeView(mPageLogView)
        mPageLogView = null
    }

    /**
     * Back first closes an open console and consumes the press; only when no console is open does
     * the activity handle back as usual.
     */
    override fun onBackPressed() {
        if (mPageLogView != null) {
            mBody?.removeView(mPageLogView)
            mPageLogView = null
            return
        }
        super.onBackPressed()
    }

}
