/*
 * Pairs two scan result strings; neither has a default, so callers must pass both.
 */
package com.cyvilor.weex.bean

data class ScanResultBean(
    val code: String,
    val code_url: String
)
