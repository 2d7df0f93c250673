/*
 * A DialogFragment whose content is built in code from fields that the nested Builder fills in;
 * show then attaches it under the tag ActionSheet. Item rows report their index through
 * onActionButtonClick. Every dismissal reaches onDismiss, where isCancel tells an item choice
 * apart from cancel, an outside tap or back.
 */
package com.cyvilor.weex.utils.debug

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cyvilor.weex.bean.ActionItem

/**
 * Bottom menu: a subtitle, one row per item and a cancel row. Clicks report the item's position.
 */
class ActionSheet : DialogFragment() {
    private var subTitle = ""
    private var cancelTitle = ""
    private var items: List<ActionItem> = emptyList()
    private var cancelableOutside = false
    private var listener: ActionSheetListener? = null
    /**
     * Starts true and is cleared only by an item click, so dismissal by the cancel row, back or an
     * outside tap reports true.
     */
    private var isCancel = true

    interface ActionSheetListener {
        fun onActionButtonClick(actionSheet: ActionSheet, index: Int)
        fun onDismiss(actionSheet: ActionSheet, isCancel: Boolean)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireContext()
        val box = LinearLayout(ctx)
        box.orientation = LinearLayout.VERTICAL
        // Adds one full-width, centred row with 36 px of vertical padding. Rows given no click
        // handler, such as the subtitle, do not react to taps.
        fun row(text: String, color: Int, onClick: (() -> Unit)?) {
            val tv = TextView(ctx)
            tv.text = text
            tv.gravity = Gravity.CENTER
            tv.setTextColor(color)
            tv.setPadding(0, 36, 0, 36)
            if (onClick != null) tv.setOnClickListener { onClick() }
            box.addView(tv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // The subtitle row is added even when its text is empty.
        row(subTitle, Color.GRAY, null)
        items.forEachIndexed { i, item ->
            row(item.title, Color.BLACK) {
                // Cleared before dismissing, so the onDismiss callback reports a chosen item, not
                // a cancel.
                isCancel = false
                dismissAllowingStateLoss()
                listener?.onActionButtonClick(this, i)
            }
        }
        row(cancelTitle, Color.RED) { dismissAllowingStateLoss() }
        val dialog = Dialog(ctx)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(box)
        // Outside taps dismiss the sheet only when the builder enabled it; the default is false.
        dialog.setCanceledOnTouchOutside(cancelableOutside)
        dialog.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            // Bottom gravity, full width and wrapped height together make the dialog sit as a
            // sheet along the bottom edge.
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismiss(this, isCancel)
    }

    class Builder(private val fragmentManager: FragmentManager) {
        /**
         * The setters write straight into this one sheet's private fields.
         */
        private val sheet = ActionSheet()

        fun setSubTitle(title: String) = apply { sheet.subTitle = title }
        fun setCancelActionTitle(title: String) = apply { sheet.cancelTitle = title }
        fun setActionItems(items: List<ActionItem>) = apply { sheet.items = items }
        fun setCancelableOnTouchOutside(cancelable: Boolean) = apply { sheet.cancelableOutside = cancelable }
        fun setListener(listener: ActionSheetListener) = apply { sheet.listener = listener }
        fun show(): ActionSheet {
            sheet.show(fragmentManager, "ActionSheet")
            return sheet
        }
    }

    companion object {
        /**
         * The context is ignored; only the fragment manager is used.
         */
        @Suppress("UNUSED_PARAMETER")
        fun createBuilder(context: Context, fragmentManager: FragmentManager) = Builder(fragmentManager)
    }
}
