/*
 * Keeps one shared TLS WebSocket connection to a configured server, authenticates over it, and
 * runs a request/reply exchange with per-request timeouts and retries. Each outgoing request gets
 * a sequence id. When its action needs a reply, a callback and a timeout task are stored in
 * mCallbackMap under that id, and incoming messages of type 0, 1 or 2 are matched back by id.
 * Callers' callbacks are delivered on the main thread through mHandler. The state goes CONNECTING,
 * then CONNECT_SUCCESS on connect, then AUTH_SUCCESS after auth, which starts a heartbeat; drops
 * and connect errors build a fresh socket after a delay.
 */
package com.cyvilor.weex.socket;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.svideo.common.utils.SharedPreferenceUtil;
import com.cyvilor.weex.WXApplication;
import com.cyvilor.weex.bean.RetailSocketBean;
import com.cyvilor.weex.bean.RetailSocketResponse;
import com.cyvilor.weex.bean.SockeAuthBean;
import com.cyvilor.weex.socket.bean.Action;
import com.cyvilor.weex.socket.bean.AuthInfo;
import com.cyvilor.weex.socket.bean.MessageBean;
import com.cyvilor.weex.socket.bean.OrderData;
import com.cyvilor.weex.socket.bean.Request;
import com.cyvilor.weex.socket.bean.WebSocketState;
import com.cyvilor.weex.socket.callback.CallbackDataWrapper;
import com.cyvilor.weex.socket.callback.CallbackWrapper;
import com.cyvilor.weex.socket.callback.ICallback;
import com.cyvilor.weex.socket.callback.ITempCallback;
import com.cyvilor.weex.utils.WXUtils;
import com.google.gson.Gson;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.appfram.storage.IWXStorageAdapter;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are touched from several threads: the socket library's listener thread, the single
 * timeout executor, the main looper (heartbeat, reconnect, delivery) and callers of the public
 * methods.
 */
public class WXWebSocketManager {
    private final String TAG = "WXWebSocketManager";
    /**
     * Message codes for mHandler. SUCCESS_HANDLE passes the wrapper's data to onSuccess;
     * ERROR_HANDLE casts it to String for onFail.
     */
    private static final int SUCCESS_HANDLE = 1;
    private static final int ERROR_HANDLE = 2;
    /**
     * Delay between reconnectWebSocket being accepted and mReconnectRunnable actually building the
     * new socket.
     */
    private static final long RECONNECT_INTERVAL = 15 * 1000L;    //重连间隔
    private static final long HEARTBEAT_INTERVAL = 30 * 1000L;    //30秒一次心跳

    /**
     * Read once, when the class is first initialised, so later changes to the application config
     * do not reach an existing class.
     */
    private static final String WEBSOCKET_URL =
            WXApplication.getInstance().appConfigBean.getWebsocket_url();

    /**
     * Milliseconds given to createSocket for the connect attempt.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    /**
     * Default wait in milliseconds before a request needing a reply is handed to handleTimeOut.
     */
    private static final int REQUEST_TIMEOUT = 10000;
    private static final int FRAME_QUEUE_SIZE = 5;

    private static volatile WXWebSocketManager sInstance;

    private WebSocket mWebSocket;
    private Gson mGson;
    private WebSocketState mSocketState;
    /**
     * Declared here but not read or written by any method shown in this class.
     */
    private LinkedList<MessageBean.MessageData> mMessageQueue = new LinkedList<>();
    /**
     * Synchronized because entries are added by senders and removed both by the listener thread
     * (replies) and by the executor (timeouts); whichever removes an id first handles it, and the
     * other finds null.
     */
    private Map<String, CallbackWrapper> mCallbackMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Starts at the uptime in milliseconds when the manager is built and rises by one for each
     * request that is not given an id of its own.
     */
    private AtomicLong seqId = new AtomicLong(SystemClock.uptimeMillis());
    /**
     * A single thread, so timeout tasks run one at a time.
     */
    private ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Incremented on each accepted reconnect; reset to 0 by cancelReconnect and when no network is
     * available.
     */
    private int reconnectCount = 0;    //重连次数
    /**
     * Consecutive heartbeat onFail calls; reset by a heartbeat success and by cancelHeartbeat, and
     * reaching 3 triggers a reconnect.
     */
    private int heartbeatFailureCount = 0;
    private MediaPlayer mMediaPlayer;
    private boolean isSpeaking;
    /**
     * Bound to the main looper so callbacks coming from the listener or timeout threads reach
     * callers on the UI thread; it also runs the reconnect and heartbeat runnables.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS_HANDLE:
                    CallbackDataWrapper successWrapper = (CallbackDataWrapper) msg.obj;
                    ICallback successCallback = successWrapper.getCallback();
                    if (successCallback != null) {
                        successCallback.onSuccess(successWrapper.getData());
                    }
                    break;
                case ERROR_HANDLE:
                    CallbackDataWrapper errorWrapper = (CallbackDataWrapper) msg.obj;
                    ICallback errorCallback = errorWrapper.getCallback();
                    if (errorCallback != null) {
                        // The cast matches the ERROR_HANDLE messages built in sendRequest, which
                        // always carry the errInfo string.
                        errorCallback.onFail((String) errorWrapper.getData());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Double-checked lazy singleton. sInstance is volatile, so the check outside the lock never
     * sees a partly built instance.
     */
    public static WXWebSocketManager getInstance() {
        if (sInstance == null) {
            synchronized (WXWebSocketManager.class) {
                if (sInstance == null) {
                    sInstance = new WXWebSocketManager();
                }
            }
        }
        return sInstance;
    }

    private WXWebSocketManager() {

    }

    /**
     * If a socket already exists, this defers to reconnectWebSocket, which only acts when that
     * socket is closed and not already connecting.
     */
    public void init() {
        try {
            if (mWebSocket != null) {
                Log.e(TAG, "Can not init WebSocket, because WebSocket already init. and reconnect it.");
                reconnectWebSocket();
                return;
            }
            // connectAsynchronously returns at once; the outcome arrives later through
            // mWebSocketListener (onConnected or onConnectError).
            mWebSocket = new WebSocketFactory()
                    .setSSLSocketFactory(getSSLSocketFactory())
                    .createSocket(WEBSOCKET_URL, CONNECT_TIMEOUT)
                    .setFrameQueueSize(FRAME_QUEUE_SIZE)
                    .setMissingCloseFrameAllowed(false)
                    .addListener(mWebSocketListener)
                    .connectAsynchronously();
            setWebSocketState(WebSocketState.CONNECTING);
            // Cleared so that a later drop of this socket triggers reconnection in onDisconnected.
            isLoginOut = false;
            Log.i(TAG, "Init WebSocket...");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing null to SSLContext.init selects the platform's default key managers, trust managers
     * and random source.
     */
    public SSLSocketFactory getSSLSocketFactory() {
        SSLContext sslContext = null;

        try {
            sslContext = SSLContext.getInstance("TLS");

            // Default trust managers: server certificates are verified
            sslContext.init(null, null, null);
        } catch (Exception e) {
            // We can't recover from this exception.
            throw new AssertionError(e);
        }

        return sslContext.getSocketFactory();
    }

    /**
     * Shared by every socket made in init and in mReconnectRunnable, so each new connection routes
     * through the same handlers.
     */
    private WebSocketAdapter mWebSocketListener = new WebSocketAdapter() {
        @Override
        public void onTextMessage(WebSocket websocket, String text) throws Exception {
            super.onTextMessage(websocket, text);

            // Received a text message. receive msg from server and conduct
            // corresponding action
            processSocketText(text);
        }

        @Override
        public void onConnected(WebSocket websocket, Map<String,
                List<String>> headers) throws Exception {
            super.onConnected(websocket, headers);
            Log.i(TAG, "onConnected: connect success.");
            // The state must be CONNECT_SUCCESS before doAuthAction. sendRequest lets AUTH through
            // in any state, and the pending reconnect is cancelled so it does not replace the live
            // socket.
            setWebSocketState(WebSocketState.CONNECT_SUCCESS);
            cancelReconnect();
            doAuthAction();
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame,
                                   WebSocketFrame clientCloseFrame, boolean closedByServer)
                throws Exception {
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
            Log.e(TAG, "onDisconnected: connect failure.");
            setWebSocketState(WebSocketState.CONNECT_FAIL);
            // isLoginOut is set by disConnectWebSocket, so a deliberate disconnect ends here.
            // onConnectError below reconnects unconditionally.
            if (!isLoginOut) {
                reconnectWebSocket();
            }
        }

        @Override
        public void onConnectError(WebSocket websocket, WebSocketException exception)
                throws Exception {
            super.onConnectError(websocket, exception);
            Log.e(TAG, "onConnectError: connect failure.");
            setWebSocketState(WebSocketState.CONNECT_FAIL);
            reconnectWebSocket();
        }

        @Override
        public void onPingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
            super.onPingFrame(websocket, frame);
            Log.e(TAG, "Received ping frame...");
        }

        @Override
        public void onPongFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
            super.onPongFrame(websocket, frame);
            Log.e(TAG, "Received pong frame...");
        }
    };

    /**
     * Routes a server message by its type. Types 0, 1 and 2 complete a pending request, and type 4
     * is echoed back. Any other type, such as 3 or 5, is acknowledged and then forwarded to the
     * script callback.
     */
    private void processSocketText(String text) {
        Log.i(TAG, "Received server response: " + text + WXApplication.webSockCallBack);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (mGson == null) {
            mGson = new Gson();
        }
        RetailSocketBean socketData = mGson.fromJson(text, RetailSocketBean.class);
        // 4 服务端响应 ，不播报，

        // 0认证 1权限 2心跳 直接回调
        // 3 新订单
        // 5打印信息
        int type;
        if (socketData == null) {
            Log.i(TAG, "Server data error.");
        } else if ((type = socketData.getType()) == 0 || type == 1 //无播报
                || type == 2) {
            // Removing the entry claims it from the timeout task. A reply arriving after its
            // timeout has already fired finds null and is only logged.
            CallbackWrapper wrapper = mCallbackMap.remove(socketData.getSeqId());
            if (wrapper == null) {
                Log.i(TAG, "Not found the callback -> action: " + socketData.getAction());
                return;
            }

            try {
                // Cancelling frees the scheduled timeout. onSuccess here only posts
                // SUCCESS_HANDLE, so the caller's callback runs later on the main thread.
                wrapper.getTimeoutTask().cancel(true);
                wrapper.getTempCallback().onSuccess(socketData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 4) {//接收到服务端请求，不播报
            //回复服务端seqId
            responseServer(socketData);
        } else {
            //3 服务端推送订单  /5 服务端推送打印
            Action action = type == 5 ? Action.PRINT : Action.MESSAGE;
            // The acknowledgement carries the server's seqId and reqCount 1, and uses the order id
            // of only the first response entry.
            sendRequest(action, buildOrderInfo(socketData.getResponse().get(0).getOrder_id())
                    , REQUEST_TIMEOUT, 1, socketData.getSeqId(), new ICallback() {
                        @Override
                        public void onSuccess(Object data) {
                            Log.e(TAG, "Message is already arrive");
                        }

                        @Override
                        public void onFail(String errInfo) {
                            Log.i(TAG, "Send message failure.");
                        }
                    });
            //js播放消息
            if (WXApplication.webSockCallBack != null) {
                Log.e("fqmessage", "套接字: " + text);
                // The raw server text is passed on unchanged, and the callback is kept alive so it
                // can be invoked again for later pushes.
                WXApplication.webSockCallBack.invokeAndKeepAlive(text);
            }
        }
    }

    /**
     * Sends a PING with no body under the received seqId. The empty callback means any outcome is
     * ignored.
     */
    private void responseServer(RetailSocketBean socketData) {
        //回复server接收到的seqId
        sendRequest(Action.PING, null, REQUEST_TIMEOUT, 1, socketData.getSeqId(), new ICallback() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFail(String errInfo) {
            }
        });
    }

    /**
     * Unlike the automatic acknowledgement in processSocketText, this one gets a fresh sequence
     * id. An empty order id sends nothing.
     */
    public void responseReceivedOrder(String orderId) {
        if(TextUtils.isEmpty(orderId)){
            return;
        }
        sendRequest(Action.MESSAGE, buildOrderInfo(orderId), REQUEST_TIMEOUT
                , new ICallback() {
                    @Override
                    public void onSuccess(Object data) {
                        Log.e("Fq","fdasfd");
                    }

                    @Override
                    public void onFail(String errInfo) {
                        Log.i(TAG, "Send message failure.");
                    }
                });
    }

    private void playVoice(RetailSocketBean socketData) {
        playVoice(socketData, "");
    }

    private void playVoice(RetailSocketBean socketData, String seqId) {
        if (socketData == null) {
            return;
        }
        List<RetailSocketResponse> response = socketData.getResponse();
        if (response == null || response.isEmpty()) {
            return;
        }
        for (int i = 0; i < response.size(); i++) {
            RetailSocketResponse retailSocketResponse = response.get(i);
        }
    }

    /**
     * Set only by disConnectWebSocket on an open socket, and cleared by init and
     * mReconnectRunnable.
     */
    private boolean isLoginOut;

    /**
     * Runs right after each connect. Credentials come from the stored JSON under "kWebSocketAuth"
     * when present, and otherwise from the member info in the storage adapter. In both paths
     * success marks AUTH_SUCCESS and starts the heartbeat, while failure asks for a reconnect.
     */
    public void doAuthAction() {
        String jsonData = SharedPreferenceUtil.getInstance().getString("kWebSocketAuth");
        if (TextUtils.isEmpty(jsonData)) {
            IWXStorageAdapter iwxStorageAdapter =
                    WXSDKManager.getInstance().getIWXStorageAdapter();
            iwxStorageAdapter.getItem("SHILIAN_menber_info", new IWXStorageAdapter.OnResultReceivedListener() {
                @Override
                public void onReceived(Map<String, Object> result) {
                    String versionName = WXUtils.getVersionName(WXApplication.getInstance());
                    String android_id = WXUtils.getAndroidId(WXApplication.getInstance().getApplicationContext());
                    Log.e("TG", "member info keys: " + result.keySet());
                    // The stored value must be a JSON string with uid, suid and a token_data
                    // object holding token. If parsing fails, no auth request is sent and the
                    // state stays CONNECT_SUCCESS without a heartbeat.
                    String data = (String) result.get("data");

                    try {
                        String token = SharedPreferenceUtil.getInstance().getString("KEY_DEVICE_TOKE");
                        Log.d("onReceived", "member info received");
                        JSONObject jsonObject = new JSONObject(data);
                        String uid = jsonObject.getString("uid");
                        String suid = jsonObject.getString("suid");
                        JSONObject jsonToken = jsonObject.getJSONObject("token_data");
                        String shili_token = jsonToken.getString("token");
                        WXWebSocketManager.getInstance().sendRequest(Action.AUTH,
                                new AuthInfo(uid, "", "", suid, versionName, 2, android_id
                                        , WXApplication.getInstance().mPushToken)
                                , new ICallback() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        Log.i(TAG, "Auth success.");
                                        setWebSocketState(WebSocketState.AUTH_SUCCESS);
                                        startHeartbeat();
                                    }
                                    @Override
                                    public void onFail(String errInfo) {
                                        reconnectWebSocket();
                                        Log.i(TAG, "Auth fail: " + errInfo);
                                    }
                                });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            if (mGson == null) {
                mGson = new Gson();
            }
            SockeAuthBean authBean = mGson.fromJson(jsonData, SockeAuthBean.class);
            // The stored body is updated with the current push token and Android ID before it is
            // sent.
            authBean.getBody().setDevice_token(WXApplication.getInstance().mPushToken);
            String android_id = WXUtils.getAndroidId(WXApplication.getInstance().getApplicationContext());
            authBean.getBody().setImei(android_id);
            WXWebSocketManager.getInstance().sendRequest(Action.AUTH, authBean.getBody(), new ICallback() {
                @Override
                public void onSuccess(Object data) {
                    Log.i(TAG, "Auth success.");
                    setWebSocketState(WebSocketState.AUTH_SUCCESS);
                    startHeartbeat();
                }

                @Override
                public void onFail(String errInfo) {
                    reconnectWebSocket();
                    Log.i(TAG, "Auth fail: " + errInfo);
                }
            });
        }
    }

    /**
     * The public overloads default the timeout to REQUEST_TIMEOUT and the attempt count to 1. A
     * null sequence id then makes the core method draw a new one.
     */
    public void sendRequest(Action action, Object body, ICallback callback) {
        sendRequest(action, body, REQUEST_TIMEOUT, callback);
    }

    public void sendRequest(Action action, Object body, long timeOutTime, ICallback callback) {
        sendRequest(action, body, timeOutTime, 1, callback);
    }

    private <T> void sendRequest(Action action, T body, long timeOutTime, int reqCount,
                                 ICallback callback) {
        sendRequest(action, body, timeOutTime, reqCount, null, callback);
    }

    /**
     * Core send path shared by every overload, by retries and by server acknowledgements.
     */
    private <T> void sendRequest(Action action, T body, long timeOutTime, int reqCount,
                                 String seqIdValue, ICallback callback) {
        // The network check applies only when a callback is given; with a null callback the
        // request carries on to the auth check.
        if (!WXUtils.isNetworkEnable() && callback != null) {
            callback.onFail("网络未连接~");
            return;
        }

        // Until AUTH_SUCCESS, only AUTH requests go out; anything else fails at once with no frame
        // sent.
        if (!WebSocketState.AUTH_SUCCESS.equals(getSocketState())
                && !Action.AUTH.equals(action)) {
            if (callback != null) {
                callback.onFail("认证失败~");
            }
            return;
        }
        // Example: with the counter at 5000 and no given id, seq is "5000" and the counter becomes
        // 5001; a given server id such as "abc" is used as is.
        String seq = TextUtils.isEmpty(seqIdValue) ? String.valueOf(seqId.getAndIncrement()) : seqIdValue;
        Request request = new Request.Builder<T>()
                .type(action.getType())
                .action(action.getAction())
                .seqId(seq)
                .reqCount(reqCount)
                .body(body)
                .needResponse(action.isNeedResponse())
                .build();


        // Only actions that need a reply get a timeout and a map entry; the rest are sent without
        // tracking.
        if (action.isNeedResponse()) {
            ITempCallback tempCallback = new ITempCallback() {
                @Override
                public void onSuccess(Object data) {
                    mHandler.obtainMessage(SUCCESS_HANDLE,
                            new CallbackDataWrapper(callback, data)).sendToTarget();
                }

                @Override
                public void onError(String errInfo, Request timeOutRequest, Action action) {
                    mHandler.obtainMessage(ERROR_HANDLE,
                            new CallbackDataWrapper(callback, errInfo)).sendToTarget();
                }

                @Override
                public void onTimeout(Request timeOutRequest, Action action) {
                    handleTimeOut(timeOutRequest, action, timeOutTime, callback);
                }
            };
            // The future is stored in the wrapper so that a matching reply in processSocketText
            // can cancel it.
            ScheduledFuture future = enqueueTimeOut(request.getSeqId(), timeOutTime);
            mCallbackMap.put(request.getSeqId(),
                    new CallbackWrapper(tempCallback, future, action, request));
        }

        if (mGson == null) {
            mGson = new Gson();
        }
        String sendStr = mGson.toJson(request);
        mWebSocket.sendText(sendStr);
        Log.i(TAG, "Send json to server: " + sendStr);
    }

    /**
     * Runs on the executor thread. Example: a first attempt (reqCount 1) that times out is resent
     * with 2, and then 3; a timeout at 3 disconnects and reconnects instead. The caller's callback
     * receives nothing from a timeout.
     */
    private void handleTimeOut(Request timeOutRequest,
                               Action action,
                               long timeoutTime,
                               ICallback callback) {
        if (timeOutRequest.getReqCount() >= 3) {
            // A timed-out AUTH is dropped when auth has meanwhile succeeded, for example through a
            // later attempt.
            if (Action.AUTH.equals(action) &&
                    WebSocketState.AUTH_SUCCESS.equals(getSocketState())) {
                return;
            }
            disConnectWebSocket("4997");
            reconnectWebSocket();
            // Only resets the count on the timed-out request object; that request is not sent
            // again here.
            timeOutRequest.setReqCount(1);
            Log.i(TAG, "Time out 3 times, reconnect it.");
        } else {
            Log.i(TAG, String.format("(action: %s)发起第%d次请求...",
                    action.getAction(), (timeOutRequest.getReqCount() + 1)));
            // A retry passes no seqIdValue, so it gets a new id and its own map entry and timeout.
            sendRequest(action, timeOutRequest.getBody(), timeoutTime,
                    timeOutRequest.getReqCount() + 1, callback);
        }
    }

    private ScheduledFuture enqueueTimeOut(String seqIdValue, long timeoutTime) {
        return mExecutor.schedule(() -> {
            // Removing before calling onTimeout means the task and a late reply cannot both handle
            // the same request.
            CallbackWrapper timeoutWrapper = mCallbackMap.remove(seqIdValue);
            if (timeoutWrapper != null) {
                timeoutWrapper.getTempCallback().onTimeout(timeoutWrapper.getRequest(),
                        timeoutWrapper.getAction());
            }

        }, timeoutTime, TimeUnit.MILLISECONDS);
    }

    /**
     * Accepted only for an existing socket that is closed and not already CONNECTING. Setting
     * CONNECTING at once makes repeated triggers, such as heartbeat failures plus a disconnect
     * event, schedule just one delayed rebuild.
     */
    public void reconnectWebSocket() {
        if (!WXUtils.isNetworkEnable()) {
            // Without network, the count is reset and no reconnect is scheduled by this call.
            reconnectCount = 0;
            Log.i(TAG, "Network not available, cannot reconnect WebSocket.");
            return;
        }

        if (mWebSocket != null && !mWebSocket.isOpen()
                && getSocketState() != WebSocketState.CONNECTING) {
            reconnectCount++;
            setWebSocketState(WebSocketState.CONNECTING);
            cancelHeartbeat();
            Log.i(TAG, "Reconnect WebSocket.");
            mHandler.postDelayed(mReconnectRunnable, RECONNECT_INTERVAL);
        } else {
            Log.i(TAG, "Cannot reconnect WebSocket, because not login or the WebSocket already " +
                    "connect.");
        }
    }

    /**
     * Acts only on an open socket. Setting isLoginOut keeps the resulting onDisconnected from
     * scheduling a reconnect.
     */
    public void disConnectWebSocket(String reason) {
        if (mWebSocket != null && mWebSocket.isOpen()) {
            cancelHeartbeat();
            mWebSocket.disconnect(reason);
            isLoginOut = true;
            Log.e(TAG, "Disconnect WebSocket. Reason -> " + reason);
        }
    }

    /**
     * Called on every successful connect, so a rebuild queued earlier does not replace the new
     * live socket.
     */
    private void cancelReconnect() {
        reconnectCount = 0;
        mHandler.removeCallbacks(mReconnectRunnable);
    }

    /**
     * Called after each successful auth. The running loop is cancelled first, so a re-auth keeps
     * one heartbeat loop.
     */
    private void startHeartbeat() {
        cancelHeartbeat();
        mHandler.postDelayed(mHeartbeatRunnable, HEARTBEAT_INTERVAL);
    }

    /**
     * Heartbeat and reconnect both run on mHandler, so removing the runnable stops the loop before
     * its next post.
     */
    private void cancelHeartbeat() {
        heartbeatFailureCount = 0;
        mHandler.removeCallbacks(mHeartbeatRunnable);
    }

    private Runnable mReconnectRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Makes a new socket because a WebSocket instance from this library cannot be
                // reconnected once it has closed. Old requests waiting in mCallbackMap stay there
                // until they time out. isLoginOut is cleared, as in init, so drops of the new socket
                // reconnect again.
                mWebSocket = new WebSocketFactory()
                        .setSSLSocketFactory(getSSLSocketFactory())
                        .createSocket(WEBSOCKET_URL, CONNECT_TIMEOUT)
                        .setFrameQueueSize(FRAME_QUEUE_SIZE)
                        .setMissingCloseFrameAllowed(false)
                        .addListener(mWebSocketListener)
                        .connectAsynchronously();
                setWebSocketState(WebSocketState.CONNECTING);
                isLoginOut = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Each run sends one heartbeat and re-posts itself every HEARTBEAT_INTERVAL whatever the
     * result, until cancelHeartbeat removes it.
     */
    private Runnable mHeartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            sendRequest(Action.HEARTBEAT, null, new ICallback() {
                @Override
                public void onSuccess(Object data) {
                    heartbeatFailureCount = 0;
                    Log.i(TAG, "Heartbeat response success.");
                }

                @Override
                public void onFail(String errInfo) {
                    // onFail comes from the immediate checks in sendRequest, such as no network or
                    // no auth. A heartbeat timeout goes through handleTimeOut's retry and
                    // reconnect instead.
                    heartbeatFailureCount++;
                    if (heartbeatFailureCount >= 3) {
                        reconnectWebSocket();
                    }
                    Log.i(TAG, "Heartbeat failure. failure time: " + heartbeatFailureCount);
                }
            });
            mHandler.postDelayed(this, HEARTBEAT_INTERVAL);
        }
    };


    /**
     * A plain field with no synchronisation; the gate in sendRequest and reconnectWebSocket both
     * read it through getSocketState.
     */
    private void setWebSocketState(WebSocketState state) {
        mSocketState = state;
    }

    public WebSocketState getSocketState() {
        return mSocketState;
    }

    /**
     * Uses the order id of the first message only and returns null for a null or empty list.
     */
    private OrderData buildOrderInfo(List<MessageBean.MessageData> messages) {
        if (messages == null || messages.isEmpty()) {
            return null;
        }
        return buildOrderInfo(messages.get(0).getOrder_id());
    }

    /**
     * Wraps the id as is; a null id is not checked here.
     */
    private OrderData buildOrderInfo(String orderId) {
        return new OrderData(orderId);
    }
}
