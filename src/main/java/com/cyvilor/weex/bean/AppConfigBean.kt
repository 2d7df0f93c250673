/*
 * Holds mutable app settings: two URL strings that default to empty, and a local-launch flag that
 * defaults to false.
 */
package com.cyvilor.weex.bean

data class AppConfigBean(var launcher_url: String = "", var websocket_url: String = "", var isLaunchLocally: Boolean = false)
