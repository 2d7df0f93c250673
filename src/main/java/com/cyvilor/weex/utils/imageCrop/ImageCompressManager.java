/*
 * Compresses an image file to a JPEG under external storage and turns the result into Base64 text,
 * either returning it or handing it, with the file, to an ImageCompressListener. Both
 * compressEncryptImage overloads share one lazily built Compressor and then pass the compressed
 * file's path to encodePicture. getReadableFileSize only formats byte counts for the log lines.
 */
package com.cyvilor.weex.utils.imageCrop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.cyvilor.weex.WXApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;

public class ImageCompressManager {

    /**
     * Created on the first getInstance call; the second null check inside the lock keeps two
     * racing threads from both constructing it.
     */
    private static ImageCompressManager sInstance;
    /**
     * Built by whichever overload runs first, and that overload's destination folder, quality and
     * format then hold for every later call.
     */
    private Compressor mCompressor;

    private ImageCompressManager() {

    }

    public static ImageCompressManager getInstance() {
        if (sInstance == null) {
            synchronized (ImageCompressManager.class) {
                if (sInstance == null) {
                    sInstance = new ImageCompressManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 同步压缩成base64并存储图片到本地压缩文件
     *
     * @return base64字符串
     */
    public String compressEncryptImage(String pathFile) {
        // The compressor is built once and then reused; each overload sets its own max size (500
        // or 600) before compressing.
        if (mCompressor == null) {
            //设置宽高 压缩质量100 转jpeg格式 设置压缩后存储路径
            mCompressor = new Compressor(WXApplication.getInstance())
                    .setMaxWidth(500)
                    .setMaxHeight(500)
                    .setQuality(100)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(Environment.getExternalStorageDirectory().toString() + "/image");

        }
        mCompressor.setMaxWidth(500).setMaxHeight(500);
        try {
            // Start time for the cost log; this overload always passes the fixed name image.jpg to
            // the compressor.
            long before = System.currentTimeMillis();
            //返回压缩文件 指定压缩存储文件名
            File file = mCompressor.compressToFile(new File(pathFile), "image.jpg");
            // The compressed file is decoded again and re-encoded at JPEG quality 100 by
            // encodePicture, so the Base64 length logged below reflects that second encoding, not
            // the file's own bytes.
            String base64 = ImageCompressManager.encodePicture(file.getAbsolutePath());
            Log.e("image", "图片大小》》》》》》》》文件" + file.length() / 1024 + "kb" + ">>>>>>>>>>>>>>>字符串》》》》》》" + base64.length() / 1024 + "kb");
            Log.e("image", "Compress cost time: " + (System.currentTimeMillis() - before) + " ms, File length: " + getReadableFileSize(file.length()) + ", File path: " + file.getAbsolutePath() + ", Picture path: " + pathFile);
            return base64;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown during compression, encoding or logging lands here, so the
            // caller sees null instead of an exception and must check for it.
            return null;
        }
    }

    /**
     * 压缩成base64并回调
     *
     */
    public void compressEncryptImage(String pathFile, ImageCompressListener imageCompressListener) {
        if (mCompressor == null) {
            //设置宽高 压缩质量100 转jpeg格式 设置压缩后存储路径
            mCompressor = new Compressor(WXApplication.getInstance())
                    .setMaxWidth(600)
                    .setMaxHeight(600)
                    .setQuality(100)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(Environment.getExternalStorageDirectory().toString() + "/image");
        }
        mCompressor.setMaxWidth(600).setMaxHeight(600);
        try {
            long before = System.currentTimeMillis();
            //返回压缩文件 指定压缩存储文件名
            File file = mCompressor.compressToFile(new File(pathFile), "image" + before + ".jpg");
            String base64 = ImageCompressManager.encodePicture(file.getAbsolutePath());
            Log.e("image", "图片大小》》》》》》》》文件" + file.length() / 1024 + "kb" + ">>>>>>>>>>>>>>>字符串》》》》》》" + base64.length() / 1024 + "kb");
            Log.e("image", "Compress cost time: " + (System.currentTimeMillis() - before) + " ms, File length: " + getReadableFileSize(file.length()) + ", File path: " + file.getAbsolutePath() + ", Picture path: " + pathFile);
            // The listener is called only on success; on failure it gets no callback at all.
            if (imageCompressListener != null) {
                imageCompressListener.onCompressEncryptSuccess(base64, file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把图片变成Base64
     *
     * @param imagePath 图片路径
     * @return String
     */

    public static String encodePicture(String imagePath) {
        // A null or empty path returns null before any decoding.
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);//根据Path读取资源图片
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encodes as JPEG at quality 100, so the Base64 input is this fresh encoding rather
        // than the bytes stored on disk.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        Log.e("image", ">>>>>>>>>>>>>>>>>>>bitmap>>>>" + b.length / 1024 + "kb");
        // Base64.DEFAULT wraps output lines at 76 characters, so the returned string contains
        // newlines.
        byte[] encode = Base64.encode(b, Base64.DEFAULT);
        return new String(encode);
    }


    public static String getReadableFileSize(long size) {
        if (size <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // Picks the unit by powers of 1024: for 1536000 bytes, log10(1536000)/log10(1024) is about
        // 2.05, giving 2, so the size reads 1536000/1048576 ≈ 1.46, formatted as 1.5 MB; 500 bytes
        // gives 0 and reads 500 B.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


}
