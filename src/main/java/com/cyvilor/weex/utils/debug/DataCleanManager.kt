/*
 * Empties each directory but keeps the directory itself. externalCacheDir is null when shared
 * storage is unavailable, and null or missing directories are skipped.
 */
package com.cyvilor.weex.utils.debug

import android.content.Context
import java.io.File

object DataCleanManager {
    /** Deletes the app's caches, files, databases and preference files. */
    fun cleanApplicationData(context: Context) {
        val dataDir = context.filesDir.parentFile
        listOf(context.cacheDir, context.externalCacheDir, context.filesDir, File(dataDir, "databases"), File(dataDir, "shared_prefs"))
                .forEach { dir -> dir?.listFiles()?.forEach { it.deleteRecursively() } }
    }
}
