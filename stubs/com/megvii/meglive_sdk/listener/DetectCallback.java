// Stand-in for the Megvii face check SDK (com.megvii.meglive_sdk): answer of startDetect.
package com.megvii.meglive_sdk.listener;

public interface DetectCallback {
    void onDetectFinish(String token, int errorCode, String errorMessage, String data);
}
