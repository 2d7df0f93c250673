// Stand-in for PictureSelector 2.x PictureSelectionModel: pick options and the pick intent started for result.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

public class PictureSelectionModel {
    private final Activity activity;
    final int mimeType;
    private final boolean camera;
    private int maxSelectNum = 1;
    private boolean isCamera;
    boolean enableCrop;
    int aspectX, aspectY, cropW, cropH;
    private int videoMaxSecond, recordVideoSecond, videoQuality = 1;

    PictureSelectionModel(Activity activity, int mimeType, boolean camera) {
        this.activity = activity;
        this.mimeType = mimeType;
        this.camera = camera;
    }

    public PictureSelectionModel selectionMode(int mode) {
        if (mode == PictureConfig.SINGLE) maxSelectNum = 1;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int num) {
        maxSelectNum = num;
        return this;
    }

    public PictureSelectionModel isCamera(boolean show) {
        isCamera = show;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        enableCrop = enable;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    public PictureSelectionModel cropWH(int w, int h) {
        cropW = w;
        cropH = h;
        return this;
    }

    public PictureSelectionModel videoMaxSecond(int seconds) {
        videoMaxSecond = seconds;
        return this;
    }

    public PictureSelectionModel recordVideoSecond(int seconds) {
        recordVideoSecond = seconds;
        return this;
    }

    public PictureSelectionModel videoQuality(int quality) {
        videoQuality = quality;
        return this;
    }

    // Options of the library's own gallery screen; the system picker has no such settings.
    public PictureSelectionModel videoMinSecond(int seconds) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enable) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel isGif(boolean enable) {
        return this;
    }

    public PictureSelectionModel compress(boolean enable) {
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enable) {
        return this;
    }

    public void forResult(int requestCode) {
        PictureSelector.last = this;
        boolean video = mimeType == PictureMimeType.ofVideo();
        Intent capture = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        if (video) {
            int limit = recordVideoSecond > 0 ? recordVideoSecond : videoMaxSecond;
            if (limit > 0) capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, limit);
            capture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, videoQuality);
        }
        Intent intent = capture;
        if (!camera) {
            intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(video ? "video/*" : "image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
            if (isCamera) intent = Intent.createChooser(intent, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
        }
        // This starts a platform picker or capture app rather than PictureSelector's own gallery
        // screen, so the result intent carries content URIs or a camera thumbnail, not the
        // library's list of selected media.
        activity.startActivityForResult(intent, requestCode);
    }
}
