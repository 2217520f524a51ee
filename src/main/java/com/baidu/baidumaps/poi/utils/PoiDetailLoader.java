/*
 * Fetches an event detail for a POI from the server and opens a matching panel or web page for it.
 * fetchPoiEventDetail refuses to start while another load is running or when there is no network.
 * Otherwise it shows a cancelable progress dialog, builds a signed GET query with optional
 * location JSON, and sends it through SearchManager2. The response callback parses the JSON and
 * hands the type and ext object to showDetailByType, which fills a Bundle for the layout or
 * navigates to a web page. The static flags isLoading and isCancelled are shared by the request,
 * the dialog's cancel listener and the callback.
 */
package com.baidu.baidumaps.poi.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search2.SearchCallback;
import com.baidu.mapframework.common.search2.SearchManager2;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.newsearch.params.CommonSearchParam;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.ByteArrayResult;
import com.baidu.platform.comapi.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiDetailLoader {
    /**
     * Scheme and domain are read once, when the class loads, and every URL built afterwards reuses
     * them.
     */
    private static final String urlScheme = UrlProviderFactory.getUrlProvider().getScheme();
    private static final String clientDomain = UrlProviderFactory.getUrlProvider().getClientDomain();
    private static final String PICO_PATH = "/picoperate/";
    /**
     * isCancelled is set by the dialog's cancel listener so that a response arriving later is
     * ignored. isLoading blocks a second fetch until the response arrives or the dialog is
     * cancelled.
     */
    private static boolean isCancelled = false;
    private static boolean isLoading = false;
    // SearchManager2 holds its callbacks only weakly; this one is kept until its answer clears isLoading.
    private static SearchCallback callback;

    public static void fetchPoiEventDetail(final DefaultMapLayout mapLayout, String uid, double x, double y,
                                           FragmentActivity fragmentActivity, final String pageTag) {
        // Returns silently while a load is running, so repeated taps send only one request.
        if (mapLayout == null || fragmentActivity == null || isLoading) {
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(fragmentActivity)) {
            MToast.show(fragmentActivity, "网络未连接");
            return;
        }

        // Both flags are reset before sending. Cancelling the dialog clears isLoading, so a new
        // fetch can start while the old request may still answer.
        isCancelled = false;
        isLoading = true;
        MProgressDialog.show(fragmentActivity, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isCancelled = true;
                isLoading = false;
            }
        });

        String guid = uid;

        // Example: with uid "abc", the URL ends in
        // /picoperate/?qt=picoperate&key=detail&subkey=get&guid=abc.
        String url = urlScheme + "://" + clientDomain + PICO_PATH + "?qt=picoperate&key=detail" + "&" + "subkey" +
                "=get" + "&" + "guid=" + guid;
        CommonSearchParam param = new CommonSearchParam(url);
        // Caching is off, so every tap asks the server again. The remaining flags ask the search
        // engine to encode, attach phone info and sign the request.
        param.setCached(false);
        param.setEncode(true);
        param.setHasPhoneInfo(true);
        param.setHasSign(true);
        param.setHttpMethod(EngineParams.HttpMethod.GET);

        // Location parameters are added only with a valid fix. uloc holds the user's position
        // truncated to ints, and rloc holds the x and y passed in, unchanged. A JSONException
        // keeps whichever parameter was already added.
        if (LocationManager.getInstance().isLocationValid()) {
            JSONObject uloc = new JSONObject();
            JSONObject rloc = new JSONObject();
            LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
            try {
                uloc.putOpt("x", (int) locData.longitude);
                uloc.putOpt("y", (int) locData.latitude);
                param.addQueryParam("uloc", uloc.toString());
                rloc.putOpt("x", x);
                rloc.putOpt("y", y);
                param.addQueryParam("rloc", rloc.toString());
            } catch (JSONException e) {

            }
        }

        // The new callback is stored in the static field in the same expression. This makes it the
        // current callback that the identity check inside compares against.
        SearchManager2.getInstance().search(param, callback = new SearchCallback() {

            @Override
            public void callback(AbstractSearchResult result) {
                // An answer to a request that a newer one has replaced is dropped untouched.
                if (this != callback) {
                    return;
                }
                // Runs even for a cancelled request, so the dialog is always closed and the loader
                // is freed once the response arrives.
                MProgressDialog.dismiss();
                isLoading = false;
                if (isCancelled) {
                    return;
                }

                // Only byte results are parsed. The body is read as UTF-8 JSON, and any error
                // value other than 0 shows nothing. Missing keys or malformed JSON throw and are
                // swallowed, so the user only sees the dialog close.
                if (result instanceof ByteArrayResult) {
                    byte[] byteData = ((ByteArrayResult) result).getResult();
                    try {
                        String jsonString = new String(byteData, "UTF-8");
                        JSONObject topElm = new JSONObject(jsonString);
                        int error = topElm.getInt("error");
                        if (error == 0) {
                            JSONObject dataElm = topElm.getJSONObject("data");
                            int type = dataElm.getInt("type");
                            JSONObject ext = dataElm.getJSONObject("ext");
                            showDetailByType(mapLayout, type, ext, pageTag);
                        }
                    } catch (Exception e ) {
                    }
                }
            }
        });


    }

    /**
     * Maps the server's type to a UI action. Types 1, 2 and 4 build Bundles for the layout, type 3
     * opens a web page, and any other type does nothing. Missing ext fields fall back to an empty
     * string, -1 for the icon id, or 0 for coordinates, so the panels always receive every key.
     */
    private static void showDetailByType(DefaultMapLayout mapLayout, int type, JSONObject ext, String pageTag) {
        switch (type) {
            case 1:
                // 事件详情
                if (ext != null) {
                    Bundle eventData = new Bundle();
                    eventData.putInt("type", type);
                    eventData.putString("pageTag", pageTag);
                    eventData.putString("event_title", ext.optString("eventType", ""));
                    eventData.putString("event_detail", ext.optString("content", ""));
                    eventData.putString("event_detail_button", ext.optString("button", ""));
                    eventData.putString("event_detail_url", ext.optString("page", ""));
                    eventData.putInt("event_detail_icon_id", ext.optInt("icon_id", -1));
                    eventData.putString("event_detail_source", ext.optString("source_name", "示例大数据"));
                    mapLayout.showPoiEventDetail(eventData);
                }
                break;

            case 2:
                // 景区路况
                ControlLogStatistics.getInstance().addLog("scenery_traffic_icon_click");
                if (ext != null) {
                    Bundle roadConditionData = new Bundle();
                    roadConditionData.putInt("type", type);
                    roadConditionData.putString("pageTag", pageTag);
                    roadConditionData.putString("url", ext.optString("url", ""));
                    roadConditionData.putString("road_name", ext.optString("road_name", ""));
                    roadConditionData.putDouble("loc_x", ext.optDouble("loc_x", 0d));
                    roadConditionData.putDouble("loc_y", ext.optDouble("loc_y", 0d));
                    roadConditionData.putString("camera_id", ext.optString("camera_id", ""));
                    roadConditionData.putString("text", ext.optString("text", ""));
                    mapLayout.showRoadConditionDetail(roadConditionData);
                }
                break;

            case 3:
                // 打开网页
                if (ext != null) {
                    String url = ext.optString("url");
                    // optString without a default returns an empty string for a missing key, so a
                    // missing or empty url skips navigation entirely.
                    if(!TextUtils.isEmpty(url)) {
                        Bundle webData = new Bundle();
                        webData.putString("webview_url", url);
                        // The page is opened from the task manager's container activity, not from
                        // the activity passed to fetchPoiEventDetail.
                        Context activity = TaskManagerFactory.getTaskManager()
                                .getContainerActivity();

                        TaskManagerFactory.getTaskManager()
                                .navigateTo(activity,
                                        WebShellPage.class.getName(), webData);
                    }
                }
                break;

            case 4:
                // 景区Camera
                if (ext != null) {
                    // Camera data reuses showRoadConditionDetail. It differs from type 2 only by
                    // the extra stream_url key and by not logging a statistic.
                    Bundle cameraData = new Bundle();
                    cameraData.putInt("type", type);
                    cameraData.putString("pageTag", pageTag);
                    cameraData.putString("url", ext.optString("url", ""));
                    cameraData.putString("stream_url", ext.optString("stream_url", ""));
                    cameraData.putString("road_name", ext.optString("road_name", ""));
                    cameraData.putDouble("loc_x", ext.optDouble("loc_x", 0d));
                    cameraData.putDouble("loc_y", ext.optDouble("loc_y", 0d));
                    cameraData.putString("camera_id", ext.optString("camera_id", ""));
                    cameraData.putString("text", ext.optString("text", ""));
                    mapLayout.showRoadConditionDetail(cameraData);
                }
                break;
            default:
                break;
        }
    }
}
