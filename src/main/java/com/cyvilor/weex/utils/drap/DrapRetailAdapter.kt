/*
 * Shows a reorderable list of DrapCommonBean rows, each with a title, a delete button and an edit
 * button, and reports user changes to Weex as WeexFireEvents posted on RxBus. Delete and edit
 * clicks send the row's current index under "dataDelete" or "drapEdit". onItemMove, from the
 * ItemTouchHelperAdapter interface, swaps two rows and sends both indexes as JSON under
 * "dataUpdate". All of these act on the one mItems list, which refresh replaces with a new one.
 */
package com.cyvilor.weex.utils.drap

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyvilor.weex.R
import com.cyvilor.weex.bean.DrapCommonBean
import com.cyvilor.weex.bean.DrapCommonResult
import com.cyvilor.weex.bean.WeexFireEvent
import com.google.gson.Gson
import com.luck.picture.lib.rxbus2.RxBus

import java.util.Collections

class DrapRetailAdapter(
    private var mItems: MutableList<DrapCommonBean>,
    private val dragStartListener: OnStartDragListener
) : RecyclerView.Adapter<DrapRetailAdapter.ItemViewHolder>(), ItemTouchHelperAdapter {

  init {
    init()
  }

  private fun init() {
    if (mItems.size <= 0) return
  }

  class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    internal var tv_title: TextView = itemView.findViewById(R.id.tv_title)
    internal var iv_delete: ImageView = itemView.findViewById(R.id.iv_delete)
    internal var iv_edit: ImageView = itemView.findViewById(R.id.iv_edit)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
    val view: View =
        LayoutInflater.from(parent.context).inflate(R.layout.wx_drapview_common_item, parent, false)
    return ItemViewHolder(view)
  }

  override fun onBindViewHolder(
      holder: ItemViewHolder,
      position: Int
  ) {
    if (mItems.size <= 0) return
    // Destructuring takes the bean's first component as the row title.
    val (title) = mItems[position]
    holder.tv_title.text = title
    holder.iv_delete.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {
        // rows can be moved after binding, so use the holder's current position
        val current = holder.adapterPosition
        if (current == RecyclerView.NO_POSITION) return
        // The list changes before the redraw, and the event carries the index the row had before
        // removal, so deleting the third row posts dataDelete = 2.
        mItems.removeAt(current)
        notifyDataSetChanged()
        RxBus.getDefault().post(
            WeexFireEvent("dataDelete", mutableMapOf("dataDelete" to current))
        )
      }
    })

    holder.iv_edit.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {
        val current = holder.adapterPosition
        if (current == RecyclerView.NO_POSITION) return
        RxBus.getDefault().post(
            WeexFireEvent("drapEdit", mutableMapOf("drapEdit" to current))
        )
      }
    })
  }

  override fun getItemCount(): Int {
    return mItems.size
  }

  /**
   * The given list is kept as mItems, so later deletes and swaps change the caller's list as well.
   */
  fun refresh(list: MutableList<DrapCommonBean>) {
    mItems = list
    notifyDataSetChanged()
  }

  /**
   * Removes the row without posting any RxBus event, unlike the delete button.
   */
  override fun onItemDismiss(position: Int) {
    mItems.removeAt(position)
    notifyItemRemoved(position)
  }

  override fun onItemMove(
      fromPosition: Int,
      toPosition: Int
  ): Boolean {
    // The swap exchanges just the two positions; a move from 0 to 1 posts a DrapCommonResult built
    // from the strings "0" and "1".
    Collections.swap(mItems, fromPosition, toPosition)
    notifyItemMoved(fromPosition, toPosition)
    RxBus.getDefault().post(
        WeexFireEvent(
            "dataUpdate", mutableMapOf(
            "dataUpdate" to Gson().toJson(
                DrapCommonResult(fromPosition.toString(), toPosition.toString())
            )
        )
        )
    )
    return true
  }

}
