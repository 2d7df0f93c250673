/*
 * Generic result callback: onSuccess receives the typed response, onFail a message string.
 */
package com.cyvilor.weex.socket.callback;

public interface ICallback<T> {
    void onSuccess(T response);

    void onFail(String message);
}
