package com.baidu.baidumaps.ugc.erroreport.helper;

import com.baidu.baidumaps.route.bus.helper.BusRouteController;
import com.baidu.baidumaps.route.rtbus.core.BusDetailPresenter;
import com.baidu.platform.comapi.search.PoiDetailInfo;

/**
 * The same checks and launchers as
 * {@link com.baidu.baidumaps.ugc.erroreport.util.ErrorReportChecker}, under the package name
 * the bus route detail view imports.
 */
public class ErrorReportChecker {

    private ErrorReportChecker() {
    }

    public static boolean isReportBlocked(PoiDetailInfo poi) {
        return com.baidu.baidumaps.ugc.erroreport.util.ErrorReportChecker.isReportBlocked(poi);
    }

    public static boolean isReportHandled(PoiDetailInfo poi) {
        return com.baidu.baidumaps.ugc.erroreport.util.ErrorReportChecker.isReportHandled(poi);
    }

    public static void startReport(BusRouteController controller) {
        com.baidu.baidumaps.ugc.erroreport.util.ErrorReportChecker.startReport(controller);
    }

    public static void startReport(BusDetailPresenter presenter) {
        com.baidu.baidumaps.ugc.erroreport.util.ErrorReportChecker.startReport(presenter);
    }
}
