/*
 * Splits touches between the child and the holder. onInterceptTouchEvent records the down point
 * and takes over only once a move passes the slop; after that, onTouchEvent moves the holder by
 * raw-coordinate deltas within its parent. The Builder creates the holder and attaches it to the
 * activity's decor view.
 */
package com.cyvilor.weex.utils.debug

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A square holder floating over the activity's decor view. Its child keeps clicks; a move past the
 * touch slop drags the holder, and on release it snaps to the nearer side edge when asked to.
 */
class WXFloatDragView private constructor(context: Context, private val nearEdge: Boolean) : FrameLayout(context) {
    private val slop = ViewConfiguration.get(context).scaledTouchSlop
    private var lastX = 0f
    private var lastY = 0f
    private var downX = 0f
    private var downY = 0f

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Down is never intercepted, so the child still receives it and a short tap stays a
            // click.
            downX = ev.rawX; downY = ev.rawY; lastX = downX; lastY = downY
        }
        return ev.action == MotionEvent.ACTION_MOVE && (abs(ev.rawX - downX) > slop || abs(ev.rawY - downY) > slop)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val parent = parent as View
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                // Deltas start from the down point, so the slop distance already moved is applied
                // on the first drag step. The clamp keeps the holder inside the parent: with a
                // parent 1080 wide and a holder 150 wide, x stays in 0..930, and maxOf prevents a
                // negative bound when the holder is wider than the parent.
                x = (x + ev.rawX - lastX).coerceIn(0f, maxOf(0, parent.width - width).toFloat())
                y = (y + ev.rawY - lastY).coerceIn(0f, maxOf(0, parent.height - height).toFloat())
                lastX = ev.rawX; lastY = ev.rawY
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (nearEdge) {
                // Snaps by the holder's centre: with the widths above, x 300 gives a centre of
                // 375, left of 540, so it moves to 0; x 500 gives 575, so it moves to 930.
                animate().x(if (x + width / 2 < parent.width / 2) 0f else (parent.width - width).toFloat()).start()
            }
        }
        // Always consumes the event, so a touch landing on the holder itself also receives the
        // events that follow.
        return true
    }

    class Builder {
        private var activity: Activity? = null
        private var defaultTop = 0
        private var needNearEdge = false
        private var size = 0
        private var view: View? = null

        fun setActivity(activity: Activity) = apply { this.activity = activity }
        fun setDefaultTop(top: Int) = apply { defaultTop = top }
        fun setNeedNearEdge(nearEdge: Boolean) = apply { needNearEdge = nearEdge }
        fun setSize(size: Int) = apply { this.size = size }
        fun setView(view: View?) = apply { this.view = view }

        /** Adds the holder at the right edge, defaultTop px from the top. */
        fun build(): WXFloatDragView {
            // setActivity must be called first, or build throws.
            val act = activity!!
            val drag = WXFloatDragView(act, needNearEdge)
            drag.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val lp = FrameLayout.LayoutParams(size, size, Gravity.TOP or Gravity.END)
            lp.topMargin = defaultTop
            (act.window.decorView as ViewGroup).addView(drag, lp)
            return drag
        }
    }
}
