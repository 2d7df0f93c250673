package com.cyvilor.weex.utils.debug

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

/**
 * Lenient parsing (unquoted keys and single quotes are accepted); bad input gives an empty result.
 */
object eeuiJson {
    fun parseObject(json: String?): JSONObject =
        try { JSON.parseObject(json) } catch (e: Exception) { null } ?: JSONObject()

    fun parseArray(obj: Any?): JSONArray =
        try { if (obj is String) JSON.parseArray(obj) else JSON.toJSON(obj) as? JSONArray } catch (e: Exception) { null } ?: JSONArray()
}
