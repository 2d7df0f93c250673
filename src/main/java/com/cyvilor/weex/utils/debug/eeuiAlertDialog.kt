/*
 * Builds an AlertDialog from a JSON spec at call time and reports each button click through the
 * JSCallback. The inputs' text is read only when a button is clicked.
 */
package com.cyvilor.weex.utils.debug

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.weex.bridge.JSCallback

object eeuiAlertDialog {
    /**
     * Dialog from {title, message, buttons:[first, second], inputs:[{type, placeholder, value,
     * autoFocus}]}. A button click calls back {status:"click", title, data:[input values]}.
     */
    fun input(context: Context, obj: JSONObject, callback: JSCallback) {
        val box = LinearLayout(context)
        box.orientation = LinearLayout.VERTICAL
        // Missing inputs give no fields. The fields keep the spec's order, which is also the order
        // of the returned data.
        val inputs = (obj.getJSONArray("inputs") ?: JSONArray()).map { item ->
            val spec = item as JSONObject
            val edit = EditText(context)
            edit.hint = spec.getString("placeholder")
            edit.setText(spec.getString("value"))
            edit.inputType = if (spec.getString("type") == "number") InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_TEXT
            box.addView(edit)
            if (spec.getBooleanValue("autoFocus")) edit.requestFocus()
            edit
        }
        val buttons = obj.getJSONArray("buttons") ?: JSONArray()
        // Built per index, so each button reports its own title.
        fun click(i: Int) = DialogInterface.OnClickListener { _, _ ->
            callback.invoke(mapOf("status" to "click", "title" to buttons.getString(i),
                    "data" to JSONArray(inputs.map { it.text.toString() })))
        }
        val builder = AlertDialog.Builder(context).setTitle(obj.getString("title"))
                .setMessage(obj.getString("message")).setView(box)
        // The first button becomes the negative one and the second the positive one. Any further
        // buttons are ignored, and with no buttons the dialog has none.
        if (buttons.size > 0) builder.setNegativeButton(buttons.getString(0), click(0))
        if (buttons.size > 1) builder.setPositiveButton(buttons.getString(1), click(1))
        builder.show()
    }
}
