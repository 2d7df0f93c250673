package com.cyvilor.weex.utils.video

import android.content.Context
import java.io.File

/**
 * No video transcoder is available here, so "compression" copies the video unchanged into destDir.
 */
class SiliCompressor private constructor() {

    /** Returns the path of the copy. */
    fun compressVideo(srcPath: String, destDir: String): String {
        val src = File(srcPath)
        return src.copyTo(File(destDir, "VID_${System.currentTimeMillis()}.${src.extension}")).path
    }

    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun with(context: Context) = SiliCompressor()
    }
}
