package com.cyvilor.printer;

/**
 * Layout markers; BR, CUT and QR are separate actions, the rest set alignment or style.
 */
public enum Tag {
        BR,   //换行
        CUT, //切刀
        CB, //居中大字体加粗
        B,  //大字体加粗
        C, //居中对齐：
        L,  //同行内容左右对齐
        W,  //大字体
        QR,
        BOLD, //加粗
        RIGHT //靠右
}
