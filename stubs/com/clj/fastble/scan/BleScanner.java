// Stand-in for FastBle (com.clj.fastble, the BLE printer device): scan reporting the adapter's paired devices on the main looper.
package com.clj.fastble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

public class BleScanner {
    private static final BleScanner INSTANCE = new BleScanner();
    private Handler handler;
    private final List<BleDevice> found = new ArrayList<>();
    private Runnable scanning;
    private BleScanCallback callback;

    public static BleScanner getInstance() {
        return INSTANCE;
    }

    /** Reports each bonded device, then finishes; an adapter that is off fails at once. */
    public synchronized void scan(BluetoothAdapter adapter, BleScanCallback callback) {
        stopLeScan();
        handler = new Handler(Looper.getMainLooper());
        if (adapter == null || !adapter.isEnabled()) {
            handler.post(() -> {
                callback.onScanStarted(false);
                callback.onScanFinished(new ArrayList<>());
            });
            return;
        }
        this.callback = callback;
        found.clear();
        scanning = () -> {
            callback.onScanStarted(true);
            if (adapter.getBondedDevices() != null) {
                for (BluetoothDevice d : adapter.getBondedDevices()) {
                    if (this.callback != callback) return;
                    BleDevice device = new BleDevice(d.getAddress(), d);
                    found.add(device);
                    callback.onScanning(device);
                }
            }
            stopLeScan();
        };
        handler.post(scanning);
    }

    /** Ends a running scan: onScanFinished with what was found. */
    public synchronized void stopLeScan() {
        if (callback == null) return;
        handler.removeCallbacks(scanning);
        BleScanCallback c = callback;
        List<BleDevice> result = new ArrayList<>(found);
        callback = null;
        handler.post(() -> c.onScanFinished(result));
    }
}
