/*
 * Holds share parameters that Gson maps to and from JSON.
 */
package com.cyvilor.weex.bean

import com.google.gson.annotations.SerializedName

data class ShareServiceModuleBean(

    @SerializedName("image")
    val image: String = "",

    @SerializedName("platformType")
    val platformType: String = "",

    @SerializedName("shareType")
    val shareType: String = "",

    @SerializedName("text")
    val text: String = "",

    @SerializedName("thumbImage")
    val thumbImage: String = "",

    @SerializedName("title")
    val title: String = "",

    @SerializedName("url")
    val url: String = ""
)
