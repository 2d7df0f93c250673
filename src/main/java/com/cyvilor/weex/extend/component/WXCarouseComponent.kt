/*
 * Exposes a Weex carousel whose host view is an inflated WxMZBannerView of URL strings with its
 * indicator hidden. The urlArray prop passes the non-empty URLs to the banner, which builds a
 * BannerViewHolder for each page. Page taps become a didSelectIndex event only while script
 * subscribes to it, tracked by a flag that addEvent and removeEvent toggle. initComponentHostView
 * must run before setData, since it initialises the banner.
 */
package com.cyvilor.weex.extend.component

import android.content.Context
import android.util.Log
import android.view.View
import com.cyvilor.weex.R
import com.cyvilor.weex.weight.WxMZBannerView
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer

class WXCarouseComponent : WXComponent<View> {

    /**
     * 是否响应click事件
     */
    private var didSelectIndex:Boolean = false
    private lateinit var mMZBanner:WxMZBannerView<String>
    private var array = arrayOf<String>()

    constructor(instance: WXSDKInstance, parent: WXVContainer<*>, basicComponentData: BasicComponentData<*>) : super(instance, parent, basicComponentData)

    constructor(instance: WXSDKInstance, parent: WXVContainer<*>, type: Int, basicComponentData: BasicComponentData<*>) : super(instance, parent, type, basicComponentData)

    override fun initComponentHostView(context: Context): View {
        Log.e("Carouse","初始化")
        mMZBanner = View.inflate(context,R.layout.wx_layout_carouse,null) as WxMZBannerView<String>
        mMZBanner.setIndicatorVisible(false)
        mMZBanner.setBannerPageClickListener{view, position ->
            if (didSelectIndex){
                fireEvent("didSelectIndex",mutableMapOf("index" to position.toString()))
            }
        }
        return mMZBanner
    }

    @WXComponentProp(name = "urlArray")
    fun setData(urlArray: Array<String>?) {
        if (urlArray !=null && urlArray.isNotEmpty()) {
            array = urlArray

            // Empty strings are dropped, so the event index counts only kept URLs: for ["a", "",
            // "b"] the pages are a and b, and a tap on b sends index "1".
            mMZBanner.setPages(array.asList().filter { it.isNotEmpty() }) {
                BannerViewHolder()
            }
        }
    }

    override fun addEvent(type: String?) {
        super.addEvent(type)
        when(type){
            "didSelectIndex" ->didSelectIndex =true
        }
    }

    override fun removeEvent(type: String?) {
        super.removeEvent(type)
        when(type){
            "didSelectIndex"->didSelectIndex =false
        }
    }
}
