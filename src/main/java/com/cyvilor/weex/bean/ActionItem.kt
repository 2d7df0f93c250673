package com.cyvilor.weex.bean

/**
 * One entry of the DEV ActionSheet menu.
 */
data class ActionItem(val id: Int, val title: String)
