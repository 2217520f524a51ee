package com.baidu.baiduwalknavi.ui.widget;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The back camera's picture behind AR walk navigation. Without a camera (or when it cannot be
 * opened) the view stays empty.
 */
@SuppressWarnings("deprecation")
public class ArCameraView extends SurfaceView implements SurfaceHolder.Callback {
    private Camera mCamera = null;
    private boolean mSurfaceReady = false;
    private boolean mPreviewWanted = false;

    public ArCameraView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void startPreview() {
        mPreviewWanted = true;
        if (!mSurfaceReady) {
            return;
        }
        try {
            if (mCamera == null) {
                mCamera = Camera.open();
            }
            if (mCamera != null) {
                mCamera.setDisplayOrientation(90);
                mCamera.setPreviewDisplay(getHolder());
                mCamera.startPreview();
            }
        } catch (Exception e) {
            release();
        }
    }

    public void stopPreview() {
        mPreviewWanted = false;
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                release();
            }
        }
    }

    public void release() {
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                // already released
            }
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mPreviewWanted) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        stopPreview();
        release();
    }
}
