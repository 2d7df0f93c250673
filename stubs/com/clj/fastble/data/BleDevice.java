// Stand-in for FastBle (com.clj.fastble, the BLE printer device): a found or connected device.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
    private final String mac;
    private final BluetoothDevice device;

    public BleDevice(String mac, BluetoothDevice device) {
        this.mac = mac;
        this.device = device;
    }

    public String getMac() {
        return mac;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
