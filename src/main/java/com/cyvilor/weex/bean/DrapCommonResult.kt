package com.cyvilor.weex.bean

/**
 * 拖拽成功信息
 */
data class DrapCommonResult(
    val fromIndex: String = "",
    val toIndex: String = ""
)
