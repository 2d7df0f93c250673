/*
 * Exposes a WXDrapView to Weex pages as a component. JS calls the uiThread methods, which pass
 * their string data straight to the view, and saveData returns its result through a JSCallback.
 * Events travel the other way over RxBus: once the host view is created, the component subscribes.
 * Each WeexFireEvent of type drapEdit, dataDelete or dataUpdate is re-fired to JS only while the
 * page has a listener for that type, tracked by three flags that addEvent and removeEvent
 * maintain. The view must exist before any JS method runs, and both teardown paths unregister from
 * the bus.
 */
package com.cyvilor.weex.extend.component

import android.content.Context

import com.cyvilor.weex.bean.WeexFireEvent
import com.cyvilor.weex.weight.WXDrapView
import com.luck.picture.lib.rxbus2.RxBus
import com.luck.picture.lib.rxbus2.Subscribe
import com.luck.picture.lib.rxbus2.ThreadMode
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXVContainer

class WXDrapComponent : WXComponent<WXDrapView> {
    companion object {
        /**
         * Type tags handed to WXDrapView.initData; initData picks between them by a substring test
         * on the raw JSON text, without parsing it.
         */
        const val TYPE_RETAIL = "TYPE_RETAIL"
        const val TYPE_REPAST = "TYPE_REPAST"
    }

    /**
     * Assigned only in initComponentHostView, so any JS method arriving before the host view
     * exists throws UninitializedPropertyAccessException.
     */
    internal lateinit var wxDrapView: WXDrapView
    internal var wxInstance: WXSDKInstance

    constructor(
        instance: WXSDKInstance,
        parent: WXVContainer<*>,
        basicComponentData: BasicComponentData<*>
    ) : super(
        instance,
        parent,
        basicComponentData
    ) {
        wxInstance = instance
    }

    constructor(
        instance: WXSDKInstance,
        parent: WXVContainer<*>,
        type: Int,
        basicComponentData: BasicComponentData<*>
    ) : super(
        instance,
        parent,
        type,
        basicComponentData
    ) {
        wxInstance = instance
    }

    override fun initComponentHostView(context: Context): WXDrapView {
        wxDrapView = WXDrapView(context)
        // Registers with RxBus as soon as the host view exists, until destroy or onActivityDestroy.
        RxBus.getDefault().register(this)
        return wxDrapView
    }

    @JSMethod(uiThread = true)
    fun initData(data: String) {
        // Goods rows (goods_name) are the repast list; other rows are the retail list.
        wxDrapView.initData(data, if (data.contains("\"goods_name\"")) TYPE_REPAST else TYPE_RETAIL)
    }

    @JSMethod(uiThread = true)
    fun allChecked(data: String) {
        wxDrapView.allChecked(data)
    }

    @JSMethod(uiThread = true)
    fun changeStatus(data: String) {
        wxDrapView.changeStatus(data)
    }

    @JSMethod(uiThread = true)
    fun deleteChecked() {
        wxDrapView.deleteChecked()
    }

    @JSMethod(uiThread = true)
    fun saveData(callback: JSCallback) {
        wxDrapView.saveData(callback)
    }

    /**
     * Each flag is true only between addEvent and removeEvent of its event name, so bus events
     * with no JS listener are dropped instead of fired.
     */
    private var drapEdit = false
    private var dataDelete = false
    private var dataUpdate = false
    override fun addEvent(type: String?) {
        super.addEvent(type)
        when (type) {
            "drapEdit" -> this.drapEdit = true
            "dataDelete" -> this.dataDelete = true
            "dataUpdate" -> this.dataUpdate = true
        }
    }

    override fun removeEvent(type: String?) {
        super.removeEvent(type)
        when (type) {
            "drapEdit" -> this.drapEdit = false
            "dataDelete" -> this.dataDelete = false
            "dataUpdate" -> this.dataUpdate = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDrapEvent(event: WeexFireEvent) {
        // Types other than the three names are ignored, as are those whose flag is off; event.data
        // reaches fireEvent unchanged.
        when (event.type) {
            "drapEdit" -> {
                if (drapEdit) {
                    fireEvent(event.type, event.data)
                }
            }
            "dataDelete" -> {
                if (dataDelete) {
                    fireEvent(event.type, event.data)
                }
            }
            "dataUpdate" -> {
                if (dataUpdate) {
                    fireEvent(event.type, event.data)
                }
            }
        }
    }

    override fun onActivityDestroy() {
        // Unregistering here as well as in destroy stops bus events once the activity ends,
        // whichever teardown call comes first.
        RxBus.getDefault().unregister(this)
        super.onActivityDestroy()
    }

    override fun destroy() {
        RxBus.getDefault().unregister(this)
        super.destroy()
    }
}
