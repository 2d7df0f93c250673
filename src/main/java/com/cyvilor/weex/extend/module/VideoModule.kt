package com.cyvilor.weex.extend.module

import com.alibaba.fastjson.JSONObject
import com.cyvilor.weex.base.WXAbstractWeexActivity
import com.cyvilor.weex.utils.ActivityManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

/**
 * Description: 视频拍摄及选择
 */
class VideoModule : WXModule() {

    /**
     * 录制视频 并上传
     * json {seconds: '秒数', url: '上传地址'}
     */
    @JSMethod
    fun videoRecordingAndUploadWithParams(json: String, callback: JSCallback) {
        // Nothing happens and the callback is never invoked when no activity is on the stack.
        ActivityManager.get()?.getTopActivity()?.let {
            val data = JSONObject.parseObject(json)
            val seconds = data.getString(TIME)
            // The URL and callback are kept in static fields so the activity result for CODE_VIDEO
            // can upload and answer; a second call before the result overwrites them.
            WXAbstractWeexActivity.sUrl = data.getString(URL)
            WXAbstractWeexActivity.sCallback = callback
            PictureSelector.create(it)
                .openCamera(PictureMimeType.ofVideo())
                .selectionMode(PictureConfig.SINGLE)
                .previewVideo(true)
                .enablePreviewAudio(true)
                .isCamera(true).apply {
                    // An empty or missing "seconds" falls back to 20; a non-numeric value makes
                    // toInt throw.
                    videoMaxSecond(if (!seconds.isNullOrEmpty()) {
                        seconds.toInt()
                    } else {
                        20
                    })
                    // The recording limit uses the same rule as the maximum, so "30" sets both to
                    // 30 seconds.
                    recordVideoSecond(if (!seconds.isNullOrEmpty()) {
                        seconds.toInt()
                    } else {
                        20
                    })
                    videoQuality(1)
                    compress(true)
                    glideOverride(160, 160)
                    forResult(WXAbstractWeexActivity.CODE_VIDEO)
                }
        }
    }

    /**
     * 选择视频 并上传
     * json {seconds: '秒数', url: '上传地址'}
     */
    @JSMethod
    fun selectVideoFromPhotoAlbumAndUploadWithParams(json: String?, callback: JSCallback
    ) {
        // Without a top activity the call is dropped silently and the callback stays unused.
        ActivityManager.get()?.getTopActivity()?.let {
            // A null json makes parseObject return null, so the data access below throws.
            val data = JSONObject.parseObject(json)
            val seconds = data.getString(TIME)
            // Shared static state with the recording method; the result is matched by CODE_SELECT
            // instead of CODE_VIDEO.
            WXAbstractWeexActivity.sUrl = data.getString(URL)
            WXAbstractWeexActivity.sCallback = callback
            PictureSelector.create(it)
                .openGallery(PictureMimeType.ofVideo())
                .selectionMode(PictureConfig.SINGLE)
                .previewVideo(true)
                .apply {
                    // Same fallback as recording: empty or missing means 20 seconds, and the value
                    // must parse as an integer.
                    videoMaxSecond(if (!seconds.isNullOrEmpty()) {
                        seconds.toInt()
                    } else {
                        20
                    })
                    isCamera(false)
                    compress(true)
                    glideOverride(160, 160)
                    forResult(WXAbstractWeexActivity.CODE_SELECT)
                }
        }
    }

    // 视频时长(秒)
    val TIME = "seconds"
    // 上传地址
    val URL = "url"
}
