package com.cyvilor.weex.utils

object WXConstants {
    /** APK url kept while the storage permission is being asked for. */
    var DOWNLOAD_URL = ""
}
