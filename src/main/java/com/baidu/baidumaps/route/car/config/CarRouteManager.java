package com.baidu.baidumaps.route.car.config;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;

/**
 * Ties the car result page to the navigation map: registers the page's map observer, shows or
 * hides the car result layer and the route detail, and remembers whether a route was applied.
 */
public class CarRouteManager {
    private static final CarRouteManager INSTANCE = new CarRouteManager();

    private boolean prepared;
    private boolean routeApplied;

    public static CarRouteManager getInstance() {
        return INSTANCE;
    }

    private CarRouteManager() {
    }

    /** The result scene opens: nothing is applied yet. */
    public void prepare() {
        prepared = true;
        routeApplied = false;
    }

    /** The page started: the navigation map resumes drawing. */
    public void onStart() {
        BNMapController.getInstance().onResume();
    }

    /** Shows the route planned for this result on the map. */
    public void applyRoute(boolean show, Object extra) {
        routeApplied = true;
        BNMapController.getInstance().showCarResultLayer(show);
    }

    /** Shows the route the navigation side had planned before the page opened. */
    public void applyPreloadedRoute(boolean show) {
        applyRoute(show, null);
    }

    /** Forgets the drawn route; when hide is set the layer is taken off the map. */
    public void clearRouteCache(boolean hide, Object extra) {
        routeApplied = false;
        if (hide) {
            BNMapController.getInstance().showCarResultLayer(false);
        }
    }

    public void addObserver(BNMapObserver observer) {
        if (observer != null) {
            BNMapController.getInstance().addObserver(observer);
        }
    }

    /** add true registers the observer, false removes it. */
    public void setObserver(boolean add, BNMapObserver observer) {
        if (observer == null) {
            return;
        }
        if (add) {
            BNMapController.getInstance().addObserver(observer);
        } else {
            BNMapController.getInstance().deleteObserver(observer);
        }
    }

    public void setMapObserver(boolean add, BNMapObserver observer) {
        setObserver(add, observer);
    }

    /** Leaves the step-by-step view of the route. */
    public void removeRouteDetail() {
        BNMapController.getInstance().resetRouteDetailIndex(false);
    }

    /** Stops following the route preview along the way; the map shows the whole route again. */
    public void stopRouteExplore() {
        BNMapController.getInstance().allViewSerialAnimation();
    }
}
