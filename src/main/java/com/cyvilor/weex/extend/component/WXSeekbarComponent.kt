/*
 * Wraps a WXSeekbarView as a Weex slider that reports its position to JS as a fraction of the
 * bar's max. A single SeekBar listener, attached when the host view is created, fires valueChanged
 * only while the page listens for it. That listening state is held in the valueChanged flag, which
 * addEvent and removeEvent keep. The continuous prop decides when the event fires: on every
 * progress change, or once when the user lets go. The value prop forwards a Double to the view.
 */
package com.cyvilor.weex.extend.component

import android.content.Context
import android.widget.SeekBar

import com.cyvilor.weex.weight.WXSeekbarView
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer

class WXSeekbarComponent : WXComponent<WXSeekbarView> {
    internal lateinit var wxSeekbarView: WXSeekbarView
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

    override fun initComponentHostView(context: Context): WXSeekbarView {
        wxSeekbarView = WXSeekbarView(context)
        wxSeekbarView.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // fromUser is not checked, so any progress change delivered here fires while
                // continuous is on; progress 25 on a max of 100 sends 0.25.
                if (continuous && valueChanged) {
                    fireEvent(
                        "valueChanged",
                        mutableMapOf<String, Any>(
                            "value" to progress / seekBar.max.toDouble()
                        )
                    )
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // With continuous off, the event waits until the touch ends and then sends the
                // final progress once; for example, 60 of 100 gives 0.6.
                if (continuous.not() && valueChanged) {
                    fireEvent(
                        "valueChanged",
                        mutableMapOf<String, Any>(
                            "value" to seekBar.progress / seekBar.max.toDouble()
                        )
                    )
                }
            }
        })
        return wxSeekbarView
    }

    @WXComponentProp(name = "maximumValue")
    fun maximumValue(value: Int) {
    }

    @WXComponentProp(name = "minimumValue")
    fun minimumValue(value: Int) {
    }

    @WXComponentProp(name = "maximumTrackTintColor")
    fun maximumTrackTintColor(color: String) {
    }

    @WXComponentProp(name = "minimumTrackTintColor")
    fun minimumTrackTintColor(color: String) {
    }

    @WXComponentProp(name = "thumbImageName")
    fun thumbImageName(name: String) {
    }

    @WXComponentProp(name = "thumbHighlightedImageName")
    fun thumbHighlightedImageName(name: String) {
    }

    @WXComponentProp(name = "thumbTintColor")
    fun thumbTintColor(color: String) {
    }

    /**
     * Defaults to false, so unless the page sets continuous, valueChanged arrives only at the end
     * of a drag.
     */
    var continuous = false
    @WXComponentProp(name = "continuous")
    fun continuous(continuous: Boolean) {
        this.continuous = continuous
    }

    @WXComponentProp(name = "value")
    fun value(value: Double) {
        wxSeekbarView.value(value)
    }

    /**
     * True only while JS has a valueChanged listener; both listener paths check it, so no event
     * map is built when nobody listens.
     */
    private var valueChanged = false
    override fun addEvent(type: String?) {
        super.addEvent(type)
        when (type) {
            "valueChanged" -> valueChanged = true
        }
    }

    override fun removeEvent(type: String?) {
        super.removeEvent(type)
        when (type) {
            "valueChanged" -> valueChanged = false
        }
    }
}
