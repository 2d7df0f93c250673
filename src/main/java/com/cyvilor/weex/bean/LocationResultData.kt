/*
 * Holds one located address, from country down to street and number, plus area names and codes;
 * every field is a non-null String, so latitude and longitude need parsing before numeric use.
 */
package com.cyvilor.weex.bean

data class LocationResultData(
    val AOIName: String,
    val POIName: String,
    val adcode: String,
    val city: String,
    val citycode: String,
    val country: String,
    val district: String,
    val formattedAddress: String,
    val latitude: String,
    val longitude: String,
    val number: String,
    val province: String,
    val street: String
)
