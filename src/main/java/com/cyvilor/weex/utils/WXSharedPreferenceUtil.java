/*
 * Eager singleton that looks up the shared preference file through WXApplication on every call, so
 * it works only once that instance exists. Reads fall back to the given default, an empty string
 * or 0. Writes use apply, which updates memory at once and saves to disk in the background.
 */
package com.cyvilor.weex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.aliyun.svideo.common.utils.SharedPreferenceUtil;
import com.cyvilor.weex.WXApplication;

/**
 * Same store as SharedPreferenceUtil: keys written through one are read through the other.
 */
public class WXSharedPreferenceUtil {
    private static final WXSharedPreferenceUtil sInstance = new WXSharedPreferenceUtil();

    public static WXSharedPreferenceUtil getInstance() {
        return sInstance;
    }

    private SharedPreferences sp() {
        return WXApplication.getInstance().getSharedPreferences(SharedPreferenceUtil.NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return sp().getInt(key, 0);
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return sp().getLong(key, def);
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }
}
