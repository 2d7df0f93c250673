/*
 * True only when every listed permission is granted. An empty array returns true, since "all" over
 * nothing holds.
 */
package com.cyvilor.weex.utils

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionUtil {
    fun checkPermissionAllGranted(permissions: Array<String>, context: Context): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
}
