package com.baidu.baidumaps.route.car.config;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.baidumaps.route.car.widget.YellowTipsBanner;
import com.baidu.mapframework.statistics.ControlLogStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The yellow tip banner of the car route result. Tips are kept by type (a smaller type is more
 * important: 0/1 network answers, 2 no network, 8 yaw re-route, 11/12/17 route tips, 16 offline
 * plan); banners added by the navigation module are kept per route (0..2). The banner shows the
 * most important tip, or the route's banner, and tells its listener about red dots and retries.
 */
public class CarRouteBannerHelper {
    public static final int FROM_LOCATION = 1;
    public static final String DEFAULT_TIPS = "";
    private static final int ROUTE_COUNT = 3;

    /** Callbacks of the car result card. */
    public interface BannerListener {
        void onRetry();

        void onRedDotChanged(boolean show);

        void onBannerHeightChanged(boolean isOpen, int bannerHeightDp);

        void onMessageChanged();

        boolean isCardHidden();

        void onCloseToolBox();
    }

    /** A banner of the navigation module for one route. */
    static class Banner {
        int id;
        int priority;
        String text;
        String action;
        String icon;
        int flags;
    }

    private static final CarRouteBannerHelper INSTANCE = new CarRouteBannerHelper();

    /** Network answers may be shown as tips. */
    public boolean netToastEnabled = true;

    private final TreeMap<Integer, String> tips = new TreeMap<Integer, String>();
    private final Map<Integer, List<Banner>> banners = new HashMap<Integer, List<Banner>>();
    private final boolean[] bannerVisible = {true, true, true};
    private final boolean[] cardExpanded = new boolean[ROUTE_COUNT];
    private BannerListener listener;
    private YellowTipsBanner bannerView;
    private boolean closedByUser;
    private boolean messageUnread;
    private volatile int currentRoute;

    public static CarRouteBannerHelper getInstance() {
        return INSTANCE;
    }

    private CarRouteBannerHelper() {
    }

    public void setBannerListener(BannerListener bannerListener) {
        listener = bannerListener;
    }

    // ---- tips ----

    public synchronized void addTip(int type, String text) {
        tips.put(type, text == null ? "" : text);
        closedByUser = false;
    }

    public synchronized void removeTip(int type) {
        tips.remove(type);
    }

    /** Adds the tip and shows the banner at once. */
    public void showTip(int type, String text) {
        addTip(type, text);
        refreshBanners();
    }

    public void dismissTip(int type) {
        removeTip(type);
        refreshBanners();
    }

    /** The text the banner shows now for the route, or null when it shows nothing. */
    public synchronized String getCurrentText(int route) {
        if (closedByUser || !isVisible(route)) {
            return null;
        }
        for (Map.Entry<Integer, String> tip : tips.entrySet()) {
            if (!TextUtils.isEmpty(tip.getValue())) {
                return tip.getValue();
            }
        }
        Banner banner = topBanner(route);
        return banner == null ? null : banner.text;
    }

    // ---- banners of the navigation module ----

    public synchronized void addBanner(int route, int id, int priority, String text, String action,
                                       String icon, int flags) {
        List<Banner> list = banners.get(route);
        if (list == null) {
            list = new ArrayList<Banner>();
            banners.put(route, list);
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).id == id) {
                list.remove(i);
            }
        }
        Banner banner = new Banner();
        banner.id = id;
        banner.priority = priority;
        banner.text = text;
        banner.action = action;
        banner.icon = icon;
        banner.flags = flags;
        list.add(banner);
        closedByUser = false;
    }

    private Banner topBanner(int route) {
        List<Banner> list = banners.get(route);
        if (list == null || list.isEmpty()) {
            return null;
        }
        Banner top = list.get(0);
        for (Banner b : list) {
            if (b.priority > top.priority) {
                top = b;
            }
        }
        return top;
    }

    /** Shows the banner of the given kind again after it was closed. */
    public void showBanner(int type) {
        synchronized (this) {
            closedByUser = false;
        }
        refreshBanners();
    }

    public void updateBanner(int type, String text) {
        if (text != null) {
            addTip(type, text);
        }
        refreshBanners();
    }

    public synchronized void resetBanner() {
        tips.clear();
        banners.clear();
        closedByUser = false;
        messageUnread = false;
        for (int i = 0; i < ROUTE_COUNT; i++) {
            bannerVisible[i] = true;
            cardExpanded[i] = false;
        }
    }

    public void closeBanner(boolean byUser) {
        synchronized (this) {
            closedByUser = byUser;
        }
        refreshBanners();
    }

    public synchronized void setBannerVisible(int route, boolean visible) {
        if (route >= 0 && route < ROUTE_COUNT) {
            bannerVisible[route] = visible;
        }
    }

    private boolean isVisible(int route) {
        return route < 0 || route >= ROUTE_COUNT || bannerVisible[route];
    }

    public synchronized void setCardExpanded(int route, boolean expanded) {
        if (route >= 0 && route < ROUTE_COUNT) {
            cardExpanded[route] = expanded;
        }
        if (bannerView != null) {
            bannerView.setTipsClickable(expanded);
        }
    }

    /** Redraws the banner for the route and tells the listener whether it has something. */
    public void refreshBanner(int route) {
        currentRoute = route;
        String text = getCurrentText(route);
        if (bannerView != null) {
            if (bannerView.getTipsText() != null) {
                bannerView.getTipsText().setText(text == null ? "" : text);
            }
            if (bannerView.getBannerView() != null) {
                bannerView.getBannerView().setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            }
        }
        if (listener != null) {
            listener.onRedDotChanged(hasRedDot(route));
        }
    }

    public void refreshBanners() {
        refreshBanner(currentRoute);
    }

    /** The banner view for the route, built on first use. */
    public View getBannerView(Context context, int route) {
        synchronized (this) {
            if (bannerView == null || bannerView.getBannerView() == null) {
                bannerView = new YellowTipsBanner(context);
            }
        }
        refreshBanner(route);
        return bannerView.getBannerView();
    }

    // ---- tool box messages ----

    public synchronized boolean hasToolMessage(int route) {
        List<Banner> list = banners.get(route);
        return list != null && !list.isEmpty();
    }

    /** A tip or message the user has not opened yet. */
    public synchronized boolean hasRedDot(int route) {
        return messageUnread || (getCurrentText(route) != null && !closedByUser);
    }

    public void onMessageClick() {
        synchronized (this) {
            messageUnread = false;
        }
        if (listener != null) {
            listener.onMessageChanged();
            listener.onCloseToolBox();
        }
    }

    /** A tap on the tip: network tips retry the route search. */
    public void onTipsClick() {
        boolean retry;
        synchronized (this) {
            retry = tips.containsKey(0) || tips.containsKey(1) || tips.containsKey(2);
        }
        if (retry && listener != null) {
            listener.onRetry();
        }
    }

    public void report(int type, String value) {
        ControlLogStatistics.getInstance().addArg("type", type);
        ControlLogStatistics.getInstance().addArg("value", value);
        ControlLogStatistics.getInstance().addLog("CarRouteBanner.show");
    }
}
