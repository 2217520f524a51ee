package com.baidu.wnplatform.outerguide;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.baidu.walknavi.WNavigator;
import com.baidu.wnplatform.routeguider.IGuideInfoListener;

/**
 * Passes the guide text and remaining distance/time of walk navigation on to an outside
 * listener.
 */
public class OuterWalkGuideInfo implements IGuideInfoListener {
    private final Activity mActivity;
    private IWalkGuideListener mListener = null;
    private Bundle mLastGuideInfo = null;
    private Bundle mLastRemainInfo = null;

    public OuterWalkGuideInfo(Activity activity) {
        mActivity = activity;
    }

    public void setWalkGuideListener(IWalkGuideListener listener) {
        if (mListener == null && listener != null) {
            WNavigator.getInstance().getRouteGuider().addRGInfoListener(this);
        } else if (mListener != null && listener == null) {
            WNavigator.getInstance().getRouteGuider().removeRGInfoListener(this);
        }
        mListener = listener;
    }

    public Bundle getLastGuideInfo() {
        return mLastGuideInfo;
    }

    public Bundle getLastRemainInfo() {
        return mLastRemainInfo;
    }

    @Override
    public void onSimpleGuideInfoUpdate(Bundle bundle) {
        mLastGuideInfo = bundle;
        if (mListener != null) {
            mListener.onSimpleGuideInfoUpdate(bundle);
        }
    }

    @Override
    public void onRemainInfoUpdate(Bundle bundle) {
        mLastRemainInfo = bundle;
        if (mListener != null) {
            mListener.onRemainInfoUpdate(bundle);
        }
    }

    @Override
    public void onRGSyncOperation(Message msg) {
    }

    @Override
    public void onStreetViewUpdate(byte[] data) {
    }

    @Override
    public void onViaPoiPanoImage(Bundle bundle) {
    }

    @Override
    public void onCompassInfoUpdate(Bundle bundle) {
    }

    @Override
    public void onSpeedUpdate(Bundle bundle) {
    }

    public void release() {
        if (mListener != null) {
            WNavigator.getInstance().getRouteGuider().removeRGInfoListener(this);
            mListener = null;
        }
    }
}
