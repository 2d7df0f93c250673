/*
 * Carries status bar styling as strings; the defaults give colour and startColor #0188fb, with
 * type "icon".
 */
package com.cyvilor.weex.bean

data class StatusBarColorBean(
    val color:String = "#0188fb", // 颜色，16进制
    val endColor: String = "#ffffff",
    val isHorizontal: String = "0",
    val startColor: String = "#0188fb",
    val iconName:String = "shape_dialog_bg",
    val type:String = "icon",
)
