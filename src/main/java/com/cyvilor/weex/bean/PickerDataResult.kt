/*
 * Carries the clicked positions in index and the clicked id/name pairs in value.
 */
package com.cyvilor.weex.bean

data class PickerDataResult(
    val index: List<Int> = emptyList(), //	返回点击的值得index
    val value: List<PickerDataResultValue> = emptyList() //返回点击的值
)
