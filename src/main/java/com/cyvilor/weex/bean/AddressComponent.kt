/*
 * Address parts held as required strings, plus a nested StreetNumber; no field has a default.
 */
package com.cyvilor.weex.bean

data class AddressComponent(
    val adcode: String,
    val building: String,
    val city: String,
    val citycode: String,
    val country: String,
    val district: String,
    val neighborhood: String,
    val province: String,
    val streetNumber: StreetNumber,
    val towncode: String,
    val township: String
)
