/*
 * Pairs a USB device with whether permission for it was granted. USBReceiver posts it on EventBus,
 * and because it is Parcelable it can also travel in Parcels.
 */
package com.cyvilor.printer;

import android.hardware.usb.UsbDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * @描述 usb Event数据对象
 */
public class UsbEvent implements Parcelable {

    /**
     * Rebuilds events through the protected Parcel constructor.
     */
    public static final Creator<UsbEvent> CREATOR = new Creator<UsbEvent>() {
        @Override
        public UsbEvent createFromParcel(Parcel source) {
            return new UsbEvent(source);
        }

        @Override
        public UsbEvent[] newArray(int size) {
            return new UsbEvent[size];
        }
    };
    private UsbDevice usbDevice;
    private boolean granted;

    public UsbEvent(UsbDevice usbDevice, boolean granted) {
        this.usbDevice = usbDevice;
        this.granted = granted;
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    public void setUsbDevice(UsbDevice usbDevice) {
        this.usbDevice = usbDevice;
    }

    public boolean isGranted() {
        return granted;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The device is written first and the flag as one byte; the Parcel constructor must read
        // them in this order.
        dest.writeParcelable(this.usbDevice, flags);
        dest.writeByte(this.granted ? (byte) 1 : (byte) 0);
    }

    protected UsbEvent(Parcel in) {
        // Uses UsbDevice's class loader to rebuild the device from the parcel.
        this.usbDevice = in.readParcelable(UsbDevice.class.getClassLoader());
        this.granted = in.readByte() != 0;
    }
}
