/*
 * Holds one takeaway order as an immutable value, with money amounts, times and codes kept as
 * strings, counts as integers, and the goods list and user as nested objects.
 */
package com.cyvilor.weex.bean

/**
 * Every property has a default (empty string, zero, empty list or a new TakeawayOrderUser), so an
 * order can be built with no arguments, and any field left out keeps its default instead of being
 * null.
 */
data class TakeawayOrderData (
    val coupon_amount: String = "",
    val create_time: String = "",
    val create_time_format: String = "",
    val delivery_cost: String = "",
    val discount: String = "",
    val goods_list: List<TakeawayOrderGoods> = listOf(),
    val goods_total_num: Int = 0,
    val mark: String = "",
    val mj_discount_amount: String = "",
    val order_id: String = "",
    val packing_charges: String = "",
    val payment: String = "",
    val pickup_code: String = "",
    val points: Int = 0,
    val printNumber: Int = 0,
    val project: String = "",
    val pt_discount_amount: String = "",
    val serial_num: String = "",
    val shop_name: String = "",
    val pre_order_title: String = "",
    val pre_order_time: String = "",
    val new_customer_discount_amount: String = "",
    val new_customer_title: String = "",
    val shop_sub_id: String = "",
    val total_amount: String = "",
    val user: TakeawayOrderUser = TakeawayOrderUser(),
    val vip_pay_amount: String = "",
    val vip_total_discount: String = ""
)
