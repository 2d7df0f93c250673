/*
 * Groups a street, number, distance and location; all four fields must be given, as none has a
 * default.
 */
package com.cyvilor.weex.bean

data class StreetNumber (val distance:String,
                         val location: AnnotationLatLng,
                         val number:String,
                         val street:String)
