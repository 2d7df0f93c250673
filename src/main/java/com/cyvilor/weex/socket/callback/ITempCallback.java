package com.cyvilor.weex.socket.callback;

import com.cyvilor.weex.socket.bean.Action;
import com.cyvilor.weex.socket.bean.Request;

/**
 * Failures carry the request and the received response action.
 */
public interface ITempCallback<T> {
    void onSuccess(T response);

    void onTimeout(Request requestAction, Action responseAction);

    void onError(String type, Request requestAction, Action responseAction);
}
