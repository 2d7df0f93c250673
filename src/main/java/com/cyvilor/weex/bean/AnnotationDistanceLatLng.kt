package com.cyvilor.weex.bean

/*
    同一的标注点之间的距离坐标
 */
data class AnnotationDistanceLatLng(val fromLatitude: String = "39.906901", val fromLongitude: String = "116.397972",
                                    val toLatitude: String = "39.906901", val toLongitude: String = "116.397972")
