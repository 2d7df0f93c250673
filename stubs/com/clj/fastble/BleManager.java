// Stand-in for FastBle (com.clj.fastble, the BLE printer device): paired devices act as printers; written bytes are kept per MAC.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanner;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BleManager {
    /** Bytes each device (by MAC) received through write, in order. */
    public static final Map<String, ByteArrayOutputStream> RECEIVED = new HashMap<>();
    private static final BleManager INSTANCE = new BleManager();
    private final Map<String, Object[]> connected = new ConcurrentHashMap<>();
    private Application app;
    private int splitNum = 20;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public BleManager enableLog(boolean enable) {
        return this;
    }

    /**
     * This setter is ignored, as are the log, connect-timeout and operate-timeout setters, while
     * FastBle stores each setting and uses it.
     */
    public BleManager setReConnectCount(int count, long interval) {
        return this;
    }

    public BleManager setSplitWriteNum(int num) {
        if (num > 0) splitNum = num;
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        return this;
    }

    public BleManager setOperateTimeout(int time) {
        return this;
    }

    public void init(Application app) {
        this.app = app;
    }

    private BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBlueEnable() {
        return adapter() != null && adapter().isEnabled();
    }

    public void enableBluetooth() {
        if (adapter() != null) adapter().enable();
    }

    public void scan(BleScanCallback callback) {
        BleScanner.getInstance().scan(adapter(), callback);
    }

    public void cancelScan() {
        BleScanner.getInstance().stopLeScan();
    }

    /** Connects to the paired device with this MAC while Bluetooth is on; answers on the main looper. */
    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        callback.onStartConnect();
        new Handler(Looper.getMainLooper()).post(() -> {
            BluetoothDevice device = null;
            // Only bonded devices are searched, whereas FastBle builds the device from any MAC
            // with the adapter's getRemoteDevice.
            if (isBlueEnable() && adapter().getBondedDevices() != null) {
                for (BluetoothDevice d : adapter().getBondedDevices()) {
                    if (d.getAddress().equalsIgnoreCase(mac)) device = d;
                }
            }
            if (device == null) {
                callback.onConnectFail(new BleDevice(mac, null), new BleException("device not found: " + mac));
                return;
            }
            BluetoothGatt gatt = device.connectGatt(app, false, new BluetoothGattCallback() {
            });
            connected.put(device.getAddress(), new Object[]{callback, gatt});
            // Success is reported right after connectGatt is called, without waiting for the link
            // or for service discovery, while FastBle calls onConnectSuccess only once services
            // are discovered.
            callback.onConnectSuccess(new BleDevice(device.getAddress(), device), gatt, BluetoothGatt.GATT_SUCCESS);
        });
        // This is always null here, whereas FastBle returns the gatt from its connect attempt.
        return null;
    }

    public boolean isConnected(BleDevice device) {
        return device != null && connected.containsKey(device.getMac());
    }

    public void disconnect(BleDevice device) {
        Object[] c = device == null ? null : connected.remove(device.getMac());
        if (c == null) return;
        BluetoothGatt gatt = (BluetoothGatt) c[1];
        gatt.disconnect();
        gatt.close();
        new Handler(Looper.getMainLooper()).post(() -> ((BleGattCallback) c[0]).onDisConnected(true, device, gatt, BluetoothGatt.GATT_SUCCESS));
    }

    /** Sends data in packets of the split size, one onWriteSuccess per packet, on the main looper. */
    public void write(BleDevice device, String uuidService, String uuidWrite, byte[] data, BleWriteCallback callback) {
        // Both UUIDs are ignored and nothing is sent over the air: each packet is only appended to
        // RECEIVED and reported at once, while FastBle writes it to the given characteristic and
        // calls onWriteSuccess as each write completes.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isConnected(device) || data == null || data.length == 0) {
                callback.onWriteFailure(new BleException(isConnected(device) ? "data is empty" : "device not connected"));
                return;
            }
            ByteArrayOutputStream received = RECEIVED.get(device.getMac());
            if (received == null) RECEIVED.put(device.getMac(), received = new ByteArrayOutputStream());
            int total = (data.length + splitNum - 1) / splitNum;
            for (int i = 0; i < total; i++) {
                byte[] packet = Arrays.copyOfRange(data, i * splitNum, Math.min(data.length, (i + 1) * splitNum));
                received.write(packet, 0, packet.length);
                callback.onWriteSuccess(i + 1, total, packet);
            }
        });
    }
}
