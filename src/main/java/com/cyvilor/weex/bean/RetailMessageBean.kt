/*
 * Holds one retail message record; every field has a default of zero, 0.0 or an empty string, so
 * it can be built without arguments.
 */
package com.cyvilor.weex.bean

data class RetailMessageBean(
    val app_type: Int = 0,
    val create_time: Int = 0,
    val id: String = "",
    val mode: String = "",
    val msg: String = "",
    val order_id: String = "",
    val order_time: Int = 0,
    val pay_money: Double = 0.0,
    val pay_type: String = "",
    val sound: String = "",
    val type: Int = 0,
    val waimai_order_id: String = ""
)
