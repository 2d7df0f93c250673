/*
 * A callback an adapter can use to ask its owner to start dragging a holder.
 */
package com.cyvilor.weex.utils.drap

import androidx.recyclerview.widget.RecyclerView

interface OnStartDragListener {
    fun onStartDrag(holder: RecyclerView.ViewHolder)
}
