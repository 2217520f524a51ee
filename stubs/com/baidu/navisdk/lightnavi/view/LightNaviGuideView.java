// Stand-in for the car-navigation SDK's light-navigation guide screen. No engine runs: it follows
// the guidance stand-in (BNRouteGuider) on the route navigation was started on; with none, at the
// navigation locator's first fix it starts it on a plain route
// from there to the farther of the user's home and company (the program's common addresses), and
// each fix moves the guidance on while the screen shows the distance left, and then the arrival,
// which later fixes leave as it is. Back ends light
// navigation through the SDK's page jumps (4: light navigation ends, 1: the navigation pages close).
package com.baidu.navisdk.lightnavi.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.navisdk.comapi.geolocate.ILocationListener;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.lightnavi.utils.LightNaviPageJumpHelper;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.util.logic.BNSysLocationManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeInfo;
import com.baidu.platform.comjni.tools.AppTools;

public class LightNaviGuideView extends FrameLayout {
    private final String mPackageName;
    private boolean mDayStyle = true;
    private final TextView mRemainView;
    private boolean mGuided;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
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

    public LightNaviGuideView(Context context, AttributeSet attrs, String packageName) {
        super(context, attrs);
        mPackageName = packageName;
        mRemainView = new TextView(context);
        addView(mRemainView);
    }

    public void oncreate() {
        BNSysLocationManager.getInstance().addLocationListener(mLocationListener);
        BNSysLocationManager.getInstance().startNaviLocate(getContext());
    }

    private void onFix(LocData location) {
        if (location == null || !location.isValid()) {
            return;
        }
        GeoPoint here = MapUtils.ll2mc(new GeoPoint(location.latitude, location.longitude));
        BNRouteGuider guider = BNRouteGuider.getInstance();
        if (!guider.isGuiding()) {
            if (mGuided) {
                return; // arrived
            }
            Point end = farther(here, RouteSettings.getInstance().getHomeNodeInfo(),
                    RouteSettings.getInstance().getCompanyNodeInfo());
            if (end == null) {
                mRemainView.setText("未设置家和公司");
                return;
            }
            guider.startRouteGuide(new int[] {(int) here.getLongitude(), end.getIntX()},
                    new int[] {(int) here.getLatitude(), end.getIntY()});
        }
        guider.triggerGPSDataChange((int) Math.round(location.longitude * 1e5), (int) Math.round(location.latitude * 1e5),
                location.speed, location.direction, location.accuracy, (float) location.altitude,
                location.satellitesNum, location.locType);
        mGuided = true;
        int remain = guider.getRemainDistance();
        mRemainView.setText(!guider.isGuiding() ? "已到达" : remain >= 1000 ? String.format(java.util.Locale.US, "剩余%.1f公里", remain / 1000.0)
                : "剩余" + remain + "米");
    }

    private static Point farther(GeoPoint here, RouteNodeInfo home, RouteNodeInfo company) {
        Point a = home == null ? null : home.getLocation();
        Point b = company == null ? null : company.getLocation();
        if (a == null || b != null && AppTools.getDistanceByMc(b, here) > AppTools.getDistanceByMc(a, here)) {
            return b;
        }
        return a;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestory() {
        BNSysLocationManager.getInstance().removeLocationListener(mLocationListener);
        BNSysLocationManager.getInstance().stopNaviLocate();
        BNRouteGuider.getInstance().stopRouteGuide();
    }

    public boolean onBackPressed() {
        Bundle end = new Bundle();
        end.putBoolean("switch", false);
        LightNaviPageJumpHelper.getInstance().jump(4, end);
        LightNaviPageJumpHelper.getInstance().jump(1, null);
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onUpdateStyle(boolean day) {
        mDayStyle = day;
    }

    public void showUgcDetailView(String uid, boolean refresh) {
    }

    public void showUserRightView() {
    }
}
