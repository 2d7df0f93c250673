/*
 * Pairs two lists of strings, both required.
 */
package com.cyvilor.weex.bean

/**
 * No check ties the two lists' lengths or order together.
 */
data class UploadBean(
    val base64StringArray: List<String>,
    val fileUrlArray: List<String>
)
