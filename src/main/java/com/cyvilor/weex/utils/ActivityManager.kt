/*
 * Keeps a process-wide list of activities, newest last, behind a lazily created shared instance.
 * Callers push and pop activities, and getTopActivity returns the newest, which the video module
 * uses to launch pickers. popToActivity and finishActivity both drop entries and finish them.
 */
package com.cyvilor.weex.utils

import android.app.Activity

/**
 * Description: activity 管理类
 */
class ActivityManager {
    private var mActivityStack: ArrayList<Activity>? = ArrayList()

    fun push(activity: Activity?) {
        // Null or finishing activities are never recorded.
        if (activity == null || activity.isFinishing) {
            return
        }
        mActivityStack?.let {
            // 栈数超过 MAX_COUNT 时关闭栈顶的 activity
            if (it.size > MAX_COUNT) {
                // With more than MAX_COUNT entries (21 or more), the newest existing one is
                // finished and dropped before the add, so the list peaks at 21.
                it[it.size - 1].let { activity ->
                    if (activity != null && !activity.isFinishing) {
                        activity.finish()
                    }
                    mActivityStack?.remove(activity)
                }
            }
        }
        mActivityStack?.add(activity)
    }

    fun pop(activity: Activity?) {
        mActivityStack?.let {
            if (it.isNotEmpty() && it.contains(activity)) {
                mActivityStack?.remove(activity)
            }
        }
    }

    fun getTopActivity(): Activity? {
        mActivityStack?.let {
            if (it.isNotEmpty()) {
                return it[it.size - 1]
            }
        }
        return null
    }

    fun popToActivity(num: Int = 1) {
        mActivityStack?.let {
            if (it.isNotEmpty() && num > 0) {
                // 超出栈大小时按栈大小处理
                val finishCount = if (num > mActivityStack?.size ?: 0) {
                    mActivityStack?.size ?: 0
                } else num
                // Each pass removes the current last entry, and num is capped at the size: with 3
                // entries, popToActivity(5) finishes all 3. A num of 0 or less does nothing.
                for (i in 0 until finishCount) {
                    it.removeAt(it.size - 1).let { activity ->
                        if (activity != null && !activity.isFinishing) {
                            activity.finish()
                        }
                    }
                }
            }
        }
    }

    fun finishActivity(start: Int, count: Int) {
        mActivityStack?.let {
            if (it.isNotEmpty() && start in 0..(start + count) && (start + count) < it.size) {
                // Needs start ≥ 0, count ≥ 0 and start + count below the size. With size 5, start
                // 1 and count 2 it removes index 2 then 1, going downward so the lower indexes
                // stay valid.
                for (i in (start + count - 1) downTo start) {
                    it.removeAt(i).let { activity ->
                        if (activity != null && !activity.isFinishing) {
                            activity.finish()
                        }
                    }
                }
            }
        }
    }

    val count: Int
        get() = mActivityStack?.size ?: 0

    companion object {
        private const val MAX_COUNT = 20
        private var sInstance: ActivityManager? = null

        fun get(): ActivityManager? {
            if (sInstance == null) {
                synchronized(ActivityManager::class.java) {
                    if (sInstance == null) {
                        sInstance =
                            ActivityManager()
                    }
                }
            }
            return sInstance
        }
    }
}
