/*
 * Shows a Weex picker with one to three linked wheels, built on an OptionsPickerView and fed by
 * JSON strings passed in as component props. initComponentHostView builds the host view once. The
 * data prop then fills datas, secondDatas and threeDatas and sets column. defaultIndex, the change
 * listener and getCurrentValue all read column to decide how many wheels to handle. Style props
 * change the shared optionsPickerBuilder and rebuild into the same picker view, and selection
 * changes reach JavaScript as a didSelectedItem event only while that event is registered.
 */
package com.cyvilor.weex.extend

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.alibaba.fastjson.JSONArray
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.cyvilor.weex.R
import com.cyvilor.weex.bean.PickerDataBean
import com.cyvilor.weex.bean.PickerDataColumnBean
import com.cyvilor.weex.bean.PickerDataResult
import com.cyvilor.weex.bean.PickerDataResultValue
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer

/**
 * The host view is the picker's root view, so wheel lookups and styling go through
 * optionsPickerView rather than the returned ViewGroup.
 */
class WXPickerComponent: WXComponent<ViewGroup> {

    internal var wxInstance: WXSDKInstance
    /**
     * Set by addEvent and cleared by removeEvent; the select-change listener fires nothing while
     * it is false.
     */
    private var didSelectedItem = false

    internal lateinit var optionsPickerView: OptionsPickerView<PickerDataBean>
    internal lateinit var optionsPickerBuilder: OptionsPickerBuilder
    /**
     * Wheel contents, assigned only by the data prop. A call that reads them before data arrives
     * throws, since they are lateinit.
     */
    internal lateinit var datas: List<PickerDataBean>
    internal lateinit var secondDatas: List<List<PickerDataBean>>
    internal lateinit var threeDatas: List<List<List<PickerDataBean>>>
    /**
     * Wheel count as text: "1" and "2" pick one or two wheels, and any other value is treated as
     * three.
     */
    internal var column = "1"


    /**
     * Both constructors forward to the matching WXComponent constructor and keep the instance.
     */
    constructor(instance: WXSDKInstance, parent: WXVContainer<*>, type: Int, basicComponentData: BasicComponentData<*>) : super(
        instance,
        parent,
        type,
        basicComponentData
    ) {
        this.wxInstance = instance
    }

    constructor(instance: WXSDKInstance, parent: WXVContainer<*>, basicComponentData: BasicComponentData<*>) : super(
        instance,
        parent,
        basicComponentData
    ) {
        this.wxInstance = instance
    }


    override fun initComponentHostView(context: Context): ViewGroup {
        // The select listener passed to the builder is empty. Reporting happens in the
        // select-change listener, which fires as a wheel moves.
        optionsPickerBuilder = OptionsPickerBuilder(context,
            object :OnOptionsSelectListener{
                override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                    //返回的分别是三个级别的选中位置
                }
            })
            .setLayoutRes(R.layout.pickerview_optinos_notitle,object :CustomListener{
                override fun customLayout(v: View?) {

                }
            })
            .setTypeface(Typeface.DEFAULT_BOLD)
            .setLineSpacingMultiplier(2.0f)
            .setContentTextSize(16)
            .setOutSideCancelable(false)
            .setOptionsSelectChangeListener(object : OnOptionsSelectChangeListener{
                // Maps the wheel positions to ids and names. For example, with column "2" and
                // positions 1, 0, the result holds indices [1, 0] and the values of datas[1] and
                // secondDatas[1][0].
                override fun onOptionsSelectChanged(options1: Int, options2: Int, options3: Int) {
                    if(didSelectedItem){
                        var result = if("1" == column){
                            PickerDataResult(
                                mutableListOf(options1),
                                mutableListOf(PickerDataResultValue(datas[options1].id,datas[options1].name))
                            )
                        }else if("2" == column){
                            PickerDataResult(
                                mutableListOf(options1,options2),
                                mutableListOf(PickerDataResultValue(datas[options1].id,datas[options1].name)
                                    ,PickerDataResultValue(secondDatas.get(options1).get(options2).id,secondDatas.get(options1).get(options2).name))
                            )
                        }else{
                            PickerDataResult(
                                mutableListOf(options1,options2,options3),
                                mutableListOf(PickerDataResultValue(datas[options1].id,datas[options1].name)
                                    ,PickerDataResultValue(secondDatas.get(options1).get(options2).id,secondDatas.get(options1).get(options2).name)
                                    ,PickerDataResultValue(threeDatas.get(options1).get(options2).get(options3).id,threeDatas.get(options1).get(options2).get(options3).name))
                            )
                        }
                        // The result goes out as a JSON string under the key didSelectedItem, not
                        // as a nested object.
                        fireEvent("didSelectedItem", mutableMapOf("didSelectedItem" to Gson().toJson(result)))
                    }
                }
            })
        Handler().postDelayed({
            optionsPickerBuilder.build<PickerDataBean>(optionsPickerView)
        },500)
        optionsPickerView = optionsPickerBuilder.build()
        return optionsPickerView.rootView
    }


    @WXComponentProp(name = "weight")
    fun weight(weight:String) {
        // Expects a JSON array of at least three whole numbers; a missing entry or a non-integer
        // entry fails the index or Int cast.
        var weights = JSONArray.parseArray(weight)
        // Width 0 with a weight divides the row by weight. For example, [1,2,1] gives the middle
        // wheel half the space and each outer wheel a quarter.
        optionsPickerView.findViewById<View>(R.id.options1).layoutParams = LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT, (weights.get(0) as Int).toFloat())
        optionsPickerView.findViewById<View>(R.id.options2).layoutParams = LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT, (weights.get(1) as Int).toFloat())
        optionsPickerView.findViewById<View>(R.id.options3).layoutParams = LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT, (weights.get(2) as Int).toFloat())
    }

    @WXComponentProp(name = "defaultIndex")
    fun defaultIndex(defaultIndex:String) {
        // Needs as many indices as the current column count, so it only lines up with the data if
        // the data prop has already set column.
        val jsonElement=JsonParser().parse(defaultIndex)
        val arr=jsonElement.asJsonArray.map { it.asInt }
        if("1" == column){
            optionsPickerView.setSelectOptions(arr[0])
        }else if("2" == column){
            optionsPickerView.setSelectOptions(arr[0],arr[1])
        }else{
            optionsPickerView.setSelectOptions(arr[0],arr[1],arr[2])
        }
    }


    @WXComponentProp(name = "data")
    fun data(data:String) {
        // Replaces both the rows and the wheel count, so later defaultIndex calls and selection
        // results follow the new column value.
        var bean=Gson().fromJson(data,PickerDataColumnBean::class.java)
        datas = bean.data
        column = bean.column
        if("1" == column){
            optionsPickerView.setPicker(datas)
        }else if("2" == column){
            // Each first-level item with a null or empty child list gets one blank PickerDataBean.
            // The second wheel then always has a row, and secondDatas[i][j] lookups stay in range.
            // This changes the parsed beans in place.
            secondDatas = datas.map {
                if(it.child.isNullOrEmpty()){
                    it.child = mutableListOf(PickerDataBean())
                }
                it.child!!
            }
            optionsPickerView.setPicker(datas,secondDatas)
        }else{
            secondDatas = datas.map {
                if(it.child.isNullOrEmpty()){
                    it.child = mutableListOf(PickerDataBean())
                }
                it.child!!
            }
            // Builds the third level from the children of the second level, padding empty children
            // the same way so every third-level list has at least one entry.
            threeDatas = secondDatas.map{ v->
                v.map {
                    if(it.child.isNullOrEmpty()){
                        it.child = mutableListOf(PickerDataBean())
                    }
                    it.child!!
                }
            }
            optionsPickerView.setPicker(datas,secondDatas,threeDatas)
        }
    }

    @WXComponentProp(name = "autoSelected")
    fun autoSelected(autoSelected:String) {

    }

    @WXComponentProp(name = "textColorOfSelectedRow")
    fun textColorOfSelectedRow(textColorOfSelectedRow:String) {
        // Changes the builder and rebuilds into the same picker, so a later update shows too.
        optionsPickerBuilder.setTextColorCenter(argbColor(textColorOfSelectedRow)).build<PickerDataBean>(optionsPickerView)
    }

    @WXComponentProp(name = "textFontOfSelectedRow")
    fun textFontOfSelectedRow(textFontOfSelectedRow:String) {
        // Sizes below 16 are raised to 16, so "12" gives 16 and "20" stays 20. Text that is not an
        // integer throws.
        optionsPickerBuilder.setContentTextSize(if(textFontOfSelectedRow.toInt()>=16) textFontOfSelectedRow.toInt() else 16).build<PickerDataBean>(optionsPickerView)
    }

    @WXComponentProp(name = "textColorOfOtherRow")
    fun textColorOfOtherRow(textColorOfOtherRow:String) {
        optionsPickerBuilder.setTextColorOut(argbColor(textColorOfOtherRow)).build<PickerDataBean>(optionsPickerView)
    }

    @WXComponentProp(name = "textFontOfOtherRow")
    fun textFontOfOtherRow(textFontOfOtherRow:String) {

    }

    @WXComponentProp(name = "middleViewBackgroundColor")
    fun middleViewBackgroundColor(middleViewBackgroundColor:String) {

    }

    @WXComponentProp(name = "lineBackgroundColor")
    fun lineBackgroundColor(lineBackgroundColor:String) {
        // Turns on line-style dividers together with the color.
        optionsPickerBuilder.setDividerColor(argbColor(lineBackgroundColor)).isLine(true).build<PickerDataBean>(optionsPickerView)
    }

    @JSMethod(uiThread = true)
    fun getCurrentValue(jsCallback: JSCallback) {
        // Reads the live wheel positions, so the value reflects the current scroll rather than the
        // last fired event.
        var wheelOptions = optionsPickerView.wheelOptions
        var currentItems = wheelOptions.currentItems

        // Same shape as the change event, but the result object is passed to the callback directly
        // instead of as a JSON string.
        var result = if("1" == column){
            PickerDataResult(
                mutableListOf(currentItems[0]),
                mutableListOf(PickerDataResultValue(datas.get(currentItems[0]).id,datas.get(currentItems[0]).name))
            )
        }else if("2" == column){
            PickerDataResult(
                mutableListOf(currentItems[0],currentItems[1]),
                mutableListOf(PickerDataResultValue(datas.get(currentItems[0]).id,datas.get(currentItems[0]).name)
                    ,PickerDataResultValue(secondDatas.get(currentItems[0]).get(currentItems[1]).id,secondDatas.get(currentItems[0]).get(currentItems[1]).name))
            )
        }else{
            PickerDataResult(
                mutableListOf(currentItems[0],currentItems[1],currentItems[2]),
                mutableListOf(PickerDataResultValue(datas.get(currentItems[0]).id,datas.get(currentItems[0]).name)
                    ,PickerDataResultValue(secondDatas.get(currentItems[0]).get(currentItems[1]).id,secondDatas.get(currentItems[0]).get(currentItems[1]).name)
                    ,PickerDataResultValue(threeDatas.get(currentItems[0]).get(currentItems[1]).get(currentItems[2]).id,threeDatas.get(currentItems[0]).get(currentItems[1]).get(currentItems[2]).name))
            )
        }
        jsCallback.invoke(result)
    }

    /**
     * Only the didSelectedItem type changes the flag; other types just go to the superclass.
     */
    override fun addEvent(type: String?) {
        super.addEvent(type)
        when (type) {
            "didSelectedItem" -> didSelectedItem = true
        }
    }

    /**
     * Clearing the flag stops the listener from building and firing results, although the listener
     * itself stays attached.
     */
    override fun removeEvent(type: String?) {
        super.removeEvent(type)
        when (type) {
            "didSelectedItem" -> didSelectedItem = false
        }
    }

    // Parses "rgba(r,g,b,a)"; a fractional component is scaled to 0..255
    private fun argbColor(color:String):Int{
        // Takes the text between the first "(" and ")", split on commas, each part trimmed. A part
        // with a dot, or an alpha of "1", is read as a fraction and scaled. For example, "0.5"
        // becomes "00.5", then 0.5 * 255 = 127. Other whole parts are read as integers.
        var list = color.subSequence(color.indexOf("(") + 1,color.indexOf(")")).split(",").map { it.trim() }.mapIndexed { i, v ->
            if(v.contains(".") || i == 3 && v == "1") (("0"+v).toDouble() * 255).toInt() else v.toInt()
        }
        // The list holds r, g, b, a, so alpha at index 3 goes first. For example,
        // "rgba(255,0,0,1)" gives alpha 255, which is opaque red, and fewer than four parts throw
        // here.
        return Color.argb(list[3],list[0],list[1],list[2])
    }

}
