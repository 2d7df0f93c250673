// Stand-in for PictureSelector 2.x PictureConfig constants.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int TYPE_IMAGE = 1;
}
