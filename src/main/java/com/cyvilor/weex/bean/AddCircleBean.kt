/*
 * Circle overlay settings held as strings, defaulting to a 1000 radius around one coordinate.
 */
package com.cyvilor.weex.bean

data class AddCircleBean(
    val latitude:String="22.502346",
    val longitude:String="113.920954",
    val radius:String="1000",
    val lineWidth:String="5",
    val strokeColor:String="rgba(255,255,255,255)",
    val fillColor:String="rgba(255,0,0,0)"
)
