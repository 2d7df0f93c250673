/*
 * Mutable data class whose seven fields each fall back to a fixed default when not passed.
 */
package com.cyvilor.weex.bean

data class Body(
    var api_version: Int = 2,
    var device_token: String = "",
    var from: String = "lingshou",
    var imei: String = "",
    var token: String = "",
    var uid: String = "1157208",
    var version: String = "1.2.0"
)
