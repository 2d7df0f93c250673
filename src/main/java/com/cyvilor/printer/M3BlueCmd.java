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

public class M3BlueCmd {
    private static final String TAG = "";
    private static final int LINE_BYTE_SIZE = 32;

    //左边最大字符
    private static final int LEFT_TEXT_MAX_LENGTH = 13;
    //左边文本长度
    private static final int LEFT_LENGTH = 20;
    //右边文本长度
    private static final int RIGHT_LENGTH = 12;

    /**
     * 初始化打印机（重置）
     *
     * @return 打印机原位
     */
    public static byte[] initPrinter() {
        return ESCUtil.init_printer();
    }

    /**
     * 打开钱箱
     *
     * @return 打开钱箱信号
     */
    public static byte[] openCashbox() {
        char[] printData = {};
        return M3BlueCmd.toBytes(printData);
    }

    /**
     * 字符转Byte
     *
     * @param input 需要转换的字符
     * @return byte数据
     */
    public static byte[] toBytes(char[] input) {
        CharBuffer charBuffer = CharBuffer.wrap(input);
        ByteBuffer byteBuffer = Charset.forName("UTF-8").encode(charBuffer);
        byte[] bytes = Arrays.copyOfRange(byteBuffer.array(), byteBuffer.position(), byteBuffer.limit());
        Arrays.fill(charBuffer.array(), '\u0000'); // clear sensitive data
        Arrays.fill(byteBuffer.array(), (byte) 0); // clear sensitive data
        return bytes;
    }

    /**
     * 调整打印浓度
     *
     * @param density 浓度
     */
    public static byte[] setPrinterDarkness(int density) {
        return ESCUtil.setPrinterDarkness(density);
    }

    /**
     * 设置黑体字
     *
     * @return 设置黑体字指令
     */
    public static byte[] setBoldOn(boolean boldOn) {
        if (boldOn) {
            return ESCUtil.boldOn();
        } else {
            return ESCUtil.boldOff();
        }
    }

    /**
     * 设置字体大小
     */
    public static byte[] setTextSize(int textSize) {
        return ESCUtil.setTextSize(textSize);
    }

    /**
     * 设置对齐方式
     *
     * @return 对齐指令
     */
    public static byte[] setAlign(int align) {
        byte[] printData = new byte[0];
        switch (align) {
            case 0:
                printData = ESCUtil.alignLeft();
                break;
            case 1:
                printData = ESCUtil.alignCenter();
                break;
            case 2:
                printData = ESCUtil.alignRight();
                break;
            default:
                break;
        }
        return printData;
    }

    /**
     * 打印文字
     */
    public static byte[] printText(String text) {
        byte[] printData = new byte[0];
        try {
            printData = text.getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return printData;
    }

    /**
     * 打印两列
     */
    public static byte[] printTwoData(String leftText, String rightText) {

        byte[] printData = new byte[0];
        StringBuilder sb = new StringBuilder();
        int leftTextLength = getBytesLength(leftText);
        int rightTextLength = getBytesLength(rightText);
        sb.append(leftText);

        int marginBetweenMiddleAndRight = LINE_BYTE_SIZE - leftTextLength - rightTextLength;

        for (int i = 0; i < (marginBetweenMiddleAndRight + 1); i++) {
            sb.append(" ");
        }
        sb.append(rightText);
        try {
            printData = sb.toString().getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return printData;
    }

    /**
     * 打印两列（大字体）
     */
    public static byte[] printBigTwoData(String leftText, String rightText) {

        byte[] printData = new byte[0];
        StringBuilder sb = new StringBuilder();
        int leftTextLength = getBytesLength(leftText);
        int rightTextLength = getBytesLength(rightText);
        sb.append(leftText);

        int marginBetweenMiddleAndRight = LINE_BYTE_SIZE - leftTextLength * 2 - rightTextLength * 2;

        for (int i = 0; i < marginBetweenMiddleAndRight / 2; i++) {
            sb.append(" ");
        }
        sb.append(rightText);
        try {
            printData = sb.toString().getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return printData;
    }

    /**
     * 打印三列
     */
    @SuppressLint("NewApi")
    public static byte[] printThreeData(String leftText, String middleText, String rightText) {

        byte[] printData = new byte[0];
        StringBuilder sb = new StringBuilder();

        // 左边最多显示 LEFT_TEXT_MAX_LENGTH 个字符
        if (leftText.length() > LEFT_TEXT_MAX_LENGTH) {
            leftText = leftText.substring(0, LEFT_TEXT_MAX_LENGTH) + "";
        }

        int leftTextLength = getBytesLength(leftText);
        int middleTextLength = getBytesLength(middleText);
        int rightTextLength = getBytesLength(rightText);

        sb.append(leftText);

        // 计算左边文字和中间文字之间的空格
        int marginBetweenLeftAndMiddle = LEFT_LENGTH - leftTextLength - middleTextLength / 2;

        for (int i = 0; i < marginBetweenLeftAndMiddle; i++) {
            sb.append(" ");
        }

        sb.append(middleText);

        // 计算中间文字和右边文字之间的空格
        int marginBetweenMiddleAndRight = RIGHT_LENGTH - middleTextLength / 2 - rightTextLength;

        for (int i = 0; i < marginBetweenMiddleAndRight - 1; i++) {
            sb.append(" ");
        }
        sb.append(rightText);

        try {
            printData = sb.toString().getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return printData;
    }

    /**
     * 打印四列
     *
     * @param isBigText 是否是2倍大的文字大小
     */
    public static byte[] printFourData(String text0, String text1, String text2, String text3, boolean isBigText) {
        byte[] printData = new byte[0];
        StringBuilder sb = new StringBuilder();
        int leftTextLength0 = getBytesLength(text0);

        // 第一列的占位宽度，非2倍大小时少两位
        int firstColumnWidth = LEFT_TEXT_MAX_LENGTH - (isBigText ? 0 : 2);

        Log.e(TAG, "printFourData: " + leftTextLength0);
        int i = 0;
        // 第一列过长时每 6 个字符换一行，最多拆三次
        if (leftTextLength0 > LEFT_TEXT_MAX_LENGTH) {
            String line = text0.substring(0, 6) + "\n";
            text0 = text0.substring(6);
            sb.append(line);
            if (text0.length() > LEFT_TEXT_MAX_LENGTH) {
                line = text0.substring(0, 6) + "\n";
                text0 = text0.substring(6);
                sb.append(line);
                if (text0.length() > LEFT_TEXT_MAX_LENGTH) {
                    line = text0.substring(0, 6) + "\n";
                    text0 = text0.substring(6, 13);
                    sb.append(line);
                }
            }
        }
        sb.append(text0);
        if (text0.length() < firstColumnWidth) {
            for (i = 0; i < firstColumnWidth - text0.length(); i++) {
                sb.append(" ");
            }
        }
        sb.append(text1)
                .append("  ")
                .append(text2)
                .append("  ")
                .append(text3)
                .append("\n");

        try {
            printData = sb.toString().getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return printData;
    }

    /**
     * 打印文字并换行
     */
    public static byte[] printTextNewLine(String text) {
        byte[] printData = new byte[0];
        try {
            printData = (text + "\n").getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return printData;
    }

    /**
     * 打印空行
     *
     * @param size 需要打印空行的数量
     * @return 空行数据
     */
    public static byte[] printLine(int size) {
        if (size < 1) {
            size = 1;
        }
        StringBuffer blank = new StringBuffer();
        byte[] printData = new byte[size];
        for (int i = 0; i < size; i++) {
            blank.append("\n");
        }
        String printText = blank.toString();
        try {
            printData = printText.getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return printData;
    }

    /**
     * 打印分隔行
     *
     * @param size 分隔字符重复的次数
     * @return 分隔行数据
     */
    public static byte[] printDashLine(int size) {
        if (size < 1) {
            size = 1;
        }
        StringBuffer dashLine = new StringBuffer();
        byte[] printData = new byte[size];
        for (int i = 0; i < size; i++) {
            dashLine.append("");
        }
        dashLine.append("\n");
        String printText = dashLine.toString();
        try {
            printData = printText.getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return printData;
    }

    public static byte[] printBarCode(String data) {
        int nWidthX = 5;
        int nHeight = 90;
        int nFontPosition = 2;
        int nFontType = 2;
        return ESCUtil.getPrintBarCode(data, nWidthX, nHeight, nFontPosition, nFontType);
    }

    public static byte[] getPrintQRCode(String data) {
        final int nOrientation = 16;
        final int cellwidth = 3;
        return ESCUtil.getPrintQRCode(data, nOrientation, cellwidth);
    }

    /**
     * 切纸
     */
    public static byte[] cutPager() {
        return ESCUtil.cutter();
    }

    public static byte[] SetAlignment(int nAlignment) {

        byte[] mData = new byte[3];
        mData[0] = 0x1b;
        mData[1] = 0x61;

        if (nAlignment > 2) {
            mData[2] = 2;
        } else {
            mData[2] = (byte) nAlignment;
        }

        return mData;

    }

    public static byte[] PrintQrcode(String data, int lMargin, int mSide,
                                     int nAlignment) {
        byte[] printdata;
        QRCodeInfo qrCodeInfo = new QRCodeInfo();
        qrCodeInfo.setlMargin(lMargin);
        qrCodeInfo.setmSide(mSide);
        printdata = qrCodeInfo.GetQRBCode(data, nAlignment);
        return printdata.length == 0 ? null : printdata;
    }

    // 打印做标记命令
    public static byte[] PrintMarkpositioncut() {
        byte data[] = new byte[2];
        data[0] = 0x1D;
        data[1] = 0x0C;
        return data;
    }

    // 选择切纸模式
    public static byte[] PrintMarkcutpaper(int cutpage) {
        byte data[] = new byte[4];
        data[0] = 0x1D;
        data[1] = 0x56;
        if (cutpage == 0) {
            data[2] = 'B';
            data[3] = 0x00;
        } else {
            data[2] = 0x01;
        }
        return data;
    }

    // 算出占位数
    @SuppressLint("NewApi")
    public static int getBytesLength(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }
        return msg.getBytes(Charset.forName("gbk")).length;
    }
}
