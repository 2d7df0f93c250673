// Stands in for the Weex SDK.
package com.taobao.weex;

import android.app.Application;

public class WXEnvironment {
    public static boolean sRemoteDebugMode;
    public static String sRemoteDebugProxyUrl;
    public static boolean sDynamicMode;
    public static String sDynamicUrl;
    public static boolean sDebugServerConnectable;
    static Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }
}
