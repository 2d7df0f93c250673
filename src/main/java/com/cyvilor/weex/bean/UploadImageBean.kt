/*
 * Holds an uploaded file's URL with its temporary signature data.
 */
package com.cyvilor.weex.bean

data class UploadImageBean(
    val fileUrl: String,
    val tempSignatureData: TempSignatureData
)
