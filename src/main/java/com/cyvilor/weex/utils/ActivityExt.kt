/*
 * Lets a FragmentActivity pick one picture or video. After asking for camera and storage
 * permission it shows ChoosePhotoDialog, whose camera or album button starts PictureSelector for a
 * result under the given request code. A refusal only shows a toast, and the returned Disposable
 * is the permission subscription, which the caller can dispose.
 */
package com.cyvilor.weex.utils

import android.Manifest
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.cyvilor.weex.WXApplication
import com.cyvilor.weex.dialog.ChoosePhotoDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.permissions.RxPermissions
import io.reactivex.disposables.Disposable

/**
 * Default request code; when no other code is passed, the activity's result handler must compare
 * against this same value.
 */
const val REQUEST_ALBUM = 0x0102

/** 选择图片*/
fun FragmentActivity.selectPicture(
    isVideo: Boolean = false,
    requestCode: Int = REQUEST_ALBUM,
    enableCrop: Boolean = false,
    blockCancel: (() ->Unit)? = null
): Disposable? {
    // The subscriber gets one Boolean for both permissions together, so the dialog opens only when
    // camera and storage are both granted.
    return RxPermissions(this)
        .request(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .subscribe { granted: Boolean ->
            if (granted) {
                ChoosePhotoDialog()
                    .setOutsideCancelable(false)
                    .setOnCameraClickListener {
                        // isVideo switches both buttons between video and image; with enableCrop
                        // the crop box is fixed at 4:3, 1000 by 750.
                        PictureSelector.create(this)
                            .openCamera(if (isVideo) PictureMimeType.ofVideo() else PictureMimeType.ofImage())
                            .enableCrop(enableCrop)
                            .previewImage(true)
                            .freeStyleCropEnabled(false).withAspectRatio(4, 3)
                            .cropWH(1000, 750)
                            .compress(true)
                            .forResult(requestCode)//结果回调onActivityResult code
                        // The state-loss dismissal avoids an exception if the activity has already
                        // saved its state when the picker launches.
                        it.dismissAllowingStateLoss()
                    }
                    .setOnAlbumClickListener {
                        PictureSelector.create(this)
                            .openGallery(if (isVideo) PictureMimeType.ofVideo() else PictureMimeType.ofImage())
                            .maxSelectNum(1)
                            .enableCrop(enableCrop)
                            .freeStyleCropEnabled(false)
                            .cropWH(1000, 750).withAspectRatio(4, 3)
                            .isCamera(true)
                            .previewImage(false)
                            .compress(true)
                            .forResult(requestCode)//结果回调onActivityResult code
                        it.dismissAllowingStateLoss()
                    }
                    .setOnCancelClickListener {
                        it.dismissAllowingStateLoss()
                        // blockCancel runs only for the cancel button, not for a permission
                        // refusal.
                        blockCancel?.invoke()
                    }
                    .show(supportFragmentManager, ChoosePhotoDialog::class.java.simpleName)
            } else {
                Toast.makeText(WXApplication.getInstance(), "获取权限失败, 请开启权限", Toast.LENGTH_SHORT).show()
            }
        }
}
