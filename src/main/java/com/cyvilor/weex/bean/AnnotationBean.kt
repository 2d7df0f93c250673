package com.cyvilor.weex.bean

//标注点 icon 名称: imageName
//标注点标题: title
//标注点副标题: subtitle
//所有标注点额外字段: extra_id
data class AnnotationBean(val latitude: String = "22.502349", val longitude: String = "113.920951", val imageName: String = "wx_sbwz_icon_mdwz",
                          val leftCalloutAccessoryView: String = "", val rightCalloutAccessoryView: String = "",
                          val subtitle: String = "", val extra_id: String = "", val title: String = "")
