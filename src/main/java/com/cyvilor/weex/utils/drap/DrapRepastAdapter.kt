/*
 * Backs a drag-sortable list of goods whose rows bind from mItems. Taps and the bulk methods
 * change is_check or status in place. Deletes, edits and moves are posted on RxBus as
 * WeexFireEvent carrying the affected position. ItemTouchHelper reaches onItemMove and
 * onItemDismiss through ItemTouchHelperAdapter. goods() is a live view of all but the last item,
 * so bulk edits and the JSON skip the trailing blank row.
 */
package com.cyvilor.weex.utils.drap

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyvilor.weex.R
import com.cyvilor.weex.bean.DrapCommonResult
import com.cyvilor.weex.bean.DrapGoodsBean
import com.cyvilor.weex.bean.WeexFireEvent
import com.google.gson.Gson
import com.luck.picture.lib.rxbus2.RxBus
import java.util.Collections

/**
 * Repast twin of DrapRetailAdapter over goods. A row tap toggles is_check. The last item is the
 * blank row WXDrapView appends: it is kept last, shown empty and left out of getDataJson.
 */
class DrapRepastAdapter(
    private var mItems: MutableList<DrapGoodsBean>,
    private val dragStartListener: OnStartDragListener
) : RecyclerView.Adapter<DrapRetailAdapter.ItemViewHolder>(), ItemTouchHelperAdapter {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DrapRetailAdapter.ItemViewHolder(
      LayoutInflater.from(parent.context).inflate(R.layout.wx_drapview_common_item, parent, false))

  override fun onBindViewHolder(holder: DrapRetailAdapter.ItemViewHolder, position: Int) {
    val item = mItems[position]
    // The trailing blank row still takes its slot in the list but is hidden.
    holder.itemView.visibility = if (position == mItems.size - 1) View.INVISIBLE else View.VISIBLE
    holder.tv_title.text = item.goods_name
    holder.itemView.setBackgroundColor(if (item.is_check) 0x22000000 else Color.TRANSPARENT)
    // The listener captures the item, not the position, and the full rebind redraws the background
    // from the new flag.
    holder.itemView.setOnClickListener {
      item.is_check = !item.is_check
      notifyDataSetChanged()
    }
    holder.iv_delete.setOnClickListener {
      // The position is read at click time because the one passed to onBindViewHolder goes stale
      // after moves or removals; NO_POSITION means the holder is leaving the list.
      val current = holder.adapterPosition
      if (current == RecyclerView.NO_POSITION) return@setOnClickListener
      mItems.removeAt(current)
      notifyDataSetChanged()
      // The payload is the index the row had before it was removed; rows after it have already
      // shifted up.
      RxBus.getDefault().post(WeexFireEvent("dataDelete", mutableMapOf("dataDelete" to current)))
    }
    holder.iv_edit.setOnClickListener {
      val current = holder.adapterPosition
      if (current == RecyclerView.NO_POSITION) return@setOnClickListener
      RxBus.getDefault().post(WeexFireEvent("drapEdit", mutableMapOf("drapEdit" to current)))
    }
  }

  override fun getItemCount() = mItems.size

  fun refresh(list: MutableList<DrapGoodsBean>) {
    mItems = list
    notifyDataSetChanged()
  }

  /**
   * For 3 items this is subList(0, 2); for an empty list maxOf keeps it subList(0, 0) instead of
   * an end of -1.
   */
  private fun goods() = mItems.subList(0, maxOf(0, mItems.size - 1))

  fun allChecked(checked: Boolean) {
    goods().forEach { it.is_check = checked }
    notifyDataSetChanged()
  }

  /** Sets the status of every checked row. */
  fun changeStatus(status: String) {
    goods().filter { it.is_check }.forEach { it.status = status }
    notifyDataSetChanged()
  }

  fun getDataJson(): String = Gson().toJson(goods())

  fun deleteChecked() {
    // Removing through the subList removes from mItems itself, and the blank row stays last.
    goods().removeAll { it.is_check }
    notifyDataSetChanged()
  }

  override fun onItemDismiss(position: Int) {
    mItems.removeAt(position)
    notifyItemRemoved(position)
  }

  override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
    // Any move touching the last index is refused. With 5 items, index 4 is the blank row, so
    // moving 3 to 4 returns false and nothing moves.
    if (maxOf(fromPosition, toPosition) >= mItems.size - 1) return false
    Collections.swap(mItems, fromPosition, toPosition)
    notifyItemMoved(fromPosition, toPosition)
    // From and to go out as strings inside DrapCommonResult JSON, after the swap.
    RxBus.getDefault().post(WeexFireEvent("dataUpdate",
        mutableMapOf("dataUpdate" to Gson().toJson(DrapCommonResult(fromPosition.toString(), toPosition.toString())))))
    return true
  }
}
