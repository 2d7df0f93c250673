/*
 * Groups five limit settings, all kept as strings that default to empty.
 */
package com.cyvilor.weex.bean

data class SellLimit(
        val gid: String = "",
        val id: String = "",
        val num: String = "",
        val rule: String = "",
        val times: String = ""
)
