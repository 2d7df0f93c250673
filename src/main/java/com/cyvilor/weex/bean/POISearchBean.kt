/*
 * Carries keywords, city and types as Strings; cityLimit defaults to "1" unless a caller passes
 * another value.
 */
package com.cyvilor.weex.bean

data class POISearchBean(
    val keywords: String = "",
    val city: String = "",
    val types: String = "",
    val cityLimit: String = "1"
)
