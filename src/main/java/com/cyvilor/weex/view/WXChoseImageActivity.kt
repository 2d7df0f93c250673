/*
 * A short-lived activity that opens the picture selector from intent extras. On return it converts
 * the picked files and sends them through the static callback, then finishes.
 */
package com.cyvilor.weex.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.cyvilor.weex.bean.UploadBean
import com.cyvilor.weex.utils.imageCrop.ImageCompressManager
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.taobao.weex.bridge.JSCallback

/**
 * Picks photos (way 1: album, up to num; way 2: camera), cropped when edit is "1"/"true" to the
 * "w:h" ratio movableCropBoxCustomRatio, and answers callback with UploadBean JSON: compressed
 * Base64 images and the picked files' paths.
 */
class WXChoseImageActivity : Activity() {
    companion object {
        /**
         * The caller sets this before launching; it is invoked only on RESULT_OK.
         */
        var callback: JSCallback? = null
    }

    /**
     * Read from the intent on each access, so onCreate and onActivityResult agree. A missing or
     * other value means no crop.
     */
    private val crop get() = intent.getStringExtra("edit").let { it == "1" || it == "true" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity does not open the selector again; the result still reaches
        // onActivityResult.
        if (savedInstanceState != null) return
        val model = if (intent.getIntExtra("way", 1) == 2) {
            PictureSelector.create(this).openCamera(PictureMimeType.ofImage())
        } else {
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(intent.extras?.get("num")?.toString()?.toIntOrNull() ?: 1)
        }
        // Splits on runs of non-digits: "16:9" gives [16, 9]. "4" or "a" yield fewer than two
        // numbers, so no ratio is set.
        val ratio = intent.getStringExtra("movableCropBoxCustomRatio")?.split(Regex("\\D+"))?.mapNotNull { it.toIntOrNull() }
        if (ratio?.size == 2) model.withAspectRatio(ratio[0], ratio[1])
        model.enableCrop(crop).forResult(1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Uses the cropped file only when cropping was on and the selector returned a cut
            // path.
            val paths = PictureSelector.obtainMultipleResult(data).map { if (crop && it.cutPath != null) it.cutPath else it.path }
            // Line breaks are stripped from each Base64 string. A null result becomes "", keeping
            // images aligned with paths by index.
            val images = paths.map { ImageCompressManager.getInstance().compressEncryptImage(it)?.replace("\n", "") ?: "" }
            callback?.invoke(Gson().toJson(UploadBean(images, paths)))
        }
        // Also finishes on cancel, without invoking callback.
        finish()
    }
}
