// Stand-in for the Aliyun short-video demo's Tools: keeps the application context for the other utils.
package com.aliyun.svideo.common.utils;

import android.app.Application;
import android.content.Context;

public class Tools {
    private static final Tools INSTANCE = new Tools();
    private Context context;

    public static Tools getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        context = application;
    }

    public Context getContext() {
        return context;
    }
}
