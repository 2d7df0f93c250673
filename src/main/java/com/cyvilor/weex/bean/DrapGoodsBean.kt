/*
 * Holds one goods record as a plain value: every property has a default, so the class can be built
 * with no arguments, and only is_check and status can be reassigned after construction.
 */
package com.cyvilor.weex.bean

/**
 * As a data class, equals, hashCode and copy cover every constructor property, so reassigning
 * is_check or status changes equality and hash; goods_info and sell_limit are typed Any,
 * defaulting to an empty string and a SellLimit, so readers must check the runtime type before
 * use.
 */
data class DrapGoodsBean(
    val cid: String = "",
    val discount_max_price: String = "",
    val discount_min_price: String= "",
    val discount_rate: Int= 0,
    val gid: String= "",
    val goods_desc: String= "",
    val goods_info: Any = "",
    val goods_mold: String = "",
    val goods_name: String = "",
    val goods_tags: List<String> = emptyList(),
    val goods_type: String = "",
    val goods_unit_id: String = "",
    var is_check: Boolean = false,
    val is_discount_goods: String = "",
    val is_goods_sell_limit: Boolean = false,
    val is_hot: String = "",
    val is_packfee_goods: Boolean = false,
    val is_points_goods: String = "",
    val is_spec: String = "",
    val is_vip_goods: Boolean = false,
    val max_price: String = "",
    val max_vip_price: String= "",
    val min_buy_num: String = "",
    val min_price: String = "",
    val min_vip_price: String = "",
    val num_of_people: String = "",
    val picture: List<String> = emptyList(),
    val points_stock: String = "",
    val rel_picture: List<String> = emptyList(),
    val sales_volume: Int = 0,
    val sell_limit: Any = SellLimit(),
    val sellout_status: String = "",
    val show_img: String = "",
    val spec: List<Spec> = emptyList(),
    var status: String = "",
    val tag_print: String = "",
    val unit_name: String = "",
    val isVisible: Boolean = true
)
