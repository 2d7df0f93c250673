/*
 * Encodes text as a QR matrix and packs it, scaled and padded on the left, into a printer raster
 * image preceded by an alignment command. Each row is row bytes wide, and the highest bit of each
 * byte is the leftmost dot.
 */
package com.garnovex.qrcode.util;

import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import java.util.Collections;

/**
 * 二维码转打印机光栅位图 (ESC a n + GS v 0)
 */
public class QRCodeInfo {

    private int lMargin;
    /**
     * Dots per module on each side; default 1.
     */
    private int mSide = 1;

    public void setlMargin(int lMargin) {
        this.lMargin = lMargin;
    }

    public void setmSide(int mSide) {
        this.mSide = mSide;
    }

    /**
     * @return 打印数据, 失败时长度为 0
     */
    public byte[] GetQRBCode(String data, int nAlignment) {
        ByteMatrix m;
        try {
            m = Encoder.encode(data, ErrorCorrectionLevel.M,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8")).getMatrix();
        } catch (Exception e) {
            // Any encoding failure returns an empty array rather than null.
            return new byte[0];
        }
        // Example: a 25-module code with lMargin 8 and mSide 4 gives w = 108, h = 100, row = (108
        // + 7) / 8 = 14 bytes.
        int n = m.getWidth(), w = lMargin + n * mSide, h = n * mSide, row = (w + 7) / 8;
        // Eleven header bytes, then row * h bitmap bytes, zero-filled so unset dots stay 0.
        byte[] out = new byte[11 + row * h];
        byte[] head = {0x1B, 0x61, (byte) nAlignment, 0x1D, 0x76, 0x30, 0x00,
                (byte) row, (byte) (row >> 8), (byte) h, (byte) (h >> 8)};
        System.arraycopy(head, 0, out, 0, 11);
        for (int y = 0; y < h; y++) {
            // Columns before lMargin are never visited and stay 0 as the margin.
            for (int x = lMargin; x < w; x++) {
                // Integer division maps each dot back to its module, repeating each module mSide
                // times across and down.
                if (m.get((x - lMargin) / mSide, y / mSide) == 1) {
                    // x / 8 picks the byte and 0x80 >> (x % 8) the bit: x = 10 sets 0x20 in byte 1
                    // of the row.
                    out[11 + y * row + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return out;
    }
}
