package com.cyvilor.weex.utils.debug;

import com.cyvilor.weex.base.WXAbstractWeexActivity;

import okhttp3.Response;

/**
 * Debug socket status for the DEV button: open shows connected, close or failure shows
 * connecting. Server text "reload" re-renders the page, "reconnect" opens the socket again.
 */
public class WsStatusListener extends com.rabtman.wsmanager.listener.WsStatusListener {
    private final WXAbstractWeexActivity activity;

    public WsStatusListener(WXAbstractWeexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpen(Response response) {
        activity.deBugButtonRefresh(1);
    }

    @Override
    public void onMessage(String text) {
        if ("reload".equals(text)) {
            activity.reload();
        } else if ("reconnect".equals(text)) {
            activity.deBugSocketConnect("reconnect");
        }
    }

    @Override
    public void onClosed(int code, String reason) {
        activity.deBugButtonRefresh(2);
    }

    @Override
    public void onFailure(Throwable t, Response response) {
        activity.deBugButtonRefresh(2);
    }
}
