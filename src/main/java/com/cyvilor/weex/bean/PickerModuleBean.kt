/*
 * Holds the options for a picker dialog as a single immutable value, read from JSON through Gson's
 * annotations. Every option, including sizes, flags and dates, is kept as a String, so any caller
 * must parse it before use.
 */
package com.cyvilor.weex.bean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and keys
 * missing from the JSON keep these values. The colour defaults are six hex digits with no leading
 * '#'. dataArray has no annotation, so Gson matches it by its field name. The boolean and number
 * options are also quoted strings, such as "true" and "0".
 */
data class PickerModuleBean(
    @SerializedName("cancelButtonFont")
    val cancelButtonFont: String = "",
    @SerializedName("cancelButtonText")
    val cancelButtonText: String = "",
    @SerializedName("cancelButtonTextColor")

    val cancelButtonTextColor: String = "",
    @SerializedName("confirmButtonFont")

    val confirmButtonFont: String = "",
    @SerializedName("confirmButtonText")

    val confirmButtonText: String = "",
    @SerializedName("confirmButtonTextColor")

    val confirmButtonTextColor: String = "009EE6",
    val dataArray: List<String> = arrayListOf("1", "1", "1"),
    @SerializedName("headerHeight")

    val headerHeight: String = "",
    @SerializedName("middleTextColor")

    val middleTextColor: String = "",
    @SerializedName("pickerSpace")

    val pickerSpace: String = "",
    @SerializedName("rowHeight")

    val rowHeight: String = "",
    @SerializedName("lineBackgroundColor")

    val lineBackgroundColor: String = "999999",
    @SerializedName("middleViewBackgroundColor")

    val middleViewBackgroundColor: String = "F7F7F7",
    @SerializedName("textColorOfOtherRow")

    val textColorOfOtherRow: String = "A8A8A8",
    @SerializedName("title")
    val title: String = "请选择",
    @SerializedName("titleLabelFont")

    val titleLabelFont: String = "16",
    @SerializedName("titleLabelTextColor")

    val titleLabelTextColor: String = "333333",
    @SerializedName("maximumDate")

    val maximumDate: String = "1806200433",
    @SerializedName("minimumDate")

    val minimumDate: String = "1393122033",
    @SerializedName("style")

    val style: String = "sheet",
    @SerializedName("outSideCancelable")

    val outSideCancelable: String = "true",
    @SerializedName("orientation")
    val orientation: String = "0",
    @SerializedName("endTimestamp")

    val endTimestamp: String = "0",
    @SerializedName("startTimestamp")

    val startTimestamp: String = "",
    @SerializedName("datePickerMode")

    val datePickerMode: String = "datePickerModeDateHourMinute"
)
