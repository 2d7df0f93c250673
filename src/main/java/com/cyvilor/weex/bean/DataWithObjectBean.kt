/*
 * Mutable pair of strings, both defaulting to empty, with value declared before key.
 */
package com.cyvilor.weex.bean

data class DataWithObjectBean(
        var value: String = "",
        var key: String = ""
)
