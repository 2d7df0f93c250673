/*
 * Turns USB broadcasts into EventBus events. A permission reply becomes a UsbEvent carrying the
 * device and the grant result, and an accessory attach or detach becomes a UsbAccessoryEvent. Any
 * other action is ignored.
 */
package com.cyvilor.printer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

/**
 * @描述 USB接口广播接收者
 */
public class USBReceiver extends BroadcastReceiver {

    public static final String ACTION_USB_PERMISSION = "com.usb.printer.USB_PERMISSION";

    private static final String TAG = "USBReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (ACTION_USB_PERMISSION.equals(action)) {
            // Locks on this receiver so that permission replies delivered to the same instance are
            // handled one at a time.
            synchronized (this) {
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // A reply without a device extra posts nothing.
                if (usbDevice != null) {
                    // A missing grant extra counts as refused, since false is the default.
                    boolean result = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                    if (result) {
                        Log.e(TAG, "获取权限成功：" + usbDevice.getDeviceName());
                    } else {
                        Log.e(TAG, "获取权限失败：" + usbDevice.getDeviceName());
                    }
                    EventBus.getDefault().post(new UsbEvent(usbDevice, result));
                }
            }
        } else if (UsbManager.ACTION_USB_ACCESSORY_ATTACHED.equals(action)) {
            EventBus.getDefault().post(new UsbAccessoryEvent(true));
            Log.d(TAG, "onReceive: device attached ");
        } else if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {
            EventBus.getDefault().post(new UsbAccessoryEvent(false));
            Log.d(TAG, "onReceive: device detached ");
        }
    }

}
