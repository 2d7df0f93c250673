/*
 * Bridges ItemTouchHelper gestures to an ItemTouchHelperAdapter by passing it the adapter
 * positions of the dragged and target holders. When the adapter is null, gestures change nothing.
 */
package com.cyvilor.weex.utils.drap

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Rows are dragged up and down after a long press; swiping a row away is on only when swipeEnabled.
 */
open class SimpleItemTouchHelperCallback(
    private val adapter: ItemTouchHelperAdapter?,
    private val swipeEnabled: Boolean
) : ItemTouchHelper.Callback() {

    /**
     * Up and down drags are always allowed; START and END swipe flags are set only when
     * swipeEnabled, otherwise 0, so no swipe starts.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, if (swipeEnabled) ItemTouchHelper.START or ItemTouchHelper.END else 0)

    override fun isItemViewSwipeEnabled() = swipeEnabled

    /**
     * Returning the adapter's answer lets it refuse a move; a null adapter gives false.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean =
        adapter?.onItemMove(viewHolder.adapterPosition, target.adapterPosition) ?: false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter?.onItemDismiss(viewHolder.adapterPosition)
    }
}
