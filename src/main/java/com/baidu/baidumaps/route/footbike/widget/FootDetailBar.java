/*
 * Header bar of a route result: it looks up its children when setResultType is called, shows route
 * totals and derived figures for result type 9, and starts walk navigation. setResultType has to
 * run first. It looks up every child view, wires both arrow icons to an optional ArrowListener,
 * shows the AR button only when the device has a rotation vector sensor and logs that support, and
 * loads an optional activity icon for the normal button. Both navigation buttons end in
 * startNavigation, which posts a WalkNaviParam on BMEventBus, after a Wi-Fi check when the plan is
 * indoor. updateDetails reads the current WalkPlan from WalkRouteUtil, fills in time, distance,
 * taxi price, calories and carbon savings, and logs a distance bucket.
 */
package com.baidu.baidumaps.route.footbike.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.car.ArrowListener;
import com.baidu.baidumaps.route.footbike.param.WalkNaviParam;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.WalkRouteUtil;
import com.baidu.baiduwalknavi.operate.OperateModel;
import com.baidu.baiduwalknavi.operate.OperateActivityManager;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comjni.tools.AppTools;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.ui.WalkUIController;

public class FootDetailBar extends FootBikeCommonBar {
    private TextView calorieView;
    private View calEmissionDot;
    public View arNaviButton;
    public ImageView arNewIcon;
    private ImageView arrowDownIcon;
    private ImageView arrowUpIcon;
    private TextView emissionView;
    private View emissionTaxiDot;
    private TextView taxiView;
    private TextView totalDistanceView;
    private TextView totalTimeView;
    private ArrowListener arrowClickListener;
    public View normalNaviButton;
    private ImageView normalNaviIcon;
    private TextView normalNaviText;
    /**
     * Only the value 9 makes updateDetails fill anything in.
     */
    private int resultType;

    public FootDetailBar(Context context) {
        super(context);
    }

    public FootDetailBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FootDetailBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setResultType(int resultType) {
        // Children are looked up here rather than in the constructors, so showArrowUp,
        // showArrowDown and updateDetails dereference fields that are only set once this method
        // has run.
        this.resultType = resultType;
        this.arrowDownIcon = (ImageView) findViewById(R.id.icon_arrow_down);
        this.arrowDownIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be unset, in which case arrow taps do nothing.
                if (FootDetailBar.this.arrowClickListener != null) {
                    FootDetailBar.this.arrowClickListener.onArrowDownClick();
                }
            }
        });
        this.totalTimeView = (TextView) findViewById(R.id.tv_route_totaltime);
        this.totalDistanceView = (TextView) findViewById(R.id.tv_route_totaldistance);
        this.taxiView = (TextView) findViewById(R.id.rl_ItemTaxi);
        this.calorieView = (TextView) findViewById(R.id.rl_ItemCalorie);
        this.emissionView = (TextView) findViewById(R.id.rl_ItemEmission);
        this.calEmissionDot = findViewById(R.id.cal_emission_dot);
        this.emissionTaxiDot = findViewById(R.id.emission_taxi_dot);
        this.arrowUpIcon = (ImageView) findViewById(R.id.icon_arrow_up);
        this.arrowUpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FootDetailBar.this.arrowClickListener != null) {
                    FootDetailBar.this.arrowClickListener.onArrowUpClick();
                }
            }
        });
        this.arNaviButton = findViewById(R.id.ar_navi_btn);
        // With the sensor, the button is VISIBLE and support 1 is logged. Without it, the button
        // is GONE, and brand, model, OS version and support 0 are added before the same log key is
        // written. The same device details also go to the error log.
        if (WNavigator.getInstance().hasRotationVectorSensor()) {
            this.arNaviButton.setVisibility(0);
            ControlLogStatistics.getInstance().addArg("support", 1);
            ControlLogStatistics.getInstance().addLog("FootRouteResPG.arSupport");
        } else {
            this.arNaviButton.setVisibility(8);
            ControlLogStatistics.getInstance().addArg("brand", Build.BRAND);
            ControlLogStatistics.getInstance().addArg("model", Build.MODEL);
            ControlLogStatistics.getInstance().addArg("version", SysOSAPIv2.getInstance().getOSVersion());
            ControlLogStatistics.getInstance().addArg("support", 0);
            ControlLogStatistics.getInstance().addLog("FootRouteResPG.arSupport");
            String temp = "brand:" + Build.BRAND;
            String temp2 = temp + "model:" + Build.MODEL;
            String temp3 = temp2 + "version:" + SysOSAPIv2.getInstance().getOSVersion();
            LogUtil2.e("not support info:" + temp3);
        }
        this.arNaviButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The AR button requests mode 2 and the normal button mode 1. The AR entry is
                // logged after the request is posted.
                FootDetailBar.this.startNavigation(2);
                ControlLogStatistics.getInstance().addLog("FootRouteResPG.arEntry");
            }
        });
        this.arNewIcon = (ImageView) findViewById(R.id.ar_new_icon);
        this.normalNaviButton = findViewById(R.id.normal_navi_btn);
        this.normalNaviIcon = (ImageView) this.normalNaviButton.findViewById(R.id.normal_navi_icon);
        this.normalNaviText = (TextView) this.normalNaviButton.findViewById(R.id.normal_navi_tv);
        this.normalNaviButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FootDetailBar.this.startNavigation(1);
            }
        });
        // Runs after the normal button's icon and text have been looked up, because loadNaviIcon
        // changes both.
        loadNaviIcon();
    }

    /**
     * Indoor link types 2 and 3 hand off to checkIndoorWifi and return at once, leaving the post
     * to its callbacks. Every other type posts right away. 0 | mode equals mode, so mode 2 is
     * posted as 2.
     */
    private void startNavigation(final int mode) {
        WalkPlan mWalkPlan = WalkRouteUtil.getWalkPlan();
        int mWalkindoor = WalkRouteUtil.getIndoorLinkType(mWalkPlan);
        // Indoor routes go through a Wi-Fi check before navigation starts
        if (mWalkindoor == 2 || mWalkindoor == 3) {
            WNavigator.getInstance().checkIndoorWifi(TaskManagerFactory.getTaskManager().getContainerActivity(), new WalkUIController.IndoorWifiCheckCallBack() {
                @Override
                public void onWifiOpen(int type) {
                    // With Wi-Fi open, navigation is posted whatever the type argument is.
                    int superMode = 0 | mode;
                    BMEventBus.getInstance().post(new WalkNaviParam(superMode));
                }

                @Override
                public void onCancel(int type) {
                    // Without Wi-Fi, navigation only starts when the user is close to the route start
                    Point firstPt = WalkRouteUtil.getFirstStepPoint();
                    LocationManager mLocManager = LocationManager.getInstance();
                    // Builds a point from the current longitude and latitude. If there is no first
                    // step point, nothing is posted. Navigation starts only when
                    // AppTools.getDistanceByMc returns less than 50; otherwise the cancel ends
                    // without navigating.
                    LocationManager.LocData locData = mLocManager.getCurLocation(null);
                    Point pt = new Point(locData.longitude, locData.latitude);
                    if (firstPt != null && pt != null && AppTools.getDistanceByMc(firstPt, pt) < 50.0d) {
                        int superMode = 0 | mode;
                        BMEventBus.getInstance().post(new WalkNaviParam(superMode));
                    }
                }
            }, mWalkindoor);
            return;
        }
        int superMode = 0 | mode;
        BMEventBus.getInstance().post(new WalkNaviParam(superMode));
    }

    @Override
    public void showArrowUp() {
        // Both icons are reset to full opacity, and exactly one arrow is left VISIBLE;
        // showArrowDown does the mirror image.
        this.arrowUpIcon.setAlpha(1.0f);
        this.arrowUpIcon.setVisibility(0);
        this.arrowDownIcon.setAlpha(1.0f);
        this.arrowDownIcon.setVisibility(8);
    }

    @Override
    public void showArrowDown() {
        this.arrowUpIcon.setAlpha(1.0f);
        this.arrowUpIcon.setVisibility(8);
        this.arrowDownIcon.setAlpha(1.0f);
        this.arrowDownIcon.setVisibility(0);
    }

    /**
     * Called from the arrow icon taps bound in setResultType; null is accepted and turns the taps
     * off.
     */
    public void setArrowClickListener(ArrowListener listener) {
        this.arrowClickListener = listener;
    }

    @Override
    public void updateDetails() {
        // Any result type other than 9 leaves every view as laid out.
        if (this.resultType == 9) {
            boolean hasFirstAr = WNavigator.getInstance().getPreference().getBoolean("WALKNAVI_FIRST_AR", true);
            if (hasFirstAr) {
                this.arNewIcon.setVisibility(8);
            } else {
                this.arNewIcon.setVisibility(8);
            }
            WalkPlan mWalkPlan = WalkRouteUtil.getWalkPlan();
            // A null plan leaves all values untouched.
            if (mWalkPlan != null) {
                // A positive duration is formatted, zero shows a fixed zero-minutes text, and a
                // negative value leaves the time view as it was.
                int totalDuration = WalkRouteUtil.getTotalDuration(mWalkPlan);
                if (totalDuration > 0) {
                    this.totalTimeView.setText(StringFormatUtils.formatTimeString(totalDuration));
                    this.totalTimeView.setVisibility(0);
                } else if (totalDuration == 0) {
                    this.totalTimeView.setText("0分钟");
                    this.totalTimeView.setVisibility(0);
                }
                // Holds the total distance from getTotalDistance, which is logged as a bucket
                // before it is shown; positive, zero and negative values are handled as for the
                // duration.
                int totalDuration2 = WalkRouteUtil.getTotalDistance(mWalkPlan);
                logDistanceBucket(totalDuration2, 9);
                if (totalDuration2 > 0) {
                    this.totalDistanceView.setText(StringFormatUtils.formatDistanceString(totalDuration2));
                    this.totalDistanceView.setVisibility(0);
                } else if (totalDuration2 == 0) {
                    this.totalDistanceView.setText("0米");
                    this.totalDistanceView.setVisibility(0);
                }
                int taxiPrice = WalkRouteUtil.getTaxiPrice(mWalkPlan);
                // The taxi item shows only for a positive price and a distance of at most 100000.
                // For example, price 15 over 3000 shows the price in #3385ff together with its
                // dot; otherwise both are hidden.
                if (taxiPrice > 0 && totalDuration2 <= 100000) {
                    this.taxiView.setText(Html.fromHtml("打车约" + RouteSearchUtils2.wrapFontColor("#3385ff", String.valueOf(taxiPrice)) + "元"));
                    this.taxiView.setVisibility(0);
                    this.emissionTaxiDot.setVisibility(0);
                } else {
                    this.taxiView.setVisibility(8);
                    this.emissionTaxiDot.setVisibility(8);
                }
                // Calories are the distance times 0.065, truncated: 2000 gives 130, and anything
                // up to 15 gives 0, which hides the calorie item and its dot.
                int consumeCal = (int) (totalDuration2 * 0.065d);
                if (consumeCal > 0) {
                    this.calorieView.setText(Html.fromHtml("消耗" + RouteSearchUtils2.wrapFontColor("#3385ff", String.valueOf(consumeCal)) + "大卡"));
                    this.calorieView.setVisibility(0);
                    this.calEmissionDot.setVisibility(0);
                } else {
                    this.calorieView.setVisibility(8);
                    this.calEmissionDot.setVisibility(8);
                }
                // Savings are the distance times 0.22 divided by 1000, in kilograms. For example,
                // 2000 gives 0.44, shown as 440 grams, and 5000 gives 1.1, shown with one decimal
                // as kilograms.
                double carbonDioxide = (totalDuration2 * 0.22d) / 1000.0d;
                if (carbonDioxide > 0.0d) {
                    if (carbonDioxide < 1.0d) {
                        this.emissionView.setText(Html.fromHtml("节约碳排放" + RouteSearchUtils2.wrapFontColor("#3385ff", "" + ((int) (1000.0d * carbonDioxide))) + "克"));
                    } else {
                        this.emissionView.setText(Html.fromHtml("节约碳排放" + RouteSearchUtils2.wrapFontColor("#3385ff", String.format("%.1f", Double.valueOf(carbonDioxide))) + "千克"));
                    }
                    this.emissionView.setVisibility(0);
                    // This runs after the taxi block, so the shared dot follows the taxi item's
                    // visibility whenever emission is positive.
                    this.emissionTaxiDot.setVisibility(this.taxiView.getVisibility());
                    return;
                }
                // Reached only when the savings are not positive, meaning the distance is zero or
                // less; then the emission item and its dot are hidden.
                this.emissionView.setVisibility(8);
                this.emissionTaxiDot.setVisibility(8);
            }
        }
    }

    /**
     * Changes the normal button only when an activity model exists, its switch equals
     * WNavigator.ON and it provides a bitmap. In any other case the layout's own icon and text
     * visibility stay.
     */
    private void loadNaviIcon() {
        OperateModel walkActivityModdel = OperateActivityManager.getInstance().getWalkActivityModel();
        if (walkActivityModdel != null && walkActivityModdel.getActivitySwitch() == WNavigator.ON) {
            Bitmap iconBitmap = walkActivityModdel.getNaviIcon();
            if (iconBitmap != null) {
                Drawable drawable = new BitmapDrawable(iconBitmap);
                // setBackground exists from API 16; older versions use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    this.normalNaviIcon.setBackground(drawable);
                } else {
                    this.normalNaviIcon.setBackgroundDrawable(drawable);
                }
                // The icon is resized to 18dp square only when a cached context is available, but
                // the text is made visible whenever the bitmap was applied.
                Context context = AppContextHolder.getCachedContext();
                if (context != null) {
                    this.normalNaviIcon.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dipToPx(18, context), DisplayUtil.dipToPx(18, context)));
                }
                this.normalNaviText.setVisibility(0);
            }
        }
    }

    /**
     * Each bucket includes its upper bound. For type 9, 100 falls in bucket 0, 750 in bucket 3 and
     * 12000 in bucket 7. A negative distance logs -1, and a route type other than 9 or 25 logs
     * nothing.
     */
    private void logDistanceBucket(int distance, int routeType) {
        int distanceBucket = -1;
        if (routeType == 9) {
            if (distance >= 0 && distance <= 100) {
                distanceBucket = 0;
            } else if (distance > 100 && distance <= 300) {
                distanceBucket = 1;
            } else if (distance > 300 && distance <= 500) {
                distanceBucket = 2;
            } else if (distance > 500 && distance <= 1000) {
                distanceBucket = 3;
            } else if (distance > 1000 && distance <= 2000) {
                distanceBucket = 4;
            } else if (distance > 2000 && distance <= 5000) {
                distanceBucket = 5;
            } else if (distance > 5000 && distance <= 10000) {
                distanceBucket = 6;
            } else if (distance > 10000) {
                distanceBucket = 7;
            }
            ControlLogStatistics.getInstance().addArg("distance", distanceBucket);
            ControlLogStatistics.getInstance().addLog("FootRouteResPG.routeDistance");
            return;
        }
        // The type 25 bounds are wider: 750 falls in bucket 0, 4000 in bucket 2 and 60000 in
        // bucket 7.
        if (routeType == 25) {
            if (distance >= 0 && distance <= 1000) {
                distanceBucket = 0;
            } else if (distance > 1000 && distance <= 3000) {
                distanceBucket = 1;
            } else if (distance > 3000 && distance <= 5000) {
                distanceBucket = 2;
            } else if (distance > 5000 && distance <= 10000) {
                distanceBucket = 3;
            } else if (distance > 10000 && distance <= 20000) {
                distanceBucket = 4;
            } else if (distance > 20000 && distance <= 30000) {
                distanceBucket = 5;
            } else if (distance > 30000 && distance <= 50000) {
                distanceBucket = 6;
            } else if (distance > 50000) {
                distanceBucket = 7;
            }
            ControlLogStatistics.getInstance().addArg("distance", distanceBucket);
            ControlLogStatistics.getInstance().addLog("BikeRouteResPG.routeDistance");
        }
    }
}
