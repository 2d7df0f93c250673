/*
 * Pixel size of the whole display, read from the system Resources rather than an activity window.
 */
package com.cyvilor.weex.utils

import android.content.res.Resources

object DensityUtil {
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels
}
