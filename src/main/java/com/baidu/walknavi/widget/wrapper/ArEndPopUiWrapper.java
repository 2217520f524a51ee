/*
 * Places and fills a destination bubble over an AR walking view. handleArEndPopMove projects the
 * route end point to screen coordinates through the navigation map, adjusts them through
 * ScreenUtils and passes them to moveArEndPopLayout. In indoor mode, moveArEndPopLayout shifts the
 * bubble vertically by the floor difference. It then clamps the bubble to the screen and switches
 * between the full bubble and a compact edge marker with an arrow. updateContent fills the name,
 * floor and distance text. initView must run before the methods that touch the child views, and
 * the end point and floor are read from the walk plan once and cached.
 */
package com.baidu.walknavi.widget.wrapper;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.entity.pb.WalkPlan;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.walknavi.R;
import com.baidu.walknavi.WNavigator;
import com.baidu.wnplatform.log.WLog;
import com.baidu.wnplatform.settting.WorkModeConfig;
import com.baidu.wnplatform.util.RoutePlanUtil;
import com.baidu.wnplatform.util.ScreenUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArEndPopUiWrapper {

    private RelativeLayout mArEndPopLayout;
    private ViewGroup mRootView;
    private RelativeLayout mArEndFocusLayout;
    private TextView mArEndPoiName;
    private TextView mArEndPoiFloor;
    private TextView mArEndPoiDis;
    private RelativeLayout mArEndNoFocusLayout;
    private ImageView mArEndLeftArrow;
    private ImageView mArEndRightArrow;
    String mArEndNameStr;
    Point mEndPoint;
    private String floor;
    private int screenHeight;
    private ImageView mArEndPoiFloorDisDivideLine;

    /**
     * Screen height is read once here and later used as the lower bound of the vertical clamp.
     */
    public ArEndPopUiWrapper(ViewGroup rootView) {
        mRootView = rootView;
        screenHeight = ScreenUtils.getScreenHeight(AppContextHolder.getAppContext());
    }

    /**
     * Also makes the bubble visible at once and sets the two fixed icons.
     */
    public void initView() {
        mArEndPopLayout = (RelativeLayout) mRootView.findViewById(R.id.ar_end_pop_layout);
        mArEndPopLayout.setVisibility(View.VISIBLE);
        mArEndFocusLayout = (RelativeLayout) mArEndPopLayout.findViewById(R.id.ar_end_focus_layout);
        mArEndPoiName = (TextView) mArEndPopLayout.findViewById(R.id.ar_end_poi_name);
        mArEndPoiFloor = (TextView) mArEndPopLayout.findViewById(R.id.ar_end_poi_floor);
        mArEndPoiFloorDisDivideLine = (ImageView) mArEndPopLayout.findViewById(R.id.floor_divide_line);
        mArEndPoiDis = (TextView) mArEndPopLayout.findViewById(R.id.ar_end_poi_dis);

        ImageView endTitleImageView = (ImageView) mArEndPopLayout.findViewById(R.id.end_title);
        endTitleImageView.setImageResource(R.drawable.wsdk_end_icon);

        mArEndNoFocusLayout = (RelativeLayout) mArEndPopLayout.findViewById(R.id.ar_end_nofoucus_layout);

        ImageView noFocusIcon = (ImageView) mArEndPopLayout.findViewById(R.id.nofocus_icon);
        noFocusIcon.setImageResource(R.drawable.wsdk_end_far_icon);

        mArEndLeftArrow = (ImageView) mArEndPopLayout.findViewById(R.id.ar_end_left_arrow);
        mArEndRightArrow = (ImageView) mArEndPopLayout.findViewById(R.id.ar_end_right_arrow);

    }

    public void hide() {
        if (mArEndPopLayout != null) {
            mArEndPopLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Visibility follows the AR mode flag; before initView this does nothing.
     */
    public void updateByArMode() {
        if (mArEndPopLayout != null) {
            if (WorkModeConfig.getInstance().isArMode()) {
                mArEndPopLayout.setVisibility(View.VISIBLE);
            } else {
                mArEndPopLayout.setVisibility(View.GONE);
            }
        }
    }

    // //////////////PopWindow 展示方法////////////
    public void updateContent(String dis) {
        WalkPlan walkPlan = WNavigator.getInstance().getWalkPlan();
        mArEndNameStr = RoutePlanUtil.getWalkPlanEndName(walkPlan);
        // Names longer than nine characters are replaced by a fixed generic label rather than cut
        // short.
        if (mArEndNameStr.length() > 9) {
            mArEndPoiName.setText("目的地");
        } else {
            mArEndPoiName.setText(mArEndNameStr);
        }

        // The floor text and its divider show together, only indoors and only when a floor code
        // was parsed from the plan.
        if (WorkModeConfig.getInstance().isIndoorMode() && !TextUtils.equals(getTargetFloor(), "")) {
            mArEndPoiFloor.setText(getTargetFloor());
            mArEndPoiFloor.setVisibility(View.VISIBLE);
            mArEndPoiFloorDisDivideLine.setVisibility(View.VISIBLE);
        }else {
            mArEndPoiFloor.setVisibility(View.GONE);
            mArEndPoiFloorDisDivideLine.setVisibility(View.GONE);
        }
        mArEndPoiDis.setText(dis);
    }

    public void focusArEndPop() {
        mArEndFocusLayout.setVisibility(View.VISIBLE);
        mArEndNoFocusLayout.setVisibility(View.GONE);
        mArEndLeftArrow.setVisibility(View.GONE);
        mArEndRightArrow.setVisibility(View.GONE);
    }

    public void unfocusArEndPop(boolean left, boolean right, boolean up, boolean down) {
        // The compact marker takes the place of the full bubble.
        mArEndFocusLayout.setVisibility(View.GONE);
        mArEndNoFocusLayout.setVisibility(View.VISIBLE);
        mArEndLeftArrow.setVisibility(View.GONE);
        mArEndRightArrow.setVisibility(View.GONE);

        // Both arrows are hidden first, then the flagged side is shown. If both left and right are
        // set, the right arrow wins.
        if (left) {
            mArEndLeftArrow.setVisibility(View.VISIBLE);
            mArEndRightArrow.setVisibility(View.GONE);
        }
        if (right) {
            mArEndRightArrow.setVisibility(View.VISIBLE);
            mArEndLeftArrow.setVisibility(View.GONE);
        }
    }

    /**
     * 将终点坐标转换为屏幕坐标并移动终点气泡
     */
    public void handleArEndPopMove(String curFloor, float density) {
        final Point endPt = getTargetPt();
        // The map call writes the screen coordinates into scrPonit in place.
        int[] geoPonit = new int[] {endPt.getIntX(), endPt.getIntY()};
        int[] scrPonit = new int[] { 0, 0 };
        float[] scrPonitAmend = new float[] { 0, 0 };
        WNavigator.getInstance().getNaviMap().convertGeoPoint2ScrPt4Ar(geoPonit, scrPonit);
        // (0,0) is read as not projectable. mArEndNameStr is set only by updateContent, so until
        // that runs the bubble stays hidden here.
        if ((scrPonit[0] == 0 && scrPonit[1] == 0) || TextUtils.isEmpty(mArEndNameStr)) {
            this.hide();
        } else {
            // Pixel coordinates are divided by density before ScreenUtils turns them into the
            // bubble position.
            scrPonitAmend[0] = ScreenUtils.getArEndPopRightX(scrPonit[0] / density, AppContextHolder.getAppContext());
            scrPonitAmend[1] = ScreenUtils.getArEndPopRightY(scrPonit[1] / density, AppContextHolder.getAppContext());
            moveArEndPopLayout(curFloor, scrPonitAmend[0], scrPonitAmend[1]);
        }
    }

    public void moveArEndPopLayout(String curFloor, float rawX, float rawY) {
        if (null != mArEndPopLayout) {


            if (WorkModeConfig.getInstance().isArMode()) {
                // (0,0) hides the bubble, but the clamping and margin code below still runs.
                if (rawX == 0 && rawY == 0) {
                    mArEndPopLayout.setVisibility(View.GONE);
                } else {
                    mArEndPopLayout.setVisibility(View.VISIBLE);
                }

                boolean isXFocus = true;
                boolean isYFocus = true;
                boolean left = false;
                boolean right = false;
                boolean up = false;
                boolean down = false;
                if (WorkModeConfig.getInstance().isIndoorMode()) {
                    // The floor difference picks a vertical offset given as a fraction of the
                    // screen height.
                    int differencValue = RoutePlanUtil.getFloorDifferenceValue(curFloor,getTargetFloor());

                    if(differencValue != 0) {
                        double d=0;
                        switch (differencValue) {
                            case -1:
                            case -2:
                            case -3:
                            case -4:
                                // Worked example: a difference of -2 gives -0.3*1.2 = -0.36,
                                // moving the bubble up by 0.36 of the screen height. A difference
                                // of +2 gives 0.7*1.2 = 0.84, moving it down.
                                d = -0.3*(1+0.1*Math.abs(differencValue));
                                break;
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                d = 0.7*(1+0.1*Math.abs(differencValue));
                                break;
                            default:
                                // Beyond four floors the fraction stops growing: 1.05 and -0.45
                                // are what the formulas give at a difference of five.
                                if(differencValue > 0) {
                                    d = 1.0499999999999998;
                                }else {
                                    d = -0.44999999999999996;
                                }
                                break;
                        }
                        WLog.e("end pop:"+d);

                        rawY = (float) (rawY+ScreenUtils.getScreenHeight(mRootView.getContext())*(d));
                    }
                }


                // Horizontal clamp: past the left edge, x is pinned to 0 and the left arrow is
                // flagged. At or past the right limit (max AR width minus the full bubble's
                // width), x is pinned 40 dp in from the max width and the right arrow is flagged.
                if (rawX < 0) {
                    rawX = 0;
                    isXFocus = false;
                    left = true;
                } else if (rawX >= 0 && rawX < ScreenUtils.getARMaxWidth() - mArEndFocusLayout.getWidth()) {
                    isXFocus = true;
                } else if (rawX >= ScreenUtils.getARMaxWidth() - mArEndFocusLayout.getWidth()) {
                    rawX = ScreenUtils.getARMaxWidth() - ScreenUtils.dip2px(AppContextHolder.getAppContext(), 40);
                    isXFocus = false;
                    right = true;
                }


                // Vertical clamp: above the remaining-layout height, y is pinned there with up
                // flagged; below the screen height, y is pinned to the bottom with down flagged. A
                // y exactly equal to screenHeight matches no branch and keeps focus.
                if (rawY < ScreenUtils.getRemainLayoutHeight()) {
                    rawY = ScreenUtils.getRemainLayoutHeight();
                    isYFocus = false;
                    up = true;
                } else if (rawY >= 0 && rawY < screenHeight) {
                    isYFocus = true;
                } else if (rawY > screenHeight) {
                    rawY = screenHeight;
                    isYFocus = false;
                    down = true;
                }

                // Indoors the bubble also stays at least 60 dp above the bottom. This is applied
                // after the clamp and does not change focus.
                if (WorkModeConfig.getInstance().isIndoorMode()
                        && rawY > screenHeight - ScreenUtils.dip2px(mRootView.getContext(), 60)) {
                    rawY = screenHeight - ScreenUtils.dip2px(mRootView.getContext(), 60);
                }

                // The full bubble shows only when both axes stayed on screen; otherwise the
                // compact marker and its side arrow show.
                if (isXFocus && isYFocus) {
                    focusArEndPop();
                } else {
                    unfocusArEndPop(left, right, up, down);
                }

                // Position is set as margins, so the bubble's layout params must be RelativeLayout
                // params.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mArEndPopLayout.getLayoutParams();
                params.leftMargin = (int) rawX;
                params.topMargin = (int) rawY;
                mArEndPopLayout.setLayoutParams(params);
            } else {
                // 非ar模式,不显示
                mArEndPopLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取导航目标
     *
     */
    private Point getTargetPt() {
        // Read once from the walk plan and kept for the life of this wrapper, so a later plan is
        // not picked up.
        if (mEndPoint == null) {
            WalkPlan walkPlan = WNavigator.getInstance().getWalkPlan();
            mEndPoint = RoutePlanUtil.getWalkPlanEndPoint(walkPlan);
            WLog.e("getTargetPt end:" + mEndPoint.toString());
        }
        return mEndPoint;
    }

    private String getTargetFloor() {
        // Null means not yet read. A floor with no match is stored as an empty string, so the
        // lookup is not repeated.
        if (floor == null) {
            WalkPlan walkPlan = WNavigator.getInstance().getWalkPlan();
            floor = RoutePlanUtil.getWalkPlanEndFloor(walkPlan);

            // 正则表达式
            Pattern pattern = Pattern.compile("([F]|[B]|[f]|[b])\\d+");
            // Keeps the first F or B (either case) followed by digits: "L1-F12" gives "F12", and
            // "Floor 3" has no match and gives "".
            Matcher endMatcher = pattern.matcher(floor);
            if (endMatcher.find()) {
                floor = endMatcher.group(0);
            } else {
                floor = "";
            }
            WLog.e("getTargetFloor end:" + floor);
        }
        return floor;
    }
}
