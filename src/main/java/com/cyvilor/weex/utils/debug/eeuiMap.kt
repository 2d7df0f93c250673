package com.cyvilor.weex.utils.debug

import com.alibaba.fastjson.JSON

object eeuiMap {
    /** A map, a JSON object string or a bean as a map; anything else gives an empty map. */
    fun objectToMap(obj: Any?): Map<String, Any?> =
        if (obj is String) eeuiJson.parseObject(obj) else JSON.toJSON(obj) as? Map<String, Any?> ?: emptyMap()
}
