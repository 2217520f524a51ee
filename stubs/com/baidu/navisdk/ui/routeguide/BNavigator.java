// Stand-in for the car-navigation SDK's turn-by-turn guidance screen. It shows the distance left
// of the guidance the planner started and hands the GPS fixes of the SDK's locator to the
// guidance engine; at the end point it keeps the trip (distance and time driven) for the result
// screen and tells the listener handed in that the navigation ended (0).
package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.comapi.geolocate.ILocationListener;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.naviresult.BNNaviResultModel;
import com.baidu.navisdk.util.logic.BNSysLocationManager;

public class BNavigator {
    private static BNavigator sInstance = null;
    private OnNaviBeginListener mOnNaviBeginListener = null;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mRemainView = null;

    public interface OnNaviBeginListener {
        void onNaviBegin(int begin);
    }

    private final ILocationListener mLocationListener = new ILocationListener() {
        @Override
        public void onLocationChange(final LocData location) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFix(location);
                }
            });
        }

        @Override
        public void onGpsStatusChange(boolean enable, boolean available) {
        }

        @Override
        public void onWGS84LocationChange(LocData mockLocation, LocData location) {
        }
    };

    public static synchronized BNavigator getInstance() {
        if (sInstance == null) {
            sInstance = new BNavigator();
        }
        return sInstance;
    }

    public void setOnNaviBeginListener(OnNaviBeginListener listener) {
        mOnNaviBeginListener = listener;
    }

    /** The guidance screen; none when no guidance was started. */
    public View init(Activity activity, Bundle args) {
        if (activity == null || !BNRouteGuider.getInstance().isGuiding()) {
            return null;
        }
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        mRemainView = new TextView(activity);
        view.addView(mRemainView);
        showRemain();
        BNSysLocationManager.getInstance().addLocationListener(mLocationListener);
        BNSysLocationManager.getInstance().startNaviLocate(activity);
        return view;
    }

    private void onFix(LocData location) {
        BNRouteGuider guider = BNRouteGuider.getInstance();
        if (location == null || !location.isValid() || !guider.isGuiding()) {
            return;
        }
        guider.triggerGPSDataChange((int) Math.round(location.longitude * 1e5), (int) Math.round(location.latitude * 1e5),
                location.speed, location.direction, location.accuracy, (float) location.altitude,
                location.satellitesNum, location.locType);
        showRemain();
        if (guider.isArrived()) {
            BNNaviResultModel result = BNNaviResultModel.getInstance();
            result.setDrivenDistance(guider.getCurrentRouteDrvieDistance());
            result.setDrivenTime(guider.getGuideSeconds());
            int route = guider.getRouteDistance();
            result.setNaviCompletePercentage(route <= 0 ? 1f
                    : Math.min(1f, 1f - (float) guider.getRemainDistance() / route));
            BNSysLocationManager.getInstance().removeLocationListener(mLocationListener);
            BNSysLocationManager.getInstance().stopNaviLocate();
            if (mOnNaviBeginListener != null) {
                mOnNaviBeginListener.onNaviBegin(0);
            }
        }
    }

    private void showRemain() {
        if (mRemainView != null) {
            int remain = BNRouteGuider.getInstance().getRemainDistance();
            mRemainView.setText(remain >= 1000 ? String.format(java.util.Locale.US, "剩余%.1f公里", remain / 1000.0)
                    : "剩余" + remain + "米");
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** The screen closes: a guidance still running ends. */
    public void onDestroy() {
        BNSysLocationManager.getInstance().removeLocationListener(mLocationListener);
        BNSysLocationManager.getInstance().stopNaviLocate();
        BNRouteGuider.getInstance().stopRouteGuide();
        mRemainView = null;
    }
}
