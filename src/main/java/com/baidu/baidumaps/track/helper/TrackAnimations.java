/*
 * Factory helpers for the track screen's view animations. One method builds a short rotation for
 * an expand/collapse icon. The others load slide animations from XML resources, start them on the
 * given view and attach an optional listener.
 */
package com.baidu.baidumaps.track.helper;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;

import com.baidu.BaiduMap.R;
import com.baidu.platform.comapi.AppContextHolder;

public class TrackAnimations {
    
    /**
     * 创建旋转图片的动画
     *
     * @param expanded 为true时从45度转回0度，否则从0度转到45度
     * @return 动画
     */
    public static Animation createRotateAnimation(boolean expanded) {
        // 0,45度
        float fromDegree = expanded ? 45.0f : 0.0f;
        // The angle pair is reversed by expanded, so two calls with opposite flags animate the
        // icon out to 45 degrees and back.
        float toDegree = expanded ? 0.0f : 45.0f;
        // Both pivots are 0.5 relative to the view itself, so the image turns about its own
        // center.
        Animation rotate = new RotateAnimation(fromDegree, toDegree, 
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setStartOffset(0);
        // The duration is 100 ms with no start delay.
        rotate.setDuration(100);
        rotate.setInterpolator(new DecelerateInterpolator());
        // fillAfter keeps the final angle after the animation ends instead of snapping back to 0
        // degrees.
        rotate.setFillAfter(true);
        return rotate;
    }
    
    /**
     * 从底部滑入布局
     *
     * @param view     被滑动控件
     * @param listener 动画接口
     */
    public static void slideInFromBottom(View view, Animation.AnimationListener listener) {
        // Loaded with the application context from AppContextHolder, so the caller does not need
        // to pass a Context.
        Animation animation = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.slide_in_bottom);//加载动画
        view.startAnimation(animation);
        if (listener != null) {
            // A null listener is allowed and simply leaves the animation without callbacks.
            animation.setAnimationListener(listener);
        }
    }

    /**
     * 从底部缩回布局
     *
     * @param view     被缩回控件
     * @param listener 动画接口
     */
    public static void slideOutToBottom(View view, Animation.AnimationListener listener) {
        // Same pattern as slideInFromBottom but with the slide-out resource. It only animates the
        // view and does not change its visibility.
        Animation animation = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.slide_out_bottom);//加载动画
        view.startAnimation(animation);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
    }

    /**
     * 向下隐藏布局
     *
     * @param view     被隐藏控件
     * @param listener 动画接口
     */
    public static void slideOutTrackButtonBottom(View view, Animation.AnimationListener listener) {
        // Uses a resource specific to the track button, not the general slide-out animation.
        Animation animation = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.track_btn_slide_out_bottom);//加载动画
        view.startAnimation(animation);

        if (listener != null) {
            animation.setAnimationListener(listener);
        }
    }
}
