/*
 * Describes one share request; omitted link, type, title and image list fall back to non-empty
 * defaults rather than blanks.
 */
package com.cyvilor.weex.bean

data class ShareBean(val contentUrl: String = "www.baidu.com",
                     val platformType: String = "",
                     val shareType: String = "image",
                     val title: String = "title",
                     val urlArray: List<String> = arrayListOf("http:192.168.0.1/123.jpg"))
