/*
 * Immutable holder for one geocoding result: administrative divisions, area codes, formatted
 * address, match level and an AnnotationLatLng location.
 */
package com.cyvilor.weex.bean

data class GeoResultData(
    val adcode: String,
    val building: String,
    val city: String,
    val citycode: String,
    val district: String,
    val formattedAddress: String,
    val level: String,
    val location: AnnotationLatLng,
    val neighborhood: String,
    val province: String,
    val township: String
)
