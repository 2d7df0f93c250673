// Stand-in for the Megvii face check SDK (com.megvii.meglive_sdk): preDetect/startDetect answering on the main looper.
package com.megvii.meglive_sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

import org.json.JSONObject;

public class MegLiveManager {
    public static final int SUCCESS = 1000, INVALID_BIZ_TOKEN = 1001, NOT_PREPARED = 1002;
    private static final MegLiveManager INSTANCE = new MegLiveManager();
    private String pack, token, host;
    private int verticalType;

    public static MegLiveManager getInstance() {
        return INSTANCE;
    }

    public void setManifestPack(Context context, String pack) {
        this.pack = pack;
    }

    public void setVerticalDetectionType(int type) {
        verticalType = type;
    }

    /** Success (1000) for any non-empty bizToken; it is kept for startDetect. */
    public void preDetect(Context context, String bizToken, String language, String host, PreCallback callback) {
        // Only emptiness is checked here, while the Megvii SDK validates the token with its
        // service before answering.
        boolean ok = !TextUtils.isEmpty(bizToken);
        token = ok ? bizToken : null;
        this.host = host;
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onPreStart();
            callback.onPreFinish(bizToken, ok ? SUCCESS : INVALID_BIZ_TOKEN, ok ? "SUCCESS" : "INVALID_BIZ_TOKEN");
        });
    }

    /** Success with data {"biz_token","host","package","vertical_detection_type"} after a successful preDetect. */
    public void startDetect(DetectCallback callback) {
        // No camera screen or liveness check runs here, and success follows straight after a
        // successful preDetect, whereas the Megvii SDK makes the user complete a face check before
        // onDetectFinish is called.
        final String t = token;
        token = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (t == null) {
                callback.onDetectFinish("", NOT_PREPARED, "NOT_PREPARED", null);
                return;
            }
            String data;
            try {
                data = new JSONObject().put("biz_token", t).put("host", host).put("package", pack)
                        .put("vertical_detection_type", verticalType).toString();
            } catch (Exception e) {
                data = null;
            }
            callback.onDetectFinish(t, SUCCESS, "SUCCESS", data);
        });
    }
}
