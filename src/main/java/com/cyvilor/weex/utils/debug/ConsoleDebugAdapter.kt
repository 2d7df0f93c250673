/*
 * Lists console log entries from the application-wide consoleDebugList as selectable text rows,
 * each coloured by its level. refreshData rebuilds the shown list by level and then by search
 * text, and redraws every row; the one-argument form reuses the level stored by the last full
 * call.
 */
package com.cyvilor.weex.utils.debug

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyvilor.weex.WXApplication
import com.cyvilor.weex.bean.ConsoleDebugBean
import com.cyvilor.weex.extend.module.ConsoleDebug

class ConsoleDebugAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Starts with the full log, unfiltered, until refreshData is first called.
   */
  private var data: List<ConsoleDebugBean> = WXApplication.getInstance().consoleDebugList
  /**
   * Kept so that refreshData(search) can reapply the last chosen type.
   */
  private var type: ConsoleDebug = ConsoleDebug.ALL

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val textView = TextView(parent.context).apply {
      setPadding(0, 10, 0, 0)
      setTextIsSelectable(true)
    }
    return object : RecyclerView.ViewHolder(textView) {}
  }

  override fun getItemCount(): Int = data.size

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val consoleDebugBean = data[position]
    (holder.itemView as TextView).apply {
      text = consoleDebugBean.date + "  " + consoleDebugBean.tag + ": " + consoleDebugBean.data
      setTextColor(
          when (consoleDebugBean.type) {
            ConsoleDebug.INFO -> Color.BLUE
            ConsoleDebug.WARN -> Color.YELLOW
            ConsoleDebug.ERROR -> Color.RED
            else -> Color.BLACK
          }
      )
    }
  }

  /**
   * 1、需要显示的类型
   * 2、是否需要搜索
   */
  fun refreshData(type: ConsoleDebug, search: String) {
    this.type = type
    // ALL skips the level filter; any other value keeps only entries whose type equals it.
    data = if (type == ConsoleDebug.ALL) {
      WXApplication.getInstance().consoleDebugList
    } else {
      WXApplication.getInstance().consoleDebugList.filter { it.type == type }
    }

    // An empty search leaves the level result as it is; otherwise an entry stays if its tag or its
    // text contains the search as a case-sensitive substring, so "err" would not match "ERR".
    if (search.isNotEmpty()) {
      data = data.filter { it.tag.contains(search) || it.data.contains(search) }
    }

    notifyDataSetChanged()
  }

  fun refreshData(search: String) {
    refreshData(type, search)
  }
}
