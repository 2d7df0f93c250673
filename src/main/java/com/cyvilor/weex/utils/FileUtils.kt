/*
 * Two independent helpers: one reads a whole file into a byte array, the other saves a frame from
 * a video as a JPEG file. The thumbnail helper resolves the video through this app's FileProvider,
 * so the path must lie in a folder that provider exposes.
 */
package com.cyvilor.weex.utils

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.tools.PictureFileUtils
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class FileUtils {
    companion object {
        @Throws(IOException::class)
        fun fileToByteArray(file: File): ByteArray? {
            var byteArray: ByteArray? = null
            // A missing file gives null, not an empty array.
            if (file.exists()) {
                val fis = FileInputStream(file)
                val bos = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                var len: Int
                try {
                    // Reads 1 KB at a time until read returns -1; the input stream is closed even
                    // if a read throws, and the exception then reaches the caller.
                    while (fis.read(buffer).also { len = it } != -1) {
                        bos.write(buffer, 0, len)
                    }
                } finally {
                    fis.close()
                }
                bos.close()
                byteArray = bos.toByteArray()
            }
            return byteArray
        }

        /**
         * 获取视频缩略图
         * @param videoPath 文件路径
         * @return 缩略图文件
         */
        @Throws(IOException::class)
        fun getThumbnail(context: Context, videoPath: String?): File? {
            if (TextUtils.isEmpty(videoPath)) return null
            val retriever = MediaMetadataRetriever()
            var file: File? = null
            try {
                // getUriForFile throws IllegalArgumentException for a path outside the provider's
                // folders; it is caught below and null is returned, since file is still unset.
                retriever.setDataSource(
                    context,
                    FileProvider.getUriForFile(
                        context,
                        "${context.packageName}.weex.fileprovider",
                        File(videoPath!!)
                    )
                )
                val bitmap = retriever.frameAtTime
                file = PictureFileUtils.createCameraFile(
                    context,
                    PictureConfig.TYPE_IMAGE,
                    null,
                    null
                )
                val bos = BufferedOutputStream(FileOutputStream(file))
                // When no frame is available, the image file is still returned, with nothing
                // written to it.
                bitmap?.compress(Bitmap.CompressFormat.JPEG, 60, bos)
                bos.flush()
                bos.close()
            } catch (ex: IllegalArgumentException) {
                ex.printStackTrace()
            } catch (ex: RuntimeException) {
                ex.printStackTrace()
            } finally {
                try {
                    // release runs on every path and its own errors are only logged; an
                    // IOException from opening the output file is not caught here and reaches the
                    // caller.
                    retriever.release()
                } catch (ex: RuntimeException) {
                    ex.printStackTrace()
                }
            }
            return file
        }
    }
}
