/*
 * Immutable record whose four references are fixed at construction. It neither runs the callback
 * nor cancels the timeout; both are left to whoever holds it.
 */
package com.cyvilor.weex.socket.callback;

import com.cyvilor.weex.socket.bean.Action;
import com.cyvilor.weex.socket.bean.Request;

import java.util.concurrent.ScheduledFuture;

/**
 * One pending request: its callback, its timeout task, and what was sent.
 */
public class CallbackWrapper {
    private final ITempCallback tempCallback;
    /**
     * Kept as a raw ScheduledFuture, so a holder can cancel it but gets only an untyped result.
     */
    private final ScheduledFuture timeoutTask;
    private final Action action;
    private final Request request;

    public CallbackWrapper(ITempCallback tempCallback, ScheduledFuture timeoutTask, Action action, Request request) {
        this.tempCallback = tempCallback;
        this.timeoutTask = timeoutTask;
        this.action = action;
        this.request = request;
    }

    public ITempCallback getTempCallback() {
        return tempCallback;
    }

    public ScheduledFuture getTimeoutTask() {
        return timeoutTask;
    }

    public Action getAction() {
        return action;
    }

    public Request getRequest() {
        return request;
    }
}
