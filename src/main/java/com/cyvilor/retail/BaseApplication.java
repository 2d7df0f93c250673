/*
 * After the parent setup, subscribes to network changes and turns each change into a status
 * string. That string is stored in netStatus and passed to netCallBack when one is set. Push
 * registration is separate and happens only when something calls initXinGePush.
 */
package com.cyvilor.retail;

import com.cyvilor.weex.WXApplication;
import com.cyvilor.weex.bean.AppConfigBean;
import com.sunchen.netbus.NetStatusBus;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.tencent.android.tpush.XGPushManager;

/**
 * The manifest's application. The order socket URL comes from BuildConfig unless the system
 * property "websocket_url" names another one.
 */
public class BaseApplication extends WXApplication {

    @Override
    public void onCreate() {
        // WXApplication.onCreate reads both, and getLaunchUrl needs the instance.
        sInstance = this;
        appConfigBean = new AppConfigBean(AppConfig.getLaunchUrl(),
                System.getProperty("websocket_url", BuildConfig.WEBSOCKET_URL), AppConfig.isLaunchLocally());
        super.onCreate();
        NetStatusBus.getInstance().register(type -> {
            // Any type other than WIFI or MOBILE, such as no connection, maps to the none string.
            netStatus = type == NetStatusBus.NetType.WIFI ? "WiFi:WiFi网络"
                    : type == NetStatusBus.NetType.MOBILE ? "WAN:移动蜂窝网络" : "none:无网络";
            if (netCallBack != null) {
                netCallBack.invokeAndKeepAlive(netStatus);
            }
        });
    }

    @Override
    protected void initWeex() {
        super.initWeex();
        try {
            WXSDKEngine.registerModule("MobShareModule", MobShareModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    public void initXinGePush() {
        // String.valueOf turns a null token into the text "null" rather than leaving mPushToken
        // null.
        XGPushManager.registerPush(this, (data, flag) -> mPushToken = String.valueOf(data));
    }
}
