/*
 * Drives the bottom pop-up that marks an indoor target point in AR walking mode: it positions the
 * pop-up over that point and switches between a full info panel and an edge arrow. initView binds
 * the child views and must run before the other calls. updateContent stores the target point and
 * fills the name, distance and icon. handleArIndoorPoiPopMove projects the stored point to screen
 * coordinates and hands them to moveArIndoorPoiPopLayout. That method clamps the position, picks
 * focusArEndPop or unfocusArEndPop, and writes the result as layout margins.
 */
package com.baidu.walknavi.widget.wrapper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.walknavi.R;
import com.baidu.walknavi.WNavigator;
import com.baidu.wnplatform.log.WLog;
import com.baidu.wnplatform.settting.WorkModeConfig;
import com.baidu.wnplatform.util.ScreenUtils;

/**
 * AR模式的室内底部弹框操作界面
 */
public class ArIndoorPoiPopUiWrapper {

    private ViewGroup mRootView;
    /**
     * Set by updateContent and read through getTargetPt; while it is still null,
     * handleArIndoorPoiPopMove does nothing.
     */
    private Point mPoiPt;
    /**
     * Read once at construction and used as the lower bound when the Y position is clamped.
     */
    private int screenHeight;

    public ArIndoorPoiPopUiWrapper(ViewGroup mRootView) {
        this.mRootView = mRootView;
        screenHeight = ScreenUtils.getScreenHeight(AppContextHolder.getContext());
    }

    private RelativeLayout mArIndoorPopLayout;
    private ImageView mEndTitleImageView;
    private ImageView mEndNoFoucsTitleImageView;
    private RelativeLayout mArEndFocusLayout;
    private TextView mArEndPoiName;
    private TextView mArEndPoiDis;
    private RelativeLayout mArEndNoFocusLayout;
    private ImageView mArEndLeftArrow;
    private ImageView mArEndRightArrow;

    /**
     * 初始化AR室内poi信息框
     */
    public void initView() {

        // The pop-up is shown as soon as it is bound. updateContent, focusArEndPop and
        // unfocusArEndPop use the views found here without null checks, so initView must come
        // first.
        mArIndoorPopLayout = (RelativeLayout) mRootView.findViewById(R.id.ar_indoor_pop_layout);
        mArIndoorPopLayout.setVisibility(View.VISIBLE);

        mEndTitleImageView = (ImageView) mArIndoorPopLayout.findViewById(R.id.end_title);
        mEndNoFoucsTitleImageView = (ImageView) mArIndoorPopLayout.findViewById(R.id.nofocus_icon);

        mArEndFocusLayout = (RelativeLayout) mArIndoorPopLayout.findViewById(R.id.ar_end_focus_layout);
        mArEndPoiName = (TextView) mArIndoorPopLayout.findViewById(R.id.ar_end_poi_name);
        mArEndPoiDis = (TextView) mArIndoorPopLayout.findViewById(R.id.ar_end_poi_dis);

        mArEndNoFocusLayout = (RelativeLayout) mArIndoorPopLayout.findViewById(R.id.ar_end_nofoucus_layout);
        mArEndLeftArrow = (ImageView) mArIndoorPopLayout.findViewById(R.id.ar_end_left_arrow);
        mArEndRightArrow = (ImageView) mArIndoorPopLayout.findViewById(R.id.ar_end_right_arrow);
    }

    /**
     * 隐藏ar室内点
     */
    public void hide() {
        if (mArIndoorPopLayout != null) {
            mArIndoorPopLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 根据ar模式来更新室内点
     */
    public void updateByArMode() {
        if (mArIndoorPopLayout != null) {
            // The pop-up is only visible when AR mode and indoor mode are both on; either one
            // alone hides it.
            if (WorkModeConfig.getInstance().isArMode() && WorkModeConfig.getInstance().isIndoorMode()) {
                mArIndoorPopLayout.setVisibility(View.VISIBLE);
            } else {
                mArIndoorPopLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only type codes 3 to 6 change the icon, and both title image views always get the same
     * drawable. Any other type keeps whatever icon was set before, while the name and distance
     * text are always replaced.
     */
    public void updateContent(Point poiPt, int type, String strGuide, String strDis) {
        this.mPoiPt = poiPt;
        this.mArEndPoiName.setText(strGuide);
        this.mArEndPoiDis.setText(strDis);
        if (type == 3) {
            mEndTitleImageView.setImageResource(R.drawable.wn_elevator_white);
            mEndNoFoucsTitleImageView.setImageResource(R.drawable.wn_elevator_white);
        } else if (type == 4) {
            mEndTitleImageView.setImageResource(R.drawable.wn_escalator_white);
            mEndNoFoucsTitleImageView.setImageResource(R.drawable.wn_escalator_white);
        } else if (type == 5) {
            mEndTitleImageView.setImageResource(R.drawable.wn_stair_white);
            mEndNoFoucsTitleImageView.setImageResource(R.drawable.wn_stair_white);
        } else if (type == 6) {
            mEndTitleImageView.setImageResource(R.drawable.wn_securitycheck_white);
            mEndNoFoucsTitleImageView.setImageResource(R.drawable.wn_securitycheck_white);
        }
    }

    /**
     * AR室内点显示完全
     */
    public void focusArEndPop() {
        // The focused state shows the full name and distance panel and hides both edge arrows.
        mArEndFocusLayout.setVisibility(View.VISIBLE);
        mArEndNoFocusLayout.setVisibility(View.GONE);
        mArEndLeftArrow.setVisibility(View.GONE);
        mArEndRightArrow.setVisibility(View.GONE);
    }

    /**
     * AR室内点显示不完全
     *
     * @param isLeft  室内点是否超出左边
     * @param isRight 室内点是否超出右边
     */
    public void unfocusArEndPop(boolean isLeft, boolean isRight, boolean isUp, boolean isDown) {
        // Both arrows are hidden first, then the flagged side is shown. If both flags are set, the
        // right arrow wins because it is applied last.
        mArEndFocusLayout.setVisibility(View.GONE);
        mArEndNoFocusLayout.setVisibility(View.VISIBLE);
        mArEndLeftArrow.setVisibility(View.GONE);
        mArEndRightArrow.setVisibility(View.GONE);

        if (isLeft) {
            mArEndLeftArrow.setVisibility(View.VISIBLE);
            mArEndRightArrow.setVisibility(View.GONE);
        }
        if (isRight) {
            mArEndRightArrow.setVisibility(View.VISIBLE);
            mArEndLeftArrow.setVisibility(View.GONE);
        }

    }

    /**
     * AR室内点根据地图转移时移动
     */
    public void handleArIndoorPoiPopMove(float dpi) {
        // The stored geo point is converted to AR screen pixels by the navi map. A result of (0,0)
        // counts as not projectable, and the pop-up is hidden.
        Point poiPt = getTargetPt();
        if (poiPt != null) {
            int[] pts = new int[]{poiPt.getIntX(), poiPt.getIntY()};
            int[] scrPt = new int[]{0, 0};
            float[] amendPt = new float[]{0, 0};

            WNavigator.getInstance().getNaviMap().convertGeoPoint2ScrPt4Ar(pts, scrPt);
            if (scrPt[0] == 0 && scrPt[1] == 0) {
                hide();
            } else {
                // The pixel values are divided by dpi before ScreenUtils adjusts them. For
                // example, an x of 600 with a dpi of 2 passes 300 to getArEndPopRightX.
                amendPt[0] = ScreenUtils.getArEndPopRightX(scrPt[0] / dpi, AppContextHolder.getContext());
                amendPt[1] = ScreenUtils.getArEndPopRightY(scrPt[1] / dpi, AppContextHolder.getContext());

                WLog.e("zzz", "x->" + scrPt[0] + "y->" + scrPt[1]);
                WLog.e("zzz", "ax->" + amendPt[0] + "ay->" + amendPt[1]);
                moveArIndoorPoiPopLayout(amendPt[0], amendPt[1]);
            }
        }
    }

    /**
     * 移动操作poi箭头以及poi信息
     */
    public void moveArIndoorPoiPopLayout(float rawX, float rawY) {
        // Outside indoor mode, and outside AR mode, the pop-up is always hidden and its position
        // is left unchanged.
        if (mArIndoorPopLayout != null) {
            if (!WorkModeConfig.getInstance().isIndoorMode()) {
                mArIndoorPopLayout.setVisibility(View.GONE);
                return;
            }
            if (WorkModeConfig.getInstance().isArMode()) {
                // A (0,0) input hides the pop-up, but the focus and margin updates below still
                // run, so the arrows and position are already current when it is shown again.
                if (rawX == 0 && rawY == 0) {
                    mArIndoorPopLayout.setVisibility(View.GONE);
                } else {
                    mArIndoorPopLayout.setVisibility(View.VISIBLE);
                }
                boolean isXfocus = true;
                boolean isYfocus = true;
                boolean isLeft = false;
                boolean isRight = false;
                boolean isUp = false;
                boolean isDown = false;
                // With a max width of 1000 and a focus panel 200 wide, an x of 850 is at or past
                // 800. It is marked right and moved to 1000 minus the pixel value of 40dp. A
                // negative x is marked left and pinned to 0.
                if (rawX < 0) {
                    isXfocus = false;
                    isLeft = true;
                    rawX = 0;
                } else if (rawX >= 0 && rawX < ScreenUtils.getARMaxWidth() - mArEndFocusLayout.getWidth()) {
                    isXfocus = true;
                } else if (rawX >= ScreenUtils.getARMaxWidth() - mArEndFocusLayout.getWidth()) {
                    isXfocus = false;
                    isRight = true;
                    rawX = ScreenUtils.getARMaxWidth() - ScreenUtils.dip2px(AppContextHolder.getContext(), 40);
                }

                // A y above the remaining-layout height is marked up and pinned to that height. A
                // y past screenHeight is marked down and pinned to screenHeight. A y exactly equal
                // to screenHeight matches no branch, so it keeps the default focus state and is
                // not clamped.
                if (rawY < ScreenUtils.getRemainLayoutHeight()) {
                    rawY = ScreenUtils.getRemainLayoutHeight();
                    isUp = true;
                    isYfocus = false;
                } else if (rawY >= 0 && rawY < screenHeight) {
                    isYfocus = true;
                } else if (rawY > screenHeight) {
                    isYfocus = false;
                    isDown = true;
                    rawY = screenHeight;
                }

                // The full panel is used only when both axes are in range; otherwise the arrow
                // state is chosen from the flags.
                if (isXfocus && isYfocus) {
                    focusArEndPop();
                } else {
                    unfocusArEndPop(isLeft, isRight, isUp, isDown);
                }

                // The cast requires the pop-up's parent to be a RelativeLayout. The clamped
                // coordinates become the left and top margins.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mArIndoorPopLayout.getLayoutParams();
                params.leftMargin = (int) rawX;
                params.topMargin = (int) rawY;
                mArIndoorPopLayout.setLayoutParams(params);
            } else {
                mArIndoorPopLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Logs the point when one is set and returns it unchanged, which may be null.
     */
    private Point getTargetPt() {
        if (mPoiPt != null) {
            WLog.e("getTargetPt poi:" + mPoiPt.toString());
        }
        return mPoiPt;
    }
}
