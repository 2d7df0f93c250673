/*
 * Result callback whose timeout and error cases also receive the Request that was sent and the
 * expected response Action.
 */
package com.cyvilor.weex.socket.callback;

import com.cyvilor.weex.socket.bean.Action;
import com.cyvilor.weex.socket.bean.Request;

public interface ITempCallback<T> {
    void onSuccess(T response);

    void onTimeout(Request request, Action responseAction);

    void onError(String message, Request request, Action responseAction);
}
