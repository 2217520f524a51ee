/*
 * Drives the AR-mode pop-up that shows an operation model's icon over its map point and opens its
 * content page when tapped. updateContent binds the icon and click action whenever a different
 * model object arrives, and remembers that model in lastProperModel. handleArOperatedPopMove
 * projects that model's point to the screen and hands it to the private moveArOperatedPopLayout,
 * which decides visibility and sets the margins. initView must run before updateContent.
 */
package com.baidu.walknavi.widget.wrapper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.walknavi.R;
import com.baidu.walknavi.WNavigator;
import com.baidu.wnplatform.log.WLog;
import com.baidu.wnplatform.operate.BaseWalkOperateInnerModel;
import com.baidu.wnplatform.settting.WorkModeConfig;
import com.baidu.wnplatform.util.ScreenUtils;

/**
 * AR模式的底部弹框操作界面
 */
public class ArOperatedPopUiWrapper {

    private ViewGroup mRootView;

    public BaseWalkOperateInnerModel getLastProperModel() {
        return lastProperModel;
    }

    public void setLastProperModel(BaseWalkOperateInnerModel lastProperModel) {
        this.lastProperModel = lastProperModel;
    }

    /**
     * This is the model last bound by updateContent, or the one set through setLastProperModel.
     * Its point drives every move, and while it is null the pop-up is hidden.
     */
    private BaseWalkOperateInnerModel lastProperModel = null;

    /**
     * Screen size is read once at construction and bounds the X and Y visibility tests.
     */
    private int screenHeight;
    private int screenWidth;

    public ArOperatedPopUiWrapper(ViewGroup mRootView) {
        this.mRootView = mRootView;
        screenHeight = ScreenUtils.getScreenHeight(AppContextHolder.getContext());
        screenWidth = ScreenUtils.getScreenWidth(AppContextHolder.getContext());
    }


    private RelativeLayout mArOperatedPopLayout;
    private ImageView mArOperatedPopImageView;

    /**
     * 初始化AR底部操作poi信息框
     */
    public void initView() {

        mArOperatedPopLayout = (RelativeLayout) mRootView.findViewById(R.id.ar_operated_pop_layout);
        mArOperatedPopLayout.setVisibility(View.VISIBLE);

        // The image view is looked up from the root view, not from inside the pop-up layout.
        mArOperatedPopImageView = (ImageView) mRootView.findViewById(R.id.ar_operated_pop_image_view);
    }

    /**
     * 隐藏ar底部点
     */
    public void hide() {
        if (mArOperatedPopLayout != null) {
            mArOperatedPopLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 根据ar模式来更新底部点
     */
    public void updateByArMode() {
        if (mArOperatedPopLayout != null) {
            // AR mode switches the layout and the image together.
            if (WorkModeConfig.getInstance().isArMode()) {
                mArOperatedPopLayout.setVisibility(View.VISIBLE);
                mArOperatedPopImageView.setVisibility(View.VISIBLE);
            } else {
                mArOperatedPopLayout.setVisibility(View.GONE);
                mArOperatedPopImageView.setVisibility(View.GONE);
            }
        }
    }

    public void updateContent(final BaseWalkOperateInnerModel curModel) {
        // Models are compared by reference, so passing the same object again is a no-op. Its icon
        // and click target are not refreshed, even if its contents changed.
        if (curModel != lastProperModel) {
            mArOperatedPopImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mArOperatedPopImageView.setImageBitmap(curModel.getArIconBitmap());
            mArOperatedPopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WNavigator.getInstance().gotoWebShellPage(curModel.getContentUrl());

                    // The click flag goes to the model held in lastProperModel at click time. That
                    // is curModel unless setLastProperModel has replaced it since.
                    if (lastProperModel != null) {
                        lastProperModel.setClick(1);
                    }
                    ControlLogStatistics.getInstance().addLog("FootNaviPG.arFootActivityPoiClick");
                }
            });

            lastProperModel = curModel;
        }
    }

    /**
     * 移动操作poi箭头以及poi信息
     */
    private void moveArOperatedPopLayout(float rawX, float rawY) {

        // Only handleArOperatedPopMove calls this method; its inputs are screen pixels already
        // divided by dpi.
        Context mContext = AppContextHolder.getContext();
        if (mArOperatedPopLayout == null || mContext == null) {
            return;
        }
        if (WorkModeConfig.getInstance().isArMode()) {
            // The visibility set here is replaced by the focus test further down, which decides
            // the final state.
            if (rawX == -70.0F && rawY == -70.0F) {
                mArOperatedPopLayout.setVisibility(View.GONE);
            } else {
                mArOperatedPopLayout.setVisibility(View.VISIBLE);
            }
            boolean isXfocus = true;
            boolean isYfocus = true;

            int arOperatePopWidth = ScreenUtils.dip2px(mContext, ScreenUtils.arOperatePopWidth);
            int arOperatePopHeight = ScreenUtils.dip2px(mContext, ScreenUtils.arOperatePopHeight);

            // With a pop-up width of 150px and a screen width of 1080, the pop-up counts as in
            // view for x from -150 to 1230. This lets it sit partly off either edge.
            if (rawX < -arOperatePopWidth || rawX > screenWidth + arOperatePopWidth) {
                isXfocus = false;
            } else {
                isXfocus = true;
            }

            // The fixed adjustment is added before the range test. Inside the range, a y that
            // would overlap the voice area is pushed down. For example, a remaining height of 100
            // and a voice height of 50 turn a y of 120 into 150.
            rawY += ScreenUtils.getARAdjustOperatePopHeight();
            if (rawY < ScreenUtils.getRemainLayoutHeight() || rawY > screenHeight + arOperatePopHeight) {

                isYfocus = false;
            } else {
                if (rawY < ScreenUtils.getRemainLayoutHeight() + ScreenUtils.getARVoiceHeight()) {
                    rawY = ScreenUtils.getRemainLayoutHeight() + ScreenUtils.getARVoiceHeight();

                }

                isYfocus = true;
            }

            if (isXfocus && isYfocus) {
                mArOperatedPopLayout.setVisibility(View.VISIBLE);
            } else {
                mArOperatedPopLayout.setVisibility(View.GONE);
            }


            // Margins are updated even when the pop-up ends up hidden.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mArOperatedPopLayout.getLayoutParams();
            params.leftMargin = (int) rawX;
            params.topMargin = (int) rawY;

            mArOperatedPopLayout.setLayoutParams(params);


        } else {
            mArOperatedPopLayout.setVisibility(View.GONE);
        }
    }

    /**
     * AR底部弹框poi根据地图转移时移动
     */
    public void handleArOperatedPopMove(float dpi) {

        // With no model, or a model without a point, the pop-up is hidden. A projection of (0,0)
        // is also treated as not visible.
        if (lastProperModel != null && lastProperModel.getPt() != null) {
            int[] pts = new int[]{lastProperModel.getPt().getIntX(), lastProperModel.getPt().getIntY()};
            int[] scrPt = new int[]{0, 0};

            WNavigator.getInstance().getNaviMap().convertGeoPoint2ScrPt4Ar(pts, scrPt);

            WLog.d("scr x:" + scrPt[0] + "y:" + scrPt[1]);

            if (scrPt[0] == 0 && scrPt[1] == 0) {
                hide();
            } else {
                moveArOperatedPopLayout((float) scrPt[0] / dpi, (float) scrPt[1] / dpi);
            }

        } else {
            hide();
        }

    }
}
