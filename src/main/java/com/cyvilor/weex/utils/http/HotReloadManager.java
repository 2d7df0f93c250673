/*
 * Opens one WebSocket when constructed and turns each text message into a reload or render call on
 * the listener.
 */
package com.cyvilor.weex.utils.http;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Hot reload socket: {"method":"WXReload"} reloads the page, {"method":"WXReloadBundle",
 * "params":url} renders url. Callbacks run on OkHttp's thread.
 */
public class HotReloadManager {

    public interface ActionListener {
        void reload();

        void render(String bundleUrl);
    }

    public HotReloadManager(String wsUrl, final ActionListener listener) {
        // The connection opens at once; no reference to the socket or client is kept.
        Request request = new Request.Builder().url(wsUrl).build();
        new OkHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                JSONObject message;
                // Text that is not a JSON object is dropped silently.
                try {
                    message = new JSONObject(text);
                } catch (JSONException e) {
                    return;
                }
                // optString gives an empty string for a missing key. A message with no method
                // matches neither branch and is ignored; a reload-bundle message with no params
                // calls render with an empty string.
                String method = message.optString("method");
                if ("WXReload".equals(method)) {
                    listener.reload();
                } else if ("WXReloadBundle".equals(method)) {
                    listener.render(message.optString("params"));
                }
            }
        });
    }
}
