/*
 * Immutable record of three strings plus a ConsoleDebug type, which defaults to LOG.
 */
package com.cyvilor.weex.bean

import com.cyvilor.weex.extend.module.ConsoleDebug

data class ConsoleDebugBean(
    val tag: String = "",
    val data: String = "",
    val date: String = "",
    val type: ConsoleDebug = ConsoleDebug.LOG
)
