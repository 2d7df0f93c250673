/*
 * Turns one PDF page into an ARGB pixel array for a printer and builds raw printer command bytes.
 * The page path opens the file with PdfOpener, sets PdfOpener's static image size to the requested
 * page width and height, renders the page and copies its pixels. The cut variant then trims white
 * rows above and below the content and stores the kept row count in the static m_iCutHeight, which
 * getCutHeight returns, so it must be read after the cut call and before the next one. The
 * remaining methods build feed and cut commands and map printer status bytes to numeric codes,
 * testing bits in a fixed order.
 */
package com.garnovex.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

public class PrintUtils {
    private static final byte ESC = 27;
    private static final byte GS = 29;

    /**
     * Row count of the last trimmed image; 0 after a failed attempt, and shared by all callers
     * since it is static.
     */
    private static int m_iCutHeight = 0;

    public static int[] getPdfPrintData(String fileName, int page, int pagewidth, int pageheight) {
        int[] imagedata = null;
        // The size is set after openPdf but before rendering, which reads it; any exception is
        // printed and null is returned.
        PdfOpener.init();
        PdfOpener opener = new PdfOpener();
        try {
            opener.openPdf(new File(fileName), null);
            PdfOpener.sPageImageWidth = pagewidth;
            PdfOpener.sPageImageHeight = pageheight;
            Bitmap image = opener.getPdfPageImage(page);
            imagedata = getPixelsByBitmap(image);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imagedata;
    }

    public static int[] getPdfPrintDataCut(String fileName, int page, int pagewidth, int pageheight) {
        int[] imagedata;
        for (int i = 0; i < 10; i++) {
            imagedata = getPdfPrintDataCut_Ext(fileName, page, pagewidth, pageheight);
            // Retries up to 10 times until the result is non-null and holds at least 59520 pixels;
            // after 10 failures the cut height is reset to 0 and null is returned.
            if (imagedata != null && imagedata.length >= 59520) {
                return imagedata;
            }
            // busy-wait before the next attempt
            for (int j = 0; j < 10000; j++) {
                for (int k = 0; k < 10000; k++) {
                    ;
                }
            }
        }
        m_iCutHeight = 0;
        return null;
    }


    private static int[] getPdfPrintDataCut_Ext(String fileName, int page, int pagewidth, int pageheight) {
        int[] imagedata = null;
        // Reset first so a failure part way leaves 0 rather than an earlier height.
        m_iCutHeight = 0;
        PdfOpener.init();
        PdfOpener opener = new PdfOpener();
        try {
            opener.openPdf(new File(fileName), null);
            PdfOpener.sPageImageWidth = pagewidth;
            PdfOpener.sPageImageHeight = pageheight;
            Bitmap image = opener.getPdfPageImage(page);
            imagedata = getPixelsByBitmap(image);
            int topBlankNums = 0;
            int bottomContentRow = 0;
            // Indexing as i * pagewidth + j assumes the bitmap is exactly pagewidth by pageheight,
            // which holds when both are non-zero since they become PdfOpener's preset size; -1 is
            // opaque white in ARGB.
            for (int i = 0; i < pageheight; i++) {
                boolean isBreak = false;
                for (int j = 0; j < pagewidth; j++) {
                    if (imagedata[i * pagewidth + j] != -1) {
                        // This is the first row from the top with a non-white pixel. On an
                        // all-white page both bounds stay 0, giving one white row.
                        topBlankNums = i;
                        isBreak = true;
                        break;
                    }
                }
                if (isBreak) {
                    break;
                }
            }
            // Scans upward from the last row for the lowest row holding a non-white pixel.
            for (int i = pageheight - 1; i >= 0; i--) {
                boolean isBreak = false;
                for (int j = 0; j < pagewidth; j++) {
                    if (imagedata[i * pagewidth + j] != -1) {
                        bottomContentRow = i;
                        isBreak = true;
                        break;
                    }
                }
                if (isBreak) {
                    break;
                }
            }
            // For example, top 10 and bottom 50 give 41 rows, which are rows 10 to 50.
            m_iCutHeight = bottomContentRow - topBlankNums + 1;
            // Copies the kept rows in order, so the result holds pagewidth times m_iCutHeight
            // pixels.
            int[] CUTimageData = new int[pagewidth * m_iCutHeight];
            int CUTindex = 0;
            for (int i = topBlankNums; i <= bottomContentRow; i++) {
                for (int j = 0; j < pagewidth; j++) {
                    CUTimageData[CUTindex++] = imagedata[i * pagewidth + j];
                }
            }
            return CUTimageData;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getCutHeight() {
        return m_iCutHeight;
    }

    /**
     * Reads row by row with a stride equal to the width, giving width times height ARGB ints
     * indexed y * width + x.
     */
    public static int[] getPixelsByBitmap(Bitmap bitImg) {
        int wide = bitImg.getWidth();
        int high = bitImg.getHeight();
        int[] pix = new int[wide * high];
        bitImg.getPixels(pix, 0, wide, 0, 0, wide, high);
        return pix;
    }


    /*切纸指令*/
    public static byte[] PrintMarkcutpaper() {
        // Builds the ESC/POS cut command GS 'V' with function 'B' and a feed amount of 0.
        byte[] ECPos = new byte[4];
        ECPos[0] = GS;
        ECPos[1] = 'V';
        ECPos[2] = 'B';
        ECPos[3] = 0;
        return ECPos;
    }

    /*下移距离*/
    public static byte[] PrintFeedForward(int distance) {
        byte[] ECPos = new byte[3];
        // Converts distance to units at 8 per step, then clamps to 0..240 so it fits the one
        // parameter byte; 3 gives 24, 31 gives 248 and is clamped to 240, and negatives give 0.
        int feedUnits = (int) (distance * 10 / 1.25);
        if (feedUnits < 0) {
            feedUnits = 0;
        } else if (feedUnits > 240) {
            feedUnits = 240;
        }
        ECPos[0] = ESC;
        ECPos[1] = 'J';
        // The cast keeps the low 8 bits, so 240 is stored as -16 but sent as the byte 0xF0.
        ECPos[2] = (byte) feedUnits;
        return ECPos;
    }

    /* 上移距离*/
    public static byte[] PrintFeedBack(int distance) {
        byte[] ECPos = new byte[3];
        // Same conversion and clamping as PrintFeedForward; only the command letter differs.
        int feedUnits = (int) (distance * 10 / 1.25);

        if (feedUnits < 0) {
            feedUnits = 0;
        } else if (feedUnits > 240) {
            feedUnits = 240;
        }
        ECPos[0] = ESC;
        ECPos[1] = 'K';
        ECPos[2] = (byte) feedUnits;
        return ECPos;
    }

    /*TSPL打印机状态*/
    public static int CheckStatus_TS(byte[] Status) {
        // Reads Status[0] to Status[3], so the array needs at least four bytes; the first matching
        // test wins, so with bits set for both 103 and 105 only 103 is returned, and masks 0x60
        // and 0x0C need both of their bits set.
        if ((Status[1] & 0x04) == 0x04) {
            return 103; // 切刀出错
        } else if ((Status[3] & 0x60) == 0x60) {
            return 105;  //封面开启
        } else if ((Status[2] & 0x04) == 0x04) {
            return 107; // 非法碳带
        } else if ((Status[2] & 0x08) == 0x08) {
            return 108;// 碳带耗尽
        } else if ((Status[2] & 0x40) == 0x40) {
            return 109; // 无碳带
        } else if ((Status[3] & 0x01) == 0x01) {
            return 110; // 纸张对位
        } else if ((Status[3] & 0x80) == 0x80) {
            return 112; // 打印暂停
        } else if ((Status[3] & 0x0C) == 0x0C) {
            return 111; // 无纸张
        } else if ((Status[0] & 0x40) == 0x40) {
            return 102;// 卡纸
        } else {
            return 0;
        }
    }

    public static int CheckStatus1_TS(final byte Status) {
        // Bit 0x08 is tested before 0x40, so a byte with both returns 101.
        if ((Status & 0x08) == 0x08) {
            return 101; // 打印头开启
        } else if ((Status & 0x40) == 0x40) {
            return 102;// 卡纸
        } else {
            return 0;
        }

    }

    public static int CheckStatus2_TS(final byte Status) {

        // Tests 0x04, 0x08, 0x20 and 0x40 in that order and returns the code of the first set bit.
        if ((Status & 0x04) == 0x04) {
            return 103; // 切刀出错
        } else if ((Status & 0x08) == 0x08) {
            return 104; // 暂停
        } else if ((Status & 0x20) == 0x20) {
            return 105;  //进纸
        } else if ((Status & 0x40) == 0x40) {
            return 106; // 切纸错误
        }
        return 0;
    }

    public static int CheckStatus3_TS(final byte Status) {
        // Same bits and order as the Status[2] tests in CheckStatus_TS.
        if ((Status & 0x04) == 0x04) {
            return 107; // 非法碳带
        } else if ((Status & 0x08) == 0x08) {
            return 108; // 碳带耗尽
        } else if ((Status & 0x40) == 0x40) {
            return 109; // 无碳带
        } else {
            return 0;
        }
    }

    public static int CheckStatus4_TS(final byte Status) {
        // Order differs from CheckStatus_TS, where 0x60 is tested before 0x01 and 0x0C: here a
        // byte of 0x6C returns 111, while as Status[3] there it yields 105.
        if ((Status & 0x01) == 0x01) {
            return 110; // 纸张对位
        } else if ((Status & 0x0C) == 0x0C) {
            return 111; // 无纸张

        } else if ((Status & 0x60) == 0x60) {
            return 105;  //封面开启

        } else if ((Status & 0x80) == 0x80) {
            return 112; // 打印暂停
        } else {
            return 0;
        }
    }
}
