package com.baidu.baidumaps.base.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

/**
 * Small view animations shared by the map pages: fades, slides and show/hide of map buttons.
 * Every method accepts a null view and then does nothing.
 */
public class MapAnimationUtils {
    private static final long DEFAULT_DURATION = 300;

    protected MapAnimationUtils() {
    }

    /** Fades the view in from transparent and leaves it VISIBLE. */
    public static void showWithAnim(View view, long duration) {
        showWithAnimation(view, duration, null);
    }

    /** Fades the view out and leaves it GONE. */
    public static void hideWithAnim(View view, long duration) {
        fadeOutTo(view, duration, View.GONE, null);
    }

    public static void animateShow(View view, long duration) {
        showWithAnimation(view, duration, null);
    }

    public static void animateHide(View view, long duration) {
        fadeOutTo(view, duration, View.INVISIBLE, null);
    }

    public static void animateIn(View view) {
        showWithAnimation(view, DEFAULT_DURATION, null);
    }

    public static void showAnimation(View view) {
        showWithAnimation(view, DEFAULT_DURATION, null);
    }

    public static void hideAnimation(View view) {
        fadeOutTo(view, DEFAULT_DURATION, View.GONE, null);
    }

    public static void showWithAnimation(View view, long duration) {
        showWithAnimation(view, duration, null);
    }

    /** Fades the view in; the listener, when given, hears the animation's events. */
    public static void showWithAnimation(View view, long duration, Animator.AnimatorListener listener) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().alpha(1f).setDuration(duration).setListener(listener).start();
    }

    /** Same as {@link #showWithAnimation(View, long, Animator.AnimatorListener)}. */
    public static void hasViaPoint(View view, long duration, Animator.AnimatorListener listener) {
        showWithAnimation(view, duration, listener);
    }

    /** Fades the view in (used for footers that appear once a page of results is loaded). */
    public static void startAnimation(View view, Animator.AnimatorListener listener) {
        showWithAnimation(view, DEFAULT_DURATION, listener);
    }

    public static void fadeIn(View view) {
        showWithAnimation(view, DEFAULT_DURATION, null);
    }

    public static void fadeIn(View view, long duration) {
        showWithAnimation(view, duration, null);
    }

    public static void fadeOut(View view) {
        fadeOutTo(view, DEFAULT_DURATION, View.INVISIBLE, null);
    }

    public static void fadeOut(View view, long duration) {
        fadeOutTo(view, duration, View.INVISIBLE, null);
    }

    /** Slides the view down by its height and hides it. */
    public static void slideOut(View view) {
        slideDownHideWithDuration(view, DEFAULT_DURATION);
    }

    /** Slides the view back to its place and shows it. */
    public static void slideIn(View view) {
        slideUpShowWithDuration(view, DEFAULT_DURATION);
    }

    public static void slideDownHideWithDuration(final View view, long duration) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.animate().translationY(view.getHeight()).setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                    }
                }).start();
    }

    public static void slideUpShowWithDuration(View view, long duration) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) {
            view.setTranslationY(view.getHeight());
            view.setVisibility(View.VISIBLE);
        }
        view.animate().translationY(0).setDuration(duration).setListener(null).start();
    }

    public static void hideView(View view, long duration) {
        fadeOutTo(view, duration, View.INVISIBLE, null);
    }

    public static void showView(View view, long duration) {
        showWithAnimation(view, duration, null);
    }

    /** The content scrolled up over the map: the map layer fades away. */
    public static void playScrollUpAnimation(View view, long duration) {
        hideView(view, duration);
    }

    /** The content scrolled back down: the map layer returns. */
    public static void playScrollDownAnimation(View view, long duration) {
        showView(view, duration);
    }

    /** Puts a view moved or faded by these animations back in its resting state. */
    public static void restoreLayout(View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
    }

    /** Title text of second-level pages: bold. */
    public static void applyTitleTextStyle(TextView textView) {
        if (textView != null) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    private static void fadeOutTo(final View view, long duration, final int endVisibility,
                                  final Animator.AnimatorListener listener) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(endVisibility);
                view.setAlpha(1f);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        }).start();
    }
}
