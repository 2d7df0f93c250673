/*
 * Shrinks image files by decoding them at a power-of-two sample size and re-encoding the result to
 * an output path. One compressImage overload steps JPEG quality down until the encoded bytes fall
 * below MAX_IMAGE_SIZE; the other encodes once with the caller's format and quality, after
 * decodeSampledBitmapFromFile applies EXIF rotation. Both rely on calculateInSampleSize, which
 * needs the image bounds from a first bounds-only decode.
 */
package com.cyvilor.weex.utils.imageCrop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *
 * 图片压缩
 */
class ImageUtil {

    /**
     * 图片压缩到20KB以内
     */
    static int MAX_IMAGE_SIZE = 20 * 1024; // max final file size in bytes

    private ImageUtil() {
    }

    /**
     * Targets a byte size rather than a quality: the bitmap is decoded near reqWidth by reqHeight
     * and re-encoded until it is under MAX_IMAGE_SIZE, and no EXIF rotation is applied here.
     */
    static File compressImage(File imageFile, int reqWidth, int reqHeight, String outputPath) throws IOException {
        //创建目标位图保存路径
        File outFile = new File(outputPath);
        File outputDir = outFile.getParentFile();
        //判断目标位图文件保存路径是否存在
        if (!outputDir.exists())
            outputDir.mkdirs();
        //创建文件
        outFile.createNewFile();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outputPath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            // The bounds-only decode above fills outWidth and outHeight, which
            // calculateInSampleSize reads; without it both are 0 and the sample size stays 1.
            options.inSampleSize =  calculateInSampleSize(options, reqWidth, reqHeight); //计算inSampleSize

            // 再次全面的解析图片并返回图片
            options.inJustDecodeBounds = false;
            Bitmap scaledBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

            // 个人通过ByteArrayOutputStream 来决定大小
            int quality = 75;

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Seeding the size with the limit itself makes the loop run at least once.
            int currentImageSize = MAX_IMAGE_SIZE;

            // Quality goes 70, 65 and so on down to 5, at most 14 encodes; the first encode under
            // 20480 bytes stops the loop, and if none is, the quality-5 result is kept anyway.
            while (currentImageSize >= MAX_IMAGE_SIZE && quality > 5) {

                // 重复利用前需要清空一下它里面的内容。
                try {
                    stream.flush();
                    // reset drops the previous attempt so toByteArray holds only the current
                    // quality's bytes.
                    stream.reset();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                quality = quality - 5;
                //重复压缩
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);

                byte[] bitmapData = stream.toByteArray();
                currentImageSize = bitmapData.length;

                Log.d("image", "Quality: " + quality);
                Log.d("image","Size: "+ currentImageSize);
            }
            // The stream holds only the last attempt, and that is what ends up in the file.
            out.write(stream.toByteArray());

        } finally {
            if (out != null) {
                out.flush();
                out.close();
            }
        }

        return new File(outputPath);
    }

    /**
     * Here the caller picks format and quality, and the bitmap comes from
     * decodeSampledBitmapFromFile, so EXIF rotation is applied.
     */
    static File compressImage(File imageFile, int reqWidth, int reqHeight, Bitmap.CompressFormat compressFormat, int quality, String outputPath) throws IOException {
        File outputDir = new File(outputPath).getParentFile();
        if (!outputDir.exists())
            outputDir.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outputPath);

            decodeSampledBitmapFromFile(imageFile, reqWidth, reqHeight).compress(compressFormat, quality, out);
        } catch (Throwable t) {
            // Removes a partly written output before rethrowing, so a failure leaves no stale file
            // at outputPath; the finally block still closes the stream afterwards.
            new File(outputPath).delete();
            throw t;
        } finally {
            if (out != null) {
                out.flush();
                out.close();
            }
        }

        return new File(outputPath);
    }

    /**
     * Returns null when the file cannot be decoded; otherwise returns a bitmap near the requested
     * size, turned upright according to its EXIF orientation.
     */
    static Bitmap decodeSampledBitmapFromFile(File imageFile, int reqWidth, int reqHeight) throws IOException {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap scaledBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        // check the rotation of the image and display it properly
        ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
        // Only the three rotation values change the matrix; undefined, normal and mirrored
        // orientations leave it as the identity, so the copy below keeps the pixels as decoded.
        int orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        //翻转
        Matrix matrix = new Matrix();
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270);
        }
        if (scaledBitmap == null) {
            return null;
        } else {
            // Builds a new bitmap through the matrix with filtering on; for 90 or 270 degrees the
            // width and height swap, so a 1000x750 decode becomes 750x1000.
            return  Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        }

    }

    //计算InSampleSize
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Doubles the sample while both halved dimensions, divided by it, stay at or above the
        // request. For 4000x3000 against 600x600 the halves are 2000x1500: sample 1 passes, 2
        // gives 1000x750 and passes, 4 gives 500x375 and stops, so 4 is returned and the decode is
        // about 1000x750, never below the request on either side.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image already within both limits keeps sample size 1 and decodes at full resolution.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
