// Stand-in for the Aliyun video recorder screen (com.aliyun.apsaravideo.recorder): records through the system camera, answers "video_data".
package com.aliyun.apsaravideo.recorder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;

import java.util.Map;

/** Answers RESULT_OK with extra "video_data" = the recorded video's Uri, or RESULT_CANCELED. */
public class AliyunVideoRecorder extends Activity {

    public static void startRecordForResult(Activity activity, Map<String, String> record, int requestCode, AliyunSnapVideoParam param) {
        activity.startActivityForResult(new Intent(activity, AliyunVideoRecorder.class)
                .putExtra("prompt", record.get("prompt"))
                .putExtra(MediaStore.EXTRA_DURATION_LIMIT, param.getMaxDuration() / 1000)
                .putExtra(MediaStore.EXTRA_VIDEO_QUALITY, param.getVideoQuality() == VideoQuality.HD ? 1 : 0)
                .putExtra("android.intent.extras.CAMERA_FACING", param.getCameraType() == CameraType.FRONT ? 1 : 0), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("prompt"));
        if (savedInstanceState == null) {
            // Only the prompt, duration, quality and camera facing reach the system camera app
            // through ACTION_VIDEO_CAPTURE here. Every other AliyunSnapVideoParam setting is
            // dropped, unlike the Aliyun recorder, which records on its own screen.
            Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtras(getIntent());
            capture.removeExtra("prompt");
            startActivityForResult(capture, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri video = resultCode == RESULT_OK && data != null ? data.getData() : null;
        setResult(video == null ? RESULT_CANCELED : RESULT_OK, video == null ? null : new Intent().putExtra("video_data", video.toString()));
        finish();
    }
}
