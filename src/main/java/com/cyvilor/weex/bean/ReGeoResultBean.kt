/*
 * Wraps a response with code and message strings around its address data.
 */
package com.cyvilor.weex.bean

data class ReGeoResultBean(
    val code: String,
    val data: ReGeoResultData,
    val message: String
)
