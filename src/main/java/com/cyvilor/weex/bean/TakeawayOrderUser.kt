/*
 * Holds a takeaway order's user details as six string fields.
 */
package com.cyvilor.weex.bean

/**
 * Every field defaults to an empty string, so an absent value looks the same as an empty one.
 */
data class TakeawayOrderUser(val address : String = "",
                             val id : String = "",
                             val mobile : String = "",
                             val name : String = "",
                             val virtual_mobile : String = "",
                             val province : String = "")
