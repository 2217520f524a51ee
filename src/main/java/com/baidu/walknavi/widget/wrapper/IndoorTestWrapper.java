/*
 * Provides an indoor debug panel whose four buttons feed fake GPS fixes into navigation guidance.
 * The constructor shows the panel only when WLog.INDOOR_TEST is set. Whether or not it is shown,
 * the constructor seeds mLocData with the walk plan's start point converted by bd09mcTobd09ll.
 * Each button press nudges that shared location and pushes it through triggerGPSDataChange.
 */
package com.baidu.walknavi.widget.wrapper;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.CoordinateUtil;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.walknavi.R;
import com.baidu.walknavi.WNavigator;
import com.baidu.wnplatform.log.WLog;
import com.baidu.wnplatform.model.datastruct.WLocData;
import com.baidu.wnplatform.util.RoutePlanUtil;

/**
 * 仅供室内调试用
 */
public class IndoorTestWrapper {

    private View mRootView;
    private View mTestLayout;

    public IndoorTestWrapper(View mRootView) {
        this.mRootView = mRootView;
        // The panel and its listeners are set up only if the flag is already on at construction
        // time.
        if (WLog.INDOOR_TEST) {
            initTestLayout();
        }
        WalkPlan mWalkPlan = WNavigator.getInstance().getWalkPlan();
        Point mStartPoint;
        mStartPoint = RoutePlanUtil.getWalkPlanStartPoint(mWalkPlan);
        // X of the converted point is used as longitude and Y as latitude.
        Point mPoint = CoordinateUtil.bd09mcTobd09ll(mStartPoint
                .getDoubleX(), mStartPoint.getDoubleY());
        double longitude = mPoint.getDoubleX();
        double latitude = mPoint.getDoubleY();
        mLocData.latitude = latitude;
        mLocData.longitude = longitude;

    }

    /**
     * This location is shared by all the buttons, so nudges add up. For example, two lat++ presses
     * move latitude by 0.00004 from the start point.
     */
    WLocData mLocData = new WLocData();

    private void handleFakeLocation(String tag) {
        // Each step is 0.00002 degrees. An unrecognised tag changes nothing, but the unchanged
        // location is still pushed.
        if (TextUtils.equals("lat++", tag)) {
            mLocData.latitude += 0.00002;
        } else if (TextUtils.equals("lng++", tag)) {
            mLocData.longitude += 0.00002;
        } else if (TextUtils.equals("lat--", tag)) {
            mLocData.latitude -= 0.00002;
        } else if (TextUtils.equals("lng--", tag)) {
            mLocData.longitude -= 0.00002;
        }
        WNavigator.getInstance().getNaviGuidance().triggerGPSDataChange(mLocData.longitude, mLocData.latitude,
                mLocData.speed, mLocData.direction, mLocData.accuracy, (float) mLocData.altitude, "", "", mLocData.getLocType(),2);
    }

    private void initTestLayout() {
        mTestLayout = mRootView.findViewById(R.id.test_layout);
        mTestLayout.setVisibility(View.VISIBLE);
        TextView btn = (TextView) mTestLayout.findViewById(R.id.test_btn_1);
        btn.setText("lat++");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFakeLocation("lat++");
            }
        });

        // A long press toggles the debug flag and shows its new value. Returning false leaves the
        // long press unconsumed, so the framework may still deliver the lat++ click on release.
        btn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WLog.INDOOR_TEST = !WLog.INDOOR_TEST;
                MToast.show(AppContextHolder.getContext(), "test:" + WLog.INDOOR_TEST);
                return false;
            }
        });

        btn = (TextView) mTestLayout.findViewById(R.id.test_btn_2);
        btn.setText("lng++");
        btn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on the second button shows the current map zoom level instead of
                // moving the location.
                MapStatus status = MapViewFactory.getInstance().getMapView().getMapStatus();
                MToast.show(AppContextHolder.getContext(), "level:" + status.level);
                return false;
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFakeLocation("lng++");
            }
        });
        btn = (TextView) mTestLayout.findViewById(R.id.test_btn_3);
        btn.setText("lat--");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFakeLocation("lat--");
            }
        });
        btn = (TextView) mTestLayout.findViewById(R.id.test_btn_4);
        btn.setText("lng--");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFakeLocation("lng--");
            }
        });
    }


}
