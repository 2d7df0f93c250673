// Stand-in for PictureSelector's rxbus2 ThreadMode.
package com.luck.picture.lib.rxbus2;

public enum ThreadMode {
    MAIN
}
