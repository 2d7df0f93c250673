/*
 * Exposes picker dialogs to Weex JavaScript. showPickerView shows a single-column list and returns
 * the chosen index and text. showDatePicker shows either a one-shot date/time picker or a two-step
 * start/end range picker, and returns Unix timestamps in seconds. Each entry point parses its JSON
 * argument with Gson into a PickerModuleBean and feeds the bean's strings (colors, font size,
 * mode, timestamps) into the pickerview builders through the helpers below. The range picker keeps
 * its state in the module's fields (the two labels, the flag for which end is being edited, and
 * the built dialog), so its helpers work only after showTimeslot has built that dialog.
 */
package com.cyvilor.weex.extend.module

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSONObject
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.StringOrientationBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.cyvilor.weex.R
import com.cyvilor.weex.bean.PickerModuleBean
import com.google.gson.Gson
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 *@Description :选择器扩展module
 */
class PickerModule : WXModule() {
    /**
     * Start label of the range picker, bound in the custom-layout callback of showTimeslot.
     * switchBtnTime, getCurrentSelectTime and the picker listeners read it, so they may run only
     * after that dialog has been built.
     */
    private lateinit var btn_time1: TextView
    /**
     * End label, bound the same way as btn_time1. Its text shows the wheel's value while the end
     * of the range is being edited.
     */
    private lateinit var btn_time2: TextView
    /**
     * True while the wheel edits the end of the range and false while it edits the start. It
     * decides which label the scroll listener updates and whether a confirm advances to the end or
     * finishes. It is cleared after the end is confirmed or when the start label is tapped.
     */
    private var isBtnTime2: Boolean = false
    /**
     * The range dialog built by showTimeslot. The layout's buttons and switchBtnTime reach it
     * through this field, and the click handlers touch it only when tapped, after the assignment
     * in showTimeslot has run.
     */
    private lateinit var pvTimeslot: TimePickerView

    /**
     * Runs on the UI thread because it builds and shows dialogs. The callback fires once per
     * confirmed selection with a JSON string: for dataArray ["A","B","C"] and the third row
     * picked, it sends {"index":2,"text":"C"}.
     */
    @JSMethod(uiThread = true)
    fun showPickerView(data: String, jsCallback: JSCallback) {
        // titleLabelFont must be an integer string and outSideCancelable a boolean string, since
        // both are converted below with toInt and toBoolean. toBoolean yields false for anything
        // other than "true" in any letter case.
        val pickerViewBean = Gson().fromJson(data, PickerModuleBean::class.java)
        // The Weex instance context must be an Activity, because the cast throws otherwise.
        val activity = mWXSDKInstance.context as Activity
        if ("0" == pickerViewBean.orientation) {//竖向展示
            // Only the first column is used, so options2, options3 and view are ignored, and
            // options1 indexes straight into dataArray, the same list handed to setPicker.
            val pvCustomOptions = OptionsPickerBuilder(activity, OnOptionsSelectListener { options1: Int, options2: Int, options3: Int, view: View? ->
                val jsonObject = JSONObject()
                jsonObject["index"] = options1
                jsonObject["text"] = pickerViewBean.dataArray[options1]
                jsCallback.invoke(jsonObject.toJSONString())
            }).setContentTextSize(pickerViewBean.titleLabelFont.toInt())
                    .setTextColorCenter(switchColor(activity, pickerViewBean.titleLabelTextColor))
                    .setTextColorOut(switchColor(activity, pickerViewBean.textColorOfOtherRow))
                    .setDividerColor(switchColor(activity, pickerViewBean.middleViewBackgroundColor))
                    .setTypeface(Typeface.DEFAULT_BOLD)
                    .setLineSpacingMultiplier(2f)
                    .setTitleText(pickerViewBean.title)
                    .setOutSideCancelable(pickerViewBean.outSideCancelable.toBoolean())
                    .build<String>()
            // setPicker must get the same list the listener indexes, or the reported index and
            // text could disagree.
            pvCustomOptions.setPicker(pickerViewBean.dataArray)
            pvCustomOptions.show()
        } else {
            // Any orientation other than "0" takes this builder. The listener and styling match
            // the vertical branch line for line, so a change to one branch usually belongs in
            // both.
            val pvCustomHorizontal = StringOrientationBuilder(activity, OnOptionsSelectListener { options1: Int, options2: Int, options3: Int, view: View? ->
                val jsonObject = JSONObject()
                jsonObject["index"] = options1
                jsonObject["text"] = pickerViewBean.dataArray[options1]
                jsCallback.invoke(jsonObject.toJSONString())
            }).setContentTextSize(pickerViewBean.titleLabelFont.toInt())
                    .setTextColorCenter(switchColor(activity, pickerViewBean.titleLabelTextColor))
                    .setTextColorOut(switchColor(activity, pickerViewBean.textColorOfOtherRow))
                    .setDividerColor(switchColor(activity, pickerViewBean.middleViewBackgroundColor))
                    .setTypeface(Typeface.DEFAULT_BOLD)
                    .setLineSpacingMultiplier(2f)
                    .setTitleText(pickerViewBean.title)
                    .setOutSideCancelable(pickerViewBean.outSideCancelable.toBoolean())
                    .build()
            pvCustomHorizontal.setPicker(pickerViewBean.dataArray)
            pvCustomHorizontal.show()
        }
    }

    private fun initCustomOptionPicker() {
        val options1Items: MutableList<String> = ArrayList()
        options1Items.add("1")
        options1Items.add("2")
        options1Items.add("3")
    }

    /**
     * Dispatches on style. "sheet" shows a single picker anchored to the bottom, "sheetTop"
     * anchors it to the top, and any other value opens the two-step start/end range picker.
     */
    @JSMethod(uiThread = true)
    fun showDatePicker(data: String, jsCallback: JSCallback) {
        val pickerViewBean = Gson().fromJson(data, PickerModuleBean::class.java)
        val activity = mWXSDKInstance.context as Activity
        when (pickerViewBean.style) {
            "sheet" -> {
                showTimePicker(activity, jsCallback, pickerViewBean, Gravity.BOTTOM)
            }
            "sheetTop" -> {
                showTimePicker(activity, jsCallback, pickerViewBean, Gravity.TOP)
            }
            else -> {
                showTimeslot(activity, jsCallback, pickerViewBean)
            }
        }
    }

    /**
     * Shows one picker whose confirm reports the chosen moment in whole seconds since the epoch: a
     * Date of 1500000000123 ms is sent as "1500000000". The empty strings given to setLabel keep
     * unit suffixes off the wheel.
     */
    private fun showTimePicker(context: Activity, jsCallback: JSCallback, pickerViewBean: PickerModuleBean, viewGravity: Int) {
        val pvTime = TimePickerBuilder(context) { date, _ ->
            jsCallback.invoke((date.time / 1000).toString())//回调时间戳
        }.setType(switchDatePickerMode(pickerViewBean.datePickerMode))
                .setLabel("", "", "", "", "", "", "")
        // The wheel starts at the current time unless startTimestamp is a positive seconds value,
        // in which case "1500000000" becomes Date(1500000000000). An empty string skips the toLong
        // call.
        val calendar = Calendar.getInstance()
        if (pickerViewBean.startTimestamp.isNotEmpty() && pickerViewBean.startTimestamp.toLong() > 0) {
            calendar.time = Date(pickerViewBean.startTimestamp.toLong() * 1000)
        }
        // The selectable range comes from getStartTime and getEndTime, so for modes other than
        // datePickerModeTime both minimumDate and maximumDate must be numeric strings.
        val pickerView = pvTime.setDate(calendar)
                .setRangDate(getStartTime(pickerViewBean), getEndTime(pickerViewBean))
                .setContentTextSize(pickerViewBean.titleLabelFont.toInt())
                .setTitleText(pickerViewBean.title)
                .setTextColorCenter(switchColor(context, pickerViewBean.titleLabelTextColor))
                .setTextColorOut(switchColor(context, pickerViewBean.textColorOfOtherRow))
                .setDividerColor(switchColor(context, pickerViewBean.middleViewBackgroundColor))
                .setTypeface(Typeface.DEFAULT_BOLD)
                .setLineSpacingMultiplier(2f)
                .isLine(true)
                .setOutSideCancelable(pickerViewBean.outSideCancelable.toBoolean())
                .setViewGravity(viewGravity)
                .build()
        // The back key does not close the dialog. It closes only through confirm, or through an
        // outside tap when outSideCancelable allows it.
        pickerView.setKeyBackCancelable(false)
        pickerView.show()
    }

    /**
     * The first confirm fixes the start and moves the wheel to the end label. The second confirm
     * reports both ends in seconds as {"startTimestamp","endTimestamp"} and closes the dialog. The
     * submit button calls returnData, which runs this select listener with the wheel's current
     * date.
     */
    private fun showTimeslot(context: Activity, jsCallback: JSCallback, pickerViewBean: PickerModuleBean) {
        // A range left unfinished (cancel, outside tap) does not carry over: editing starts at the start label.
        isBtnTime2 = false
        val pvTime = TimePickerBuilder(context) { date, _ ->
            if (isBtnTime2) {
                // Second confirm: the flag is reset first, so the next pass through this listener
                // is treated as a start selection again.
                isBtnTime2 = false
                btn_time2.text = getTime(pickerViewBean.datePickerMode, date)
                val jsonObject = JSONObject()
                // The start is rebuilt from btn_time1's text, not from a stored Date. Fields the
                // mode's pattern omits take the current time's values, so in datePickerModeDate a
                // start label "2017/12/15" yields that day at the current hour, minute and second.
                // The end uses the wheel's full Date.
                jsonObject["startTimestamp"] = (getCurrentSelectTime(pickerViewBean.datePickerMode, true).time.time / 1000).toString()
                jsonObject["endTimestamp"] = (date.time / 1000).toString()
                jsCallback.invoke(jsonObject.toJSONString())
                pvTimeslot.dismiss()
            } else {
                // First confirm: both labels take the chosen time so the end begins equal to the
                // start. Then the flag flips, and switchBtnTime recolors the labels and moves the
                // wheel to btn_time1's time.
                btn_time1.text = getTime(pickerViewBean.datePickerMode, date)
                btn_time2.text = getTime(pickerViewBean.datePickerMode, date)
                isBtnTime2 = true
                switchBtnTime(context, isBtnTime2, pickerViewBean)
            }
        }.setLayoutRes(R.layout.wx_layout_pvstr_timeslot) { v ->
            btn_time1 = v.findViewById(R.id.btn_time1)
            // Shows startTimestamp when it is a positive seconds value and the current time
            // otherwise, formatted for the mode.
            btn_time1.text = getTime(pickerViewBean.datePickerMode, if (pickerViewBean.startTimestamp.isNotEmpty() && pickerViewBean.startTimestamp.toLong() > 0) Date(pickerViewBean.startTimestamp.toLong() * 1000) else Date())
            // Tapping the start label returns editing to the start. switchBtnTime with false then
            // positions the wheel from btn_time2's text.
            btn_time1.setOnClickListener {
                isBtnTime2 = false
                switchBtnTime(context, isBtnTime2, pickerViewBean)
            }
            btn_time2 = v.findViewById(R.id.btn_time2)
            // Likewise shows endTimestamp when it is positive and the current time otherwise.
            btn_time2.text = getTime(pickerViewBean.datePickerMode, if (pickerViewBean.endTimestamp.isNotEmpty() && pickerViewBean.endTimestamp.toLong() > 0) Date(pickerViewBean.endTimestamp.toLong() * 1000) else Date())
            // Tapping the end label first copies the start text into it, so the end label and the
            // wheel, which is positioned from btn_time1, agree.
            btn_time2.setOnClickListener {
                btn_time2.text = btn_time1.text.toString()
                isBtnTime2 = true
                switchBtnTime(context, isBtnTime2, pickerViewBean)
            }
            val btnSubmit = v.findViewById<View>(R.id.btnSubmit)
            btnSubmit.setOnClickListener {
                // This one button drives both steps, since returnData makes the library call the
                // select listener above with the wheel's date.
                pvTimeslot.returnData()
            }
            val btnCancel = v.findViewById<View>(R.id.btnCancel)
            // Cancel closes the dialog without invoking the JS callback.
            btnCancel.setOnClickListener {
                pvTimeslot.dismiss()
            }
        }.setType(switchDatePickerMode(pickerViewBean.datePickerMode))
                .setLabel("", "", "", "", "", "", "")
        // The initial wheel position follows the same positive-startTimestamp rule as the start
        // label, so both show the same moment.
        val calendar = Calendar.getInstance()
        if (pickerViewBean.startTimestamp.isNotEmpty() && pickerViewBean.startTimestamp.toLong() > 0) {
            calendar.time = Date(pickerViewBean.startTimestamp.toLong() * 1000)
        }
        // The result is kept in pvTimeslot because the layout's buttons and switchBtnTime need the
        // built dialog after this method returns.
        pvTimeslot = pvTime.setDate(calendar)
                .setRangDate(getStartTime(pickerViewBean), getEndTime(pickerViewBean))
                .setContentTextSize(pickerViewBean.titleLabelFont.toInt())
                .setTitleText(pickerViewBean.title)
                .setTextColorCenter(switchColor(context, pickerViewBean.titleLabelTextColor))
                .setTextColorOut(switchColor(context, pickerViewBean.textColorOfOtherRow))
                .setDividerColor(switchColor(context, pickerViewBean.middleViewBackgroundColor))
                .setTypeface(Typeface.DEFAULT_BOLD)
                .setLineSpacingMultiplier(2f)
                .setOutSideCancelable(pickerViewBean.outSideCancelable.toBoolean())
                .isLine(true)
                .setTimeSelectChangeListener {
                    // Every wheel scroll rewrites whichever label is being edited. The labels
                    // therefore mirror the wheel, and getCurrentSelectTime parses the latest value.
                    if (isBtnTime2) {
                        btn_time2.text = getTime(pickerViewBean.datePickerMode, it)
                    } else {
                        btn_time1.text = getTime(pickerViewBean.datePickerMode, it)
                    }
                }
                .build()
        // The back key is ignored here too, so the range dialog ends only through the custom
        // buttons or an outside tap.
        pvTimeslot.setKeyBackCancelable(false)
        pvTimeslot.show()
    }

    /**
     * Highlights the active label with confirmButtonTextColor, dims the other with
     * lineBackgroundColor, then moves the wheel. With isBtnTime2 true, getCurrentSelectTime parses
     * btn_time1, so the end wheel starts at the chosen start. With false it parses btn_time2.
     */
    fun switchBtnTime(context: Activity, isBtnTime2: Boolean, pickerViewBean: PickerModuleBean) {
        btn_time1.setTextColor(switchColor(context, if (isBtnTime2) pickerViewBean.lineBackgroundColor else pickerViewBean.confirmButtonTextColor))
        btn_time2.setTextColor(switchColor(context, if (isBtnTime2) pickerViewBean.confirmButtonTextColor else pickerViewBean.lineBackgroundColor))
        pvTimeslot.setDate(getCurrentSelectTime(pickerViewBean.datePickerMode, isBtnTime2))
    }

    /**
     * Parses a label back into a Calendar, the inverse of getTime for the same mode. It reads
     * btn_time1 when isBtnTime2 is true and btn_time2 otherwise. It starts from the current time
     * and overwrites only the fields the mode's pattern carries, so in datePickerModeTime "12:30"
     * gives today at 12:30 with the current seconds. The text must match the pattern, or toInt or
     * the index access throws.
     */
    private fun getCurrentSelectTime(datePickerMode: String, isBtnTime2: Boolean): Calendar {
        val calendar = Calendar.getInstance()
        // Modes without a branch, such as datePickerModeYearWeek or unknown names, return the
        // current time unchanged.
        when (datePickerMode) {
            "datePickerModeYear" -> {//年
                calendar[Calendar.YEAR] = (if (isBtnTime2) btn_time1 else btn_time2).text.toString().toInt()
            }
            "datePickerModeDate" -> {//日期
                val startTimes = (if (isBtnTime2) btn_time1 else btn_time2).text.split("/")//2017/12/15
                calendar[Calendar.YEAR] = startTimes[0].toInt()
                // Calendar months are zero-based, so "2017/12/15" sets YEAR 2017, MONTH 11 and
                // DAY_OF_MONTH 15.
                calendar[Calendar.MONTH] = startTimes[1].toInt() - 1
                calendar[Calendar.DAY_OF_MONTH] = startTimes[2].toInt()
            }
            "datePickerModeTime" -> {//时间
                val startTimes = (if (isBtnTime2) btn_time1 else btn_time2).text.split(":")//12:30
                calendar[Calendar.HOUR_OF_DAY] = startTimes[0].toInt()
                calendar[Calendar.MINUTE] = startTimes[1].toInt()
            }
            "datePickerModeDateHourMinute" -> {//日期时间
                // Date and time are separated by a single space, so "2017/12/15 12:30" splits into
                // "2017/12/15" and "12:30".
                val startTimes = (if (isBtnTime2) btn_time1 else btn_time2).text.split(" ")//2017/12/15 12:30
                val startDates = startTimes[0].split("/")//2017/12/15
                val startTimes1 = startTimes[1].split(":")//12:30
                calendar[Calendar.YEAR] = startDates[0].toInt()
                calendar[Calendar.MONTH] = startDates[1].toInt() - 1
                calendar[Calendar.DAY_OF_MONTH] = startDates[2].toInt()
                calendar[Calendar.HOUR_OF_DAY] = startTimes1[0].toInt()
                calendar[Calendar.MINUTE] = startTimes1[1].toInt()
            }
            "datePickerModeMonthDay" -> {//月日
                val startTimes = (if (isBtnTime2) btn_time1 else btn_time2).text.split("/")//12/15
                calendar[Calendar.MONTH] = startTimes[0].toInt() - 1
                calendar[Calendar.DAY_OF_MONTH] = startTimes[1].toInt()
            }
            "datePickerModeYearAndMonth" -> {//年月
                val startTimes = (if (isBtnTime2) btn_time1 else btn_time2).text.split("/")//2017/12
                calendar[Calendar.YEAR] = startTimes[0].toInt()
                calendar[Calendar.MONTH] = startTimes[1].toInt() - 1
            }
            "datePickerModeMonthDayHour" -> {//月日时
                val startTimes = (if (isBtnTime2) btn_time1 else btn_time2).text.split(" ")//12/15 12
                val dateLists = startTimes[0].split("/")//12/15
                calendar[Calendar.MONTH] = dateLists[0].toInt() - 1
                calendar[Calendar.DAY_OF_MONTH] = dateLists[1].toInt()
                // Here the hour follows the space with no minutes, so "12/15 12" sets MONTH 11,
                // DAY_OF_MONTH 15 and HOUR_OF_DAY 12.
                calendar[Calendar.HOUR_OF_DAY] = startTimes[1].toInt()
            }
            "datePickerModeDateHour" -> {//日期时
                val startTimes = (if (isBtnTime2) btn_time1 else btn_time2).text.split(" ")//2017/12/15 12
                val dateLists = startTimes[0].split("/")//2017/12/15
                calendar[Calendar.YEAR] = dateLists[0].toInt()
                calendar[Calendar.MONTH] = dateLists[1].toInt() - 1
                calendar[Calendar.DAY_OF_MONTH] = dateLists[2].toInt()
                calendar[Calendar.HOUR_OF_DAY] = startTimes[1].toInt()
            }
            "datePickerModeMonthDayHourMinute" -> {//月日时分
                val startTimes = (if (isBtnTime2) btn_time1 else btn_time2).text.split(" ")//12/15 12:30
                val dateLists = startTimes[0].split("/")//12/15
                val startTimes1 = startTimes[1].split(":")//12:30
                calendar[Calendar.MONTH] = dateLists[0].toInt() - 1
                calendar[Calendar.DAY_OF_MONTH] = dateLists[1].toInt()
                calendar[Calendar.HOUR_OF_DAY] = startTimes1[0].toInt()
                calendar[Calendar.MINUTE] = startTimes1[1].toInt()
            }
        }
        return calendar
    }

    /**
     * Formats a Date as a label for the given mode with Locale.CHINA. These patterns must stay in
     * step with the splits in getCurrentSelectTime. Unknown modes, datePickerModeYearWeek included,
     * fall back to "HH:mm".
     */
    fun getTime(datePickerMode: String, date: Date): String {
        return when (datePickerMode) {
            "datePickerModeYear" -> {
                SimpleDateFormat("yyyy", Locale.CHINA).format(date)
            }
            "datePickerModeDate" -> {
                SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(date)
            }
            "datePickerModeTime" -> {
                SimpleDateFormat("HH:mm", Locale.CHINA).format(date)
            }
            "datePickerModeDateHourMinute" -> {
                SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA).format(date)
            }
            "datePickerModeMonthDay" -> {
                SimpleDateFormat("MM/dd", Locale.CHINA).format(date)
            }
            "datePickerModeYearAndMonth" -> {
                SimpleDateFormat("yyyy/MM", Locale.CHINA).format(date)
            }
            "datePickerModeMonthDayHour" -> {
                SimpleDateFormat("MM/dd HH", Locale.CHINA).format(date)
            }
            "datePickerModeDateHour" -> {
                SimpleDateFormat("yyyy/MM/dd HH", Locale.CHINA).format(date)
            }
            "datePickerModeMonthDayHourMinute" -> {
                SimpleDateFormat("MM/dd HH:mm", Locale.CHINA).format(date)
            }
            else -> {
                SimpleDateFormat("HH:mm", Locale.CHINA).format(date)
            }
        }
    }

    /**
     * Maps the six-character hex strings sent from JavaScript to color resources of the same name.
     * Any other string, including lowercase or one with a leading '#', resolves to the
     * wx_color_333333 resource.
     */
    private fun switchColor(context: Context, color: String): Int {
        return when (color) {
            "F7F7F7" -> ContextCompat.getColor(context, R.color.wx_color_F7F7F7)
            "009EE6" -> ContextCompat.getColor(context, R.color.wx_color_009EE6)
            "A8A8A8" -> ContextCompat.getColor(context, R.color.wx_color_A8A8A8)
            "333333" -> ContextCompat.getColor(context, R.color.wx_color_333333)
            "999999" -> ContextCompat.getColor(context, R.color.wx_color_999999)
            else -> ContextCompat.getColor(context, R.color.wx_color_333333)
        }
    }

    /**
     * 选择器模式对应的显示列
     */
    private fun switchDatePickerMode(datePickerMode: String): BooleanArray {
        // Returns seven column flags for the library's setType. The mode comments show the first
        // three as year, month and day and the fourth and fifth as hour and minute, so
        // datePickerModeDate turns on the first three. Unknown modes, datePickerModeTime included,
        // show only hour and minute.
        return when (datePickerMode) {
            "datePickerModeYear"//年
            -> booleanArrayOf(true, false, false, false, false, false, false)
            "datePickerModeDate"//日期
            -> booleanArrayOf(true, true, true, false, false, false, false)
            "datePickerModeDateHourMinute"//日期时间
            -> booleanArrayOf(true, true, true, true, true, false, false)
            "datePickerModeMonthDay"//月日
            -> booleanArrayOf(false, true, true, false, false, false, false)
            "datePickerModeYearAndMonth"//年月
            -> booleanArrayOf(true, true, false, false, false, false, false)
            "datePickerModeMonthDayHour"//月日时
            -> booleanArrayOf(false, true, true, true, false, false, false)
            "datePickerModeDateHour"//日期时
            -> booleanArrayOf(true, true, true, true, false, false, false)
            "datePickerModeMonthDayHourMinute"//月日时分
            -> booleanArrayOf(false, true, true, true, true, false, false)
            "datePickerModeYearWeek"//年周
            -> booleanArrayOf(true, false, false, false, false, false, true)
            else//时分
            -> booleanArrayOf(false, false, false, true, true, false, false)
        }
    }

    /**
     * 开始时间，不在时间区域内不可选择
     */
    private fun getStartTime(pickerViewBean: PickerModuleBean): Calendar {
        // For datePickerModeTime the lower bound is today at 00:00:00.000, which keeps the wheel
        // on the current day. Otherwise minimumDate is read as seconds since the epoch, so "0"
        // gives the epoch itself.
        val startDate = Calendar.getInstance()
        if (pickerViewBean.datePickerMode == "datePickerModeTime") {
            startDate[Calendar.HOUR_OF_DAY] = 0
            startDate[Calendar.MINUTE] = 0
            startDate[Calendar.SECOND] = 0
            startDate[Calendar.MILLISECOND] = 0
        } else {
            startDate.time = Date(pickerViewBean.minimumDate.toLong() * 1000)
        }
        return startDate
    }

    /**
     * 终止时间
     */
    private fun getEndTime(pickerViewBean: PickerModuleBean): Calendar {
        // Mirrors getStartTime. For datePickerModeTime the upper bound is today at 23:59:59.999.
        // Otherwise maximumDate is read as seconds and multiplied by 1000 to get milliseconds.
        val endDate = Calendar.getInstance()
        if (pickerViewBean.datePickerMode == "datePickerModeTime") {
            endDate[Calendar.HOUR_OF_DAY] = 23
            endDate[Calendar.MINUTE] = 59
            endDate[Calendar.SECOND] = 59
            endDate[Calendar.MILLISECOND] = 999
        } else {
            endDate.time = Date(pickerViewBean.maximumDate.toLong() * 1000)
        }
        return endDate
    }
}
