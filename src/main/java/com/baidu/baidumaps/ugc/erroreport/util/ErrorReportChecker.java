package com.baidu.baidumaps.ugc.erroreport.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.common.util.ReportUrlUtil;
import com.baidu.baidumaps.route.bus.helper.BusRouteController;
import com.baidu.baidumaps.route.rtbus.core.BusDetailPresenter;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.search.BusDetailResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.util.NetworkUtil;

/**
 * Gatekeeper and launcher of the user error reports ("报错").
 *
 * For a place, the detail page asks isReportBlocked and isReportHandled before it shows the
 * report type dialog: a place without uid cannot be reported (a toast says so), and no place is
 * handled elsewhere, so the dialog then opens.
 *
 * For a bus line or a bus route, startReport opens the report web page of that kind
 * (ReportUrlUtil.REPORT_URL_PREFIX + kind + "?" + parameters) in the web shell; without a network
 * it only shows a toast.
 */
public class ErrorReportChecker {

    /** Report page kind of a bus line. */
    public static final String KIND_BUS_LINE = "buslineerror";
    /** Report page kind of a bus route plan. */
    public static final String KIND_BUS_ROUTE = "busrouteerror";

    private ErrorReportChecker() {
    }

    /** True (after a toast) when the place cannot be reported. */
    public static boolean isReportBlocked(PoiDetailInfo poi) {
        if (poi == null || TextUtils.isEmpty(poi.uid)) {
            Context context = TaskManagerFactory.getTaskManager().getContext();
            if (context != null) {
                MToast.show(context, "该地点暂不支持报错");
            }
            return true;
        }
        return false;
    }

    /**
     * True when the report was already taken care of, so the caller shows nothing; no place has
     * its own report flow, so this is false.
     */
    public static boolean isReportHandled(PoiDetailInfo poi) {
        return false;
    }

    /** Opens the report page of the line shown by the presenter. */
    public static void startReport(BusDetailPresenter presenter) {
        BusDetailResult.OneLineInfo line = presenter == null ? null : presenter.getCurrentLine();
        Uri.Builder query = new Uri.Builder();
        if (line != null) {
            query.appendQueryParameter("uid", line.uid);
            query.appendQueryParameter("name", line.name);
        }
        open(KIND_BUS_LINE, query);
    }

    /** Opens the report page of the bus route plan shown by the controller. */
    public static void startReport(BusRouteController controller) {
        Uri.Builder query = new Uri.Builder();
        if (controller != null) {
            String distance = controller.getDistance();
            if (!TextUtils.isEmpty(distance)) {
                query.appendQueryParameter("distance", distance);
            }
        }
        open(KIND_BUS_ROUTE, query);
    }

    private static void open(String kind, Uri.Builder query) {
        Context context = TaskManagerFactory.getTaskManager().getContext();
        if (context == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            MToast.show(context, "网络未连接");
            return;
        }
        String params = query.build().getEncodedQuery();
        String postData = ReportUrlUtil.getPostData();
        StringBuilder url = new StringBuilder(ReportUrlUtil.REPORT_URL_PREFIX).append(kind).append('?');
        if (!TextUtils.isEmpty(params)) {
            url.append(params).append('&');
        }
        url.append(postData);
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url.toString());
        bundle.putString("post_data", postData);
        TaskManagerFactory.getTaskManager().navigateTo(context, WebShellPage.class.getName(), bundle);
    }
}
