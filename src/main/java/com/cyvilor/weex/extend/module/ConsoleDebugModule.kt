/*
 * Lets Weex JavaScript record debug messages. Each of the four methods wraps the tag and text into
 * a ConsoleDebugBean, together with the current time formatted as "yyyy-MM-dd HH:mm:ss" and its
 * own level, and passes it to WXApplication.addConsoleDebug. Nothing is returned to JS.
 */
package com.cyvilor.weex.extend.module

import com.cyvilor.weex.WXApplication
import com.cyvilor.weex.bean.ConsoleDebugBean
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.common.WXModule
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ConsoleDebugModule : WXModule() {

    @JSMethod
    fun log(tag: String, data: String) {
        // The timestamp uses the device's default time zone; Locale.CHINA only sets the locale
        // used for formatting.
        WXApplication.getInstance().addConsoleDebug(ConsoleDebugBean(tag, data, SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date()), ConsoleDebug.LOG))
    }

    @JSMethod
    fun info(tag: String, data: String) {
        WXApplication.getInstance().addConsoleDebug(ConsoleDebugBean(tag, data, SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date()), ConsoleDebug.INFO))
    }

    @JSMethod
    fun warn(tag: String, data: String) {
        WXApplication.getInstance().addConsoleDebug(ConsoleDebugBean(tag, data, SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date()), ConsoleDebug.WARN))
    }

    @JSMethod
    fun error(tag: String, data: String) {
        WXApplication.getInstance().addConsoleDebug(ConsoleDebugBean(tag, data, SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date()), ConsoleDebug.ERROR))
    }
}
