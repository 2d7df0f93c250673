/*
 * Wraps a wheel time picker as a Weex component. initComponentHostView configures a
 * TimePickerBuilder, builds the view and posts a rebuild of that view 500 ms later; the prop
 * setters only change the builder, so their values reach the wheels through that rebuild.
 * Selection is reported by a didSelectedDate event, once autoSelected is on and the event is
 * subscribed, and by the getCurrentSelectedDate script method, both as JSON of year, one-based
 * month, day and epoch seconds. Dates arrive as epoch-second strings and colours as rgba-style
 * strings.
 */
package com.cyvilor.weex.extend.component

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.view.ViewGroup
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.cyvilor.weex.R
import com.cyvilor.weex.bean.PickerTimeResult
import com.google.gson.Gson
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer
import java.util.Calendar
import java.util.Date

class WXDatePickerComponent : WXComponent<ViewGroup> {
    /**
     * Created in initComponentHostView; every prop setter writes into it, so no prop may be
     * applied before the host view exists.
     */
    internal lateinit var timePickerBuilder: TimePickerBuilder

    internal lateinit var timePickerView: TimePickerView
    private var didSelectedDate: Boolean = false

    internal var wxInstance: WXSDKInstance

    constructor(instance: WXSDKInstance, parent: WXVContainer<*>, basicComponentData: BasicComponentData<*>) : super(instance, parent, basicComponentData) {
        wxInstance = instance
    }

    constructor(instance: WXSDKInstance, parent: WXVContainer<*>, type: Int, basicComponentData: BasicComponentData<*>) : super(instance, parent, type, basicComponentData) {
        wxInstance = instance
    }

    override fun initComponentHostView(context: Context): ViewGroup {
        // The build callback is empty, so results come only from the change listener and
        // getCurrentSelectedDate.
        timePickerBuilder = TimePickerBuilder(context) { date, v ->  }.setLayoutRes(R.layout.pickerview_time_notitle)
                .setLabel("", "", "", "", "", "", "")
                .setDate(Calendar.getInstance())
                .setTypeface(Typeface.DEFAULT_BOLD)
                .setLineSpacingMultiplier(2f)
                .isLine(true)
                .setOutSideCancelable(false)

        // 延迟重建，使属性设置生效
        Handler().postDelayed({
            // Handler() posts to the calling thread's looper; by the time this runs,
            // timePickerView has been assigned below, so the lambda sees the built view.
            timePickerBuilder.build(timePickerView)
        }, 500)

        timePickerView = timePickerBuilder.build()
        return timePickerView.rootView
    }

    @WXComponentProp(name = "datePickerMode")
    fun datePickerMode(mode: String) {
        timePickerBuilder.setType(switchDatePickerMode(mode))
    }

    @WXComponentProp(name = "textColorOfSelectedRow")
    fun textColorOfSelectedRow(color: String) {

        timePickerBuilder.setTextColorCenter(argbColor(color))
    }

    @WXComponentProp(name = "textFontOfSelectedRow")
    fun textFontOfSelectedRow(size: String) {
        // Must be a whole number: "16" gives 16, while "16.5" throws NumberFormatException.
        timePickerBuilder.setContentTextSize(size.toInt())
    }


    @WXComponentProp(name = "textColorOfOtherRow")
    fun textColorOfOtherRow(color: String) {
        timePickerBuilder.setTextColorOut(argbColor(color))
    }

    @WXComponentProp(name = "textFontOfOtherRow")
    fun textFontOfOtherRow(size: String) {
        //没有参数统一字体大小
    }

    @WXComponentProp(name = "lineBackgroundColor")
    fun lineBackgroundColor(color: String) {
        // This and middleViewBackgroundColor both set the divider colour; whichever runs last
        // decides whether isLine is true or false.
        timePickerBuilder.setDividerColor(argbColor(color))
                .isLine(true)
    }

    @WXComponentProp(name = "middleViewBackgroundColor")
    fun middleViewBackgroundColor(color: String) {
        timePickerBuilder.setDividerColor(argbColor(color))
                .isLine(false)
    }

    @WXComponentProp(name = "maximumDateString")
    fun maximumDateString(seconds: String) {
        val calendar = Calendar.getInstance()
        // Seconds to milliseconds: "86400" becomes 86,400,000 ms, one day past the epoch, read in
        // the device's default time zone; non-numeric text throws.
        val timeMillis = seconds.toLong() * 1000
        calendar.time = Date(timeMillis)
        timePickerBuilder.setEndDate(calendar)
    }

    @WXComponentProp(name = "minimunDateString")
    fun minimunDateString(seconds: String) {
        val calendar = Calendar.getInstance()
        val timeMillis = seconds.toLong() * 1000
        calendar.time = Date(timeMillis)
        timePickerBuilder.setStartDate(calendar)
    }

    @WXComponentProp(name = "defaultTimestamp")
    fun defaultTimestamp(defaultTimestamp: String) {
        val calendar = Calendar.getInstance()
        val timeMillis = defaultTimestamp.toLong() * 1000
        calendar.time = Date(timeMillis)
        timePickerBuilder.setDate(calendar)
    }

    @WXComponentProp(name = "autoSelected")
    fun autoSelected(enabled: String) {
        // String.toBoolean is true only for "true", ignoring case; other values register nothing,
        // and a later "false" leaves an earlier listener in place.
        if (enabled.toBoolean()) {
            timePickerBuilder.setTimeSelectChangeListener {
                val select = Calendar.getInstance()
                select.time = it
                if (didSelectedDate)
                    // Calendar.MONTH is zero-based, hence the +1; the last field is milliseconds
                    // divided by 1000, truncated.
                    fireEvent("didSelectedDate", mutableMapOf("didSelectedDate" to Gson().toJson(PickerTimeResult(select[Calendar.YEAR].toString(),
                                (select[Calendar.MONTH] + 1).toString(),
                                select[Calendar.DAY_OF_MONTH].toString(),
                                (it.time / 1000).toString()))))
            }
        }
    }

    override fun addEvent(type: String?) {
        super.addEvent(type)
        when (type) {
            "didSelectedDate" -> didSelectedDate = true
        }
    }

    override fun removeEvent(type: String?) {
        super.removeEvent(type)
        when (type) {
            "didSelectedDate" -> didSelectedDate = false
        }
    }

    @JSMethod(uiThread = true)
    fun getCurrentSelectedDate(jsCallback: JSCallback) {
        val select = Calendar.getInstance()
        val date = timePickerView.returnDataNocallback()
        select.time = date
        jsCallback.invoke(Gson().toJson(PickerTimeResult(select[Calendar.YEAR].toString(),
                (select[Calendar.MONTH] + 1).toString(),
                select[Calendar.DAY_OF_MONTH].toString(),
                (date.time / 1000).toString())))
    }

    private fun switchDatePickerMode(datePickerMode: String): BooleanArray {
        // Each mode maps to seven flags for setType; only datePickerModeYearWeek sets the seventh,
        // and any unknown string gets the else array, with only the fourth and fifth set.
        return when (datePickerMode) {
            "datePickerModeYear" -> booleanArrayOf(true, false, false, false, false, false, false)
            "datePickerModeDate" -> booleanArrayOf(true, true, true, false, false, false, false)
            "datePickerModeYearAndMonth" -> booleanArrayOf(true, true, false, false, false, false, false)
            "datePickerModeDateHour" -> booleanArrayOf(true, true, true, true, false, false, false)
            "datePickerModeMonthDay" -> booleanArrayOf(false, true, true, false, false, false, false)
            "datePickerModeMonthDayHour" -> booleanArrayOf(false, true, true, true, false, false, false)
            "datePickerModeYearWeek" -> booleanArrayOf(true, false, false, false, false, false, true)
            else -> booleanArrayOf(false, false, false, true, true, false, false)
        }
    }


    private fun argbColor(color: String): Int {
        // Expects one pair of parentheses; any text before "(" is discarded.
        var colorStr = color.substring(color.indexOf("(") + 1, color.indexOf(")"))
        // Parts are trimmed; a part with a dot, or an alpha of "1", is a 0–1 fraction.
        val argb = colorStr.split(",").map { it.trim() }.mapIndexed { i, it ->
            if (it.contains(".") || i == 3 && it == "1") {
                (255 * ("0${it}").toDouble()).toInt()
            } else {
                it.toInt()
            }
        }
        // Four parts are required since index 3 is read as alpha; "rgba(255, 0, 0, 0.5)" yields
        // argb(127, 255, 0, 0), the 0.5 becoming (255 * 0.5).toInt(), and the "0" prefix lets ".5"
        // parse too.
        return Color.argb(argb[3], argb[0], argb[1], argb[2])
    }
}
