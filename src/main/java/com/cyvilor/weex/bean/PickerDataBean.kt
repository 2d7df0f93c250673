/*
 * Holds a picker entry; child nests further entries to form a tree.
 */
package com.cyvilor.weex.bean

data class PickerDataBean(
    var child: List<PickerDataBean> = emptyList(),
    val id: String = "",
    val name: String = ""
) {
    /**
     * Printing an entry shows only its name, not id or children.
     */
    override fun toString(): String {
        return name
    }
}
