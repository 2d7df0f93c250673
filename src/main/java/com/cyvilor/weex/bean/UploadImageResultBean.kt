/*
 * Carries an upload response: status code, message, file URL and image data.
 */
package com.cyvilor.weex.bean

data class UploadImageResultBean(
    val code: String,
    val `data`: UploadImageResultData,
    val fileUrl: String,
    val message: String
)
