// Stand-in for the Aliyun short video SDK (com.aliyun.svideo.sdk.external): recording parameters.
package com.aliyun.svideo.sdk.external.struct.snap;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;

/** Only the duration limit, quality and camera reach the stand-in recorder; the other settings are accepted. */
public class AliyunSnapVideoParam {
    private int maxDuration;
    private VideoQuality videoQuality;
    private CameraType cameraType;

    public int getMaxDuration() {
        return maxDuration;
    }

    public VideoQuality getVideoQuality() {
        return videoQuality;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public static class Builder {
        private final AliyunSnapVideoParam p = new AliyunSnapVideoParam();

        /**
         * Like most setters in this builder, this one returns the builder without keeping the
         * value, whereas the SDK's builder stores every setting in the param it builds.
         */
        public Builder setResolutionMode(int v) { return this; }
        public Builder setRatioMode(int v) { return this; }
        public Builder setRecordMode(int v) { return this; }
        public Builder setBeautyLevel(int v) { return this; }
        public Builder setBeautyStatus(boolean v) { return this; }
        public Builder setCameraType(CameraType v) { p.cameraType = v; return this; }
        public Builder setFlashType(FlashType v) { return this; }
        public Builder setNeedClip(boolean v) { return this; }
        public Builder setMaxDuration(int v) { p.maxDuration = v; return this; }
        public Builder setMinDuration(int v) { return this; }
        public Builder setVideoQuality(VideoQuality v) { p.videoQuality = v; return this; }
        public Builder setGop(int v) { return this; }
        public Builder setVideoCodec(VideoCodecs v) { return this; }
        public Builder setFrameRate(int v) { return this; }
        public Builder setCropMode(VideoDisplayMode v) { return this; }
        public Builder setSortMode(int v) { return this; }

        public AliyunSnapVideoParam build() {
            return p;
        }
    }
}
