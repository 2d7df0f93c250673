/*
 * Holds one retail socket message as an immutable value. Every field has a default, so an instance
 * can be built with no arguments and absent values read as zero or empty.
 */
package com.cyvilor.weex.bean

data class RetailSocketResponse(
        val app_type: Int = 0,
        val create_time: String = "",
        val mode: String = "",
        val msg_id: String = "",
        val msg_uid: String = "",
        val order_id: String = "",
        val payMoney: Double = 0.0,
        val payType: String = "",
        val pay_type: Int = 0,
        val start_time: Int = 0,
        val voice_msg: String = "",
        val data: RetailSocketResponseData = RetailSocketResponseData(),
        val waimai_order_id: String = ""
)
