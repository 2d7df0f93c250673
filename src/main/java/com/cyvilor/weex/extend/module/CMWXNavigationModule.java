/*
 * Receives a JSON navigation request from a Weex page and opens the AMap app with a route to the
 * given point. navigate reads the destination name, longitude and latitude and hands them to
 * amapNavigate. amapNavigate fills in a default name, shows a toast when a coordinate is empty or
 * the app is not installed, and otherwise builds the route URI and starts the activity.
 */
package com.cyvilor.weex.extend.module;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cyvilor.weex.WXApplication;
import com.cyvilor.weex.utils.WXUtils;
import com.cyvilor.weex.weight.WXCustomToast;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class CMWXNavigationModule extends WXModule {
    private static final String PACKAGE_BAIDUMAP = "com.baidu.BaiduMap";
    private static final String PACKAGE_AMAP = "com.autonavi.minimap";


    private static final String KEY_NAME = "destination";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_LATITUDE = "latitude";

    /**
     * With uiThread = false, Weex runs this method off the UI thread.
     */
    @JSMethod(uiThread = false)
    public void navigate(String navigationObj) {
        if (!TextUtils.isEmpty(navigationObj)) {
            JSONObject jsonObject = JSONObject.parseObject(navigationObj);
            if (jsonObject == null) {
                return;
            }
            // getString returns null for an absent key, and amapNavigate treats null as empty.
            amapNavigate(jsonObject.getString(KEY_NAME), jsonObject.getString(KEY_LONGITUDE), jsonObject.getString(KEY_LATITUDE));
        }
    }


    private void baidumapNavigate(String name, String longitude, String latitude) {
        if (TextUtils.isEmpty(name)) {
            name = "目的地";
        }
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            WXCustomToast.show("地址有误");
            return;
        }
        if (!WXUtils.isInstallApp(PACKAGE_BAIDUMAP)) {
            WXCustomToast.show("请先安装百度地图");
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("baidumap://map/direction?region=我的位置&destination=" + name + "&destination=" + latitude + "," + longitude + "&coord_type=gcj02&mode=walking&src=andr.baidu.openAPIdemo"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WXApplication.getInstance().startActivity(intent);
    }

    private void amapNavigate(String name, String longitude, String latitude) {
        if (TextUtils.isEmpty(name)) {
            name = "目的地";
        }
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            WXCustomToast.show("地址有误");
            return;
        }
        // Only the installed check decides between opening the route and showing the install
        // toast.
        if (WXUtils.isInstallApp(PACKAGE_AMAP)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK is needed because the activity is started from the Application context, not
            // from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            StringBuilder stringBuilder = new StringBuilder();
            // Example: name "Park", latitude 30.1 and longitude 120.2 give
            // "...&sname=我的位置&dlat=30.1&dlon=120.2&dname=Park&dev=0&t=2". slat and slon are left
            // empty, and only the name is URI-encoded; the coordinates go in as given.
            stringBuilder.append("androidamap://route?sourceApplication=")
                    .append(WXUtils.getAppName())
                    .append("&slat=&slon=&sname=我的位置&dlat=").append(latitude)
                    .append("&dlon=").append(longitude)
                    .append("&dname=").append(Uri.encode(name)).append("&dev=0&t=2");
            intent.setData(Uri.parse(stringBuilder.toString()));
            WXApplication.getInstance().startActivity(intent);
        } else {
            WXCustomToast.show("请先安装高德地图");
        }
    }
}
