/*
 * Immutable value holder whose nine fields are all Strings with defaults, so it can be built with
 * no arguments.
 */
package com.cyvilor.weex.bean

data class MessageManageBean(
    val id: String = "",
    val lasttime:String = "",
    val max_volume: String = "",
    val new_order_notice:String = "",
    val new_order_num: String = "",
    val refund_order_num: String = "",
    val success_order_num: String = "",
    val uid: String = "",
    val volume: String = ""
)
