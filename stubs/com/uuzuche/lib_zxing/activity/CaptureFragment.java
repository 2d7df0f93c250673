// Stand-in for lib_zxing (com.uuzuche.lib_zxing): camera preview that decodes frames until a code is read.
package com.uuzuche.lib_zxing.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.zxing.PlanarYUVLuminanceSource;

/** Reports the first decoded text through onAnalyzeSuccess(null, text); a camera that cannot open gives onAnalyzeFailed. */
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private CodeUtils.AnalyzeCallback callback;
    private Camera camera;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SurfaceView view = new SurfaceView(inflater.getContext());
        view.getHolder().addCallback(this);
        return view;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            Camera.Parameters p = camera.getParameters();
            DisplayMetrics m = ZXingLibrary.sDisplayMetrics;
            if (m != null && p.getSupportedPreviewSizes() != null) {
                int area = m.widthPixels * m.heightPixels;
                Camera.Size best = null;
                for (Camera.Size s : p.getSupportedPreviewSizes()) {
                    if (best == null || Math.abs(s.width * s.height - area) < Math.abs(best.width * best.height - area)) best = s;
                }
                if (best != null) p.setPreviewSize(best.width, best.height);
                camera.setParameters(p);
            }
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            close();
            if (callback != null) callback.onAnalyzeFailed();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        close();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera c) {
        Camera.Size s = c.getParameters().getPreviewSize();
        String text = CodeUtils.decode(new PlanarYUVLuminanceSource(data, s.width, s.height, 0, 0, s.width, s.height, false));
        if (text != null) {
            close();
            // The bitmap argument is always null here, where lib_zxing passes the scanned image.
            if (callback != null) callback.onAnalyzeSuccess(null, text);
        }
    }

    private void close() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }
}
