/*
 * Holds one goods line of a takeaway order as ten string fields, so prices, rates and counts stay
 * text and need parsing before any arithmetic.
 */
package com.cyvilor.weex.bean

/**
 * Every field defaults to an empty string, so a no-argument instance is valid, and equality and
 * copy cover all ten fields.
 */
data class TakeawayOrderGoods(val discount_rate : String = "",
                              val goods_discount_type : String = "",
                              val goods_id : String = "",
                              val goods_name : String = "",
                              val goods_number : String = "",
                              val goods_price : String = "",
                              val id : String = "",
                              val picture : String = "",
                              val total_price : String = "",
                              val vip_price : String = "")
