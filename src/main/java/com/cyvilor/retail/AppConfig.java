/*
 * Picks the Weex entry script the app starts from, based on the build-time launch_locally flag.
 */
package com.cyvilor.retail;

import android.os.Environment;
import android.util.Log;

import com.cyvilor.weex.WXApplication;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;

public class AppConfig {

    private static final String LOCAL_URL = "file://assets/index.js";
    private static final String LAUNCH_URL = "http://10.8.1.42:8081/dist/index.js";


    public static final String CM_EXTERNAL_FOLDER = Environment.getExternalStorageDirectory().toString() + "/taoxiaobao";
    public static final String CM_EXTERNAL_PICTURE_FOLDER = CM_EXTERNAL_FOLDER + "/images";

    public static Boolean isLaunchLocally() {
        return BuildConfig.launch_locally;
    }

    /**
     * When launching locally, a patch at files/patch/page/bootPage.js wins over the bundled assets
     * script, and LOCAL_URL is used if either the patch folder or that file is absent. With
     * launch_locally false, LAUNCH_URL is returned and the file system is not checked.
     */
    public static String getLaunchUrl() {
        String url = "";
        if (isLaunchLocally()) {
            File patch = new File(WXApplication.getInstance().getFilesDir(), "patch");
            if (patch.exists()) {
                File launchFile = new File(patch, "page/bootPage.js");
                if (launchFile.exists()) {
                    WXLogUtils.d("cjr", "加载补丁文件:file:" + launchFile.getPath());
                    url = "file:" + launchFile.getPath();
                } else {
                    url = LOCAL_URL;
                }
            } else {
                url = LOCAL_URL;
            }
        } else {
            url = LAUNCH_URL;
        }
        Log.e("getLaunchUrl", url);
        return url;
    }

}
