package com.cyvilor.weex.bean

/**
 * Both fields default to empty strings when absent.
 */
data class PickerDataResultValue(
    val id: String = "", //string	点击后返回的值的id
    val name: String = "" //string	点击后返回的值的名称
)
