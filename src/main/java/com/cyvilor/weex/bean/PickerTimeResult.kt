package com.cyvilor.weex.bean

/**
 * All fields, including timestamp, are strings rather than numbers.
 */
data class PickerTimeResult(
    val year: String = "",//string	年
    val month: String = "",//依次点击的月份
    val day: String = "",//依次点击的日
    val timestamp: String = ""//string	时间戳
)
