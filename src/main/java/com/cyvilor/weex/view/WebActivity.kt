/*
 * Hosts a web page in a WebView and acts as a bridge: the page asks for native actions by
 * navigating to URLs that contain markers such as app:requestPhoto, app:requestFaceidAuth,
 * app:requestVideo or app:requestCloseWebview, and shouldOverrideUrlLoading intercepts them.
 * Before dispatching, the callBack query value of the intercepted URL is stored in methodName. The
 * request then starts a photo capture or pick, a face-liveness check or a video recording, usually
 * after a runtime permission step. Results return through onRequestPermissionsResult,
 * onActivityResult or the liveness SDK callbacks onPreFinish and onDetectFinish, are turned into
 * JSON and are passed to invokeJsMethod. Because methodName is one shared field, a result always
 * goes to the callBack named by the latest intercepted URL that carried one.
 */
package com.cyvilor.weex.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat

import com.alibaba.fastjson.JSON
import com.aliyun.apsaravideo.recorder.AliyunVideoRecorder
import com.aliyun.common.utils.ToastUtil
import com.aliyun.svideo.common.utils.FastClickUtil
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam
import com.cyvilor.weex.R
import com.cyvilor.weex.base.WXBaseActivity
import com.cyvilor.weex.utils.WXSharedPreferenceUtil
import com.cyvilor.weex.utils.WXTools
import com.cyvilor.weex.utils.imageCrop.ImageCompressManager
import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.megvii.meglive_sdk.listener.DetectCallback
import com.megvii.meglive_sdk.listener.PreCallback
import com.megvii.meglive_sdk.manager.MegLiveManager
import com.taobao.weex.utils.WXLogUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.URLDecoder

import androidx.appcompat.widget.Toolbar

/**
 * Web页面
 */
@SuppressLint("Registered")
class WebActivity : WXBaseActivity(), WXChoicePhotoDialog.OnItemClickListener, PreCallback, DetectCallback {

    /**
     * Start URL, read from the KEY_URL intent extra in onCreate and loaded by initView; it is null
     * when the extra is absent.
     */
    private var mUrl: String? = ""
    /**
     * Nothing in this class assigns it, so it stays empty; while empty, onReceivedTitle copies
     * each non-empty page title into txt_title and initView leaves the activity title alone.
     */
    private var mTitle: String = ""
    /**
     * Chooses which PictureSelector path is compressed in onActivityResult: cutPath (the cropped
     * image) when true, the original path otherwise. Both pickers enable cropping, which matches
     * the default of true.
     */
    private var needCrop: Boolean = true

    /**
     * Name of the global JS function that receives every result. It is taken from the callBack=...
     * parameter in shouldOverrideUrlLoading and stays null until such a URL arrives, so
     * invokeJsMethod drops any result produced before then.
     */
    var methodName: String? = null
    /**
     * Last dialog shown by showChoicePhotoDialog, kept so the previous one can be dismissed before
     * another is shown.
     */
    private var choicePhotoDialog: WXChoicePhotoDialog? = null
    private var mWebView: WebView? = null
    /**
     * Last URL seen by shouldOverrideUrlLoading; only written there.
     */
    var mUrlPath = ""
    /**
     * Liveness SDK singleton. setManifestPack runs in onCreate, preDetect in performFaceCheck and
     * startDetect in onPreFinish, in that order.
     */
    private var megLiveManager: MegLiveManager? = null


    /**
     * These five values are parsed from an app:requestVideo URL and passed to the recorder as a
     * map in startRecord. A key missing from a later URL keeps its earlier value.
     */
    var mPrompt: String? = null
    var mExpriedTime: String? = null
    var mAccessKeyId: String? = null
    var mAccessKeySecret: String? = null
    var mSecurityToken: String? = null

    /**
     * The order matters: the layout must be set before the toolbar and root_linear are looked up,
     * and initView creates the WebView and starts loading only after the SDK is configured.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wx_activity_web)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        mUrl = intent.getStringExtra(KEY_URL)
        toolbar.setTitle("")
        setSupportActionBar(toolbar)
        megLiveManager = MegLiveManager.getInstance()

        megLiveManager?.setManifestPack(this , packageName)

        // 往 megLiveManager 传入对应的参数，在调用 preDetect 接口之前调用即可

        toolbar.setNavigationOnClickListener {
            // The toolbar back arrow does not close the activity; it calls pageGoBack('') in the
            // page so the page decides what going back means.
            invokeJsMethod("pageGoBack" , "")
        }
        findViewById<View>(R.id.img_close).setOnClickListener { finish() }

        // initView needs root_linear from the layout set above, so it must follow setContentView.
        initView()
    }

    @SuppressLint("ObsoleteSdkInt", "SetJavaScriptEnabled")
    private fun initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false)
        }//本地调试模式
        val settings = mWebView?.settings
        settings?.domStorageEnabled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An HTTPS page will not load HTTP subresources.
            settings?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings?.setAllowUniversalAccessFromFileURLs(false)
        }
        settings?.javaScriptEnabled = true
        //启用地理定位
        settings?.setGeolocationEnabled(true)
        //使用宽视口
        settings?.setUseWideViewPort(true)
        settings?.setRenderPriority(WebSettings.RenderPriority.HIGH)
        //按宽度缩放内容以适应屏幕
        settings?.setLoadWithOverviewMode(true)
        settings?.defaultTextEncodingName = "utf-8"//设置编码格式
        settings?.allowFileAccess = true//设置可以访问文件
        settings?.setSupportZoom(true)//支持缩放
        settings?.javaScriptCanOpenWindowsAutomatically = true//is the same with the javascript function window.open() ;
        settings?.loadsImagesAutomatically = true//支持自动加载图片
        settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        // Passing true also clears disk-cached files, so each launch fetches the page from the
        // network again.
        mWebView?.clearCache(true)
        mWebView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                WXLogUtils.e("onPageFinished-->", url)
            }

            // Always returns true, so the WebView never navigates on its own: ordinary URLs are
            // reloaded through view.loadUrl and tel: URLs go to ACTION_VIEW. Markers are found
            // with contains, so a marker anywhere in the URL matches. They are tested in this
            // order: photo, faceid, video, close.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                mUrlPath = url
                // The callBack value is taken before dispatch so that the action's result goes to
                // it. Example: "app:requestPhoto?type=11&callBack=onPhoto" gives param
                // "?type=11&callBack=onPhoto", which splits into ["?type=11", "callBack=onPhoto"]
                // and sets methodName to "onPhoto". If several pieces contain callBack, the last
                // one wins.
                if (url.contains("callBack")) {//截取
                    val param = url.substring(url.indexOf("?"))
                    val split = param.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (s in split) {
                        if (s.contains("callBack")) {
                            methodName = s.substring(s.indexOf("=") + 1)
                        }
                    }
                }
                // Passes the key=value pieces after the first '?' to openPhoto, which acts only on
                // the type key.
                if (url.contains("app:requestPhoto")) {
                    val param = url.substring(url.indexOf("?") + 1)
                    val keys = param.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    openPhoto(keys)
                } else if (url.contains("app:requestFaceidAuth")) {
                    //方式		参数	返回值
                    //onFaceidAuth	R:bizToken	O:resultCode，resultMessage，faceData
                    val s = url.split("\\?".toRegex())
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                    // s[1] is the text between the first '?' and the next '?' or the end of the
                    // URL.
                    val param = s[1]
                    if (!TextUtils.isEmpty(param)) {
                        val split = param.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (split.isEmpty()) {
                            return true
                        }
                        // Only the first bizToken piece is used; the break ends the loop. For
                        // "bizToken=", splitting drops the trailing empty piece and leaves
                        // ["bizToken"], so getOrElse passes an empty token.
                        for (i in split.indices) {
                            val s1 = split[i]
                            if (!TextUtils.isEmpty(s1)) {
                                val temp = s1.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                if (temp.isEmpty()) {
                                    continue
                                }
                                val paramName = temp[0]
                                when (paramName) {
                                    "bizToken" -> {
                                        val bizToken = temp.getOrElse(1) { "" }
                                        performFaceCheck(bizToken)
                                        break
                                    }
                                }
                            }
                        }
                    }
                } else if (url.contains("app:requestVideo")) {
                    // securityToken is cut from the raw URL before decoding: the text from
                    // "securityToken" to the next '&', after its '='. Example:
                    // "...&securityToken=a%2Bb&prompt=x" stores "a%2Bb" still percent-encoded. The
                    // other values come from the decoded URL below.
                    val substring = url.substring(url.indexOf("securityToken"))
                    mSecurityToken = substring.split("&")[0].substring(substring.split("&")[0].indexOf("=")+1)
                    val decode = URLDecoder.decode(url, "UTF-8")

                    val param = decode.substring(decode.indexOf("?"))
                    val split = param.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                    // Each piece is matched by substring, in the order listed, and only the first
                    // match is assigned. Pieces that match none of them, including securityToken,
                    // fall through to the empty else.
                    for (s in split) {
                        when {
                            s.contains("prompt") -> mPrompt = s.substring(s.indexOf("=") + 1)
                            s.contains("accessKeyId") -> mAccessKeyId = s.substring(s.indexOf("=") + 1)
                            s.contains("accessKeysecret") -> mAccessKeySecret = s.substring(s.indexOf("=") + 1)
                            s.contains("expriedTime") -> mExpriedTime = s.substring(s.indexOf("=") + 1)
                            else -> {

                            }

                        }
                    }

                    // Recording starts at once if all three permissions are held. Otherwise it
                    // starts from the grant callback. On denial only a toast is shown and nothing
                    // is sent to the page.
                    val hasPermission = XXPermissions.isHasPermission(this@WebActivity, Permission.CAMERA, Permission.READ_EXTERNAL_STORAGE, Permission.RECORD_AUDIO)

                    if (hasPermission) {
                        //开始录制
                        startRecord()
                    } else {
                        XXPermissions.with(this@WebActivity)
                                .permission(Permission.CAMERA, Permission.READ_EXTERNAL_STORAGE, Permission.RECORD_AUDIO)
                                .request(object : OnPermission {
                                    override fun noPermission(denied: List<String>?, quick: Boolean) {
                                        ToastUtil.showToast(this@WebActivity, "请打开拍照、麦克风、内存卡权限")
                                    }

                                    override fun hasPermission(granted: List<String>?, isAll: Boolean) {
                                        startRecord()
                                    }

                                })
                    }

                } else if (url.contains("app:requestCloseWebview")) {
                    // Closes this activity; onDestroy then tears down the WebView.
                    finish()
                } else {
                    if (url.startsWith("tel:")) {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        startActivity(intent)
                    } else {
                        view.loadUrl(url)
                    }
                }
                return true
            }
        }
        mWebView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                val pb = findViewById<ProgressBar>(R.id.progressbar)
                // The bar is shown with the current value while loading and hidden once progress
                // reaches 100.
                if (newProgress < 100) {
                    pb.visibility = View.VISIBLE
                    pb.progress = newProgress
                } else {
                    pb.visibility = View.GONE
                }
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                //根据业务需求判断是否需要设置title:
                if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(mTitle)) {
                    val txtTitle = findViewById<TextView>(R.id.txt_title)
                    txtTitle.text = title
                }


            }
        }

    }

    override fun onDestroy() {
        // Loads an empty document first so the page stops running before history is cleared and
        // the view is destroyed.
        mWebView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        mWebView?.clearHistory()
        (mWebView?.parent as? ViewGroup)?.removeView(mWebView)
        mWebView?.destroy()
        mWebView = null
        super.onDestroy()
    }

    private fun initView() {
        // The WebView is created in code and added to root_linear with MATCH_PARENT in both
        // directions, rather than being declared in the layout.
        mWebView = WebView(this)
        //添加一个WebView
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
        mWebView?.layoutParams = params
        findViewById<LinearLayout>(R.id.root_linear)?.addView(mWebView)
        initWebView()
        mWebView?.loadUrl(mUrl)
        if (!TextUtils.isEmpty(mTitle))
            title = mTitle
    }


    /**
     * Builds the recorder parameters and launches the recorder for REQUEST_RECORD; its output
     * comes back in onActivityResult.
     */
    fun startRecord() {
        var quality: VideoQuality? = VideoQuality.HD
        var videoCodecs: VideoCodecs? = VideoCodecs.H264_HARDWARE


        val param = AliyunSnapVideoParam.Builder()
            .setResolutionMode(2)//设置分辨率，支持：360P， 480P， 540P， 720P。
            .setRatioMode(0)//设置视频比率，支持：1:1， 3:4， 9:16。
            .setRecordMode(2)//设置录制模式，支持：1.多段人工模式，2.多段定长模式，3.录制一个文件（视频+音频），且不可倒退删除，4.单段变长录制模式。
            .setBeautyLevel(80) //设置美颜级别
            .setBeautyStatus(true) //设置美颜开关
            .setCameraType(CameraType.FRONT) //设置前后置摄像头。
            .setFlashType(FlashType.ON) //设置闪光灯，有关闭、开启和常亮三种状态。
            .setNeedClip(true) //设置是否需要支持片段编辑。
            .setMaxDuration(30000) //设置拍摄的最大时长（录制一段式拍摄有效）。
            .setMinDuration(15000) //设置拍摄的最小时长（录制一段式拍摄有效）。
            .setVideoQuality(quality) //设置视频质量：VIDEO_QUALITY_LOW， VIDEO_QUALITY_MEDIUM， VIDEO_QUALITY_HIGH， VIDEO_QUALITY_SSD, VIDEO_QUALITY_HD 质量依次升高，文件大小依次增大。
            .setGop(5) //设置视频的关键帧间隔。
            .setVideoCodec(videoCodecs) //设置视频编码器类型。

            .setFrameRate(25) //设置视频帧率。
            .setCropMode(VideoDisplayMode.FILL) //视频填充模式。
            .setSortMode(0) //设置编辑模式，SORT_MODE_MERGE为二次剪裁模式，SORT_MODE_NORMAL为普通剪裁模式
            .build()

        // The recorder is launched only when FastClickUtil.isFastClickActivity returns false for
        // the recorder class's simple name.
        if (!FastClickUtil.isFastClickActivity(AliyunVideoRecorder::class.java.simpleName)) {
            // String templates turn any null field into the text "null", so the recorder always
            // receives five non-null strings.
            val record = mapOf( "prompt" to "$mPrompt",
                "expriedTime" to "$mExpriedTime",
                "accessKeyId" to "$mAccessKeyId",
                "accessKeySecret" to "$mAccessKeySecret",
                    "securityToken" to "$mSecurityToken")
            AliyunVideoRecorder.startRecordForResult(this, record, REQUEST_RECORD, param)
        }
    }

    /**
     * Only the type key is acted on. "10" opens the camera, "11" shows the choice dialog and "01"
     * opens the album; each checks its permissions first. When permission is missing, the request
     * codes 300, 400 and 200 are mapped back to the same action by onRequestPermissionsResult. Any
     * other key or value is ignored, and each type piece present is handled in turn.
     */
    internal fun openPhoto(keys: Array<String>) {
        for (s in keys) {
            if (!TextUtils.isEmpty(s)) {
                val temp = s.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (temp.isEmpty()) {
                    continue
                }
                val paramName = temp[0]
                when (paramName) {
                    "type" -> {
                        val waysTo = temp[1]
                        when (waysTo) {
                            "10" -> {
                                val cameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                                val storagePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                if (cameraPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED) {
                                    onCamera()
                                } else {
                                    ActivityCompat.requestPermissions(this, arrayOf(
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA), 300)
                                }
                            }
                            "11" -> {
                                val cameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                                val storagePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                if (cameraPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED) {
                                    showChoicePhotoDialog()
                                } else {
                                    ActivityCompat.requestPermissions(this, arrayOf(
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA), 400)
                                }
                            }
                            "01" -> {
                                val storagePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                if (storagePermission == PackageManager.PERMISSION_GRANTED) {
                                    onAlbum()
                                } else {
                                    ActivityCompat.requestPermissions(this, arrayOf(
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE), 200)
                                }
                            }
                            else -> {

                            }
                        }
                    }
                    else -> {

                    }
                }

            }

        }
    }


    /**
     * Dismisses any earlier dialog, then shows the instance from getInstance only if it is not
     * already added; if it is added, that instance is dismissed instead.
     */
    private fun showChoicePhotoDialog() {
        if (choicePhotoDialog != null) {
            //销毁上一个
            choicePhotoDialog?.dismissAllowingStateLoss()
        }
        choicePhotoDialog = WXChoicePhotoDialog.getInstance()
        val added = choicePhotoDialog?.isAdded
        if (added != null) {
            if (!added) {
                choicePhotoDialog?.show(supportFragmentManager, "WXChoicePhotoDialog")
            } else {
                choicePhotoDialog?.dismissAllowingStateLoss()
            }
        }
    }


    /**
     * Called by the choice dialog. No permission check is made here; the "11" path checked camera
     * and storage before the dialog was shown.
     */
    override fun onItemClick(ways: String) {
        when (ways) {
            "album" -> onAlbum()
            "camera" -> onCamera()
            else -> {

            }
        }
    }

    /*调用系统相册*/
    @SuppressLint("CheckResult")
    private fun onAlbum() {
        // Picks one image, with cropping and a camera button enabled; the result returns under
        // CODE_ALBUM.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1)// 最大图片选择数量
                .enableCrop(true)
                .isCamera(true)// 是否显示拍照按钮
                .isGif(true)// 是否显示gif图片
                .previewImage(false)// 是否预览图片
                .forResult(CODE_ALBUM)//结果回调onActivityResult code
    }

    /*拍照*/
    @SuppressLint("CheckResult")
    private fun onCamera() {
        // Failures while building or launching the camera picker are shown as a toast instead of
        // being passed on; the result returns under CODE_CAMERA.
        try {
            PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())// 单独拍照，也可录像或也可音频 看你传入的类型是图片or视频
                    .enableCrop(true)
                    .previewImage(true)// 是否预览图片
                    .forResult(CODE_CAMERA)
        } catch (e: Exception) {
            Toast.makeText(this, "相机打开错误", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }

    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // If any permission is denied, nothing runs and the page gets no callback.
        if (grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
            return
        }
        when (requestCode) {
            200 -> {
                onAlbum()
            }
            300 -> onCamera()
            400 -> showChoicePhotoDialog()

            else -> {

            }
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker or recorder sends nothing to the page.
     * Camera and album share one pipeline: the first selected media is taken, its path is chosen
     * by needCrop, and the image is compressed and encrypted on a new thread. On the main thread
     * an empty string or an error sends resultCode 1000. Otherwise getImei is awaited, and
     * resultCode 0000 is sent together with the image, terminalNo and the stored longitude,
     * latitude and address.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                CODE_CAMERA -> {
                    Observable.just(PictureSelector.obtainMultipleResult(data)[0])
                            .map { localMedia ->
                                //获取图片路径，可以根据ISPictureSelector api #selectionMedia 判断是否裁剪压缩
                                when {
                                    needCrop -> localMedia.cutPath
                                    else -> localMedia.path
                                }
                            }
                            .map { ImageCompressManager.getInstance().compressEncryptImage(it) }
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Observer<String> {
                                override fun onComplete() {
                                }

                                override fun onSubscribe(d: Disposable?) {

                                }

                                override fun onNext(t: String?) {
                                    val params: MutableMap<String, String> = HashMap()
                                    if (TextUtils.isEmpty(t)) {
                                        params["resultCode"] = "1000"
                                        params["resultMessage"] = "照片文件异常"
                                        val jsonParam = JSON.toJSONString(params)
                                        invokeJsMethod(methodName, jsonParam)
                                    } else {
                                        WXTools.instance.getImei(this@WebActivity) { imei ->
                                            params["resultCode"] = "0000"
                                            params["resultMessage"] = "照片已生成"
                                            // Every newline is removed from the returned string
                                            // before it goes into the JSON.
                                            params["image"] = "${t?.replace("\n".toRegex() , "")}"
                                            params["terminalNo"] = imei.toString()
                                            params["longitude"] = WXSharedPreferenceUtil.getInstance().getString("longitude")
                                            params["latitude"] = WXSharedPreferenceUtil.getInstance().getString("latitude")
                                            params["address"] = WXSharedPreferenceUtil.getInstance().getString("address")
                                            val jsonParam = JSON.toJSONString(params)

                                            invokeJsMethod(methodName, jsonParam)


                                        }
                                    }
                                }

                                override fun onError(e: Throwable?) {
                                    val params: MutableMap<String, String> = HashMap()
                                    params["resultCode"] = "1000"
                                    params["resultMessage"] = "照片文件异常"

                                    val jsonParam = JSON.toJSONString(params)

                                    invokeJsMethod(methodName, jsonParam)

                                }

                            })
                }
                CODE_ALBUM -> {
                    // The album path runs only when the result Intent is present.
                    if (data != null) {
                        Observable.just(PictureSelector.obtainMultipleResult(data)[0])
                                .map { localMedia ->
                                    //获取图片路径，可以根据ISPictureSelector api #selectionMedia 判断是否裁剪压缩
                                    when {
                                        needCrop -> localMedia.cutPath
                                        else -> localMedia.path
                                    }
                                }
                                .map { ImageCompressManager.getInstance().compressEncryptImage(it) }
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : Observer<String> {
                                    override fun onComplete() {
                                    }

                                    override fun onSubscribe(d: Disposable?) {
                                    }

                                    override fun onNext(t: String?) {
                                        val params: MutableMap<String, String> = HashMap()
                                        if (TextUtils.isEmpty(t)) {
                                            params["resultCode"] = "1000"
                                            params["resultMessage"] = "照片文件异常"
                                            val jsonParam = JSON.toJSONString(params)
                                            invokeJsMethod(methodName, jsonParam)

                                        } else {

                                            WXTools.instance.getImei(this@WebActivity) { imei ->
                                                params["resultCode"] = "0000"
                                                params["resultMessage"] = "照片已生成"
                                                params["image"] = "${t?.replace("\n".toRegex() , "")}"
                                                params["terminalNo"] = imei.toString()
                                                params["longitude"] = WXSharedPreferenceUtil.getInstance().getString("longitude")
                                                params["latitude"] = WXSharedPreferenceUtil.getInstance().getString("latitude")
                                                params["address"] = WXSharedPreferenceUtil.getInstance().getString("address")
                                                val jsonParam = JSON.toJSONString(params)
                                                invokeJsMethod(methodName, jsonParam)
                                            }
                                        }
                                    }

                                    override fun onError(e: Throwable?) {
                                        val params: MutableMap<String, String> = HashMap()
                                        params["resultCode"] = "1000"
                                        params["resultMessage"] = "照片文件异常"

                                        val jsonParam = JSON.toJSONString(params)

                                        invokeJsMethod(methodName, jsonParam)
                                    }

                                })
                    }

                }
                // The video_data extra is passed to the page as is; if it is absent, the text
                // "null" is sent.
                REQUEST_RECORD -> {
                    val videoData = data?.getStringExtra("video_data")
                    invokeJsMethod(methodName, "$videoData")
                }

            }
        }

    }

    /**
     * The back key steps back through the WebView history and consumes the event while history
     * remains. Otherwise the event goes to super; onBackPressed below does nothing, so the
     * activity is left through img_close or app:requestCloseWebview.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView!!.canGoBack()) {
                mWebView?.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        // 禁止返回键
    }

    /**
     * Required by PreCallback; nothing happens when pre-detection starts.
     */
    override fun onPreStart() {
    }

    /**
     * Only errorCode 1000 goes on to startDetect, with this activity as the DetectCallback. Any
     * other code is reported to the page as resultCode with the SDK's message and empty faceData.
     */
    override fun onPreFinish(token: String, errorCode: Int, errorMessage: String) {
        WXLogUtils.e("cjr", "onPreFinish方法中, token = $token; errorCode = $errorCode; errorMessage = $errorMessage")
        if (errorCode == 1000) {
            megLiveManager?.setVerticalDetectionType(0)

            megLiveManager?.startDetect(this)
        } else {
            performFaceAuthCallback(errorCode.toString(), errorMessage, "")
        }
    }

    /**
     * With errorCode 1000, data is Base64-encoded without line breaks and sent with SUCCESS_CODE;
     * for example, data "ab" becomes "YWI=". Any other code sends the SDK code, its message and
     * the raw data, or an empty string when data is null.
     */
    override fun onDetectFinish(token: String, errorCode: Int, errorMessage: String, data: String?) {
        WXLogUtils.e("cjr", "onDetectFinish方法中, data = $data; errorCode1 = $errorCode; errorMessage1 = $errorMessage")
        if (errorCode == 1000) {
            //成功
            val encode = Base64.encodeToString(data?.toByteArray(), Base64.NO_WRAP)
            performFaceAuthCallback(SUCCESS_CODE, "成功" , encode)
        } else {
            //人脸检测失败
            performFaceAuthCallback(errorCode.toString(), errorMessage, data?: "")
        }
    }

    /**
     * The same code that the photo results use for success.
     */
    private val SUCCESS_CODE = "0000"
    private var PERMISSION_DENY = "-2"

    /**
     * Requests camera and storage permission. On denial the page receives PERMISSION_DENY. On
     * grant, preDetect runs with the given bizToken and language "zh", with this activity as the
     * PreCallback, so the flow continues in onPreFinish.
     */
    internal fun performFaceCheck(bizToken: String) {
        XXPermissions.with(this)
                .permission(Permission.CAMERA, Permission.WRITE_EXTERNAL_STORAGE)
                .request(object : OnPermission {
                    override fun noPermission(denied: List<String>?, quick: Boolean) {
                        performFaceAuthCallback(PERMISSION_DENY, "相机或sd卡读写权限没能获取", "")
                    }

                    override fun hasPermission(granted: List<String>?, isAll: Boolean) {
                        megLiveManager?.preDetect(applicationContext, bizToken, "zh", "https://api.megvii.com", this@WebActivity)
                    }
                })
    }


    /**
     * Every face-check outcome passes through here with the same three keys. The call is posted
     * with runOnUiThread because WebView methods must run on the UI thread; when already on that
     * thread, it runs at once.
     */
    private fun performFaceAuthCallback(resultCode: String, resultMessage: String, faceData: String) {
        val params: MutableMap<String, String> = HashMap()
        params["resultCode"] = resultCode
        params["resultMessage"] = resultMessage
        params["faceData"] = faceData

        val json = JSON.toJSONString(params)
        WXLogUtils.e("cjr", "performFaceCheckCallback方法中, params = $json")
        runOnUiThread { invokeJsMethod(methodName, json) }
    }

    internal fun invokeJsMethod(methodName: String?, params: String) {
        // Null or empty names are rejected, as is any name that is not a plain identifier of
        // letters, digits, '_' or '$' that does not start with a digit. A dotted name such as
        // "app.cb" is therefore dropped.
        if (TextUtils.isEmpty(methodName) || !methodName!!.matches(Regex("[A-Za-z_$][A-Za-z0-9_$]*"))) {
            return
        }
        // 转义参数，使其能安全放入单引号 JS 字符串
        val escaped = params.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
        mWebView?.loadUrl("javascript:" + methodName + "('" + escaped + "')")
    }

    companion object {
        /**
         * Intent extra key read in onCreate to get the start URL.
         */
        const val KEY_URL = "url"
        //相册
        private var CODE_ALBUM = 2001
        /**
         * These activity request codes differ from the permission request codes 200, 300 and 400,
         * so onActivityResult and onRequestPermissionsResult can never confuse them.
         */
        private var CODE_CAMERA = 5001
        private var REQUEST_RECORD = 3001//录制

    }

}
