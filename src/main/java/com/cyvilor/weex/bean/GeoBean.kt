/*
 * Immutable holder of an address and a city, both defaulting to empty strings.
 */
package com.cyvilor.weex.bean

data class GeoBean(
        val address: String = "",
        val city: String = ""
)
