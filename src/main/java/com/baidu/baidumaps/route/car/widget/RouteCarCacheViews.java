/*
 * Pre-inflates the views of the driving route overview page and keeps them in public static fields
 * so later screens can take them instead of inflating their own. preLoad decides whether a rebuild
 * is needed, either because nothing is loaded or because a different activity asks, and runs it on
 * the calling thread or on a background thread. doPreLoad clears the old views, calls inflateViews
 * and records the outcome. inflateViews builds the detail card and the content view first, places
 * the content view inside the card's scroll container, then creates the yellow tips banner and the
 * loading card, binds the two bottom bars found in the content view, and adds the fake navigation
 * footer to the result list.
 */
package com.baidu.baidumaps.route.car.widget;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.car.config.CarRouteController;
import com.baidu.baidumaps.route.car.config.DrivingModeManager;
import com.baidu.baidunavis.control.NavLogUtils;
import com.baidu.mapframework.widget.RouteCustomListView;
import com.baidu.platform.comapi.util.ThreadUtil;

/**
 * Description[类简单描述]: 自驾算路概览页预加载后，试图缓存类
 **/
public class RouteCarCacheViews {

    /**
     * Hash code of the activity whose context built the cached views, or -1 when nothing is
     * cached. It is written inside the synchronized doPreLoad, possibly on a background thread,
     * and read without a lock in preLoad, hence volatile.
     */
    private static volatile int mPreloadActivityHashcode = -1;

    /**
     * Set to true only after inflateViews reported success, and reset to false at the start of
     * every rebuild.
     */
    private static volatile boolean isPreloaded = false;

    /**
     * Each static view slot below is filled by inflateViews and set to null by clearViews. All of
     * them belong to the activity recorded in mPreloadActivityHashcode.
     */
    public static View detailCardView;

    public static View contentView;

    public static LinearLayout scrollContainer;

    public static RouteCarDetailBottomBar bottomBar;

    public static RouteCarDetailNewBottomBar newBottomBar;

    public static View fakeNavView;

    /**
     * Looked up inside detailCardView. It receives fakeNavView as its footer.
     */
    public static RouteCustomListView navResultList;

    public static RouteCarLoadCard loadingCard;

    /**
     * Read by YellowTipsBanner, which reuses this view when it is not null.
     */
    public static View yellowTipsView;

    /**
     * 预加载自驾算路概览页视图，isMainUi 为 false 时在后台线程执行
     */
    public static void preLoad(final Activity activity, boolean isMainUi) {
        if (activity != null) {
            // A second call with the same activity is skipped, while a call from a new activity
            // forces a rebuild. For example, after A has been preloaded, preLoad(A) does nothing
            // and preLoad(B) rebuilds the views with B.
            if (!isPreloaded || mPreloadActivityHashcode != activity.hashCode()) {
                NavLogUtils.e("RouteCarCacheViews", " isPreLoaded: " + isPreloaded + " isUiThread: " + isMainUi + " mPreloadActivityHashcode: " + mPreloadActivityHashcode + " activity.hashCode(): " + activity.hashCode());
                if (isMainUi) {
                    doPreLoad(activity);
                } else {
                    ThreadUtil.runOnBackgroundThread(new Runnable() {
                        @Override
                        public void run() {
                            // Gives the background thread a Looper in case code run during
                            // inflation needs one. Checking first avoids the exception
                            // Looper.prepare throws when the thread already has one.
                            if (Looper.myLooper() == null) {
                                Looper.prepare();
                            }
                            doPreLoad(activity);
                        }
                    });
                }
            }

        }
    }

    /**
     * The class-level lock stops a UI-thread load and a background load from interleaving their
     * clears and inflations. Any exception is only logged.
     */
    private static synchronized void doPreLoad(Activity activity) {
        try {
            // The flag is dropped before the old views are cleared, so it never reports views that
            // are being replaced.
            isPreloaded = false;
            clearViews();
            boolean inflateResult = inflateViews(activity);
            if (inflateResult) {
                isPreloaded = true;
                mPreloadActivityHashcode = activity.hashCode();
            } else {
                // On failure everything returns to the empty state with hash -1, so the next
                // preLoad call tries again for any activity.
                isPreloaded = false;
                clearViews();
                mPreloadActivityHashcode = -1;
            }
        } catch (Exception e) {
            NavLogUtils.e("doPreLoad", "system.err doPreload");
        }
    }

    private static synchronized boolean inflateViews(Activity activity) {
        CarRouteController.sRouteManager = DrivingModeManager.getInstance().getConfig();
        if (detailCardView == null) {
            try {
                // Both layouts are inflated without a parent so that they can be attached
                // elsewhere later.
                detailCardView = LayoutInflater.from(activity).inflate(
                        R.layout.route_result_detail_card, null, false);
            } catch (Exception e) {
                detailCardView = null;
                contentView = null;
                return false;
            }
        }

        if (contentView == null) {
            try {
                contentView = LayoutInflater.from(activity).inflate(R.layout.route_car_content_layout, null);
            } catch (Exception e) {
                contentView = null;
                detailCardView = null;
                return false;
            }
        }

        if (detailCardView == null || contentView == null) {
            return true;
        }

        scrollContainer = (LinearLayout) detailCardView.findViewById(R.id.vw_scroll);

        if (contentView != null) {
            // A view can have only one parent, and addView throws if contentView is still attached
            // from an earlier use, so it is detached first.
            if (contentView.getParent() != null) {
                ViewGroup group = (ViewGroup) contentView.getParent();
                group.removeView(contentView);
            }
            if (contentView.getParent() == null) {
                try {
                    scrollContainer.addView(contentView);
                } catch (Exception e) {
                    detailCardView = null;
                    contentView = null;
                    scrollContainer = null;
                    return false;
                }
            }

            // These failure paths return false without clearing the card views. doPreLoad then
            // clears every slot anyway.
            if (yellowTipsView == null) {
                try {
                    yellowTipsView = LayoutInflater.from(activity).inflate(R.layout.route_banner_yellow_tips, null);
                } catch (Exception e) {
                    yellowTipsView = null;
                    return false;
                }
            }
            if (loadingCard == null) {
                try {
                    loadingCard = new RouteCarLoadCard(activity);
                } catch (Exception e) {
                    loadingCard = null;
                    return false;
                }
            }
            // Both bottom bars live inside contentView. Their initialized flag keeps bindViews
            // from running twice on the same bar.
            newBottomBar = (RouteCarDetailNewBottomBar) contentView.findViewById(R.id.route_car_bottombar_new);
            if (!newBottomBar.initialized) {
                newBottomBar.bindViews();
            }
            bottomBar = (RouteCarDetailBottomBar) contentView.findViewById(R.id.rl_route_car_bottombar);
            if (!bottomBar.initialized) {
                bottomBar.bindViews();
            }

            navResultList = (RouteCustomListView) detailCardView
                    .findViewById(R.id.listview_navresult_route);
            if (fakeNavView == null) {
                boolean result = false;
                try {
                    // result is false here, so the view is not attached to a root. The same value
                    // is what gets returned if inflation fails.
                    fakeNavView = LayoutInflater.from(activity).inflate(R.layout.route_fake_nav, null, result);
                    if (navResultList != null && fakeNavView != null) {
                        // The footer is added only when the list has no footer yet, so repeated
                        // runs on the same list do not stack fake navigation rows.
                        if (navResultList.getFooterViewsCount() < 1) {
                            navResultList.addFooterView(fakeNavView);
                        }
                    }
                } catch (Exception e) {
                    return result;
                }
            }
        }
        return true;
    }

    /**
     * Only drops the static references. It does not detach any view from its parent.
     */
    public static void clearViews() {
        detailCardView = null;
        contentView = null;
        scrollContainer = null;
        bottomBar = null;
        newBottomBar = null;
        fakeNavView = null;
        navResultList = null;
        loadingCard = null;
        yellowTipsView = null;
    }
}
