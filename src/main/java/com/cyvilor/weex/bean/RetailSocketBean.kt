/*
 * Holds one socket message; response defaults to an empty list.
 */
package com.cyvilor.weex.bean

data class RetailSocketBean(
    val action: String = "",
    val response: List<RetailSocketResponse> = listOf(),
    val seqId: String = "",
    val type: Int = 0,
    val voice_msg: String = ""
)
