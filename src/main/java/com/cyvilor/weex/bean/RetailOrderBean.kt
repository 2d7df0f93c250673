/*
 * Holds one retail order as an immutable data class, with its items kept in goods_list; every
 * property has a default, so any property left out becomes an empty string, zero or an empty list.
 */
package com.cyvilor.weex.bean

/**
 * youhui_type alone defaults to 1 rather than 0; most price fields are strings, but
 * total_discount_price is Int.
 */
data class RetailOrderBean(
    val business_type: String = "",
    val cashier_name: String = "",
    val change: Int = 0,
    val code_name: String = "",
    val coupons_youhui_price: String = "",
    val createtime: String = "",
    val finish_format: String = "",
    val finishtime: String = "",
    val goods_list: List<RetailOrderGoods> = listOf(),
    val jifen: Int = 0,
    val member_youhui_price: String = "",
    val memjan_price: String = "",
    val order_id: String = "",
    val other_order_id: String = "",
    val pay_price: String = "",
    val pay_type: String = "",
    val printNumber: Int = 0,
    val project: String = "",
    val shop_name: String = "",
    val time_format: String = "",
    val total_discount_price: Int = 0,
    val total_num: Int = 0,
    val total_price: String = "",
    val total_receivable: String = "",
    val type: Int = 0,
    val uid: String = "",
    val youhui_price: String = "",
    val youhui_type: Int = 1,
    val yue_pay_price: String = ""
)
