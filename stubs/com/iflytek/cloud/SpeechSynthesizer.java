// Stand-in for the iFlytek TTS SDK (com.iflytek.cloud): a synthesizer that keeps what it spoke and reports on the main looper.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {
    /** Every text spoken, in order (read by tests). */
    public static final List<String> SPOKEN = Collections.synchronizedList(new ArrayList<>());
    private final Handler handler;
    private final Map<String, String> params = new HashMap<>();
    private boolean destroyed;

    private SpeechSynthesizer(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public static SpeechSynthesizer createSynthesizer(Context context) {
        return new SpeechSynthesizer(context);
    }

    public void setParameter(String key, String value) {
        params.put(key, value);
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    /** Returns 0, or an error code also reported through onCompleted. */
    public int startSpeaking(String text, SynthesizerListener listener) {
        SpeechError error = destroyed ? new SpeechError(21001, "synthesizer destroyed")
                : TextUtils.isEmpty(text) ? new SpeechError(20009, "empty text") : null;
        if (error == null) SPOKEN.add(text);
        handler.post(() -> {
            if (listener == null) return;
            if (error == null) {
                listener.onSpeakBegin();
                listener.onBufferProgress(100, 0, text.length(), null);
                listener.onSpeakProgress(100, 0, text.length());
            }
            listener.onCompleted(error);
        });
        return error == null ? 0 : error.getErrorCode();
    }

    public void destroy() {
        destroyed = true;
    }
}
