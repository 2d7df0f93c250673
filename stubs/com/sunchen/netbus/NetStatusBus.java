// Stand-in for NetStatusBus: follows ConnectivityManager and tells listeners the network type.
package com.sunchen.netbus;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetStatusBus {
    public enum NetType { WIFI, MOBILE, NONE }

    public interface OnNetChangeListener {
        void onNetChange(NetType type);
    }

    private static final NetStatusBus INSTANCE = new NetStatusBus();
    private final List<OnNetChangeListener> listeners = new CopyOnWriteArrayList<>();
    private Context context;
    private NetType type = NetType.NONE;

    public static NetStatusBus getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        context = application;
        listeners.clear();
        type = current();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetType now = current();
                if (now == type) return;
                type = now;
                for (OnNetChangeListener l : listeners) l.onNetChange(now);
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) application.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else application.registerReceiver(receiver, filter);
    }

    public void register(OnNetChangeListener listener) {
        listeners.add(listener);
        listener.onNetChange(type);
    }

    private NetType current() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NetType.NONE;
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.WIFI : NetType.MOBILE;
    }
}
