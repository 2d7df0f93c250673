/*
 * Connects JS to Tencent COS uploads. Both methods build a COS client from temporary credentials
 * that JS sends. They store the client, the bucket, the path prefix and the JS callback in static
 * fields of WXAbstractWeexActivity. uploadImage starts the transfer itself and answers the
 * callback from the transfer listener. uploadVideo only opens a gallery or camera picker with a
 * request code, so any answer after a video is picked depends on code that reads those static
 * fields when the result arrives.
 */
package com.cyvilor.weex.extend.module

import android.app.Activity
import android.util.Log
import com.cyvilor.weex.base.WXAbstractWeexActivity
import com.cyvilor.weex.bean.UploadImageBean
import com.cyvilor.weex.bean.UploadImageResultBean
import com.cyvilor.weex.bean.UploadImageResultData
import com.cyvilor.weex.utils.CosCredentialProvide
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.COSXMLUploadTask
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import org.json.JSONException
import org.json.JSONObject

class TenCentCloudModule : WXModule() {

    /**
     * 上传视频
     * openType: album 从相册选视频, camera 使用相机录视频
     */
    @JSMethod
    fun uploadVideo(json: String, callback: JSCallback) {
        // The region is fixed; only the credentials, bucket and path come from JS.
        val serviceConfig = CosXmlServiceConfig.Builder()
                .setRegion("ap-guangzhou")
                .isHttps(true) // 使用 https 请求, 默认 http 请求
                .setDebuggable(true)
                .builder()
        // Only JSONException is caught. For example, a missing "tempSignatureData" makes
        // getJSONObject throw and sends the failure answer below.
        try {
            val jsonObject = JSONObject(json)
            // optInt gives 0 when a value is missing or not a number, and 0 is replaced by a
            // default when the picker is set up.
            var videoMaxDuration = jsonObject.optInt("videoMaxDuration")
            var videoMinDuration = jsonObject.optInt("videoMinDuration")
            val openType = jsonObject.optString("openType")
            val tempSignatureData = jsonObject.getJSONObject("tempSignatureData")
            val cosPath = tempSignatureData.optString("Path")
            // Missing times become 0 through optLong.
            val expiredTime = tempSignatureData.optLong("ExpiredTime")
            val nowTime = tempSignatureData.optLong("NowTime")
            val secretId = tempSignatureData.optString("TmpSecretId")
            val secretKey = tempSignatureData.optString("TmpSecretKey")
            val token = tempSignatureData.optString("Token")
            val bucket = tempSignatureData.optString("Bucket")

            val cosCredentialProvide = CosCredentialProvide(secretId, secretKey, token, expiredTime, nowTime)
            val activity = mWXSDKInstance.context as Activity
            val cosXmlService = CosXmlService(activity, serviceConfig, cosCredentialProvide)
            val transferConfig = TransferConfig.Builder().build()
            // These static fields are overwritten on every call, so only the latest request's
            // client, path and callback are kept.
            WXAbstractWeexActivity.cosXmlService = cosXmlService
            WXAbstractWeexActivity.transferConfig = transferConfig
            WXAbstractWeexActivity.COS_PATH = cosPath
            WXAbstractWeexActivity.sCallback = callback
            WXAbstractWeexActivity.buckets = bucket

            // Used when videoMinDuration is 0; the maximum falls back to 20 seconds in the same
            // way.
            val defaultMinSecond = 8 // 默认最小录像时长

            // Any openType other than "album" or "camera" opens nothing and never calls the
            // callback.
            if ("album" == openType) {
                PictureSelector.create(activity)
                        .openGallery(PictureMimeType.ofVideo())
                        .selectionMode(PictureConfig.SINGLE)
                        .previewVideo(true)
                        .videoMaxSecond(if (videoMaxDuration == 0) 20 else videoMaxDuration)
                        .videoMinSecond(if (videoMinDuration == 0) defaultMinSecond else videoMinDuration)
                        .isCamera(false)
                        .compress(true)
                        .glideOverride(160, 160)
                        .forResult(WXAbstractWeexActivity.CODE_SELECT_TENCENT)
            } else if ("camera" == openType) {
                // In camera mode, recordVideoSecond also takes the maximum, so recording stops at
                // 20 seconds unless JS gives a value.
                PictureSelector.create(activity)
                        .openCamera(PictureMimeType.ofVideo())
                        .selectionMode(PictureConfig.SINGLE)
                        .previewVideo(true)
                        .enablePreviewAudio(true)
                        .isCamera(true)
                        .videoMinSecond(if (videoMinDuration == 0) defaultMinSecond else videoMinDuration)
                        .videoMaxSecond(if (videoMaxDuration == 0) 20 else videoMaxDuration)
                        .recordVideoSecond(if (videoMaxDuration == 0) 20 else videoMaxDuration)
                        .videoQuality(1)
                        .compress(true)
                        .glideOverride(160, 160)
                        .forResult(WXAbstractWeexActivity.CODE_VIDEO_TENCENT)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
            // Here the failure code is the number 1; uploadImage's failure answer uses the string
            // "1".
            callback.invoke(com.alibaba.fastjson.JSONObject().fluentPut("code", 1).fluentPut("message", "失败").toJSONString())
        }
    }


    /**
     * 上传图片
     */
    @JSMethod
    fun uploadImage(json: String, callback: JSCallback) {
        // Unlike uploadVideo, this parsing has no exception handler around it.
        val uploadImageBean = Gson().fromJson(json, UploadImageBean::class.java)

        val serviceConfig = CosXmlServiceConfig.Builder()
                .setRegion("ap-guangzhou")
                .isHttps(true) // 使用 https 请求, 默认 http 请求
                .setDebuggable(true)
                .builder()

        // The context must be a WXAbstractWeexActivity, because its loading dialog is shown here
        // and closed in both listener paths.
        val activity = mWXSDKInstance.context as WXAbstractWeexActivity  //获取上下文

        activity.showLoadingDialog("图片上传中...")  //提示框

        val cosCredentialProvide = CosCredentialProvide(
                uploadImageBean.tempSignatureData.TmpSecretId,
                uploadImageBean.tempSignatureData.TmpSecretKey,
                uploadImageBean.tempSignatureData.Token,
                uploadImageBean.tempSignatureData.ExpiredTime.toLong(),
                uploadImageBean.tempSignatureData.NowTime.toLong())

        val cosXmlService = CosXmlService(activity, serviceConfig, cosCredentialProvide)
        val transferConfig = TransferConfig.Builder().build()
        // This fills the same static fields as uploadVideo, and the transfer manager below reads
        // them back.
        WXAbstractWeexActivity.cosXmlService = cosXmlService
        WXAbstractWeexActivity.transferConfig = transferConfig
        WXAbstractWeexActivity.COS_PATH = uploadImageBean.tempSignatureData.Path
        WXAbstractWeexActivity.sCallback = callback
        WXAbstractWeexActivity.buckets = uploadImageBean.tempSignatureData.Bucket

        val transferManager = TransferManager(WXAbstractWeexActivity.cosXmlService, WXAbstractWeexActivity.transferConfig)
        val bucket = WXAbstractWeexActivity.buckets
        // 上传路径: 目录 + 时间戳 + 原文件扩展名
        val uploadPath = WXAbstractWeexActivity.COS_PATH + System.currentTimeMillis() + uploadImageBean.fileUrl.subSequence(uploadImageBean.fileUrl.lastIndexOf("."), uploadImageBean.fileUrl.length)
        // fileUrl is the local file to upload. The listener closes the dialog and calls the
        // callback once, on either success or failure.
        transferManager.upload(bucket, uploadPath, uploadImageBean.fileUrl, null).setCosXmlResultListener(object : CosXmlResultListener {
            override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
                val uploadResult = result as COSXMLUploadTask.COSXMLUploadTaskResult
                Log.d("TEST", "Success: " + uploadResult.printResult())
                activity.dismissLoadingDialog()    //关闭提示框

                // The success answer carries code "0", the access URL, the remote path and the
                // original fileUrl, so JS can match the answer to its request.
                callback.invoke(
                        Gson().toJson(UploadImageResultBean("0", UploadImageResultData(uploadResult.accessUrl, uploadPath), uploadImageBean.fileUrl, "上传成功"))
                )
            }

            override fun onFail(request: CosXmlRequest, exception: CosXmlClientException?, serviceException: CosXmlServiceException?) {
                // The client exception is logged if there is one; otherwise the service
                // exception's message is logged.
                Log.d("TEST", "Failed: " + (exception?.toString() ?: serviceException?.message))
                activity.dismissLoadingDialog()    //关闭提示框

                val jsonObject = com.alibaba.fastjson.JSONObject().apply {
                    put("code", "1")
                    put("message", "失败")
                    // The failure answer also carries the original fileUrl.
                    put("fileUrl", uploadImageBean.fileUrl)
                }
                callback.invoke(jsonObject.toJSONString())
            }
        })
    }
}
