/*
 * Static builders for printer command bytes. Each call returns a new array, and int arguments are
 * narrowed to single bytes. The barcode and QR builders append the encoded data to a header
 * through join.
 */
package com.cyvilor.printer;

import java.nio.charset.Charset;

/**
 * ESC/POS 指令
 */
public class ESCUtil {

    public static byte[] init_printer() {
        return new byte[]{0x1B, 0x40};
    }

    //GS ( K fn=49: -6..6
    public static byte[] setPrinterDarkness(int darkness) {
        // The level is cast to one byte, so a negative level is sent in two's complement; for
        // example, -6 becomes 0xFA.
        return new byte[]{0x1D, 0x28, 0x4B, 0x02, 0x00, 0x31, (byte) darkness};
    }

    public static byte[] boldOn() {
        return new byte[]{0x1B, 0x45, 0x01};
    }

    public static byte[] boldOff() {
        return new byte[]{0x1B, 0x45, 0x00};
    }

    //倍数 0..7, 宽高同倍
    public static byte[] setTextSize(int size) {
        // The same factor fills the high and the low nibble, so size 1 gives 0x11 and size 7 gives
        // 0x77.
        return new byte[]{0x1D, 0x21, (byte) (size << 4 | size)};
    }

    public static byte[] alignLeft() {
        return new byte[]{0x1B, 0x61, 0x00};
    }

    public static byte[] alignCenter() {
        return new byte[]{0x1B, 0x61, 0x01};
    }

    public static byte[] alignRight() {
        return new byte[]{0x1B, 0x61, 0x02};
    }

    //CODE128 (code set B)
    public static byte[] getPrintBarCode(String data, int nWidthX, int nHeight, int nFontPosition, int nFontType) {
        byte[] d = data.getBytes(Charset.forName("US-ASCII"));
        // The length byte counts the data plus the two code-set bytes that follow it, so "12345"
        // gives 5 + 2 = 7. Encoding to US-ASCII replaces characters it cannot map, so they do not
        // change the count.
        byte[] head = {0x1D, 0x77, (byte) nWidthX, 0x1D, 0x68, (byte) nHeight, 0x1D, 0x48, (byte) nFontPosition,
                0x1D, 0x66, (byte) nFontType, 0x1D, 0x6B, 73, (byte) (d.length + 2), 0x7B, 0x42};
        return join(head, d);
    }

    //GS ( k: model 2, 模块大小, 纠错 M, 存储, 打印
    public static byte[] getPrintQRCode(String data, int nOrientation, int cellwidth) {
        byte[] d = data.getBytes(Charset.forName("UTF-8"));
        // The store length covers the data plus the three bytes placed before it, and it is sent
        // low byte first. For example, 300 data bytes give 303, sent as 0x2F and then 0x01.
        int len = d.length + 3;
        byte[] head = {0x1D, 0x28, 0x6B, 0x04, 0x00, 0x31, 0x41, 0x32, 0x00,
                0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, (byte) cellwidth,
                0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, 0x31,
                0x1D, 0x28, 0x6B, (byte) len, (byte) (len >> 8), 0x31, 0x50, 0x30};
        return join(join(head, d), new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30});
    }

    //走纸并半切
    public static byte[] cutter() {
        return new byte[]{0x1D, 0x56, 0x42, 0x00};
    }

    /**
     * Copies both arrays in order into a new array of their combined length, leaving both inputs
     * unchanged.
     */
    private static byte[] join(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
