/*
 * No-op base for the speech synthesizer's callbacks that subclasses extend, overriding only what
 * they need. onCompleted logs the outcome and, on error, rebuilds the SpeakManager engine.
 */
package com.cyvilor.weex.utils.speak;

import android.os.Bundle;
import android.util.Log;

import com.cyvilor.weex.WXApplication;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

public class SpeakListener implements SynthesizerListener {

    public SpeakListener() {
    }

    @Override
    public void onSpeakBegin() {
    }

    @Override
    public void onSpeakPaused() {
    }

    @Override
    public void onSpeakResumed() {
    }

    @Override
    public void onSpeakProgress(int percent, int beginPos, int endPos) {
    }

    @Override
    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
    }

    @Override
    public void onCompleted(SpeechError error) {
        if (error == null) {
            Log.e("SpeakListener", "Play voice message success...");
        } else {
            // Destroy then init, so the next startSpeak uses a freshly set-up engine after a
            // failure; subclasses that call super get this reset too.
            SpeakManager.getInstance().destroy();
            SpeakManager.getInstance().init(WXApplication.getInstance());
            Log.e("SpeakListener", "Play voice message error: " + error.getErrorDescription() + "error code: " + error.getErrorCode());
        }
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }
}
