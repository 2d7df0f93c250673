/*
 * Sends a text string from JS to MessageController as a broadcast message.
 */
package com.cyvilor.weex.extend.module

import com.cyvilor.weex.socket.bean.MessageBean
import com.cyvilor.weex.utils.speak.MessageController
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.common.WXModule

class SpeakMoudle : WXModule() {

    @JSMethod
    fun addSpeechString(data: String) {
        // The current time in milliseconds is the first field and data is the second; 53 and true
        // are passed as they are.
        MessageController.getInstance().broadcastMessage(MessageBean.MessageData(
                System.currentTimeMillis().toString(),
                data,
                53), true)
    }
}
