/*
 * Checks byte for byte the printer command arrays that M3Cmd builds for a receipt: init,
 * alignment, bold, text size, padded text rows, barcode, QR code in native and raster form, cut
 * and cash drawer.
 */
package com.cyvilor.printer;

import static org.junit.Assert.*;

import java.nio.charset.Charset;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class M3CmdTest {
    private static final Charset GBK = Charset.forName("GBK");

    /**
     * Joins two arrays to build expected command-plus-data sequences.
     */
    private static byte[] cat(byte[] a, byte[] b) {
        byte[] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    @Test
    public void buildsReceiptCommands() {
        assertArrayEquals(new byte[]{0x1B, 0x40}, M3Cmd.initPrinter());
        assertArrayEquals(new byte[]{0x1B, 0x61, 1}, M3Cmd.setAlign(1));
        assertArrayEquals(new byte[]{0x1B, 0x45, 1}, M3Cmd.setBoldOn(true));
        assertArrayEquals(new byte[]{0x1B, 0x45, 0}, M3Cmd.setBoldOn(false));
        assertArrayEquals(new byte[]{0x1D, 0x21, 0x11}, M3Cmd.setTextSize(1));
        // Two-column row: 21 spaces between label and amount, compared as GBK bytes.
        assertArrayEquals(("合计:" + "                     " + "9.90元\n").getBytes(GBK),
                M3Cmd.printTwoData("合计:", "9.90元\n"));
        // A long name is expected to be cut to 李子园 plus two dots, then padded with nine spaces
        // before the numbers.
        assertArrayEquals(("李子园.." + "         " + "2   3.5   7.0\n").getBytes(GBK),
                M3Cmd.printFourData("李子园甜牛奶", "2", "3.5", "7.0"));
        // Expected barcode: width 5, height 90, text position 5, font 2, then type 73 with length
        // 10, which is the two prefix bytes 0x7B 0x42 plus eight digits.
        assertArrayEquals(cat(new byte[]{0x1D, 0x77, 5, 0x1D, 0x68, 90, 0x1D, 0x48, 5, 0x1D, 0x66, 2,
                0x1D, 0x6B, 73, 10, 0x7B, 0x42}, "20240501".getBytes()), M3Cmd.printBarCode("20240501"));
        // Expected native QR: model, module size 3, error level 0x31, a store block of length 15
        // (12 data bytes plus 3), then print.
        assertArrayEquals(cat(cat(new byte[]{0x1D, 0x28, 0x6B, 4, 0, 0x31, 0x41, 0x32, 0,
                0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x43, 3, 0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x45, 0x31,
                0x1D, 0x28, 0x6B, 15, 0, 0x31, 0x50, 0x30}, "https://a.cn".getBytes()),
                new byte[]{0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x51, 0x30}), M3Cmd.getPrintQRCode("https://a.cn"));
        byte[] raster = M3Cmd.PrintQrcode("https://a.cn", 8, 4, 1);
        // The expected sizes fit QRCodeInfo's layout for a 21-module code at 4 dots per module
        // after an 8-dot margin: w = 92, row = 12 bytes, h = 84.
        assertEquals(11 + 12 * 84, raster.length);
        assertArrayEquals(new byte[]{0x1B, 0x61, 1, 0x1D, 0x76, 0x30, 0, 12, 0, 84, 0},
                java.util.Arrays.copyOf(raster, 11));
        // Byte 12 is the second byte of the first row, dots 8 to 15, which fall on the dark top
        // edge of a finder pattern, so it is all ones.
        assertEquals((byte) 0xFF, raster[12]);
        assertArrayEquals(new byte[]{0x1D, 0x56, 0x42, 0}, M3Cmd.cutPager());
        assertArrayEquals(new byte[]{0x1B, 0x70, 0x00, 0x3C, (byte) 0xF0}, M3Cmd.openCashbox());
    }
}
