package com.cyvilor.weex.view

import com.cyvilor.weex.dialog.ChoosePhotoDialog

/**
 * The camera/album sheet of ChoosePhotoDialog; the choice ("camera" or "album") goes to the host
 * activity, which implements OnItemClickListener.
 */
class WXChoicePhotoDialog : ChoosePhotoDialog() {
    interface OnItemClickListener {
        fun onItemClick(ways: String)
    }

    companion object {
        @JvmStatic
        fun getInstance() = WXChoicePhotoDialog()
    }

    init {
        setOnCameraClickListener { choose("camera") }
        setOnAlbumClickListener { choose("album") }
        setOnCancelClickListener { dismissAllowingStateLoss() }
    }

    private fun choose(ways: String) {
        val host = activity as? OnItemClickListener
        dismissAllowingStateLoss()
        host?.onItemClick(ways)
    }
}
