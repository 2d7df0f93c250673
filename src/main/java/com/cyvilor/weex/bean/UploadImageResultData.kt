/*
 * Holds the pair of image URLs inside an upload result.
 */
package com.cyvilor.weex.bean

data class UploadImageResultData(
    val fullImageUrl: String,
    val imageUrl: String
)
