package com.cyvilor.weex.utils

import com.cyvilor.weex.utils.imageCrop.ImageCompressManager
import java.io.File

object FileSizeUtil {
    /** Readable size of a file, or of all files under a directory. */
    fun getAutoFileOrFilesSize(path: String): String =
        ImageCompressManager.getReadableFileSize(File(path).walk().filter { it.isFile }.sumOf { it.length() })
}
