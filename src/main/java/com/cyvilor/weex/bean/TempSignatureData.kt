/*
 * Groups seven temporary credential values, each required because none has a default.
 */
package com.cyvilor.weex.bean

data class TempSignatureData(
    val Bucket: String,
    val ExpiredTime: Int,
    val NowTime: Int,
    val Path: String,
    val TmpSecretId: String,
    val TmpSecretKey: String,
    val Token: String
)
