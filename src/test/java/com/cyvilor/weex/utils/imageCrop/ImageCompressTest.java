/*
 * Checks that compressEncryptImage turns a JPEG file into Base64 text of a smaller JPEG, and that
 * it returns null for a path with no file.
 */
package com.cyvilor.weex.utils.imageCrop;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCompressTest {
    @Test
    public void compressEncryptImageGivesBase64OfSmallerJpeg() throws Exception {
        File src = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.jpg");
        try (FileOutputStream out = new FileOutputStream(src)) {
            // The source is 1600 by 1200 and written at full quality. The result must decode at
            // 800 by 600, half of each side.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        String base64 = ImageCompressManager.getInstance().compressEncryptImage(src.getPath());
        byte[] jpeg = Base64.decode(base64, Base64.DEFAULT);
        Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(800, image.getWidth());
        assertEquals(600, image.getHeight());
        // No file exists at this path, so the call must yield null rather than throw.
        assertNull(ImageCompressManager.getInstance().compressEncryptImage(new File(src.getParent(), "none.jpg").getPath()));
    }
}
