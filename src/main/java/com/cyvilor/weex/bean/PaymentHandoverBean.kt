/*
 * Carries a shift handover summary as strings: cashier, shop, work begin and close times, sale
 * number and several price totals.
 */
package com.cyvilor.weex.bean

/**
 * Every field has a sample default, so a no-argument instance shows demo values.
 */
data class PaymentHandoverBean(
    val cashier_name: String="店名",
    val sale_number: String ="120",
    val sale_price: String="580.24",
    val shop_name: String ="演示门店",
    val work_begin: String="2019.08.19 12:20:10",
    val work_close: String="2019.08.20 12:20:10",
    val wx_price: String="450.24",
    val ysf_price: String="200.00",
    val zfb_price: String="200.24"
)
