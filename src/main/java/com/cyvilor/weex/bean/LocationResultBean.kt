/*
 * Pairs a string code and message with one non-null LocationResultData payload.
 */
package com.cyvilor.weex.bean

data class LocationResultBean(
    val code: String,
    val data: LocationResultData,
    val message: String
)
