/*
 * Callback that reports a USB printer's status as an int code.
 */
package com.cyvilor.printer;

/**
 * @描述 USB端口打印机状态监听
 */
public interface UsbPrintDeviceStatusListener {

    void getStatus(int status);
}
