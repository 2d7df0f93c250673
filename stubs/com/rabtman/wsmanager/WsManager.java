// Stand-in for WsManager: an okhttp3 WebSocket with status callbacks on the main thread and optional reconnect.
package com.rabtman.wsmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rabtman.wsmanager.listener.WsStatusListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class WsManager {
    private static final long RECONNECT_DELAY_MS = 5000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient client;
    private final String url;
    private final boolean needReconnect;
    private WsStatusListener listener = new WsStatusListener() {
    };
    private WebSocket socket;
    private boolean stopped;

    private WsManager(Builder builder) {
        client = builder.client != null ? builder.client : new OkHttpClient();
        url = builder.url;
        needReconnect = builder.needReconnect;
    }

    public void setWsStatusListener(WsStatusListener listener) {
        this.listener = listener;
    }

    public synchronized void startConnect() {
        stopped = false;
        Request request = new Request.Builder().url(url).build();
        socket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                main.post(() -> listener.onOpen(response));
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                main.post(() -> listener.onMessage(text));
            }

            @Override
            public void onMessage(WebSocket ws, ByteString bytes) {
                main.post(() -> listener.onMessage(bytes));
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(code, reason);
                main.post(() -> listener.onClosing(code, reason));
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                main.post(() -> listener.onClosed(code, reason));
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                main.post(() -> {
                    listener.onFailure(t, response);
                    // The retry waits a fixed five seconds with no cap on tries, where WsManager
                    // lengthens the wait with each try up to a limit and skips it while the device
                    // is offline. The Builder's context is ignored here, so no network check is
                    // made.
                    if (needReconnect && !stopped && ws == socket) {
                        listener.onReconnect();
                        main.postDelayed(() -> {
                            if (!stopped && ws == socket) startConnect();
                        }, RECONNECT_DELAY_MS);
                    }
                });
            }
        });
    }

    public synchronized void stopConnect() {
        stopped = true;
        if (socket != null) socket.close(1000, "stop");
    }

    public static class Builder {
        private OkHttpClient client;
        private String url;
        private boolean needReconnect = true;

        public Builder(Context context) {
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder wsUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder needReconnect(boolean needReconnect) {
            this.needReconnect = needReconnect;
            return this;
        }

        public WsManager build() {
            return new WsManager(this);
        }
    }
}
