// Stand-in for PictureSelector 2.x PictureFileUtils: creates a new image or video file.
package com.luck.picture.lib.tools;

import android.content.Context;
import android.os.Environment;

import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;
import java.io.IOException;

public class PictureFileUtils {
    public static File createCameraFile(Context context, int type, String outCameraPath, String format) throws IOException {
        boolean video = type == PictureMimeType.ofVideo();
        File dir = outCameraPath != null ? new File(outCameraPath)
                : context.getExternalFilesDir(video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = context.getFilesDir();
        dir.mkdirs();
        return File.createTempFile(video ? "VID_" : "IMG_", format != null ? format : video ? ".mp4" : ".jpg", dir);
    }
}
