package com.cyvilor.weex.bean

/**
 * 拖拽的base数据
 */
data class DrapCommonBean (
        val title: String = ""
)
