// Stand-in for the Megvii face check SDK (com.megvii.meglive_sdk): answer of preDetect.
package com.megvii.meglive_sdk.listener;

public interface PreCallback {
    void onPreStart();

    void onPreFinish(String token, int errorCode, String errorMessage);
}
