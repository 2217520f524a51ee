// Stand-in for the car-navigation SDK's turn-by-turn guidance screen. It shows the distance left
// of the guidance the planner started and hands the GPS fixes of the SDK's locator to the
// guidance engine and to the trip's track (NavTrajectoryController); at the end point it keeps the
// trip (distance and time driven) for the result screen and tells the listener handed in that the
// navigation ended (0). "上报" opens the road-event
// kinds; one reports that event at the last fix to the server (UgcHttps, /navi/ugc-report) and the
// event answered is kept as a mark of this trip (UgcNaviDynamicMarkRespository).
package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.baidunavis.control.NavTrajectoryController;
import com.baidu.baidunavis.model.TrajectoryGPSData;
import com.baidu.navisdk.comapi.geolocate.ILocationListener;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.module.ugc.data.datarepository.UgcDataProvider;
import com.baidu.navisdk.module.ugc.data.datarepository.UgcNaviDynamicMarkRespository;
import com.baidu.navisdk.module.ugc.https.UgcHttps;
import com.baidu.navisdk.naviresult.BNNaviResultModel;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.logic.BNSysLocationManager;

import org.json.JSONObject;

public class BNavigator {
    private static BNavigator sInstance = null;
    private OnNaviBeginListener mOnNaviBeginListener = null;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mRemainView = null;
    private LocData mLastFix = null;
    private static final String[] UGC_KINDS = UgcDataProvider.MAP_KINDS;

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
        UgcNaviDynamicMarkRespository.getInstance().clear();
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        mRemainView = new TextView(activity);
        view.addView(mRemainView);
        addReport(activity, view);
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
        mLastFix = location;
        TrajectoryGPSData point = new TrajectoryGPSData();
        point.mLongitude = location.longitude;
        point.mLatitude = location.latitude;
        point.mSpeed = location.speed;
        point.mBearing = location.direction;
        point.mAccuracy = location.accuracy;
        point.mTime = location.time;
        NavTrajectoryController.getInstance().addGPSData(point);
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

    private void addReport(final Activity activity, LinearLayout view) {
        final LinearLayout kinds = new LinearLayout(activity);
        kinds.setVisibility(View.GONE);
        TextView report = new TextView(activity);
        report.setText("上报");
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kinds.setVisibility(kinds.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        view.addView(report);
        for (int i = 0; i < UGC_KINDS.length; i++) {
            final int type = i + 1;
            TextView kind = new TextView(activity);
            kind.setText(UGC_KINDS[i]);
            kind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    kinds.setVisibility(View.GONE);
                    reportEvent(activity, type);
                }
            });
            kinds.addView(kind);
        }
        view.addView(kinds);
    }

    private void reportEvent(final Activity activity, final int type) {
        if (mLastFix == null) {
            Toast.makeText(activity, "未定位，无法上报", Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle mc = CoordinateTransformUtil.LL2MC(mLastFix.longitude, mLastFix.latitude);
        UgcHttps.post("/navi/ugc-report", UgcHttps.form("kind", UGC_KINDS[type - 1],
                "x", String.valueOf(mc.getInt("MCx")), "y", String.valueOf(mc.getInt("MCy"))),
                new UgcHttps.UgcHttpsResultCallBack() {
                    @Override
                    public void onUgcInfoReportUpLoadSuccess(JSONObject result) {
                        JSONObject event = result.optJSONObject("data");
                        UgcNaviDynamicMarkRespository.NaviDynamicMark mark = new UgcNaviDynamicMarkRespository.NaviDynamicMark();
                        mark.id = Integer.parseInt(event.optString("id").substring(1));
                        mark.type = type;
                        mark.x = event.optDouble("x");
                        mark.y = event.optDouble("y");
                        UgcNaviDynamicMarkRespository.getInstance().addMark(mark);
                        Toast.makeText(activity, "上报成功，" + UGC_KINDS[type - 1] + "事件" + event.optString("id"),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onUgcInfoReportUpLoadFail(String message) {
                        Toast.makeText(activity, "上报失败：" + message, Toast.LENGTH_SHORT).show();
                    }
                });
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
        mLastFix = null;
    }
}
