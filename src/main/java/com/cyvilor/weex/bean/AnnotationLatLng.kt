/*
 * Holds one latitude and longitude pair as strings, each with a fixed default value.
 */
package com.cyvilor.weex.bean

data class AnnotationLatLng(val latitude: String = "22.502176", val longitude: String = "113.920654")
