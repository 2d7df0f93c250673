/*
 * Base for dialog fragments docked to the bottom of the screen at full screen width, with the
 * height chosen by subclasses. Each overridden show and dismiss path updates mShowing, so
 * isShowing answers without querying the fragment, and onDismiss forwards to the custom listener.
 * onCreateView prepares the window and inflates the subclass layout. onViewCreated then calls
 * initData and initListener, which apply the outside-touch and back-key cancel settings. Setters
 * return T so subclass calls can be chained.
 */
package com.cyvilor.weex.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.cyvilor.weex.R
import com.cyvilor.weex.utils.DensityUtil

abstract class BottomFragmentDialog<T : BottomFragmentDialog<T>> : DialogFragment(),
    DismissListenable {
    protected var mOnDismissListener: OnDismissListener? = null

    protected var mShowing = false //是否正在显示
    protected var mOutsideCancelable = true  //点击外部是否可以取消dialog
    protected var mBackCancelable = true  //返回键是否可以取消dialog

    override fun setOnDismissListener(listener: OnDismissListener?) {
        mOnDismissListener = listener
    }

    override fun isShowing(): Boolean {
        return mShowing
    }

    /**
     * Clears mShowing before super runs, so a listener calling isShowing already sees false.
     */
    override fun onDismiss(dialog: DialogInterface) {
        mShowing = false  //取消显示
        super.onDismiss(dialog)
        mOnDismissListener?.onDismiss(this)  //调用自定义的dismiss监听器
    }

    override fun show(ft: FragmentTransaction, tag: String?): Int {
        mShowing = true   //设置正在显示
        return super.show(ft, tag)
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        mShowing = true   //设置正在显示
        super.showNow(manager, tag)
    }

    /**
     * Commits with state loss allowed, so showing after the host saved its state does not throw;
     * any IllegalStateException from the transaction is printed and swallowed.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        mShowing = true   //设置正在显示
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun dismiss() {
        mShowing = false   //设置已经取消显示
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        mShowing = false   //设置已经取消显示
        super.dismissAllowingStateLoss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If no dialog or window exists, sizing is skipped; otherwise BOTTOM gravity plus full
        // screen width keep the dialog docked along the screen's bottom edge.
        if (dialog != null && dialog!!.window != null) {
            val params = dialog!!.window!!.attributes
            if (params != null) {
                params.gravity = Gravity.BOTTOM    //底部
                params.width = DensityUtil.getScreenWidth()  //全屏
                params.height = getDialogHeight()   //子类设置高度
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (dialog != null && dialog!!.window != null) {
            // requestFeature must run before content is added to the window, which is why it sits
            // here ahead of the inflate.
            dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE) //不显示标题
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) //背景透明
            dialog!!.window!!.attributes.windowAnimations = R.style.MenuDialogAnim  //设置动画
        }
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initListener()
    }

    /**
     * 设置点击外部是否取消dismiss
     */
    fun setOutsideCancelable(outsideCancelable: Boolean): T {
        // If the dialog already exists the flag applies at once; otherwise it is only stored, and
        // initData applies it after the view is created.
        this.mOutsideCancelable = outsideCancelable
        if (dialog != null) {
            dialog!!.setCanceledOnTouchOutside(mOutsideCancelable)
        }
        return this as T
    }

    /**
     * 设置Back键是否可以取消dialog
     */
    fun setBackCancelable(backCancelable: Boolean): T {
        // Only stored; the key listener from initListener reads it on every key event, so a change
        // takes effect immediately.
        this.mBackCancelable = backCancelable
        return this as T
    }

    abstract fun getLayoutResId(): Int
    protected open fun getDialogHeight(): Int {
        // Default is 42.18% of screen height, e.g. a 2000 px screen gives (2000 * 0.4218).toInt()
        // = 843 px.
        return (DensityUtil.getScreenHeight() * 0.4218f).toInt()
    }

    protected open fun initData() {
        setOutsideCancelable(mOutsideCancelable)
    }

    protected open fun initListener() {
        // Returning true consumes the key, so back is swallowed only when mBackCancelable is false
        // and every other key gets default handling.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            !mBackCancelable && keyCode == KeyEvent.KEYCODE_BACK
        }
    }
}
