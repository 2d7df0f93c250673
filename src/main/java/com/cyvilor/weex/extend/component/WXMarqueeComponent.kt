/*
 * Shows scrolling text in a Weex page. The host view is a WxScrollTextView inflated from
 * R.layout.wx_marquee, and three props set its text color, size and content. Each prop writes to
 * the view field, so props rely on the host view having been created before they are applied.
 */
package com.cyvilor.weex.extend.component

import android.content.Context
import android.view.View

import com.cyvilor.weex.R
import com.cyvilor.weex.utils.argbColor
import com.cyvilor.weex.view.WxScrollTextView
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer

class WXMarqueeComponent : WXComponent<View> {
    internal var wxInstance: WXSDKInstance
    /**
     * Set only when the host view is created; a prop applied before that would throw
     * UninitializedPropertyAccessException.
     */
    internal lateinit var wxScrollTextView: WxScrollTextView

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

    override fun initComponentHostView(context: Context): View {
        // The cast requires the layout's root to be a WxScrollTextView; any other root throws
        // ClassCastException when the component is created.
        wxScrollTextView = View.inflate(context, R.layout.wx_marquee, null) as WxScrollTextView
        return wxScrollTextView
    }

    @WXComponentProp(name = "textColor")
    fun textColor(textColor: String) {
        // The color string is converted by the argbColor extension before reaching the view.
        wxScrollTextView.setTextColor(textColor.argbColor())
    }

    @WXComponentProp(name = "textSize")
    fun textSize(textSize: String) {
        // A number in sp, as "14", "14.5" or "14px" (px is the same as no unit); "" throws.
        wxScrollTextView.textSize = textSize.removeSuffix("px").toFloat()
    }

    @WXComponentProp(name = "data")
    fun data(data: String) {
        wxScrollTextView.setText(data)
    }
}
