/*
 * Immutable result wrapping a GeoResultData list with a code and message, none of which has a
 * default.
 */
package com.cyvilor.weex.bean

data class GeoResultBean(
        val code: String,
        val data: List<GeoResultData>,
        val message: String)
