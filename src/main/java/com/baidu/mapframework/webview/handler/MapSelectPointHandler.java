/*
 * Lets a web page pick a point on the map and get back its coordinates and address. handleMessage
 * stores the callback and launches SelectPointTask for a result. onActivityResult reads the chosen
 * point and map level, then either replies at once with the address carried in the result or runs
 * a reverse-geocode search whose callback builds the reply. The callback field is shared by every
 * reply path, so handleMessage must run before any result or search reply arrives.
 */
package com.baidu.mapframework.webview.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.baidumaps.common.task.SelectPointTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search2.SearchCallback;
import com.baidu.mapframework.common.search2.SearchHandle;
import com.baidu.mapframework.common.search2.SearchManager2;
import com.baidu.mapframework.webview.ActivityResultHandler;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.CoordinateUtil;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.newsearch.params.suggestion.ReverseGeoCodeSearchParams;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.ProtobufResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.ResultHelper;
import com.baidu.platform.comapi.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapSelectPointHandler implements IWebSDKMessageHandler, ActivityResultHandler {

    private static final String TAG = MapSelectPointHandler.class.getName();
    private WebSDKMessage.MessageCallback callback;

    public static final int SELECT_POINT_REQUEST_CODE = 1100;

    /**
     * Captured once when the handler is built and used for the toast and the progress dialog; the
     * launch itself re-reads the container activity from the task manager.
     */
    private Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();

    private Point selectedPoint = null;
    private SearchHandle searchTask;

    /**
     * Reverse-geocode reply. A SearchError shows a toast and reports ERROR. A protobuf result of
     * type 932 is parsed into an AddrResult and reported. Any other result, or a failed parse,
     * only closes the dialog.
     */
    SearchCallback searchCallback = new SearchCallback() {
        @Override
        public void callback(AbstractSearchResult result) {
            // Dismissed before branching, so the progress dialog opened in searchAddressAt closes
            // on every outcome.
            MProgressDialog.dismiss();
            if (result instanceof SearchError) {
                MToast.show(activity, "暂时无法获取选点的位置，请确保网络通畅后重试。");
                callback.onResult(WebSDKMessage.ERROR, null);
            } else if (result.getResultType() == 932
                    && result instanceof ProtobufResult) {
                AddrResult addrResult = new AddrResult();
                addrResult.setRequestId(result.getRequestId());
                if (ResultHelper.parseStringToAddrResult(((ProtobufResult) result).getResult(),
                        addrResult)) {

                    Point resultPoint = addrResult.getPoint();

                    // Only this path converts the point with CoordinateUtil.bd09mcTobd09ll before
                    // replying; the direct path in onActivityResult sends ptx/pty exactly as
                    // received.
                    resultPoint = CoordinateUtil.bd09mcTobd09ll(resultPoint
                            .getDoubleX(), resultPoint.getDoubleY());

                    if (resultPoint != null) {
                        double resultX = resultPoint.getDoubleX();
                        double resultY = resultPoint.getDoubleY();

                        returnSelectedPoint(resultX, resultY, addrResult.address,
                                addrResult.addressDetail.cityCode, addrResult.addressDetail.province,
                                addrResult.addressDetail.cityName, addrResult.addressDetail.district);
                    }
                }
            }
        }
    };

    /**
     * Zoom level of the picker, defaulting to 4 until a result supplies map_level; it is truncated
     * to an int for the scale, so 15.7 is sent as the scale for level 15.
     */
    private float mapLevel = 4f;

    public MapSelectPointHandler() {

    }

    @Override
    public void handleMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback) {
        LogUtil.e(TAG, "handleMessage", message.param == null ? "NULL" : message.param);

        this.callback = callback;
        startSelectPointActivity(activity, message.param);
    }

    /**
     * Point-selection type 7 is always sent, and defLocation only when the page passed a non-empty
     * param. A null context skips the launch, and then no reply is ever sent.
     */
    private void startSelectPointActivity(Context context, String defLocation) {
        if (context != null) {
            Intent mapIntent = new Intent(context, SelectPointTask.class);
            mapIntent.putExtra("pt_sel_type", 7);
            if (!TextUtils.isEmpty(defLocation)) {
                mapIntent.putExtra("defLocation", defLocation);
            }
            TaskManagerFactory.getTaskManager().getContainerActivity().startActivityForResult(
                    mapIntent, SELECT_POINT_REQUEST_CODE);
        }

    }

    /**
     * Coordinates arrive as ints, so the fractions of the picked point are dropped (12958034.6 is
     * searched as 12958034). The dialog call casts the activity, so the container must be a
     * FragmentActivity.
     */
    private void searchAddressAt(int x, int y) {
        MProgressDialog.show((FragmentActivity) activity, null, "正在搜索您所需的信息...", null);

        Point ptMC = new Point(x, y);
        ReverseGeoCodeSearchParams paramReverseGeoCodeSearch = new ReverseGeoCodeSearchParams();
        paramReverseGeoCodeSearch.setPt(ptMC);
        Map<String, Integer> extParams = new HashMap<>();
        extParams.put("bt", 2);
        paramReverseGeoCodeSearch.setExtParams(extParams);
        // The returned handle is kept in searchTask but is not read anywhere in this class.
        searchTask = SearchManager2.getInstance()
                .search(paramReverseGeoCodeSearch, searchCallback);
    }

    /**
     * Builds the success reply. x and y are sent as strings, for example "116.40". A JSONException
     * is only logged, and the object is still sent with whatever fields were set before the
     * failure.
     */
    private void returnSelectedPoint(double resultX, double resultY, String address,
                                     int cityCode, String province, String cityName, String district) {
        JSONObject point = new JSONObject();
        try {
            point.put("x", String.valueOf(resultX));
            point.put("y", String.valueOf(resultY));

            point.put("addr", address);
            point.put("cityId", cityCode);
            point.put("province", province);
            point.put("cityName", cityName);
            point.put("district", district);
            point.put("plotting_scale", MapController.getScaleDis((int) mapLevel));

        } catch (JSONException e) {
            LogUtil.e(TAG, "setSelPointCallback", e.getMessage());
        }
        LogUtil.e(TAG, "setSelPointCallback", point.toString());
        callback.onResult(WebSDKMessage.SUCCESS, point);
    }

    /**
     * Returns true only for SELECT_POINT_REQUEST_CODE and false for other codes. resultCode is not
     * checked, so only a null Intent counts as a cancel.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = true;
        switch (requestCode) {
            case SELECT_POINT_REQUEST_CODE:
                if (data == null) {
                    callback.onResult(WebSDKMessage.CANCEL, null);
                } else {
                    // Missing extras fall back to defaults: map_level to 4, ptx and pty to 0, and
                    // city_id to 0 further down.
                    mapLevel = data.getFloatExtra("map_level", 4f);
                    selectedPoint = new Point(data.getDoubleExtra("ptx", 0),
                            data.getDoubleExtra("pty", 0));
                    // Without an address in the result, the address is looked up by reverse
                    // geocoding; otherwise all fields come straight from the Intent extras.
                    if (TextUtils.isEmpty(data.getStringExtra("address"))) {
                        searchAddressAt(selectedPoint.getIntX(), selectedPoint.getIntY());
                    } else {
                        returnSelectedPoint(selectedPoint.getDoubleX(), selectedPoint.getDoubleY(),
                                data.getStringExtra("address"), data.getIntExtra("city_id", 0),
                                data.getStringExtra("province"), data.getStringExtra("cityName"),
                                data.getStringExtra("district"));
                    }
                }
                break;
            default:
                result = false;
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        
    }
}
