package com.cyvilor.weex.socket.callback;

/**
 * Carries a callback and its result through a Handler message.
 */
public class CallbackDataWrapper {
    private final ICallback callback;
    private final Object data;

    public CallbackDataWrapper(ICallback callback, Object data) {
        this.callback = callback;
        this.data = data;
    }

    public ICallback getCallback() {
        return callback;
    }

    public Object getData() {
        return data;
    }
}
