/*
 * Bottom dialog offering camera, album and cancel choices, inflated from dialog_choose_photo with
 * a height of 160 converted by dip2px. Each button passes this dialog to its callback and does
 * nothing if none is set. No button dismisses the dialog itself, so a callback has to.
 */
package com.cyvilor.weex.dialog

import android.widget.TextView
import com.aliyun.svideo.common.utils.DensityUtils
import com.cyvilor.weex.R
import com.cyvilor.weex.WXApplication

open class ChoosePhotoDialog : BottomFragmentDialog<ChoosePhotoDialog>() {
    override fun getLayoutResId(): Int = R.layout.dialog_choose_photo

    override fun getDialogHeight(): Int {
        // Replaces the base's screen-height fraction with a fixed 160 converted through dip2px.
        return DensityUtils.dip2px(WXApplication.getInstance(),160F)
    }

    override fun initListener() {
        // super keeps the back-key handling; view is non-null here because initListener is called
        // from onViewCreated.
        super.initListener()
        view!!.findViewById<TextView>(R.id.tvTakeByCamera).setOnClickListener {
          mOnCameraClickListener?.invoke(this)
        }
        view!!.findViewById<TextView>(R.id.tvTakeByAlbum).setOnClickListener {
            mOnAlbumClickListener?.invoke(this)
        }
        view!!.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            mOnCancelClickListener?.invoke(this)
        }
    }

    /**
     * 相机拍照点击事件
     */
    private var mOnCameraClickListener: ((ChoosePhotoDialog) -> Unit)? = null
    /**
     * The click lambda reads this field when tapped, so setting it after show still takes effect.
     */
    fun setOnCameraClickListener(listener: ((ChoosePhotoDialog) -> Unit)): ChoosePhotoDialog {
        this.mOnCameraClickListener = listener
        return this
    }

    /**
     * 相册选取点击事件
     */
    private var mOnAlbumClickListener: ((ChoosePhotoDialog) -> Unit)? = null
    fun setOnAlbumClickListener(listener: ((ChoosePhotoDialog) -> Unit)): ChoosePhotoDialog {
        this.mOnAlbumClickListener = listener
        return this
    }


    /**
     * 取消点击点击事件
     */
    private var mOnCancelClickListener: ((ChoosePhotoDialog) -> Unit)? = null
    fun setOnCancelClickListener(listener: ((ChoosePhotoDialog) -> Unit)): ChoosePhotoDialog {
        this.mOnCancelClickListener = listener
        return this
    }
}
