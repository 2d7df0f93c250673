/*
 * Holds one POI search result as plain strings (address, region codes, contact and type fields,
 * even distance), plus its position as an AnnotationLatLng.
 */
package com.cyvilor.weex.bean

data class POISearchResultData(
    val adcode: String,
    val address: String,
    val city: String,
    val citycode: String,
    val distance: String,
    val district: String,
    val email: String,
    val name: String,
    val parkingType: String,
    val pcode: String,
    val postcode: String,
    val province: String,
    val shopID: String,
    val tel: String,
    val type: String,
    val typecode: String,
    val uid: String,
    val website: String,
    val location: AnnotationLatLng
)
