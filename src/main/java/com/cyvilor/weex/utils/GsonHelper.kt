/*
 * Builds a new default Gson on each call, and malformed JSON throws.
 */
package com.cyvilor.weex.utils

import com.google.gson.Gson

object GsonHelper {
    fun <T> fromJson(json: String, cls: Class<T>): T? = Gson().fromJson(json, cls)
}
