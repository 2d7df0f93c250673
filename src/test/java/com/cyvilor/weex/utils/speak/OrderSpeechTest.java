/*
 * Robolectric tests of order announcements. A speech string added through the Broadcast module is
 * queued by MessageController, which plays the ding sound, may speak the text, posts a
 * notification and passes the text to the JavaScript callback under the WebSocket key. Settings
 * saved under kMessageManage set the volume, whether the text is spoken and how many times each
 * message repeats. setUp clears the controller's queue and flag and the spoken list so each test
 * starts idle, and speak runs the main looper 10 s ahead so the queued work can finish.
 */
package com.cyvilor.weex.utils.speak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Parcel;

import com.cyvilor.weex.R;
import com.cyvilor.weex.socket.bean.MessageBean;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechSynthesizer;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class OrderSpeechTest {
    static class Recorder implements JSCallback {
        final List<Object> got = new ArrayList<>();
        public void invoke(Object data) { got.add(data); }
        public void invokeAndKeepAlive(Object data) { got.add(data); }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ShadowMediaPlayer> dings = new ArrayList<>();
    private final Recorder js = new Recorder();
    private WXSDKInstance instance;

    @Before
    public void setUp() {
        // Every player reports a 300 ms clip, so each ding ends well within the 10 s that speak
        // advances.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // Every MediaPlayer created is recorded, so the list's size counts the dings played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> dings.add(shadow));
        SpeechSynthesizer.SPOKEN.clear();
        // MessageController is a singleton, so a queue or speaking flag left over from another
        // test would otherwise hold up this one.
        MessageController.getInstance().mMessageQueue.clear();
        MessageController.getInstance().isSpeaking = false;
        instance = new WXSDKInstance(app);
        WXSDKEngine.callMethod(WXSDKEngine.createModule("messagePush", instance), "messagePush", "CMWebSocketNoticeData1", js);
    }

    private void settings(String notice, String repeat) {
        Map<String, String> save = new HashMap<>();
        save.put("key", "kMessageManage");
        // Volume 60 is a percentage of the music stream's maximum, notice 1 turns speech on, and
        // new_order_num sets how many times each message repeats.
        save.put("value", "{\"max_volume\":\"0\",\"volume\":\"60\",\"new_order_notice\":\"" + notice
                + "\",\"new_order_num\":\"" + repeat + "\"}");
        WXSDKEngine.callMethod(WXSDKEngine.createModule("event", instance), "saveDataWithObject", save);
    }

    private void speak(String text) {
        WXSDKEngine.callMethod(WXSDKEngine.createModule("Broadcast", instance), "addSpeechString", text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void speechStringDingsNotifiesSpeaksAndCallsJs() {
        settings("1", "2");
        AudioManager audio = app.getSystemService(AudioManager.class);
        // The int cast truncates the result, so a maximum of 15 would give 9.
        assertEquals((int) (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.6),
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        speak("您有新的订单");
        // Two repeats give two dings, two spoken lines and two callback calls for the single
        // string.
        assertEquals(2, dings.size());
        for (ShadowMediaPlayer ding : dings) assertEquals(R.raw.wx_ding, ding.getSourceResId());
        assertEquals(Arrays.asList("您有新的订单", "您有新的订单"), SpeechSynthesizer.SPOKEN);
        assertEquals(Arrays.asList("您有新的订单", "您有新的订单"), js.got);
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("零售收款通知", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("您有新的订单", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void noticeOffSkipsSpeechAndQueueGoesOn() {
        // Notice 0 turns speech off but still gives one ding and one callback per message, and the
        // second message still plays after the first.
        settings("0", "1");
        speak("订单一");
        speak("订单二");
        assertEquals(Arrays.asList("订单一", "订单二"), js.got);
        assertEquals(2, dings.size());
        assertTrue(SpeechSynthesizer.SPOKEN.isEmpty());
    }

    @Test
    public void failedDingLeavesQueueWorking() {
        settings("1", "1");
        int[] made = {0};
        // The first player gets no media info and so fails to play; the counter makes sure only
        // that first one fails.
        ShadowMediaPlayer.setMediaInfoProvider(source -> made[0]++ == 0 ? null : new ShadowMediaPlayer.MediaInfo(300, 0));
        speak("订单一");
        speak("订单二");
        // Both messages are still spoken, so a failed ding neither drops its message nor stops the
        // queue.
        assertEquals(Arrays.asList("订单一", "订单二"), SpeechSynthesizer.SPOKEN);
    }

    @Test
    public void parcelledMessageKeepsForceAndMode() {
        MessageBean.MessageData sent = new MessageBean.MessageData("o-1", "订单一", 53, false);
        // The mode is set after construction, so the round trip shows that it survives the parcel
        // along with the constructor's values.
        sent.setMode(AudioManager.STREAM_NOTIFICATION);
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(new Gson().toJson(sent), new Gson().toJson(MessageBean.MessageData.CREATOR.createFromParcel(parcel)));
    }
}
