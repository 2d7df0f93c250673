/*
 * Shows a list parsed from a JSON array string that the user can reorder by dragging, inside a
 * RecyclerView that fills this FrameLayout. initData picks one of two row layouts from the type
 * string. The first call builds the adapter, layout manager and ItemTouchHelper. Later calls only
 * hand new items to the existing adapter. Drag starts from an adapter go through the shared
 * mItemTouchHelper. The check, status, delete and save methods all act on the repast adapter, so
 * they need an earlier initData call with "TYPE_REPAST".
 */
package com.cyvilor.weex.weight

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyvilor.weex.bean.DrapCommonBean
import com.cyvilor.weex.bean.DrapGoodsBean
import com.cyvilor.weex.utils.drap.DrapRepastAdapter
import com.cyvilor.weex.utils.drap.DrapRetailAdapter
import com.cyvilor.weex.utils.drap.OnStartDragListener
import com.cyvilor.weex.utils.drap.SimpleItemTouchHelperCallback
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.taobao.weex.bridge.JSCallback

class WXDrapView : FrameLayout {
    private val recyclerView: RecyclerView
    private var repastAdapter: DrapRepastAdapter? = null
    private var retailAdapter: DrapRetailAdapter? = null
    private var mItemTouchHelper: ItemTouchHelper? = null

    constructor(context: Context) : super(context){
        recyclerView = RecyclerView(context)
        this.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        recyclerView = RecyclerView(context)
        this.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun initData(data:String,type:String){
        if(type == "TYPE_REPAST"){
            // Each array element is converted to a DrapGoodsBean on its own. Then one blank
            // DrapGoodsBean is appended, so an array of 3 goods gives 4 rows, and an empty array
            // still gives 1.
            var items = JsonParser().parse(data).asJsonArray.map { Gson().fromJson(it,DrapGoodsBean::class.java) } as MutableList<DrapGoodsBean>
            items.add(DrapGoodsBean())

            // Setup runs only once per adapter, so repeated calls do not stack extra touch helpers
            // on the same RecyclerView.
            if (repastAdapter == null){
                repastAdapter = DrapRepastAdapter(items,object :
                    OnStartDragListener {
                    override fun onStartDrag(holder: RecyclerView.ViewHolder) {
                        // The helper is assigned further down, after the adapter exists. A drag
                        // can only begin once initData has finished setting it.
                        mItemTouchHelper!!.startDrag(holder)
                    }
                })
                recyclerView.setHasFixedSize(true)
                recyclerView.adapter = repastAdapter
                recyclerView.layoutManager = LinearLayoutManager(context)
                // Redraw the whole list once a drag has finished
                val callback = object : SimpleItemTouchHelperCallback(repastAdapter, false) {
                    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                        super.clearView(recyclerView, viewHolder)
                        this@WXDrapView.repastAdapter!!.notifyDataSetChanged()
                    }
                }
                mItemTouchHelper = ItemTouchHelper(callback)
                mItemTouchHelper!!.attachToRecyclerView(recyclerView)
            }else{
                // Reuses the adapter and touch helper built on the first call and just swaps in
                // the new items.
                repastAdapter!!.refresh(items)
            }

        }else{
            // Unlike the repast branch, no blank row is appended here.
            var items = JsonParser().parse(data).asJsonArray.map { Gson().fromJson(it, DrapCommonBean::class.java) }

            if (retailAdapter == null){
                retailAdapter = DrapRetailAdapter(items as MutableList<DrapCommonBean>,object :
                    OnStartDragListener {
                    override fun onStartDrag(holder: RecyclerView.ViewHolder) {
                        mItemTouchHelper!!.startDrag(holder)
                    }
                })
                recyclerView.setHasFixedSize(true)
                recyclerView.adapter = retailAdapter
                recyclerView.layoutManager = LinearLayoutManager(context)
                // Redraw the whole list once a drag has finished
                val callback = object : SimpleItemTouchHelperCallback(retailAdapter, false) {
                    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                        super.clearView(recyclerView, viewHolder)
                        this@WXDrapView.retailAdapter!!.notifyDataSetChanged()
                    }
                }
                // If both branches have run, this replaces the helper the drag listeners use.
                mItemTouchHelper = ItemTouchHelper(callback)
                mItemTouchHelper!!.attachToRecyclerView(recyclerView)
            }else{
                retailAdapter!!.refresh(items as MutableList<DrapCommonBean>)
            }
        }
    }

    fun allChecked(data:String){
        // Any string other than "true", in any letter case, checks nothing (false), for example
        // "1" or "yes".
        repastAdapter!!.allChecked(data.toBoolean())
    }

    fun changeStatus(data:String){
        repastAdapter!!.changeStatus(data)
    }

    fun saveData(callback: JSCallback) {
        // Passes the repast adapter's current items, in their dragged order, back to the JS side
        // as a JSON string.
        callback.invoke(repastAdapter!!.getDataJson())
    }

    fun deleteChecked() {
        repastAdapter!!.deleteChecked()
    }

}
