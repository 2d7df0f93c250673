/*
 * A short-lived activity that reports once and closes. If install permission is already held, it
 * reports at once. Otherwise it opens the system page for this package and reports whatever state
 * holds when the user returns.
 */
package com.cyvilor.weex.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.cyvilor.weex.receiver.DownloadReceiver

/**
 * Asks for the unknown-sources install permission (API 26+) and reports the answer to sListener.
 */
class AndroidOPermissionActivity : Activity() {
    companion object {
        /**
         * The caller sets this before starting the activity. Each report clears it, so a listener
         * hears one answer.
         */
        var sListener: DownloadReceiver.AndroidOInstallPermissionListener? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (packageManager.canRequestPackageInstalls()) {
            done(true)
        } else {
            startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:$packageName")), 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is ignored; the permission is checked again instead.
        done(packageManager.canRequestPackageInstalls())
    }

    private fun done(granted: Boolean) {
        if (granted) sListener?.permissionSuccess() else sListener?.permissionFail()
        // Cleared before finish so the listener isn't kept or called again.
        sListener = null
        finish()
    }
}
