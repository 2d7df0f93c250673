/*
 * Wraps one order id string, defaulting to empty, nested inside RetailSocketResponse.
 */
package com.cyvilor.weex.bean

data class RetailSocketResponseData(val waimai_order_id: String = "")
