/*
 * Holds share parameters as plain strings.
 */
package com.cyvilor.weex.bean

/**
 * Every field defaults to an empty string, so callers can set only the fields they need, by name.
 */
data class ShareSDKBean(
    val description: String = "", // description
    val hdThumbImage: String = "", // hdThumbImage
    val path: String = "", // path
    val thumbImage: String = "", // thumbImage
    val title: String = "", // title
    val type: String = "",
    val userName: String = "",
    val platform: String = "",
    val aliParams: String = "",
    val webpageUrl:String = ""
)
