package com.cyvilor.weex.bean

/**
 * @param data 列数据源
 * */
data class PickerDataColumnBean(
    val column: String = "1",
    val data: List<PickerDataBean> = emptyList()
)
