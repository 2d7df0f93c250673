/*
 * Lets a touch-helper callback move or remove rows without knowing the adapter type.
 */
package com.cyvilor.weex.utils.drap

interface ItemTouchHelperAdapter {
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    fun onItemDismiss(position: Int)
}
