/*
 * Bundles latitude, longitude, keywords and sortrule as Strings, each optional through its
 * default.
 */
package com.cyvilor.weex.bean

data class POIAroundSearchBean(
    val latitude: String = "",
    val longitude: String = "",
    val keywords: String = "",
    val sortrule: String = ""
)
