/*
 * Two Robolectric tests. One checks the GBK rows and barcode bytes that M3BlueCmd builds. The
 * other sends USB broadcasts to the app and checks which ones USBReceiver turns into EventBus
 * events, and in what order.
 */
package com.cyvilor.printer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrintingJobsTest {

    private static byte[] gbk(String s) {
        return s.getBytes(Charset.forName("GBK"));
    }

    /**
     * A new char array is all '\0', and each one is replaced by a space, giving n spaces.
     */
    private static String sp(int n) {
        return new String(new char[n]).replace('\0', ' ');
    }

    @Test
    public void m3BlueCmdBuildsReceiptRows() {
        assertArrayEquals(new byte[]{0x1B, 0x61, 2}, M3BlueCmd.setAlign(2));
        assertArrayEquals(new byte[]{0x1D, 0x21, 0x11}, M3BlueCmd.setTextSize(1));
        assertArrayEquals(gbk("欢迎光临\n"), M3BlueCmd.printText("欢迎光临\n"));
        // Same two-column spacing as M3Cmd: 21 spaces.
        assertArrayEquals(gbk("合计:" + sp(21) + "9.90元\n"), M3BlueCmd.printTwoData("合计:", "9.90元\n"));
        // Three columns: 12 spaces after the four-character name and 7 after the quantity.
        assertArrayEquals(gbk("可口可乐" + sp(12) + "2" + sp(7) + "7.0\n"), M3BlueCmd.printThreeData("可口可乐", "2", "7.0\n"));
        // With false, the eight-character name wraps after six characters. The rest is padded by 9
        // spaces and the numbers are joined by two spaces.
        assertArrayEquals(gbk("可口可乐零度\n无糖" + sp(9) + "1  6  6\n"),
                M3BlueCmd.printFourData("可口可乐零度无糖", "1", "6", "6", false));
        assertArrayEquals(gbk("\n\n"), M3BlueCmd.printLine(2));
        byte[] bar = M3BlueCmd.printBarCode("R1001");
        // Same header as M3Cmd's barcode except text position 2; length 7 is the two prefix bytes
        // plus five characters.
        assertArrayEquals(new byte[]{0x1D, 0x77, 5, 0x1D, 0x68, 90, 0x1D, 0x48, 2, 0x1D, 0x66, 2, 0x1D, 0x6B, 73, 7, 0x7B, 0x42},
                java.util.Arrays.copyOf(bar, 18));
        // The barcode data follows the 18-byte header.
        assertEquals("R1001", new String(bar, 18, 5));
    }

    /**
     * Collects both event types in arrival order; EventBus needs the handlers public and
     * annotated.
     */
    public static class UsbEvents {
        final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(UsbEvent e) { got.add(e); }

        @Subscribe
        public void on(UsbAccessoryEvent e) { got.add(e); }
    }

    @Test
    public void usbReceiverPostsEvents() {
        Application app = RuntimeEnvironment.getApplication();
        // A device with a known name, which the test later reads back from the event.
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0483, 0x5740, 0, 0, 0, "GP", "GP-58", "1.0",
                new UsbConfiguration[0], "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    public String getSerial(String pkg) { return "1"; }
                });
        UsbEvents events = new UsbEvents();
        EventBus.getDefault().register(events);
        // A permission broadcast with no device is expected to post nothing, since only three
        // events arrive in all.
        app.sendBroadcast(new Intent(USBReceiver.ACTION_USB_PERMISSION).setPackage(app.getPackageName()));
        app.sendBroadcast(new Intent(USBReceiver.ACTION_USB_PERMISSION).setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        // Attach and detach are sent with no extras.
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED).setPackage(app.getPackageName()));
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_ACCESSORY_DETACHED).setPackage(app.getPackageName()));
        // Broadcasts are delivered on the main looper; idling runs them before the collected
        // events are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistered before asserting, so a failed assertion can't leave the collector
        // registered.
        EventBus.getDefault().unregister(events);
        // Expected: the granted permission event, then attached, then detached.
        assertEquals(3, events.got.size());
        UsbEvent permission = (UsbEvent) events.got.get(0);
        assertEquals("/dev/bus/usb/001/002", permission.getUsbDevice().getDeviceName());
        assertTrue(permission.isGranted());
        assertTrue(((UsbAccessoryEvent) events.got.get(1)).isAttached());
        assertFalse(((UsbAccessoryEvent) events.got.get(2)).isAttached());
    }
}
