/*
 * Holds one specification option as string fields; every field defaults to an empty string, so an
 * instance can be built with no arguments.
 */
package com.cyvilor.weex.bean

data class Spec(
    val id: String = "",
    val is_auto_max: String = "",
    val pack_fee: String = "",
    val points_stock: String = "",
    val points_stock_max: String = "",
    val price: String = "",
    val serving: String = "",
    val serving_unit: String = "",
    val specification_name: String = "",
    val vip_price: String = ""
)
