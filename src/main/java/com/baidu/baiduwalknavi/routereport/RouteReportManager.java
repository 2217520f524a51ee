package com.baidu.baiduwalknavi.routereport;

import android.widget.ImageView;

import com.baidu.baiduwalknavi.routereport.upload.ReportFields;
import com.baidu.baiduwalknavi.routereport.upload.ReportUploader;
import com.baidu.baiduwalknavi.routereport.upload.UploadRequest;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.mapframework.commonlib.asynchttp.ResponseHandlerInterface;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.util.LogUtil2;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runs the walk/bike route-error report: what the report page may offer, the user actions on it
 * (kept in order, for statistics) and the reports handed in.
 */
public class RouteReportManager {
    private static final String TAG = "RouteReportManager";
    private static RouteReportManager sInstance = null;

    private final List<Integer> mActions = new ArrayList<Integer>();
    private ActionCallback mCallback;
    private final List<RouteReportManager2.ReportPageInfo> mSubmitted =
            new ArrayList<RouteReportManager2.ReportPageInfo>();

    public static synchronized RouteReportManager getInstance() {
        if (sInstance == null) {
            sInstance = new RouteReportManager();
        }
        return sInstance;
    }

    /** The report page lists route problems. */
    public int getRouteType() {
        return RouteReportManager2.TYPE_ROUTE_ITEMS;
    }

    /** The page that hosts the report page: it does what each action asks. */
    public interface ActionCallback {
        void onAction(int action);
    }

    public void registerActionCallback(ActionCallback callback) {
        mCallback = callback;
    }

    /** Records a user action on the report page (code as the page sends it) and hands it to the host. */
    public void dispatchAction(int action) {
        synchronized (mActions) {
            mActions.add(action);
        }
        LogUtil2.e(TAG, "action " + action);
        if (mCallback != null) {
            mCallback.onAction(action);
        }
    }

    public List<Integer> getActions() {
        synchronized (mActions) {
            return new ArrayList<Integer>(mActions);
        }
    }

    /**
     * Takes the filled-in report (the manager's current page info), posts it to the report server
     * (the UGC server's route-report) and starts a new one; a toast tells how the post went.
     */
    public void submitReport() {
        RouteReportManager2.ReportPageInfo info = RouteReportManager2.getInstance().getPageInfo();
        if (info == null) {
            return;
        }
        synchronized (mSubmitted) {
            mSubmitted.add(info);
        }
        RouteReportManager2.getInstance().resetPageInfo();
        ReportUploader uploader = new ReportUploader();
        uploader.setCallback(new ReportRequest(info));
        uploader.upload();
    }

    /** One report as the report server takes it: the kind, the words, the place and the city. */
    private static class ReportRequest implements UploadRequest {
        private final RouteReportManager2.ReportPageInfo info;

        ReportRequest(RouteReportManager2.ReportPageInfo info) {
            this.info = info;
        }

        @Override
        public String getUrl() {
            return UrlProviderFactory.getUrlProvider().getUGCUrl() + "/route-report";
        }

        @Override
        public RequestParams getParams() {
            RequestParams params = new RequestParams();
            params.put(ReportFields.PARENT_TYPE, info.mainType);
            params.put(ReportFields.SUB_TYPE, info.subType);
            params.put(ReportFields.CONTENT, info.description == null ? "" : info.description);
            params.put(ReportFields.POINT, info.point == null ? "" : info.point);
            params.put(ReportFields.NAME, info.address == null ? "" : info.address);
            params.put(ReportFields.USER_POINT, info.userLocation == null ? "" : info.userLocation);
            params.put(ReportFields.CITY_ID, info.cityCode);
            params.put(ReportFields.CITY_NAME, info.cityName == null ? "" : info.cityName);
            params.put(ReportFields.BUSINESS_TRIGGER, RouteReportManager2.getInstance().getPageType());
            params.put(ReportFields.OS, "android");
            return params;
        }

        @Override
        public HashMap<String, Object> getSignParams() {
            return null;
        }

        @Override
        public boolean needsSign() {
            return false;
        }

        @Override
        public String getSignToken() {
            return null;
        }

        @Override
        public String getSignPrefix() {
            return null;
        }

        @Override
        public boolean hasFiles() {
            return false;
        }

        @Override
        public HashMap<String, File> getFiles() {
            return null;
        }

        @Override
        public ResponseHandlerInterface getResponseHandler() {
            return new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    String text = "上报失败，请稍后重试";
                    try {
                        JSONObject answer = new JSONObject(responseString);
                        JSONObject data = answer.optJSONObject("data");
                        if (answer.optInt("errno", -1) == 0 && data != null) {
                            // the report's number and how many reports of its kind lie near it
                            text = "上报成功，编号" + data.optInt("id") + "，附近共" + data.optInt("count_here") + "条同类反馈";
                        }
                    } catch (Exception e) {
                        LogUtil2.e(TAG, "report answer " + responseString);
                    }
                    MToast.show(AppContextHolder.getAppContext(), text);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    MToast.show(AppContextHolder.getAppContext(), "上报失败，请稍后重试");
                }
            };
        }
    }

    public List<RouteReportManager2.ReportPageInfo> getSubmittedReports() {
        synchronized (mSubmitted) {
            return new ArrayList<RouteReportManager2.ReportPageInfo>(mSubmitted);
        }
    }

    /** Shows the kind's built-in icon; kinds without one keep the view's picture. */
    public static void setDefaultImage(ImageView view, int resId, String iconUrl) {
        if (view != null && resId > 0) {
            view.setImageResource(resId);
        }
    }
}
