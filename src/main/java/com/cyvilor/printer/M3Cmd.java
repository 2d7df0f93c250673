package com.cyvilor.printer;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.garnovex.qrcode.util.QRCodeInfo;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * @描述 打印指令
 */
public class M3Cmd {

    /**
     * 行字节大小
     */
    private static final int LINE_BYTE_SIZE = 32;
    /**
     * 餐品有效字符
     */
    public static final int MEAL_NAME_MAX_LENGTH = 18;
    private static final int LEFT_TEXT_MAX_LENGTH = 6;
    private static final int LEFT_LENGTH = 20;
    private static final int RIGHT_LENGTH = 12;
    private static final String TAG = "M3Cmd";

    //初始化打印机
    public static byte[] initPrinter() {
        return ESCUtil.init_printer();
    }

    //开启钱箱
    public static byte[] openCashbox() {
        char[] hex = new char[]{0x1B, 0x70, 0x00, 0x3C, 0xF0};
        return toBytes(hex);
    }

    public static byte[] toBytes(char[] chars) {
        CharBuffer charBuffer = CharBuffer.wrap(chars);
        ByteBuffer byteBuffer = Charset.forName("ISO-8859-1").encode(charBuffer);
        byte[] bytes = Arrays.copyOfRange(byteBuffer.array(),
                byteBuffer.position(), byteBuffer.limit());
        Arrays.fill(charBuffer.array(), '\u0000'); // clear the buffer
        Arrays.fill(byteBuffer.array(), (byte) 0); // clear the buffer
        return bytes;
    }

    //设置打印浓度
    public static byte[] setPrinterDarkness(int darkness) {
        return ESCUtil.setPrinterDarkness(darkness);
    }

    //开启加粗
    public static byte[] setBoldOn(boolean boldOn) {
        if (boldOn) {
            return ESCUtil.boldOn();
        } else {
            return ESCUtil.boldOff();
        }

    }

    //设置字体大小
    public static byte[] setTextSize(int size) {
        return ESCUtil.setTextSize(size);
    }

    //设置对齐
    public static byte[] setAlign(int align) {
        byte[] status = new byte[0];
        switch (align) {
            case 0:
                status = ESCUtil.alignLeft();
                break;
            case 1:
                status = ESCUtil.alignCenter();
                break;
            case 2:
                status = ESCUtil.alignRight();
                break;
        }
        return status;
    }

    //打印文字
    public static byte[] printText(String text) {
        byte[] toPrint = new byte[0];
        try {
            toPrint = (text).getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return toPrint;
    }

    //打印两列文字
    public static byte[] printTwoData(String leftText, String rightText) {
        byte[] toPrint = new byte[0];
        StringBuilder sb = new StringBuilder();
        int leftTextLength = getBytesLength(leftText);
        int rightTextLength = getBytesLength(rightText);
        sb.append(leftText);

        // 计算两侧文字中间的空格
        int marginBetweenMiddleAndRight = LINE_BYTE_SIZE - leftTextLength - rightTextLength;

        for (int i = 0; i < marginBetweenMiddleAndRight + 1; i++) {
            sb.append(" ");
        }
        sb.append(rightText);
        try {
            toPrint = sb.toString().getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return toPrint;
    }



    public static byte[] printBigTwoData(String leftText, String rightText) {
        byte[] toPrint = new byte[0];
        StringBuilder sb = new StringBuilder();
        int leftTextLength = getBytesLength(leftText);
        int rightTextLength = getBytesLength(rightText);
        sb.append(leftText);

        // 计算两侧文字中间的空格
        int marginBetweenMiddleAndRight = LINE_BYTE_SIZE - (leftTextLength * 2) - (rightTextLength * 2);

        for (int i = 0; i < marginBetweenMiddleAndRight/2; i++) {
            sb.append(" ");
        }
        sb.append(rightText);
        try {
            toPrint = sb.toString().getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return toPrint;
    }

    //打印三列文字
    @SuppressLint("NewApi")
    public static byte[] printThreeData(String leftText, String middleText, String rightText) {
        byte[] toPrint = new byte[0];
        StringBuilder sb = new StringBuilder();

        if (leftText.length() > LEFT_TEXT_MAX_LENGTH) {
            leftText = leftText.substring(0, LEFT_TEXT_MAX_LENGTH) + "..";
        }
        int leftTextLength = getBytesLength(leftText);
        int middleTextLength = getBytesLength(middleText);
        int rightTextLength = getBytesLength(rightText);
        sb.append(leftText);

        // 计算左侧文字和中间文字的空格（x距离 为 x2 坐标）
        int marginBetweenLeftAndMiddle = LEFT_LENGTH - leftTextLength - (middleTextLength / 2);

        for (int i = 0; i < marginBetweenLeftAndMiddle; i++) {
            sb.append(" ");
        }
        sb.append(middleText);

        // 计算右侧文字和中间文字的空格（右边距离 为 x3 坐标）
        int marginBetweenMiddleAndRight = RIGHT_LENGTH - (middleTextLength / 2) - rightTextLength;

        for (int i = 0; i < marginBetweenMiddleAndRight; i++) {
            sb.append(" ");
        }
        sb.append(rightText);
        try {
            toPrint = sb.toString().getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return toPrint;
    }

    //打印四列文字

    /**
     * 产品名称超过6字节时截断为前3个字符加".."
     */
    public static byte[] printFourData(String goodsName, String goodsCount, String price, String bulkNo) {
        byte[] toPrint = new byte[0];
        StringBuilder sb = new StringBuilder();

        int g1TextLength = getBytesLength(goodsName);
        int g2TextLength = getBytesLength(goodsCount);
        int g3TextLength = getBytesLength(price);
        int g4TextLength = getBytesLength(bulkNo);
        Log.e(TAG, "printFourData: " + g1TextLength);
        if (g1TextLength > 6) {
            goodsName = goodsName.substring(0, 3) + "..";
            g1TextLength = getBytesLength(goodsName);
        }

        sb.append(goodsName);
        // 计算左侧文字和中间文字的空格
        int marginBetweenGoodsNameAndCount = MEAL_NAME_MAX_LENGTH - g1TextLength - g2TextLength;

        for (int i = 0; i < marginBetweenGoodsNameAndCount; i++) {
            sb.append(" ");
        }
        sb.append(goodsCount).append("   ");
        sb.append(price).append("   ");
        sb.append(bulkNo).append("\n");


        try {
            toPrint = sb.toString().getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return toPrint;
    }

    //换行
    public static byte[] printTextNewLine(String text) {
        byte[] toPrint = new byte[0];
        try {
            toPrint = (text + "\n").getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return toPrint;
    }
    //空白行

    /**
     * 打印几行空白
     */
    public static byte[] printLine(int count) {
        if (count < 1) count = 1;
        StringBuffer sb = new StringBuffer();
        byte[] toPrint = new byte[count];
        for (int i = 0; i < count; i++) {
            sb.append("\n");
        }
        try {
            toPrint = sb.toString().getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return toPrint;
    }

    /**
     * 打印一行指定长度的虚线
     */
    public static byte[] printDashLine(int number) {
        if (number < 1) number = 1;
        StringBuffer sb = new StringBuffer();
        byte[] toPrint = new byte[number];

        for (int i = 0; i < number; i++) {
            sb.append("-");
        }
        sb.append("\n");
        try {
            toPrint = sb.toString().getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return toPrint;
    }

    //打印条形码
    public static byte[] printBarCode(String data) {
        return ESCUtil.getPrintBarCode(data,
                5, 90, 5, 2);
    }

    //打印二维码
    public static byte[] getPrintQRCode(String textToQRCode) {
        return ESCUtil.getPrintQRCode(textToQRCode, 16, 3);
    }

    //切刀
    public static byte[] cutPager() {
        return ESCUtil.cutter();
    }

    public static byte[] SetAlignment(int code) {
        byte[] nBytes = new byte[3];
        nBytes[0] = 0x1b;
        nBytes[1] = 0x61;
        if (code > 2) {
            nBytes[2] = 0x02;
        } else {
            nBytes[2] = (byte) code;
        }
        return nBytes;
    }

    /*
	 * 打印qrcode
	 */
    public static byte[] PrintQrcode(String data, int leftmargin, int mSide, int nAlignment) {
        byte[] send;
        QRCodeInfo qrCodeInfo = new QRCodeInfo();
        qrCodeInfo.setlMargin(leftmargin);
        qrCodeInfo.setmSide(mSide);
        byte[] qrCodeData = qrCodeInfo.GetQRBCode(data, nAlignment);
        if (qrCodeData.length == 0) {
            return null;
        } else {
            send = qrCodeData;
        }
        return send;
    }

    public static byte[] PrintMarkpositioncut()
    {
        byte[] nBytes = new byte[2];
        nBytes[0] = 0x1d;
        nBytes[1] = 0x0c;

        return nBytes;
    }

    /*
     * 切纸（0 时走纸后切纸）
     */
    public static byte[] PrintMarkcutpaper(int code) {
        byte[] nBytes = new byte[4];
        nBytes[0] = 0x1d;
        nBytes[1] = 0x56;
        if (code == 0) {
            nBytes[2] = 0x42;
            nBytes[3] = 0x00;
        } else {

            nBytes[2] = 0x01;
        }

        return nBytes;
    }

    /**
     * @param str
     * @return 获得str的真实长度
     */
    @SuppressLint("NewApi")
    public static int getBytesLength(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        return str.getBytes(Charset.forName("gbk")).length;
    }


}
