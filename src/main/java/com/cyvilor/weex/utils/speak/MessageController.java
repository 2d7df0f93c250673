/*
 * Turns order push events into a queue of voice announcements: each message is checked against a
 * persisted order list, queued one or more times, then played as a ding sound followed by a
 * notification and spoken text. broadcastMessage enqueues on the caller's thread and posts
 * startPlayMessageQueue to the main looper; the playback chain then drives itself through
 * MediaPlayer and speech completion callbacks, with isSpeaking keeping one chain alive.
 * messageManageBean, loaded by initMessageManage, sets how often each kind of message repeats,
 * whether speech plays, and the music stream volume.
 */
package com.cyvilor.weex.utils.speak;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.aliyun.svideo.common.utils.SharedPreferenceUtil;
import com.cyvilor.weex.R;
import com.cyvilor.weex.WXApplication;
import com.cyvilor.weex.bean.MessageManageBean;
import com.cyvilor.weex.receiver.WXNotifyClickBroadcastReceiver;
import com.cyvilor.weex.socket.bean.MessageBean;
import com.cyvilor.weex.utils.WXUtils;
import com.cyvilor.weex.view.WeexActivity;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechError;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageController {

    /**
     * Stamped as the ways value on every message built by processPushMessage; during playback it
     * selects the webSockCallBack route.
     */
    private static final int ACCESS_XINGER = 53;
    private static final int ACCESS_WEBSOCKET = 3;
    private static MessageController sInstance;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The head stays queued while it plays and is removed only after its speech finishes or is
     * skipped, so the copies added for repeats play one after another.
     */
    LinkedList<MessageBean.MessageData> mMessageQueue = new LinkedList<>();
    boolean isSpeaking;
    private int time = 1; //计数
    /**
     * Recreated for each queued message and released in its own completion callback.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Seconds since the epoch of the last notification that got a click intent; used as both the
     * notification id and the PendingIntent request code.
     */
    private int notifyId;
    /**
     * Stays null until initMessageManage finds saved settings; while null, each message is queued
     * once and speech is never skipped.
     */
    private MessageManageBean messageManageBean;

    private MessageController() {
    }

    public static MessageController getInstance() {
        if (sInstance == null) {
            synchronized (MessageController.class) {
                if (sInstance == null) {
                    sInstance = new MessageController();
                }
            }
        }
        return sInstance;
    }

    /**
     * Maps mode strings to announcement text; amount is appended with Java's double formatting, so
     * 12.5 reads 12.5 and 12 reads 12.0.
     */
    public void processPushMessage(String orderID, String mode, double amount, boolean isSocket) {
        MessageBean.MessageData messageData;
        if (mode.equals("3")) { //收款
            String text = "超盟收款" + amount + "元";
            messageData = new MessageBean.MessageData(orderID, text, ACCESS_XINGER);
        } else if (mode.equals("5")) {
            messageData = new MessageBean.MessageData(orderID, "用户取消支付", ACCESS_XINGER);
        } else if (mode.equals("7")) {
            messageData = new MessageBean.MessageData(orderID, "您有新的外卖订单已自动接单，请尽快处理", ACCESS_XINGER);
        } else if (mode.equals("9")) {
            messageData = new MessageBean.MessageData(orderID, "您有新的外卖订单已等待接单，请尽快处理", ACCESS_XINGER);
        } else if (mode.equals("11")) {
            messageData = new MessageBean.MessageData(orderID, "您的外卖订单已送达", ACCESS_XINGER);
        } else if (mode.equals("13")) {
            messageData = new MessageBean.MessageData(orderID, "您有外卖订单已取消", ACCESS_XINGER);
        } else if (mode.equals("15")) {
            messageData = new MessageBean.MessageData(orderID, "您有外卖订单申请取消，请尽快处理", ACCESS_XINGER);
        } else {
            // Resetting mode lets Integer.valueOf below parse it, since an unmatched mode string
            // may not be numeric; the message is still queued, with empty text.
            mode = "0";
            messageData = new MessageBean.MessageData(orderID, "", ACCESS_XINGER);
        }
        messageData.setMode(Integer.valueOf(mode));
        broadcastMessage(messageData, isSocket);
    }

    /**
     * Queueing happens on the caller's thread; only the start of playback is posted to the main
     * looper, where the MediaPlayer is created.
     */
    public void broadcastMessage(MessageBean.MessageData messageData, boolean isSocket) {
        if (messageData == null) {
            return;
        }
        queueMessageData(messageData, isSocket);
        mHandler.post(() -> {
            startPlayMessageQueue();
        });
    }

    private void queueMessageData(MessageBean.MessageData messageData, boolean isSocket) {
        try {
            List<String> orderList = WXUtils.getSavedOrderList();
            String orderId = messageData.getOrder_id();
            boolean exist = false;
            // Saved entries are JSON strings holding orderId and isSocket, newest first. A
            // matching id from the other source drops the message at once without saving it again;
            // a match from the same source marks it as seen.
            for (String savedEntry : orderList) {
                JSONObject jsonObject = new JSONObject(savedEntry);
                if (orderId.equals(jsonObject.get("orderId"))) {
                    boolean socket = (boolean) jsonObject.get("isSocket");
                    if (socket != isSocket) {
                        return;
                    }
                    exist = true;
                }
            }
            // A forced message plays even if it was already seen from this source, and its id is
            // saved again at the front.
            if (!messageData.isForce() && exist) {
                return;
            }
            if (messageManageBean != null) {
                // Mold 4 repeats by success_order_num, mold 9 by refund_order_num, and every other
                // mold by new_order_num; counts below 1 become 1, so "3" queues three copies and
                // "0" queues one.
                if (messageData.getMold() == 4) {
                    Integer repeatCount = Integer.valueOf(messageManageBean.getSuccess_order_num());
                    if (repeatCount < 1) {
                        repeatCount = 1;
                    }
                    for (int i = 0; i < repeatCount; i++) {
                        mMessageQueue.add(messageData);
                    }
                } else if (messageData.getMold() == 9) {
                    Integer repeatCount = Integer.valueOf(messageManageBean.getRefund_order_num());
                    if (repeatCount < 1) {
                        repeatCount = 1;
                    }
                    for (int i = 0; i < repeatCount; i++) {
                        mMessageQueue.add(messageData);
                    }
                } else {
                    Integer repeatCount = Integer.valueOf(messageManageBean.getNew_order_num());
                    if (repeatCount < 1) {
                        repeatCount = 1;
                    }
                    for (int i = 0; i < repeatCount; i++) {
                        mMessageQueue.add(messageData);
                    }
                }
            }else {
                mMessageQueue.add(messageData);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderId", orderId);
            jsonObject.put("isSocket", isSocket);
            // New entries go to the front and the whole list is written back, so the saved list
            // grows with every queued message.
            orderList.add(0, jsonObject.toString());
            WXUtils.saveOrderList(orderList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * isSpeaking keeps only one playback chain running; it is cleared after speech finishes or is
     * skipped, or when the queue head is empty.
     */
    final synchronized void startPlayMessageQueue() {
        if (mMessageQueue.isEmpty()) {
            return;
        }

        if (isSpeaking) {
            return;
        }
        isSpeaking = true;
        // Each message starts with the wx_ding sound; speech begins only after that sound
        // completes.
        mMediaPlayer = MediaPlayer.create(WXApplication.getInstance(), R.raw.wx_ding);

        // If the player cannot be created, isSpeaking is cleared and the head stays queued, so the
        // next message tries again.
        if (mMediaPlayer == null) {
            isSpeaking = false;
            return;
        }

        // Everything after the ding runs in this callback; the player is released first because a
        // new one is made for the next message.
        mMediaPlayer.setOnCompletionListener(mp -> {
            mp.release();
            // Peek rather than poll: the head stays queued until its speech ends.
            MessageBean.MessageData messageData = mMessageQueue.peekFirst();
            if (messageData != null) {
                Map<String, String> map = new HashMap<>();
                map.put("key", new Gson().toJson(messageData));
                // Messages whose ways equals ACCESS_XINGER go to webSockCallBack and all others go
                // to xingePush; either step is skipped when its target is null.
                if (messageData.getWays() == ACCESS_XINGER) {
                    if (WXApplication.webSockCallBack != null) {
                        WXApplication.webSockCallBack.invokeAndKeepAlive(messageData.getVoice_msg());
                    }
                } else {
                    if (WXApplication.xingePush != null) {
                        WXApplication.xingePush.invokeAndKeepAlive(messageData.getVoice_msg());
                    }
                }
                // The notification is shown before the speech check, so it appears even when
                // speech is turned off.
                showOrderNotification(WXApplication.getInstance(), messageData.getVoice_msg(), new Gson().toJson(messageData));
                if (messageManageBean != null) {
                    if ("0".equals(messageManageBean.getNew_order_notice())) {
                        // When new-order notice is "0", speech is skipped and the next message plays.
                        mMessageQueue.pollFirst();
                        isSpeaking = false;
                        startPlayMessageQueue();
                        return;
                    }
                }
                // The override calls super, keeping SpeakListener's error handling that rebuilds
                // SpeakManager; the queue then advances whether speech succeeded or failed.
                SpeakManager.getInstance().startSpeak(messageData.getVoice_msg(), new SpeakListener(){
                    @Override
                    public void onCompleted(SpeechError error) {
                        super.onCompleted(error);
                        mMessageQueue.pollFirst();
                        isSpeaking = false;
                        startPlayMessageQueue();
                    }
                });
            } else {
                // A null head means the queue emptied in the meantime; clearing the flag and
                // calling again returns at the empty check.
                isSpeaking = false;
                startPlayMessageQueue();
            }
        });
        mMediaPlayer.start();
    }

    /**
     * The title string depends on whether appName is "retail".
     */
    public void showOrderNotification(Context context, String body, String json) {
        String notifyTitle = "retail".equals(WXApplication.getInstance().appName) ? context.getString(R.string
                .wx_text_receive_money_notification_retail) : context.getString(R.string.wx_text_receive_money_notification);
        showNotification(context, WeexActivity.class,
                notifyTitle,
                body,
                json);
    }

    /**
     * activityClass only decides whether a click intent is attached; that intent always targets
     * WXNotifyClickBroadcastReceiver, carrying the notification id and the json extra.
     */
    public void showNotification(Context context, Class<?> activityClass, String title, String message, String json) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "com.cyvilor.cmfoodchain.ANDROID");

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        notificationBuilder.setSmallIcon("retail".equals(WXApplication.getInstance().appName) ? R.drawable.wx_retail_notify :
                R.drawable.wx_icon_logo_about_us);

        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), "retail".equals(WXApplication
                .getInstance().appName) ? R.drawable.wx_retail_notify : R.drawable.wx_icon_logo_about_us));
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        notificationBuilder.setSound(soundUri);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setColor(ContextCompat.getColor(context, R.color.wx_color_ffffff));

        if (activityClass != null) {
            Intent intent = new Intent(context, WXNotifyClickBroadcastReceiver.class);
            // Two notifications in the same second get the same id, so the later one replaces the
            // earlier, and FLAG_UPDATE_CURRENT swaps in its json extra.
            notifyId = (int) (System.currentTimeMillis() / 1000);
            intent.putExtra("notificationId", notifyId);
            intent.putExtra("json", json);
            notificationBuilder.setContentIntent(PendingIntent.getBroadcast(context,
                    notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationBuilder.setColor(ContextCompat.getColor(context, R.color.wx_color_ffffff));
        // On Android 8.0 and later a notification needs a channel whose id matches the builder's
        // channel id; creating an existing channel again does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel channel =
                new NotificationChannel("com.cyvilor.cmfoodchain.ANDROID", "com.cyvilor.cmfoodchain.CHANNEL.NAME", importance);

            channel.enableVibration(true);
            channel.setDescription("CMMerchant notification channel.");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }

        // When activityClass is null, notifyId is not refreshed, so the previous id is reused and
        // the notification shown under it is replaced.
        notificationManagerCompat.notify(
            notifyId,
            notificationBuilder.build());
    }

    /**
     * Reads the settings saved under kMessageManage; when nothing is saved, both the bean and the
     * volume stay unchanged.
     */
    public void initMessageManage(){
        String messageManageStr = SharedPreferenceUtil.getInstance().getString("kMessageManage");
        if (!TextUtils.isEmpty(messageManageStr)) {
            messageManageBean = new Gson().fromJson(messageManageStr, MessageManageBean.class);
            AudioManager audioManager = (AudioManager)WXApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if ("1".equals(messageManageBean.getMax_volume())) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
            } else {
                // volume is a percentage of the stream maximum, truncated: with a maximum of 15
                // and volume "60", 15 × 0.6 gives 9.
                int currentVolume = (int)(maxVolume * (Integer.valueOf(messageManageBean.getVolume()) / 100.0));
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            }
        }
    }
}
