package com.baidu.wnplatform.ar;

import android.content.Context;

import com.baidu.walknavi.WModule;

/**
 * The AR (camera) part of walk navigation. It is ready when the device has a camera.
 */
public class WArModule extends WModule {
    private final Context mContext;
    private boolean mReady = false;

    public WArModule(Context context) {
        mContext = context;
    }

    @Override
    public boolean ready() {
        mReady = mContext != null && mContext.getPackageManager()
                .hasSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY);
        return mReady;
    }

    @Override
    public void release() {
        mReady = false;
    }

    public boolean isReady() {
        return mReady;
    }
}
