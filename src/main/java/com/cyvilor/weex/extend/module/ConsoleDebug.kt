/*
 * Console debug levels; ConsoleDebugModule tags entries with every value except ALL.
 */
package com.cyvilor.weex.extend.module

enum class ConsoleDebug {
    ALL, LOG, INFO, WARN, ERROR;
}
