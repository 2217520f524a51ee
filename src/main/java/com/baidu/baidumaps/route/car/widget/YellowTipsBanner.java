/*
 * Wraps the yellow tips banner of the driving route overview page. It reuses the view preloaded by
 * RouteCarCacheViews when one exists and inflates a fresh one otherwise. Clicks on the text and on
 * the close icon are forwarded to CarRouteBannerHelper. The child views are exposed through
 * getters for callers to fill in. showDismissAnimation shrinks the banner's parent container and
 * then hides it.
 */
package com.baidu.baidumaps.route.car.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.car.config.CarRouteBannerHelper;

/**
 * 自驾算路概览页 黄色提示banner
 */
public class YellowTipsBanner implements View.OnClickListener{

    private View bannerView;

    private TextView tipsText = null;

    private ImageView tipsIcon = null;

    private ImageView closeButton = null;

    /**
     * initViews must run before bindListeners, because the listeners attach to the views it finds.
     * With a null context nothing is created, and every getter returns null.
     */
    public YellowTipsBanner(Context mContext) {
        initViews(mContext);
        bindListeners();
    }

    private void initViews(Context mContext) {
        if (mContext == null) {
            return;
        }
        // The cached instance is used directly, so whoever shows this banner receives the same
        // view object that RouteCarCacheViews holds.
        if (RouteCarCacheViews.yellowTipsView != null) {
            bannerView = RouteCarCacheViews.yellowTipsView;
        } else {
            bannerView = LayoutInflater.from(mContext)
                    .inflate(R.layout.route_banner_yellow_tips, null);
        }
        if (bannerView != null) {
            tipsIcon = (ImageView) bannerView.findViewById(R.id.yellow_tips_iv);
            tipsText = (TextView) bannerView.findViewById(R.id.yellow_tips_tv);
            closeButton = (ImageView) bannerView.findViewById(R.id.yellow_tips_close_iv);
        }
    }

    private void bindListeners() {
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }

        if (tipsText != null) {
            tipsText.setOnClickListener(this);
        }
        if (bannerView != null) {
            // Returning true consumes every touch that reaches the banner itself, so taps on empty
            // banner space do not pass to views underneath. Children with their own click
            // listeners still receive their events first.
            bannerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    public ImageView getCloseButton() {
        return closeButton;
    }

    public TextView getTipsText() {
        return tipsText;
    }

    public ImageView getTipsIcon() {
        return tipsIcon;
    }

    /**
     * true makes the tips text respond to clicks, and false stops it. The text is the only view
     * whose clickability this method changes.
     */
    public void setTipsClickable(boolean isExpanded) {
        if(tipsText != null) {
            if(isExpanded) {
                tipsText.setClickable(true);
            } else {
                tipsText.setClickable(false);
            }
        }
    }

    public View getBannerView() {
        return bannerView;
    }


    @Override
    public void onClick(View v) {
        if(v == null) {
            return;
        }
        // Views are told apart by id. Tapping the text asks the helper to handle the tip, tapping
        // the close icon calls closeBanner(true), and any other id is ignored.
        switch(v.getId()){
            case R.id.yellow_tips_tv:
                CarRouteBannerHelper.getInstance().onTipsClick();
                break;
            case R.id.yellow_tips_close_iv:
                CarRouteBannerHelper.getInstance().closeBanner(true);
                break;
        }
    }

    /**
     * Scales from full size to zero over 500 ms, pivoting on the right edge. The vertical pivot is
     * the centre when the text wraps to more than one line, and the bottom edge for a single line.
     * The animation runs on the banner's parent, so nothing happens if the banner is not attached.
     */
    public void showDismissAnimation() {
        ScaleAnimation scaleAnimation;
        if(tipsText != null && tipsText.getLineCount() > 1) {
            scaleAnimation = new ScaleAnimation(
                    1.0f, 0.0f, 1.0f, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            scaleAnimation = new ScaleAnimation(
                    1.0f, 0.0f, 1.0f, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
        }
        scaleAnimation.setDuration(500);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A view animation does not change the layout, so the parent would show at full
                // size again once the animation ends. Setting it to GONE here keeps it hidden.
                if(bannerView != null && bannerView.getParent() != null) {
                    ((View)bannerView.getParent()).setVisibility(View.GONE);
                }
            }
        });
        if(bannerView != null && bannerView.getParent() != null) {
            ((View) bannerView.getParent()).startAnimation(scaleAnimation);
        }
    }
}
