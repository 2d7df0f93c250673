/*
 * Keeps one synthesizer for the app plus a record of each parameter set, so the record can be
 * replayed onto a new engine. Every instance method that touches the engine is synchronized on the
 * instance, so init, setParams, speaking and destroy don't interleave.
 */
package com.cyvilor.weex.utils.speak;

import android.content.Context;

import com.cyvilor.weex.WXApplication;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton around the TTS engine. It creates the engine on first use; parameters set through
 * setParams are kept and applied again after destroy and init.
 */
public class SpeakManager {

    private static SpeakManager sInstance;
    private SpeechSynthesizer mTts;
    /**
     * Holds the last value per key; init replays it in map order.
     */
    private final Map<String, String> mParams = new HashMap<>();

    private SpeakManager() {
    }

    public static SpeakManager getInstance() {
        // Double-checked creation: the lock is only taken while no instance exists yet.
        if (sInstance == null) {
            synchronized (SpeakManager.class) {
                if (sInstance == null) {
                    sInstance = new SpeakManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void init(Context context) {
        // Each call builds a new engine into mTts and applies every recorded parameter to it.
        mTts = SpeechSynthesizer.createSynthesizer(context);
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            mTts.setParameter(e.getKey(), e.getValue());
        }
    }

    public synchronized void setParams(String key, String value) {
        mParams.put(key, value);
        // Setting a parameter before any init creates the engine from the application.
        tts().setParameter(key, value);
    }

    public synchronized void startSpeak(String text, SynthesizerListener listener) {
        tts().startSpeaking(text, listener);
    }

    public synchronized void destroy() {
        if (mTts != null) {
            mTts.destroy();
            // Nulling the field makes the next setParams or startSpeak build a fresh engine
            // through tts().
            mTts = null;
        }
    }

    /**
     * Builds the engine from WXApplication.getInstance() only when none exists.
     */
    private SpeechSynthesizer tts() {
        if (mTts == null) {
            init(WXApplication.getInstance());
        }
        return mTts;
    }
}
