// Stand-in for PictureSelector 2.x: opens the system gallery or camera for result and turns the result into LocalMedia.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    static Context appContext;
    static PictureSelectionModel last = new PictureSelectionModel(null, PictureMimeType.ofImage(), false);
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, true);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) return result;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        try {
            for (Uri uri : uris) result.add(media(toFile(uri)));
            Object thumb = data.getExtras() == null ? null : data.getExtras().get("data");
            // A capture with no output file returns only the camera app's small thumbnail in the
            // data extra, so camera photos come out at low resolution here, while PictureSelector
            // saves the full-size photo to a file.
            if (uris.isEmpty() && thumb instanceof Bitmap) {
                result.add(media(save((Bitmap) thumb)));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String toFile(Uri uri) throws IOException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) return uri.getPath();
        File out = PictureFileUtils.createCameraFile(appContext, last.mimeType,
                new File(appContext.getCacheDir(), "picture").getPath(), null);
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
        }
        return out.getPath();
    }

    private static LocalMedia media(String path) throws IOException {
        // Cropping here is an automatic centre cut to the aspect ratio, then scaled to cropWH when
        // both are positive, with no crop screen, whereas PictureSelector opens its uCrop screen
        // for the user to choose the area.
        if (!last.enableCrop || last.mimeType == PictureMimeType.ofVideo()) return new LocalMedia(path, null);
        Bitmap src = BitmapFactory.decodeFile(path);
        if (src == null) return new LocalMedia(path, path);
        int w = src.getWidth(), h = src.getHeight();
        if (last.aspectX > 0 && last.aspectY > 0) {
            if (w * last.aspectY > h * last.aspectX) w = h * last.aspectX / last.aspectY;
            else h = w * last.aspectY / last.aspectX;
        }
        Bitmap cut = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, Math.max(w, 1), Math.max(h, 1));
        if (last.cropW > 0 && last.cropH > 0) cut = Bitmap.createScaledBitmap(cut, last.cropW, last.cropH, true);
        return new LocalMedia(path, save(cut));
    }

    private static String save(Bitmap bitmap) throws IOException {
        File file = PictureFileUtils.createCameraFile(appContext, PictureConfig.TYPE_IMAGE, null, null);
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        return file.getPath();
    }
}
