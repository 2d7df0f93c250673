/*
 * Base activity that adds itself to the ActivityManager stack on creation and removes itself on
 * destroy. It also colours the system bars, manages one loading dialog and shows or hides the soft
 * keyboard for a view. A global layout listener on the decor view detects the keyboard and
 * measures its height. On every layout pass it sends the height and visibility as JSON to a
 * kept-alive callback.
 */
package com.cyvilor.weex.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import com.cyvilor.weex.R
import com.cyvilor.weex.WXApplication
import com.cyvilor.weex.utils.ActivityManager
import com.cyvilor.weex.weight.WXLoadingDialog
import com.gyf.immersionbar.ImmersionBar
import com.taobao.weex.bridge.JSCallback
import org.json.JSONObject

@SuppressLint("Registered")
open class WXBaseActivity : AppCompatActivity() {

    /**
     * Holds the listener that is registered on the decor view's tree observer.
     */
    internal var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Visibility seen on the previous layout pass; the height is recomputed only when this changes
     * from hidden to shown.
     */
    internal var isVisiableForLast: Boolean = false
    /**
     * Last measured keyboard height in pixels. It keeps its value after the keyboard hides, so
     * hidden reports still carry it.
     */
    var keyboardHeight: Int = 0
    /**
     * While null, keyboard reports are dropped; once set, each layout pass invokes it without
     * releasing it.
     */
    var callback: JSCallback? = null

    private var mLoadingDialog: WXLoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate, because window features cannot be requested after
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        ActivityManager.get()?.push(this)


        // A new instance starts with keyboardHeight 0, so the early return never skips this
        // registration.
        addOnSoftKeyBoardVisibleListener(this@WXBaseActivity)


        ImmersionBar.with(this)
            .statusBarColor(R.color.wx_colorPrimary)
            .fitsSystemWindows(true)
            .autoStatusBarDarkModeEnable(true, 0.2f)
            .autoNavigationBarDarkModeEnable(true, 0.2f)
            .navigationBarColor(R.color.wx_colorPrimary)
            .init()

    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityManager.get()?.pop(this)
    }

    fun showLoadingDialog(msg: String) {
        // Creates the dialog lazily and reuses it until it is dismissed.
        if (mLoadingDialog == null) {
            mLoadingDialog = WXLoadingDialog(this)
        }
        // An empty msg keeps the dialog's current message.
        if (!TextUtils.isEmpty(msg)) {
            mLoadingDialog!!.setMessage(msg)
        }
        mLoadingDialog!!.show()
    }

    fun dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog!!.dismiss()
            // Clearing the field makes the next show build a fresh dialog.
            mLoadingDialog = null
        }
    }

    /**
     * @param view 显示键盘
     */
    protected fun showKeyboard(view: View?) {
        if (view == null) {
            return
        }
        val mInputMethodManager = view.context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        assert(mInputMethodManager != null)
        // Focus comes first, since the input method attaches to the focused view.
        view.requestFocus()
        mInputMethodManager.showSoftInput(view, 0)
    }

    /**
     * @param view 隐藏键盘
     */
    protected fun hideKeyboard(view: View?) {
        if (view == null) {
            return
        }
        val mInputMethodManager = view.context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        mInputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun addOnSoftKeyBoardVisibleListener(activity: Activity) {
        // Once a height is known, no second listener is added.
        if (keyboardHeight > 0) return
        val window = activity.window
        val decorView = window.decorView
        onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            decorView.getWindowVisibleDisplayFrame(r)
            val h = r.bottom - r.top
            // For example, a 1200 px visible frame in a 2000 px decor view gives 0.6, which is
            // below 0.8, so the keyboard counts as shown.
            val scale = h.toDouble() / decorView.height
            val vis = scale < 0.8
            var statusBarHeight = 0
            // Reads the platform status bar dimension by reflection; on any failure
            // statusBarHeight stays 0.
            try {
                val c = Class.forName("com.android.internal.R\$dimen")
                val o = c.newInstance()
                val obj = c.getField("status_bar_height").get(o)
                val cc = Integer.parseInt(obj.toString())
                statusBarHeight = WXApplication.getInstance().resources.getDimensionPixelSize(cc)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (vis && vis != isVisiableForLast) {
                // Continuing the example with a 60 px status bar: 2000 − 1200 − 60 = 740.
                keyboardHeight = decorView.height - h - statusBarHeight
                Log.e("addOnSoftKey", "$keyboardHeight")
            }
            isVisiableForLast = vis
            // Built and sent on every pass, even when visibility has not changed.
            val json = JSONObject()
            json.put("height", keyboardHeight)
            json.put("isShow", isVisiableForLast)
            callback?.invokeAndKeepAlive(json.toString())
        }
        decorView.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
    }

}
