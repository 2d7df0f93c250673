/*
 * Callback that receives the text whose speech has just finished.
 */
package com.cyvilor.weex.utils.speak;

public interface SpeakFinishListener {

    void onSpeakFinish(String speakString);
}
