/*
 * Backs a POI detail page. It keeps the page's state in one PoiStateHolder, turns that state into
 * the JSON string the detail page is given, and turns user actions into list or detail navigation,
 * dialing, clipboard copies, statistics events and share results. setActivity must be called
 * before any method that uses the activity, which covers preferences, dialogs, toasts,
 * startActivity and navigation. buildDetailPageJson returns an empty string when poiInfo is
 * missing. showSearchResult, the two parameter builders and the copy and picture actions read
 * poiInfo and its geo without such a check, so callers fill the holder first.
 */
package com.baidu.baidumaps.poi.search;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.util.PoiPictureHelper;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.poi.item.PoiBundleFactory;
import com.baidu.baidumaps.poi.item.PoiStateHolder;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.share.social.dispatch.ShareDispatcher;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.common.cloudconfig.CloudConfigManager;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiPlaceDetailController extends BaseController {
    public static final int DETAIL_MODE_2 = 2;
    public static final int DETAIL_MODE_3 = 3;
    public static final int DETAIL_MODE_4 = 4;
    public static final int DETAIL_MODE_1 = 1;
    public static final int DETAIL_MODE_5 = 5;
    public static final int DETAIL_MODE_6 = 6;
    private static final String TAG = "PoiPlaceDetailController";
    /**
     * Sent as search_radius in the nearby-list bundle built by showSearchResult.
     */
    private static final int SEARCH_RADIUS = 5 * 1000; //5公里

    /**
     * Created with the controller and shared by every method here. getStateHolder exposes it so
     * callers can fill it before building pages or bundles.
     */
    private PoiStateHolder stateHolder = new PoiStateHolder();
    /**
     * Null until setActivity is called.
     */
    private FragmentActivity activity = null;

    /**
     * Created on the first handleShareResult call and reused for every later result.
     */
    private ShareDispatcher shareHandler = null;

    public void setActivity(FragmentActivity context){
        activity = context;
    }

    public PoiStateHolder getStateHolder(){
        return stateHolder;
    }

    public boolean getShouldLoadAsset(){
        // Mode 0 is Context.MODE_PRIVATE. When the key was never written, the result defaults to
        // true.
        SharedPreferences pref =  activity.getSharedPreferences("map_pref", 0);
        return pref.getBoolean("shouldLoadAsset", true);
    }

    public void setShouldLoadAsset(boolean shouldLoadAsset){
        SharedPreferences pref =  activity.getSharedPreferences("map_pref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("shouldLoadAsset", shouldLoadAsset);
        // commit() writes synchronously, so a following getShouldLoadAsset already sees the new
        // value.
        editor.commit();
    }

    /**
     * Returns an empty string when either point is exactly (0,0), which counts as unknown.
     * Otherwise it measures with AppTools.getDistanceByMc and formats the distance truncated to
     * int, so 1234.9 is formatted as 1234.
     */
    private String getDistanceText(Point st, Point en){
        String distance = "";
        if((st.getIntX() == 0 && st.getIntY() == 0) || (en.getIntX() == 0 && en.getIntY() == 0))
            distance = "";
        else {
            double fDistance = AppTools.getDistanceByMc(st, en);
            distance = PoiBundleFactory.formatDistance((int) fDistance);
        }
        return distance;
    }

    /**
     * Builds {"page":"detailPage","pageParam":{...,"option":{...}}} from the state holder. It
     * returns an empty string when poiInfo is missing, and null when any exception occurs while
     * building.
     */
    public String buildDetailPageJson(){
        String detailJson = null;

        // This runs before the poiInfo check. It sets 1 when offline and 0 otherwise, so the
        // holder follows the current network state.
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
            stateHolder.isOffline = 1;
        } else {
            stateHolder.isOffline = 0;
        }

        if(stateHolder == null || stateHolder.poiInfo == null){
            return "";
        } else {
            String name = "";
            // nameType 1 chooses the custom name over the POI's own name. showSearchResult follows
            // the same rule for nearby_name.
            if(stateHolder.nameType == 1){
                name = stateHolder.customName;
            }else {
                name = stateHolder.poiInfo.name;
            }
            if(name != null && name.contains("'")){
                // Each single quote gets a preceding backslash, so O'Hare becomes O\'Hare before
                // it is stored as option.name.
                name = name.replace("'", "\\'");
            }
            try {
                JSONObject json = new JSONObject();
                json.put("page", "detailPage");
                JSONObject param = new JSONObject();
                // fromMap wins over fromList. When neither is set, no from key is written.
                if (stateHolder.fromMap) {
                    param.put("from", "map");
                } else if (stateHolder.fromList) {
                    param.put("from", "list");
                }
                param.put("uid", stateHolder.poiInfo.uid);
                param.put("city_id", stateHolder.poiInfo.cityId);
                param.put("x", stateHolder.poiInfo.geo.getDoubleX());
                param.put("y", stateHolder.poiInfo.geo.getDoubleY());
                param.put("uid", stateHolder.poiInfo.uid);
                param.put("streetScape", getStreetScapeFlag());
                // poiInfo.streetId is used only when the holder's streetUid is non-empty.
                // Otherwise the POI uid stands in as streetId.
                param.put("streetId", !TextUtils.isEmpty(stateHolder.streetUid) ? stateHolder.poiInfo.streetId : stateHolder.poiInfo.uid);
                param.put("floor_id", stateHolder.poiInfo.floorId != null ? stateHolder.poiInfo.floorId : "");
                param.put("indoorScape", getIndoorScapeFlag());
                // The holder's stdTag takes precedence over the POI's. When both are empty,
                // std_tag is left out.
                if (!TextUtils.isEmpty(stateHolder.stdTag))
                    param.put("std_tag", stateHolder.stdTag);
                else if (!TextUtils.isEmpty(stateHolder.poiInfo.stdTag))
                    param.put("std_tag", stateHolder.poiInfo.stdTag);
                param.put("src_name", stateHolder.srcName != null ? stateHolder.srcName : "");

                json.put("pageParam", param);
                JSONObject option = new JSONObject();
                option.put("name", name);
                option.put("tel", stateHolder.poiInfo.tel);
                // JSONObject.put replaces an existing key, so this distance is overwritten below
                // by the value computed from the current location.
                option.put("distance", stateHolder.poiInfo.distance);
                if (!TextUtils.isEmpty(stateHolder.poiInfo.poi_type_text))
                    option.put("poi_type_text", stateHolder.poiInfo.poi_type_text);
                option.put("overallRating", stateHolder.overallRating != null ? stateHolder.overallRating : "");
                option.put("price", stateHolder.price != null ? stateHolder.price : "");
                // An empty address is replaced by the prompt text, so the page always has
                // something to show.
                if (TextUtils.isEmpty(stateHolder.poiInfo.addr)) {
                    option.put("address", "点击查看地图");
                } else {
                    option.put("address", stateHolder.poiInfo.addr);
                }
                LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
                Point p = new Point(locData.longitude,locData.latitude);
                // A longitude or latitude of zero or below counts as no location fix, and the
                // distance becomes an empty string. Otherwise it is the formatted distance from
                // the current location to the POI.
                if(locData.longitude <= 0 || locData.latitude <= 0)
                    option.put("distance", "");
                else
                    option.put("distance", getDistanceText(p, stateHolder.poiInfo.geo));
                // option is nested inside pageParam, not at the top level of the JSON.
                param.put("option", option);
                param.put("tab", stateHolder.tab);
                // Reflects the network check made at the start of this call.
                param.put("isOffline", stateHolder.isOffline);
                if (!TextUtils.isEmpty(stateHolder.qid))
                    param.put("qid", stateHolder.qid);
                if (!TextUtils.isEmpty(stateHolder.ldata))
                    param.put("ldata", stateHolder.ldata);
                detailJson = json.toString();
            } catch (Exception e1) {
                LogUtil2.logError(TAG, e1.getMessage());
            }
            return detailJson;
        }
    }

    /**
     * Returns 1 only when panorama is enabled in cloud config and indoorInfo is non-empty. The
     * value becomes pageParam.indoorScape.
     */
    private int getIndoorScapeFlag(){
        int ret = 0;	// 0,无全景；1，有全景
        if(CloudConfigManager.getInstance().isPanoramaEnabled() && !TextUtils.isEmpty(stateHolder.indoorInfo))
            ret = 1;
        return ret;
    }

    /**
     * Returns 1 only when panorama is enabled and streetScapeType equals exactly 1. The value
     * becomes pageParam.streetScape.
     */
    private int getStreetScapeFlag(){
        int ret = 0;	// 0,无全景；1，有全景
        if(CloudConfigManager.getInstance().isPanoramaEnabled() && stateHolder.streetScapeType == 1)
            ret = 1;
        return ret;
    }

    /**
     * 处理结果
     * @param resultCode
     *            返回码
     * @param data
     *            结果Intent
     */
    public void handleShareResult(Context context, int requestCode, int resultCode, Intent data) {
        // On first use the dispatcher is built from the task manager's context with type 2, not
        // from the context argument. Later results go to the same instance.
        if (shareHandler == null) {
            shareHandler = new ShareDispatcher(TaskManagerFactory.getTaskManager().getContext(), 2);
        }
        shareHandler.onActivityResult(requestCode, resultCode, data);
    }

    private int resultType;
    /**
     * Starts empty. It is used as search_key in the list bundle and as the key passed to the hotel
     * dispatch.
     */
    private String searchKey = "";
    /**
     * Sent as isRecommand by openPbDetail. cancelListener sets it to null.
     */
    private String recommandSource = "";
    private int pageIndex = 0;
    private Map<String, String> productTypeMap = null;

    {
        // This instance initializer runs on every construction. It maps product-type keys to
        // names: groupon and premium map to themselves, while rebate, hotel and life get other
        // names.
        productTypeMap = new HashMap<String, String>();
        productTypeMap.put("groupon", "groupon");
        productTypeMap.put("premium", "premium");
        productTypeMap.put("rebate", "discount");
        productTypeMap.put("hotel", "hotel_ota");
        productTypeMap.put("life", "movie_book");
    }

    /**
     * Reads the place's data type from the result. A null result or a missing type leaves it
     * empty. For hotel, the result is first offered to PoiComponentDispatcher with the current
     * location, and the method returns if that call reports true. In every other case it navigates
     * to PoiListPage with a nearby search around the POI.
     */
    public void showSearchResult(PoiResult result) {
        String placeType = "";
        if(result != null){
            if(result.hasPlaceInfo()){
                if(result.getPlaceInfo().hasDDataType()){
                    placeType = result.getPlaceInfo().getDDataType();
                }
            }
        }

        if (placeType != null && "hotel".equals(placeType)) {
            LocationManager.LocData curLoc = LocationManager.getInstance().getCurLocation(null);
            // The location is cast to int, so a longitude of 12958160.7 becomes 12958160.
            int x = (int)curLoc.longitude;
            int y = (int)curLoc.latitude;
            if (PoiComponentDispatcher.getInstance().dispatchPoiSearch(
                    result, x, y, null, searchKey, true, false, null, 21, null)) {
                return;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("search_key", searchKey);
        // The list always opens at its first page.
        bundle.putInt("page_index", 0);
        bundle.putInt("result_key", 1);
        bundle.putString("place_name", placeType);
        bundle.putString("search_from", "search");
        if (stateHolder.nameType == 1) {
            bundle.putString("nearby_name", stateHolder.customName);
        } else {
            bundle.putString("nearby_name", stateHolder.poiInfo.name);
        }
        bundle.putInt("center_pt_x", stateHolder.poiInfo.geo.getIntX());
        bundle.putInt("center_pt_y", stateHolder.poiInfo.geo.getIntY());
        bundle.putInt("search_radius", SEARCH_RADIUS);
        bundle.putInt("loc_x", (int)LocationManager.getInstance().getCurLocation(null).longitude);
        bundle.putInt("loc_y", (int)LocationManager.getInstance().getCurLocation(null).latitude);
        // The current map view's bounds and zoom level are copied as ints alongside the search
        // center.
        MapStatus st = MapInfoProvider.getMapInfo().getMapStatus();
        bundle.putInt("left_bottom_pt_x", (int)st.geoRound.left);
        bundle.putInt("left_bottom_pt_y", (int)st.geoRound.bottom);
        bundle.putInt("right_top_pt_x", (int)st.geoRound.right);
        bundle.putInt("right_top_pt_y", (int)st.geoRound.top);
        bundle.putInt("map_level", (int) st.level);
        bundle.putBoolean("is_nearby_search", true);
        TaskManagerFactory.getTaskManager().navigateTo(activity, PoiListPage.class.getName(), bundle);
    }

    /**
     * Parses the part of url after the first '?' into a Bundle through CloudConfigManager, so
     * "a?b=1" yields "b=1". With no '?', indexOf gives -1 and the whole url is parsed. POI fields
     * are then added. The method returns null when parsing gives null.
     */
    protected Bundle buildBundleParams(PoiStateHolder mStateHolder, String url) {
        Bundle bundle = null;
        int from_index = url.indexOf("?");
        bundle = CloudConfigManager.getInstance().parseBundle(
                url.substring(from_index + 1));
        if (bundle != null) {
            bundle.putString("from_source", "poi");
            // A non-empty streetUid replaces the POI uid as uid.
            if (!TextUtils.isEmpty(mStateHolder.streetUid))
                bundle.putString("uid",
                        mStateHolder.streetUid);
            else
                bundle.putString("uid",
                        mStateHolder.poiInfo.uid);
            bundle.putString("poi_name",
                    mStateHolder.poiInfo.name);
            bundle.putInt("poi_x",
                    mStateHolder.poiInfo.geo.getIntX());
            bundle.putInt("poi_y",
                    mStateHolder.poiInfo.geo.getIntY());
            if(!TextUtils.isEmpty(mStateHolder.indoorInfo))
                bundle.putInt("has_indoor", 1);
            else
                bundle.putInt("has_indoor", 0);

            // Booking keys are added only when bookInfo is non-empty. If bookInfo is malformed
            // JSON, only book_tel and book_web are dropped. book_type and movie_count are still
            // set.
            if(!TextUtils.isEmpty(mStateHolder.bookInfo)){

                bundle.putString("book_type", mStateHolder.srcName);

                JSONObject book_info = null;
                try {
                    book_info = new JSONObject(mStateHolder.bookInfo);
                } catch (JSONException e1) {
                    LogUtil2.logError(TAG, e1.getMessage());
                }
                if(book_info != null){
                    JSONObject tel_info = book_info.optJSONObject("tel");
                    if(tel_info != null){
                        bundle.putString("book_tel", tel_info.optString("content"));
                    }
                    JSONObject web_info = book_info.optJSONObject("web");
                    if(web_info != null){
                        bundle.putString("book_web", web_info.optString("content"));
                    }
                }
                try {
                    // If the conversion throws, movie_count becomes -1. A count of "3" gives 3.
                    bundle.putInt("movie_count", Integer.valueOf(mStateHolder.movieCount));
                } catch (Exception e) {
                    LogUtil2.logError(TAG, e.getMessage());
                    bundle.putInt("movie_count", -1);
                }
            }
        }
        return bundle;
    }

    /**
     * Writes the same keys, under the same rules, as buildBundleParams, but into ComBaseParams.
     * The fresh instance is replaced by whatever parseComParams returns, and the POI fields are
     * added only if that value is not null.
     */
    private ComBaseParams buildComParams(PoiStateHolder mStateHolder, String url) {
        ComBaseParams comBaseParams = new ComBaseParams();
        int from_index = url.indexOf("?");
        comBaseParams = CloudConfigManager.getInstance().parseComParams(comBaseParams,
                url.substring(from_index + 1));
        if (comBaseParams != null) {
            comBaseParams.putBaseParameter(
                    "from_source", "poi");
            if (!TextUtils.isEmpty(mStateHolder.streetUid))
                comBaseParams.putBaseParameter(
                        "uid",
                        mStateHolder.streetUid);
            else
                comBaseParams.putBaseParameter(
                        "uid",
                        mStateHolder.poiInfo.uid);
            comBaseParams.putBaseParameter(
                    "poi_name",
                    mStateHolder.poiInfo.name);
            comBaseParams.putBaseParameter(
                    "poi_x",
                    mStateHolder.poiInfo.geo.getIntX());
            comBaseParams.putBaseParameter(
                    "poi_y",
                    mStateHolder.poiInfo.geo.getIntY());
            if (!TextUtils.isEmpty(mStateHolder.indoorInfo)) {
                comBaseParams.putBaseParameter(
                        "has_indoor", 1);
            } else {
                comBaseParams.putBaseParameter(
                        "has_indoor", 0);
            }

            if (!TextUtils.isEmpty(mStateHolder.bookInfo)) {

                comBaseParams.putBaseParameter(
                        "book_type",
                        mStateHolder.srcName);

                JSONObject book_info = null;
                try {
                    book_info = new JSONObject(mStateHolder.bookInfo);
                } catch (JSONException e1) {
                    LogUtil2.logError(TAG, e1.getMessage());
                }
                if (book_info != null) {
                    JSONObject tel_info = book_info.optJSONObject("tel");
                    if (tel_info != null) {
                        comBaseParams.putBaseParameter(
                                "book_tel",
                                tel_info.optString("content"));
                    }
                    JSONObject web_info = book_info.optJSONObject("web");
                    if (web_info != null) {
                        comBaseParams.putBaseParameter(
                                "book_web",
                                web_info.optString("content"));
                    }
                }
                try {
                    comBaseParams.putBaseParameter(
                            "movie_count",
                            Integer.valueOf(mStateHolder.movieCount));
                } catch (Exception e) {
                    LogUtil2.logError(TAG, e.getMessage());
                    comBaseParams.putBaseParameter(
                            "movie_count", -1);
                }
            }
        }
        return comBaseParams;
    }

    /**
     * 当用户点击没有照片的时候，上报此参数！
     */
    public void reportNoPicClick() {
        // The statistics event is sent only when the uid is known. The picture page opens either
        // way, at index 0.
        if (stateHolder.poiInfo != null && stateHolder.poiInfo.uid != null) {
            StatisticsManager.getInstance().onEvent("PoiDPG_NoPic_Click");
        }
        PoiPictureHelper.openPicturePage(stateHolder.poiInfo.uid, stateHolder.srcName, 0);
    }

    public void dial(String phonenum){
        // The phone log is written only when it is enabled and ldata is present, and this happens
        // before any dialing.
        if (stateHolder.phoneLogEnabled && !TextUtils.isEmpty(stateHolder.ldata)) {
            PoiBundleFactory.addLdataLog(stateHolder.ldata);
            ControlLogStatistics
                    .getInstance().addLog("PoiDMPG.phoneBtn");
        }
        String strTelNumber = phonenum;
        try{
            if (strTelNumber.contains("|")
                    || strTelNumber.contains(",")) {
                final String[] aryTelNumber;
                // '|' is checked first, so "1|2,3" splits into "1" and "2,3". A list of numbers is
                // offered as a choice dialog.
                if (strTelNumber.contains("|")) {
                    aryTelNumber = strTelNumber.split("\\|");
                } else {
                    aryTelNumber = strTelNumber.split(",");
                }
                new BMAlertDialog.Builder(activity)
                        .setTitle("拨打电话")
                        .setItems(aryTelNumber,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // Guards the chosen index against the array length before
                                        // dialing.
                                        if (aryTelNumber != null
                                                && aryTelNumber.length > which) {
                                            dialNumber(aryTelNumber[which]);
                                        }
                                    }
                                }).show();
            }else{
                dialNumber(strTelNumber);
            }
        }catch(Exception e1){
            LogUtil2.logError(TAG, e1.getMessage());
        }
    }

    /**
     * Blank input and numbers that PhoneNumberUtils rejects get the same format toast. A valid
     * number opens the dialer with ACTION_DIAL, which shows the number without placing the call.
     */
    private void dialNumber(String strTemp) {
        if ((strTemp == null) || (strTemp.trim().length() < 1)) {
            MToast.show(activity, "电话格式不对");
            return;
        }

        // Parentheses and spaces are removed before validation, e.g. "(010)12345678" becomes
        // "01012345678".
        String phoneNumber = strTemp.replace("(", "").replace(")", "").replace(" ", "")
                .trim();
        // 验证phoneNumber是否是合法的phone number
        boolean bIsPhoneNum = PhoneNumberUtils
                .isGlobalPhoneNumber(phoneNumber);
        if (bIsPhoneNum) {
            Intent myIntentDial = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + phoneNumber));
            activity.startActivity(myIntentDial);
        } else {
            MToast.show(activity, "电话格式不对");
        }
    }

    /**
     * 打开详情页面
     * @param pbData byte[]
     */
    public void openPbDetail(byte[] pbData){
        // The bytes reach PoiDetailMapPage unchanged as pb_data. isRecommand may be null after a
        // cancel.
        Bundle bundle = new Bundle();
        bundle.putBoolean("frompb", true);
        bundle.putBoolean("is_poilist", false);
        bundle.putInt("search_type", 6);
        bundle.putByteArray("pb_data", pbData);
        bundle.putString("isRecommand", recommandSource);
        // The current time in milliseconds, as a string, is the third navigateTo argument, so
        // opens at different moments pass different values.
        TaskManagerFactory.getTaskManager().navigateTo(activity,
                PoiDetailMapPage.class.getName(),
                System.currentTimeMillis() + "",
                bundle);
    }

    public void openWebPage(String url){
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        TaskManagerFactory.getTaskManager().navigateTo(activity, WebShellPage.class.getName(), bundle);
    }

    public void copyTelephone() {
        // Copies only a non-empty tel. poiInfo itself must be non-null.
        if (!TextUtils.isEmpty(stateHolder.poiInfo.tel)) {
            PoiBundleFactory.copyToClipboard(activity, stateHolder.poiInfo.tel);
        }
    }

    public void returnToMap(){
        // Resets the task stack to a record pairing MapsActivity with PoiDetailMapPage.
        HistoryRecord historyRecord = new HistoryRecord(MapsActivity.class.getName(), PoiDetailMapPage.class.getName());
        TaskManagerFactory.getTaskManager().resetStackStatus(historyRecord);
    }

    /**
     * Cancelling the progress dialog clears recommandSource, so a later openPbDetail sends null
     * for isRecommand. The dialog is then dismissed.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            recommandSource = null;
            MProgressDialog.dismiss();
        }
    };
}
