/*
 * Wraps one AMap client set up for a single fix with address. Its own listener forwards results to
 * whichever listener requestLocation stored last, so an earlier caller stops receiving once
 * another caller asks.
 */
package com.cyvilor.weex.utils;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * One AMap client per application. Each request asks for a single fix; a new request replaces the
 * listener of the previous one.
 */
public class GDLocationUtil {
    private static GDLocationUtil sInstance;
    private final Context mContext;
    private final AMapLocationClient mClient;
    private AMapLocationListener mListener;

    private GDLocationUtil(Context context) {
        mContext = context;
        mClient = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        mClient.setLocationOption(option);
        mClient.setLocationListener(location -> {
            // Null locations and any nonzero error code are dropped, so a failed fix never reaches
            // the caller.
            if (mListener != null && location != null && location.getErrorCode() == 0) {
                mListener.onLocationChanged(location);
            }
        });
    }

    public static synchronized GDLocationUtil getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context replaces the instance, and the old client is destroyed
        // first so it stops delivering.
        if (sInstance == null || sInstance.mContext != app) {
            if (sInstance != null) {
                sInstance.mClient.onDestroy();
            }
            sInstance = new GDLocationUtil(app);
        }
        return sInstance;
    }

    public void requestLocation(AMapLocationListener listener) {
        mListener = listener;
        // Stopping first restarts a request already in flight instead of letting it finish.
        mClient.stopLocation();
        mClient.startLocation();
    }
}
