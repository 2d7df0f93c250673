/*
 * Static helpers that read app, device, network and resource state, most of them through the
 * WXApplication instance. They also keep a saved order list as a JSON string array in preferences:
 * saveOrderList writes it and getSavedOrderList reads it back.
 */
package com.cyvilor.weex.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.cyvilor.retail.ToolsUtil;
import com.cyvilor.weex.R;
import com.cyvilor.weex.WXApplication;

import java.util.ArrayList;
import java.util.List;

public class WXUtils {
    private static final String KEY_ORDER_LIST = "saved_order_list";
    /** Newest first; older entries beyond this are dropped when saving. */
    private static final int MAX_ORDERS = 500;

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty version rather than an exception.
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isNetworkEnable() {
        ConnectivityManager cm = (ConnectivityManager) WXApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isInstallApp(String packageName) {
        try {
            WXApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAppName() {
        return WxKotlinExtendUtilsKt.appName(WXApplication.getInstance());
    }

    /** Default image shown while a remote image loads or when it fails. */
    public static int getDrawableIdByPackage() {
        return R.drawable.wx_icon_logo_about_us;
    }

    public static int getDrawableId(String name) {
        Context context = WXApplication.getInstance();
        // getIdentifier returns 0 when no drawable has that name, so callers must check for 0.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int dip2px(int dp) {
        return ToolsUtil.dp2px(dp);
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on the exact class name. The list comes from getRunningServices, which on newer
        // Android versions reports only this app's own services.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public static List<String> getSavedOrderList() {
        List<String> list = JSON.parseArray(WXSharedPreferenceUtil.getInstance().getString(KEY_ORDER_LIST), String.class);
        // A null parse result becomes a new empty list, so callers never receive null.
        return list == null ? new ArrayList<>() : list;
    }

    public static void saveOrderList(List<String> list) {
        // Keeps the first 500 entries, so a list of 620 saves its first 500 and drops the last
        // 120. The caller's list itself is not changed.
        List<String> kept = list.subList(0, Math.min(list.size(), MAX_ORDERS));
        WXSharedPreferenceUtil.getInstance().putString(KEY_ORDER_LIST, JSON.toJSONString(kept));
    }
}
