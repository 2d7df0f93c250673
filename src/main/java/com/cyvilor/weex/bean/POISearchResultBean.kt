/*
 * Wraps a code, a message and a list of POISearchResultData; no field has a default, so all three
 * must be passed.
 */
package com.cyvilor.weex.bean

data class POISearchResultBean(
    val code: String,
    val `data`: List<POISearchResultData>,
    val message: String
)
