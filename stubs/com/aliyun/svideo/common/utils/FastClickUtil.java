// Stand-in for the Aliyun short-video demo's FastClickUtil: true when the same key repeats within a second.
package com.aliyun.svideo.common.utils;

import android.os.SystemClock;

public class FastClickUtil {
    private static String lastKey;
    private static long lastTime;

    public static synchronized boolean isFastClickActivity(String key) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = key != null && key.equals(lastKey) && now - lastTime < 1000;
        lastKey = key;
        lastTime = now;
        return fast;
    }
}
