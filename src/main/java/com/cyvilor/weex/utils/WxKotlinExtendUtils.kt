package com.cyvilor.weex.utils

import android.content.Context
import android.graphics.Color

fun String.argbColor(): Int {
    // Takes the comma-separated numbers between the parentheses, trimmed. A value with ".", or an
    // alpha of "1", is a 0–1 fraction scaled by 255, so ".5" becomes 127.
    val list = subSequence(indexOf("(") +1, indexOf(")")).split(",").map { it.trim() }.mapIndexed { i, value -> if(value.contains(".") || i == 3 && value == "1") ("0$value".toDouble() * 255).toInt() else value.toInt() }
    // The fourth value is alpha, so exactly four numbers are required.
    return Color.argb(list[3], list[0], list[1], list[2])
}

fun Context.appName() =
    when (this.packageName) {
        "com.cyvilor.cmrepast" -> "超盟餐饮"
        "com.cyvilor.retail" -> "超盟零售"
        "com.cyvilor.cmsales" -> "盟小二"
        else -> "超盟餐饮"
    }
