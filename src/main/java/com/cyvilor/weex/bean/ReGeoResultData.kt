/*
 * Holds an address component together with a formatted address string.
 */
package com.cyvilor.weex.bean

data class ReGeoResultData(val addressComponent: AddressComponent, val formattedAddress: String)
