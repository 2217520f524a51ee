/*
 * Shows or hides text views depending on whether their text is empty, and gives any companion
 * views passed along the same visibility, so a label and its related views appear and vanish
 * together. The other static helpers size a view, set its background across API levels, and start
 * pop-in, pop-out or arbitrary animations. Drawables come from the application context held by
 * AppContextHolder. Only the animation helpers need a caller context.
 */
package com.baidu.baidumaps.route.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.platform.comapi.AppContextHolder;

public class RouteViewUtils {

    // 若文本字符串为空，则隐藏文本框，若不为空，则设置文本框文本，并显示文本框
    // 显示后，一并显示其他传入的视图
    public static boolean setTextOrHide(String txt, TextView textView, View... others) {

        if(textView == null) {
            return false;
        }

        if (!TextUtils.isEmpty(txt)) {
            textView.setText(txt);
            textView.setVisibility(View.VISIBLE);
            setViewsVisibility(View.VISIBLE, others);
            return true;
        } else {
            textView.setVisibility(View.GONE);
            setViewsVisibility(View.GONE, others);
            return false;
        }

    }

    /**
     * Works like setTextOrHide, but the string is parsed with Html.fromHtml, so markup is rendered
     * rather than shown literally. Emptiness is tested on the raw string.
     */
    public static boolean setHtmlTextOrHide(String html, TextView textView, View... others) {

        if(textView == null) {
            return false;
        }

        if (!TextUtils.isEmpty(html)) {
            textView.setText(Html.fromHtml(html));
            textView.setVisibility(View.VISIBLE);
            setViewsVisibility(View.VISIBLE, others);
            return true;
        } else {
            textView.setVisibility(View.GONE);
            setViewsVisibility(View.GONE, others);
            return false;
        }

    }

    /**
     * Unlike setHtmlTextOrHide, the empty case uses INVISIBLE, which keeps the views' space in the
     * layout so neighbouring views do not shift.
     */
    public static boolean setHtmlTextOrInvisible(String html, TextView textView, View... others) {

        if(textView == null) {
            return false;
        }

        if (!TextUtils.isEmpty(html)) {
            textView.setText(Html.fromHtml(html));
            textView.setVisibility(View.VISIBLE);
            setViewsVisibility(View.VISIBLE, others);
            return true;
        } else {
            textView.setVisibility(View.INVISIBLE);
            setViewsVisibility(View.INVISIBLE, others);
            return false;
        }

    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, and the
     * string is parsed again for each view.
     */
    public static void setTextColors(String color, TextView... others) {
        for (TextView textView : others) {
            textView.setTextColor(Color.parseColor(color));
        }
    }

    // 设置视图列表的可见性
    private static void setViewsVisibility(int visibility, View... v) {
        for (View view : v) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Only a tag equal to Boolean.TRUE counts, so a String tag "true" does not, and this method
     * never hides a view.
     */
    public static void showIfTagged(View view) {
        if (view != null && Boolean.TRUE.equals(view.getTag())) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static Drawable getDrawableById(int dId){
        return AppContextHolder.getContext().getResources().getDrawable(dId);
    }

    /**
     * 设置view的宽高
     * @param view view
     * @param width 宽
     * @param height 高
     */
    public static void setViewSize(View view, int width, int height) {
        // A view with no layout params yet, such as one not added to a parent, is left unchanged.
        // Passing the params back through setLayoutParams makes the new size take effect.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置view的背景
     * @param view view
     * @param drawableId 背景资源Id
     */
    public static void setViewBackground(View view, int drawableId) {
        // View.setBackground exists only from API 16, so older versions use setBackgroundResource
        // with the same id.
        if (Build.VERSION.SDK_INT > 15) {
            view.setBackground(getDrawableById(drawableId));
        } else {
            view.setBackgroundResource(drawableId);
        }
    }

    /**
     * 显示View。同时执行动画
     *
     * @param view view
     */
    public static void showWithPopIn(View view, Context mContext) {
        Animation mScaleIn = AnimationUtils.loadAnimation(mContext, R.anim.bus_prefer_pop_in);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.startAnimation(mScaleIn);
        }
    }


    /**
     * 隐藏View。同时执行动画
     *
     * @param view
     */
    public static void hideWithPopOut(View view, Context mContext) {
        Animation mScaleOut = AnimationUtils.loadAnimation(mContext, R.anim.bus_prefer_pop_out);
        // Only a currently visible view is changed, so calling this on a hidden view does nothing.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
            view.startAnimation(mScaleOut);
            mScaleOut.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
        }
    }

    /**
     * anim is an animation resource id, and the view's visibility is not changed.
     */
    public static void startViewAnimation(View view, Context mContext,int anim) {
        if (view != null) {
            Animation mScaleOut = AnimationUtils.loadAnimation(mContext, anim);
            view.startAnimation(mScaleOut);
        }
    }

}
