/*
 * Bike route result bar that shows total time and distance, taxi price, calories, carbon saved,
 * and climb, ascent and descent figures for the current bike plan. setResultType must run first:
 * it looks up every child view, wires the arrow and navigation button clicks, and applies an
 * operations-supplied navigation icon; until it is called the view fields are null. updateDetails
 * then reads the plan through BikeRouteUtils and fills the views, logging a distance bucket along
 * the way. Arrow clicks go to an optional ArrowListener, while the navigation button posts a
 * NaviTypeParam on the event bus.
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
import com.baidu.baidumaps.route.footbike.param.NaviTypeParam;
import com.baidu.baidumaps.route.util.BikeRouteUtils;
import com.baidu.baidumaps.route.util.WalkRouteUtil;
import com.baidu.baiduwalknavi.operate.OperateActivityManager;
import com.baidu.baiduwalknavi.operate.BikeOperateInfo;
import com.baidu.baiduwalknavi.routebook.util.DistanceSplitUtil;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.walknavi.WNavigator;

import java.util.List;

public class BikeDetailBar extends FootBikeCommonBar {

    /**
     * Route type code. updateDetails renders only the value 25, and isRatioOverLimit uses 9 or 25
     * to pick its ratio source.
     */
    private int resultType;

    /**
     * Optional; arrow clicks are dropped while it is null.
     */
    private ArrowListener arrowListener;

    private TextView totalDistance; //总路程
    private TextView totalTime; //总耗时

    private ImageView arrowUpIcon; //箭头图标
    private ImageView arrowDownIcon; //箭头图标

    public TextView climbValue; //累计爬升value
    public TextView heightUpValue; //上升value
    public TextView heightDownValue; //下降value
    public TextView climbUnit; // 累计爬升 单位
    public TextView heightUpUnit; // 上升 单位
    public TextView heightDownUnit; // 下降 单位

    private TextView taxiPrice; //打车
    private TextView calorie; //热量消耗
    private TextView emission; //节约碳排放

    /**
     * This public climb row view is assigned in setResultType, so it stays null before that call.
     */
    public View climbLayout; //累计爬升、上升、下降栏
    private View normalNaviBtn; //普通导航按钮
    private ImageView normalNaviIcon; //普通导航图标
    private TextView normalNaviText; //普通导航文字

    private View calorieDot; //热量消耗分割圆点
    private View taxiDot; //打车分割圆点

    public BikeDetailBar(Context context) {
        super(context);
    }

    public BikeDetailBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BikeDetailBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setResultType(int resultType) {
        // The climb row is forced visible every time the type is set.
        climbLayout = findViewById(R.id.climb_layout);
        climbLayout.setVisibility(View.VISIBLE);
        climbValue = (TextView) climbLayout.findViewById(R.id.rl_ItemClimb);
        climbUnit = (TextView)climbLayout.findViewById(R.id.rl_ItemClimb_unit);
        heightUpValue = (TextView) findViewById(R.id.rl_ItemHeightUp);
        heightDownValue = (TextView) findViewById(R.id.rl_ItemHeightDown);
        heightUpUnit = (TextView)findViewById(R.id.rl_ItemHeightUp_unit);
        heightDownUnit = (TextView)findViewById(R.id.rl_ItemHeightDown_unit);

        this.resultType = resultType;
        arrowDownIcon = (ImageView) findViewById(R.id.icon_arrow_down);
        arrowDownIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrowListener != null) {
                    arrowListener.onArrowDownClick();
                }
            }
        });
        totalTime = (TextView) findViewById(R.id.tv_route_totaltime);
        totalDistance = (TextView) findViewById(R.id.tv_route_totaldistance);
        taxiPrice = (TextView) findViewById(R.id.rl_ItemTaxi);
        calorie = (TextView) findViewById(R.id.rl_ItemCalorie);
        emission = (TextView) findViewById(R.id.rl_ItemEmission);
        calorieDot = findViewById(R.id.cal_emission_dot);
        taxiDot = findViewById(R.id.emission_taxi_dot);

        arrowUpIcon = (ImageView) findViewById(R.id.icon_arrow_up);
        arrowUpIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (arrowListener != null) {
                    arrowListener.onArrowUpClick();
                }
            }
        });

        //初始化普通导航按钮
        normalNaviBtn = findViewById(R.id.normal_navi_btn);
        normalNaviIcon = (ImageView)findViewById(R.id.normal_navi_icon);
        normalNaviText = (TextView)findViewById(R.id.normal_navi_tv);
        // The button does not start navigation itself; it only posts a NaviTypeParam for an event
        // bus subscriber to act on.
        normalNaviBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BMEventBus.getInstance().post(new NaviTypeParam());
            }
        });

        //设置普通导航图标
        setupNaviIcon();
    }

    /**
     * 设置普通导航图标
     */
    private void setupNaviIcon() {
        BikeOperateInfo model = OperateActivityManager.getInstance().getBikeOperateModel();
        // The custom icon is applied only when an operations model exists, its activity switch
        // equals WNavigator.ON and it carries a bitmap. Otherwise the layout's own icon stays.
        if(model != null && model.getActivitySwitch() == WNavigator.ON){
            Bitmap bitmap = model.getNaviIcon();
            if(bitmap != null){
                Drawable drawable = new BitmapDrawable(bitmap);
                // setBackground exists from API 16 (Jelly Bean); older versions use
                // setBackgroundDrawable.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    normalNaviIcon.setBackground(drawable);
                } else {
                    normalNaviIcon.setBackgroundDrawable(drawable);
                }
                Context context = AppContextHolder.getContext();
                // Resizes the icon to 18 x 18 dp. This is skipped when no application context is
                // available, leaving the layout's size.
                if(context != null) {
                    //重新设置图标的宽高
                    normalNaviIcon.setLayoutParams
                            (new LinearLayout.LayoutParams(
                                    DisplayUtil.dipToPx(18, context),
                                    DisplayUtil.dipToPx(18, context)));
                }
            }
        }
    }

    /**
     * Shows only the up arrow and hides the down one, resetting both to full opacity.
     */
    @Override
    public void showArrowUp() {
        arrowUpIcon.setAlpha(1.0f);
        arrowUpIcon.setVisibility(View.VISIBLE);
        arrowDownIcon.setAlpha(1.0f);
        arrowDownIcon.setVisibility(View.GONE);

    }

    /**
     * Mirror of showArrowUp: shows only the down arrow, with both arrows reset to full opacity.
     */
    @Override
    public void showArrowDown() {
        arrowUpIcon.setAlpha(1.0f);
        arrowUpIcon.setVisibility(View.GONE);
        arrowDownIcon.setAlpha(1.0f);
        arrowDownIcon.setVisibility(View.VISIBLE);
    }

    public void setBarAlpha(float alpha) {
    }

    public void setArrowClickListener(ArrowListener listener) {
        this.arrowListener = listener;
    }

    @Override
    public void updateDetails() {

        // Only bike results (type 25) are rendered; for any other type the views keep what they
        // had. Nothing changes either when the plan is missing or has no first step.
        if (resultType == 25) {
            WalkPlan plan = BikeRouteUtils.getWalkPlan();
            if (plan != null) {
                List<WalkPlan.Routes.Legs.Steps> steps = BikeRouteUtils.getSteps(plan);
                WalkPlan.Routes.Legs.Steps step = null;
                if(steps != null && steps.size() >0){
                    step = steps.get(0);
                }
                if (step != null) {

                    int time = BikeRouteUtils.getDuration(plan);
                    // A negative value matches neither branch, so the view keeps its previous text
                    // and visibility; the distance below follows the same rule.
                    if (time > 0) {
                        totalTime.setText(StringFormatUtils.formatTimeString(time));
                        totalTime.setVisibility(View.VISIBLE);
                    } else if (time == 0) {
                        totalTime.setText("0分钟");
                        totalTime.setVisibility(View.VISIBLE);
                    }

                    int distance = BikeRouteUtils.getDistance(plan);
                    // The distance bucket is logged before display; see logDistance for the
                    // ranges.
                    logDistance(distance, 25);
                    if (distance > 0) {
                        totalDistance.setText(StringFormatUtils.formatDistanceString(distance));
                        totalDistance.setVisibility(View.VISIBLE);
                    } else if (distance == 0) {
                        totalDistance.setText("0米");
                        totalDistance.setVisibility(View.VISIBLE);
                    }

                    // 打车
                    int price = BikeRouteUtils.getTaxiPrice(plan);
                    // The taxi fare and its separator dot are hidden for a non-positive price or a
                    // route over 100 km (100 * 1000 m). For example, 120000 m hides the fare
                    // whatever the price.
                    if (price <= 0 || distance > 100 * 1000) {
                        taxiPrice.setVisibility(View.GONE);
                        taxiDot.setVisibility(View.GONE);
                    } else {
                        taxiPrice.setText(Html.fromHtml("打车" + String.valueOf(price) + "元"));
                        taxiPrice.setVisibility(View.VISIBLE);
                        taxiDot.setVisibility(View.VISIBLE);
                    }

                    // 累计爬升
                    WalkPlan wp = BikeRouteUtils.getWalkPlan();
                    int climb = BikeRouteUtils.getClimb(wp);
                    String sClimb = formatDistance(climb);
                    // Element 1 of the split goes to the value view and element 0 to the unit
                    // view. The ascent and descent below use the same order.
                    String[] climbSp = DistanceSplitUtil.splitNumberAndUnit(sClimb);

                    climbValue.setText(climbSp[1]);
                    climbUnit.setText(climbSp[0]);

                    // 上升
                    int ra = BikeRouteUtils.getHeightUp(wp);
                    String sa = formatDistance(ra);

                    // 下降
                    int rd = BikeRouteUtils.getHeightDown(wp);
                    String sj = formatDistance(rd);

                    String[] b = DistanceSplitUtil.splitNumberAndUnit(sa);
                    heightUpValue.setText(b[1]);
                    heightUpUnit.setText(b[0]);
                    b = DistanceSplitUtil.splitNumberAndUnit(sj);
                    heightDownValue.setText(b[1]);
                    heightDownUnit.setText(b[0]);

                    // 热量消耗
                    int mCal = (int) (distance * 0.038);
                    if (mCal > 0) {
                        calorie.setText(Html.fromHtml("消耗" + String.valueOf(mCal) + "大卡"));
                        calorie.setVisibility(View.VISIBLE);
                        calorieDot.setVisibility(View.VISIBLE);
                    } else {
                        calorie.setVisibility(View.GONE);
                        calorieDot.setVisibility(View.GONE);
                    }

                    // 节约碳排放
                    double mCarbon = distance * 0.22 / 1000;
                    if (mCarbon > 0) {
                        if (mCarbon < 1.0) {
                            emission.setText(Html.fromHtml("节约碳排放" + (int) (mCarbon * 1000) + "克"));
                        } else {
                            emission.setText(Html.fromHtml("节约碳排放" + String.format("%.1f", mCarbon) + "千克"));
                        }
                        emission.setVisibility(View.VISIBLE);
                    } else {
                        emission.setVisibility(View.GONE);
                    }
                }
            }

        }
    }



    /**
     * True when either the ascent or the descent of the current plan is non-zero.
     */
    private boolean hasElevation() {
        WalkPlan wp = BikeRouteUtils.getWalkPlan();
        int ra = BikeRouteUtils.getHeightUp(wp);
        int rd = BikeRouteUtils.getHeightDown(wp);
        return !(ra == 0 && rd == 0);
    }

    /**
     * Takes the route ratio from the walk helpers for type 9 and from the bike helpers for type
     * 25. Any other type uses 0, so the result is false; the limit is strictly greater than 5.
     */
    private boolean isRatioOverLimit() {
        double ratio = 0;
        if (resultType == 9) {
            ratio = WalkRouteUtil.getRouteRatio();
        } else if (resultType == 25) {
            ratio = BikeRouteUtils.getRouteRatio();
        }
        return ratio > 5;
    }

    // 按路线距离区间打点统计
    private void logDistance(int distance, int type){
        // Buckets are upper-inclusive ranges in metres, numbered 0 to 7, with separate cut points
        // for walking (9) and bike (25) routes. For example, a 4500 m bike route falls in (3000,
        // 5000] and logs 2. A negative distance stays at -1 but is still logged, and any other
        // type logs nothing.
        int flag = -1;

        if (type == 9) {
            if(distance >= 0 && distance <= 100){
                flag = 0;
            }else if(distance > 100 && distance <= 300){
                flag = 1;
            }else if(distance > 300 && distance <= 500){
                flag = 2;
            }else if(distance > 500 && distance <= 1*1000){
                flag = 3;
            }else if(distance > 1*1000 && distance <= 2*1000){
                flag = 4;
            }else if(distance > 2*1000 && distance <= 5*1000){
                flag = 5;
            }else if(distance > 5*1000 && distance <= 10*1000){
                flag = 6;
            }else if(distance > 10*1000){
                flag = 7;
            }
            ControlLogStatistics.getInstance().addArg("distance",flag);
            ControlLogStatistics.getInstance().addLog("FootRouteResPG.routeDistance");
        }else if (type == 25) {
            if(distance >= 0 && distance <= 1*1000){
                flag = 0;
            }else if(distance > 1*1000 && distance <= 3*1000){
                flag = 1;
            }else if(distance > 3*1000 && distance <= 5*1000){
                flag = 2;
            }else if(distance > 5*1000 && distance <= 10*1000){
                flag = 3;
            }else if(distance > 10*1000 && distance <= 20*1000){
                flag = 4;
            }else if(distance > 20*1000 && distance <= 30*1000){
                flag = 5;
            }else if(distance > 30*1000 && distance <= 50*1000){
                flag = 6;
            }else if(distance > 50*1000){
                flag = 7;
            }
            ControlLogStatistics.getInstance().addArg("distance",flag);
            ControlLogStatistics.getInstance().addLog("BikeRouteResPG.routeDistance");
        }

    }

    /**
     * Formats metres for display. Values of 1000 and above become kilometres with one decimal
     * (e.g. 2340 gives 2.3 followed by the kilometre unit), 1 to 999 stay whole metres, and zero
     * or negative give "0米". String.format uses the default locale, so the decimal separator
     * follows that locale.
     */
    public static String formatDistance(int distance) {
        String strDis = "0米";

        if (distance >= 1000) {
            float fdis = (float) (distance / 1000.0);
            strDis = String.format("%.1f公里", fdis);
        } else if (distance > 0) {
            int dis = distance;
            strDis = String.format("%d米", dis);
        } else {
            strDis = "0米";
        }

        return strDis;
    }

}
