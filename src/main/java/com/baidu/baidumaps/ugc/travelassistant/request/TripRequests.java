/*
 * Builds signed request URLs for the travel-assistant server, sends them through one shared
 * fetcher, and passes each outcome to a single weakly held listener as a SettingResult tagged with
 * its RequestType. URLs are assembled in one of two ways: most builders use Uri.Builder and sign
 * the encoded query, while the map-based builders join parameters in sorted name order and sign
 * that text. On a successful fetch, parts of the response are also written to TaDataManager,
 * CacheManager, TripSettings and UserCenterPrefs. These writes follow an order between calls: the
 * trip-list response stores config versions in TripSettings, and requestFlightList and
 * requestTrainList later read those versions when they check their cached copies before going to
 * the network. Cached base data is read on a background executor, and the result or the network
 * fallback is then posted back to the UI thread.
 */
package com.baidu.baidumaps.ugc.travelassistant.request;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.baidumaps.ugc.travelassistant.cache.CacheManager;
import com.baidu.baidumaps.ugc.travelassistant.cache.TaDataManager;
import com.baidu.baidumaps.ugc.travelassistant.cache.TravelAssistantFetcher;
import com.baidu.baidumaps.ugc.travelassistant.util.TravelConstants;
import com.baidu.baidumaps.ugc.travelassistant.util.TripSettings;
import com.baidu.baidumaps.ugc.travelassistant.view.SettingResultListener;
import com.baidu.baidumaps.ugc.travelassistant.view.SettingResultListener.RequestType;
import com.baidu.baidumaps.ugc.travelassistant.view.addtrip.TripInfo;
import com.baidu.baidumaps.ugc.usercenter.api.UrlConfig;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterPrefs;
import com.baidu.entity.pb.TaResponse;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.util.MD5;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.platform.comapi.util.URLEncodeUtils;
import com.baidu.platform.comjni.tools.ProtobufUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

/**
 * 单例 Request 管理类
 */
public class TripRequests {
    /**
     * Point-type values that the edit builders compare with a trip point's type. poi adds a uid,
     * loc and cloc add a coordinate string, and rloc (only in buildFlightTripUrl) adds the current
     * city id.
     */
    public static final String POI_TYPE = "poi";
    public static final String CLOC_TYPE = "cloc";
    public static final String LOC_TYPE = "loc";
    public static final String RLOC_TYPE = "rloc";

    public static final String LIST_TYPE = "list";
    /*是否查看历史行程*/
    public static final String OLD_TYPE = "old";
    /**
     * Values for the source query parameter of buildTripListUrl. Only SOURCE_3 makes that builder
     * also send the current city id, and both list requests in this class pass SOURCE_3.
     */
    public static final int SOURCE_0 = 0;
    public static final int SOURCE_1 = 1;
    public static final int SOURCE_2 = 2;
    public static final int SOURCE_3 = 3;
    public static final int SOURCE_4 = 4;
    /**
     * Flag kept on the singleton so it lives across screens. This class only stores it and returns
     * it; it never sets it itself.
     */
    private boolean shouldRefreshHomePage = false;

    /**
     * Holds at most one listener. The reference is weak so the long-lived singleton does not keep
     * a closed screen in memory; results that arrive after the listener is collected or cleared
     * are dropped in dispatchResult.
     */
    private WeakReference<SettingResultListener> viewRef;

    /**
     * One fetcher instance shared by every request method, created once in the private
     * constructor.
     */
    private TravelAssistantFetcher netClient;

    /**
     * Private, so the only instance is the one that InstanceHolder creates.
     */
    private TripRequests() {
        netClient = new TravelAssistantFetcher();
    }

    /**
     * Holder idiom: INSTANCE is built when InstanceHolder is first initialized, which happens on
     * the first call here. JVM class initialization makes sure the constructor runs once, even
     * when several threads call this at the same time.
     */
    public static TripRequests getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Replaces any earlier listener, so only the most recently set view receives results.
     */
    public void setView(SettingResultListener view) {
        viewRef = new WeakReference<SettingResultListener>(view);
    }

    /**
     * Empties the weak reference but keeps the object. Later results then find null and are
     * ignored. Calling this before setView does nothing.
     */
    public void clearView() {
        if (viewRef != null) {
            viewRef.clear();
        }
    }

    /**
     * Delivers the result only if a listener was set and is still reachable; otherwise it is
     * discarded without notice. The storage steps in sendRequest still run either way.
     */
    private void dispatchResult(SettingResultListener.SettingResult result) {
        if (viewRef != null) {
            SettingResultListener view = viewRef.get();
            if (view != null) {
                view.onResult(result);
            }
        }
    }

    /**
     * 请求列表接口
     */
    public void requestTripList() {
        // Asks for current trips (old=0, source 3). As REQ_LIST, a successful response also
        // updates TaDataManager, the stored config versions and the SMS read limit.
        sendRequest(buildTripListUrl(false, SOURCE_3),
                SettingResultListener.RequestType.REQ_LIST);
    }

    /**
     * 请求过往行程列表
     */
    public void requestOldTripList() {
        // old=1 asks for past trips. The type is not REQ_LIST, so TaDataManager, the stored
        // versions and the SMS limit are not updated from this response.
        sendRequest(buildTripListUrl(true, SOURCE_3),
                SettingResultListener.RequestType.REQ_OLD_LIST);
    }

    /**
     * 请求添加行程接口
     */
    public void requestAddTrip(TaResponse.MLTrip trip) {
        // Uses the map-based builder. Its parameters are sorted by name before signing, and it
        // sends action=add with no trip_id.
        sendRequest(buildTripEditParams(trip, SettingResultListener.RequestType.REQ_ADD_TRAVEL),
                SettingResultListener.RequestType.REQ_ADD_TRAVEL);
    }

    /**
     * 添加短信中读到的行程
     */
    public void requestAddSmsTrip(TaResponse.MLTrip trip, String tripType, String smsContent) {
        // Same as an add, plus the raw SMS text and the tripType string; "train" and "flight" also
        // add a numeric SMS type.
        sendRequest(buildTripEditWithSmsUrl(trip, tripType, RequestType.REQ_ADD_TRAVEL, smsContent),
                RequestType.REQ_ADD_TRAVEL);
    }

    /**
     * 请求编辑行程接口
     */
    public void requestEditTrip(TaResponse.MLTrip trip) {
        // Same builder as add, but the modify action also sends the trip's id.
        sendRequest(buildTripEditParams(trip, SettingResultListener.RequestType.REQ_EDIT_TRAVEL),
                SettingResultListener.RequestType.REQ_EDIT_TRAVEL);
    }

    /**
     * 请求删除行程接口
     */
    public void requestDeleteTrip(String spTripId) {
        // A null Bundle leaves out the repeat options, so only trip_id and tzoffset are sent, plus
        // the phone-info parameters and the sign.
        sendRequest(buildDeleteTripUrl(spTripId, null), SettingResultListener.RequestType.REQ_DELETE_TRAVEL);
    }

    /**
     * The Bundle may carry repeat, apply_type and repeat_timestamp; keys that are missing are sent
     * as 0, 1 and 0.
     */
    public void requestDeleteTripWithOptions(String spTripId, Bundle data) {
        sendRequest(buildDeleteTripUrl(spTripId, data), SettingResultListener.RequestType.REQ_DELETE_TRAVEL);
    }

    /**
     * 行程推荐点按不感兴趣接口
     */
    public void requestDeleteRecommend(Bundle data) {
        // When data is null the builder returns an empty string, and that string is what gets
        // handed to the fetcher.
        sendRequest(buildSugOperateUrl(data), SettingResultListener.RequestType.REQ_DELETE_RECOMMEND);
    }

    /**
     * 修改提醒设置
     */
    public void requestUpdateSetting(TaResponse.UpdateRCInfo item) {
        // On success, handleResponse stores the returned UpdateRcInfo in TaDataManager, the same
        // way as for requestLoadSetting.
        sendRequest(buildRcEditUrl(item), SettingResultListener.RequestType.REQ_UPDATE_SETTING);
    }

    /**
     * 司机页推荐目的地
     */
    public void requestDriverPageSug() {
        // The URL carries the current location. On success, handleResponse stores the driver-page
        // info in TaDataManager.
        sendRequest(buildDriverPageSugUrl(), SettingResultListener.RequestType.REQ_DRIVER_PAGE_SUG);
    }

    /**
     * 获取提醒设置状态
     */
    public void requestLoadSetting() {
        // Settings status is the rc_status request with bind=1.
        sendRequest(buildLoadSettingUrl(), SettingResultListener.RequestType.REQ_LOAD_SETTING);
    }

    /**
     * 添加车票提醒开关设置
     */
    public void requestUpdateOrderSetting(String json) {
        // The json text is sent unchanged as the order_type_status value; Uri.Builder
        // percent-encodes it.
        sendRequest(buildOrderSwitchUrl(json), SettingResultListener.RequestType.REQ_UPDATE_ORDER_SETTING);
    }

    /**
     * 获取订单导入设置
     */
    public void requestOrderImpSetting() {
        sendRequest(buildOrderListUrl(), SettingResultListener.RequestType.REQ_ORDER_IMP_SETTING);
    }


    /**
     * Sends the reminder state as its integer text under is_remind, together with trip_id.
     */
    public void requestUpdateTripRemind(String tripId, int tripIsRemind) {
        sendRequest(buildEditRemindUrl(tripId, tripIsRemind), SettingResultListener.RequestType.REQ_UPDATE_TRIP_REMIND);
    }

    /**
     * Every network request passes through here. On success it builds a successful result carrying
     * the response and dispatches it to the listener first. Only then do handleResponse,
     * saveVersionInfo and saveSmsMaxNum run, so the listener sees the result before TaDataManager,
     * the cache and the prefs change. Success means a response arrived; the server error code
     * inside it is checked only by the storage steps, so listeners must check it themselves. On
     * error a failed result with no response is dispatched and nothing is stored.
     */
    private void sendRequest(final String url, final SettingResultListener.RequestType reqType) {
        netClient.fetch(url, new TravelAssistantFetcher.FetchListener() {
            @Override
            public void onSuccess(TaResponse data) {
                SettingResultListener.SettingResult result = new SettingResultListener.SettingResult(true);
                result.setRequestType(reqType);
                result.setResponse(data);
                dispatchResult(result);
                handleResponse(data, reqType);
                saveVersionInfo(data, reqType);
                saveSmsMaxNum(data, reqType);
            }

            @Override
            public void onError() {
                SettingResultListener.SettingResult result = new SettingResultListener.SettingResult(false);
                result.setRequestType(reqType);
                dispatchResult(result);
            }
        });
    }

    /**
     * Writes the SMS read limit to prefs only for a trip-list response with error code 0 that
     * actually carries the field. Each has-check stops a protobuf default from overwriting the
     * stored value when the server leaves the field out.
     */
    private void saveSmsMaxNum(TaResponse data, SettingResultListener.RequestType reqType) {
        if (reqType == SettingResultListener.RequestType.REQ_LIST
                && data.getDataResult().getError() == 0
                && data.getDataContent().hasMainList()
                && data.getDataContent().getMainList().hasCloudConf()
                && data.getDataContent().getMainList().getCloudConf().hasSmsMaxNum()) {
            UserCenterPrefs.getInstance().setBmtaSmsReadMaxCount(
                    data.getDataContent().getMainList().getCloudConf().getSmsMaxNum());
        }
    }

    /**
     * Writes three config version numbers into TripSettings only for a successful trip-list
     * response that carries all three. If any one is missing, none of them is updated.
     * requestFlightList and requestTrainList later read these stored values as the versions passed
     * to fetchWithCache.
     */
    private void saveVersionInfo(TaResponse data, SettingResultListener.RequestType reqType) {
        if (reqType == SettingResultListener.RequestType.REQ_LIST
                && data.getDataResult().getError() == 0
                && data.getDataContent().hasMainList()
                && data.getDataContent().getMainList().hasConfigVersion()
                && data.getDataContent().getMainList().getConfigVersion().hasAirportDataVersion()
                && data.getDataContent().getMainList().getConfigVersion().hasTrainCityinfoVersion()
                && data.getDataContent().getMainList().getConfigVersion().hasSmsDataVersion()) {
            TaResponse.VersionInfo vers
                    = data.getDataContent().getMainList().getConfigVersion();
            TripSettings.setCityVersion(vers.getAirportDataVersion());
            TripSettings.setAirportVersion(vers.getTrainCityinfoVersion());
            TripSettings.setStationVersion(vers.getSmsDataVersion());
        }
    }

    /**
     * Public, so callers can also apply a response they got some other way. It does nothing when
     * the error code is nonzero. The checks are separate ifs, so one response can hit several of
     * them: a REQ_LIST response updates TaDataManager and is also cached if its type has a key and
     * the response carries a version.
     */
    public void handleResponse(TaResponse data, SettingResultListener.RequestType reqType) {
        if (data.getDataResult().getError() == 0) {
            if (reqType == SettingResultListener.RequestType.REQ_LIST) {
                TaDataManager.getInstance().onTaDataLoaded(data);
            }

            if (reqType == SettingResultListener.RequestType.REQ_LOAD_SETTING || reqType == SettingResultListener.RequestType.REQ_UPDATE_SETTING) {
                TaDataManager.getInstance().setUpdateRcInfo(data.getDataContent().getUpdateRcInfo());
            }

            if (reqType == SettingResultListener.RequestType.REQ_DRIVER_PAGE_SUG) {
                TaDataManager.getInstance().setDriverPageInfo(data.getDataContent().getDriverPageInfo());
            }

            // Caches the whole serialized response under the key mapped to the request type,
            // tagged with the response's version. fetchWithCache reads the same key back and
            // parses it with parseResponse.
            if (TravelConstants.requestKeyMap.containsKey(reqType) &&
                    data.getDataContent().hasVersion()) {
                String key = TravelConstants.requestKeyMap.get(reqType);
                long ver = data.getDataContent().getVersion();
                CacheManager.getInstance().saveAsync(key, data.toByteArray(),
                        CacheManager.versionedStrategy(ver));
            }
        }
    }

    /**
     * Static, so other classes can build the same URL. ctime comes from the stored last-request
     * time and tzoffset is in seconds.
     */
    public static String buildTripListUrl(boolean old, int source) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(UrlConfig.SCHEME);
        builder.encodedAuthority(UrlConfig.HOST);
        builder.appendQueryParameter("qt", "ta_list");
        builder.appendQueryParameter(OLD_TYPE, old ? "1" : "0");
        builder.appendQueryParameter("version", "9.6.0");
        builder.appendQueryParameter("source", String.valueOf(source));
        builder.appendQueryParameter("tzoffset", String.valueOf(getTimezoneOffset()));
        builder.appendQueryParameter("ctime", String.valueOf(UserCenterPrefs.getInstance().getBmtaLastRequestTime()));
        // Only SOURCE_3 adds cityid, read from the current location when the URL is built; other
        // sources add nothing here.
        switch (source) {
            case SOURCE_3:
                LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
                String cityId = loc.cityCode;
                builder.appendQueryParameter("cityid", cityId);
                break;
            default:
                //do nothing
        }
        // This pattern is shared by the Uri-based builders. The phone-info text is appended to the
        // built URL and the result is parsed again, so its parameters join the query. The sign is
        // the MD5 of the encoded query plus "&bduss=" and the account uid. It is computed before
        // sign itself is appended, so the signature never covers its own value.
        String tmp = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        builder = Uri.parse(tmp).buildUpon();
        //CHECKSTYLE:OFF
        builder.appendQueryParameter("sign", MD5.getSignMD5String(builder.build().getEncodedQuery() + "&bduss=" + AccountManager2.getInstance().getUid()));
        //CHECKSTYLE:ON
        return builder.build().toString();
    }

    /**
     * Uri-based edit URL. Unlike the other Uri builders, it signs getQuery, the decoded form of
     * the query. A poi start point adds a uid and a loc start point adds a loc; a poi end point
     * adds both uid and loc.
     */
    private String buildEditTripUrl(@NotNull TaResponse.MLTrip trip, SettingResultListener.RequestType reqType) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(UrlConfig.SCHEME);
        builder.encodedAuthority(UrlConfig.HOST);
        builder.appendQueryParameter("qt", "ta_edit");
        if (reqType == SettingResultListener.RequestType.REQ_ADD_TRAVEL) {
            builder.appendQueryParameter("action", "add");
        } else if (reqType == SettingResultListener.RequestType.REQ_EDIT_TRAVEL) {
            builder.appendQueryParameter("action", "modify");
            builder.appendQueryParameter("trip_id", trip.getTripId());
        }
        builder.appendQueryParameter("title", trip.getTitle());
        builder.appendQueryParameter("arrival_time", String.valueOf(trip.getArrivalTime()));
        builder.appendQueryParameter("is_remind", String.valueOf(trip.getIsRemind()));
        builder.appendQueryParameter("remark", trip.getRemark());
        builder.appendQueryParameter("start_point_type", trip.getStartPoint().getPointType());
        builder.appendQueryParameter("start_point_name", trip.getStartPoint().getName());
        String type;
        if (trip.hasStartPoint()) {
            type = trip.getStartPoint().getPointType();
            builder.appendQueryParameter("start_point_type", trip.getStartPoint().getPointType());
            switch (type) {
                case POI_TYPE:
                    builder.appendQueryParameter("start_point_uid", trip.getStartPoint().getUid());
                    break;
                case LOC_TYPE:
                    builder.appendQueryParameter("start_point_loc", trip.getStartPoint().getLoc());
                    break;
            }
        }
        if (trip.hasEndPoint()) {
            type = trip.getEndPoint().getPointType();
            builder.appendQueryParameter("end_point_type", trip.getEndPoint().getPointType());
            switch (type) {
                case POI_TYPE:
                    builder.appendQueryParameter("end_point_uid", trip.getEndPoint().getUid());
                    builder.appendQueryParameter("end_point_loc", trip.getEndPoint().getLoc());
                    break;
                case LOC_TYPE:
                    builder.appendQueryParameter("end_point_loc", trip.getEndPoint().getLoc());
                    break;
            }
        }
        String tmp = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        builder = Uri.parse(tmp).buildUpon();
        //CHECKSTYLE:OFF
        builder.appendQueryParameter("sign", MD5.getSignMD5String(builder.build().getQuery() + "&bduss=" + AccountManager2.getInstance().getUid()));
        //CHECKSTYLE:ON
        return builder.build().toString();
    }

    /**
     * Delete URL, signed in the Uri-based way. The optional Bundle adds the repeat fields; see
     * requestDeleteTripWithOptions for their defaults.
     */
    private String buildDeleteTripUrl(String spTripId, Bundle data) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(UrlConfig.SCHEME);
        builder.encodedAuthority(UrlConfig.HOST);
        builder.appendQueryParameter("qt", "ta_delete");
        builder.appendQueryParameter("trip_id", spTripId);
        builder.appendQueryParameter("tzoffset", String.valueOf(getTimezoneOffset()));
        if (data != null) {
            builder.appendQueryParameter("repeat", String.valueOf(data.getInt("repeat", 0)));
            builder.appendQueryParameter("apply_type", String.valueOf(data.getInt("apply_type", 1)));
            builder.appendQueryParameter("repeat_timestamp", String.valueOf(data.getLong("repeat_timestamp", 0)));
        }
        String tmp = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        builder = Uri.parse(tmp).buildUpon();
        //CHECKSTYLE:OFF
        builder.appendQueryParameter("sign", MD5.getSignMD5String(builder.build().getEncodedQuery() + "&bduss=" + AccountManager2.getInstance().getUid()));
        //CHECKSTYLE:ON
        return builder.build().toString();
    }

    /**
     * Returns an empty string for null data without reading the phone info or the account. Bundle
     * keys that are missing are sent as empty values, not left out.
     */
    private String buildSugOperateUrl(Bundle data) {
        if (data == null) {
            return "";
        }
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(UrlConfig.SCHEME);
        builder.encodedAuthority(UrlConfig.HOST);
        builder.appendQueryParameter("qt", "sug_operate");
        builder.appendQueryParameter("trip_id", data.getString("trip_id", ""));
        builder.appendQueryParameter("optype", data.getString("optype", ""));
        builder.appendQueryParameter("trip_point_uid", data.getString("trip_point_uid", ""));
        builder.appendQueryParameter("sug_point_uid", data.getString("sug_point_uid", ""));
        builder.appendQueryParameter("trip_point_loc", data.getString("trip_point_loc", ""));
        builder.appendQueryParameter("sug_flag", data.getString("sug_flag", ""));
        String tmp = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        builder = Uri.parse(tmp).buildUpon();
        //CHECKSTYLE:OFF
        builder.appendQueryParameter("sign", MD5.getSignMD5String(builder.build().getEncodedQuery() + "&bduss=" + AccountManager2.getInstance().getUid()));
        //CHECKSTYLE:ON
        return builder.build().toString();
    }

    /**
     * Sends the four reminder settings as text, plus tzoffset.
     */
    private String buildRcEditUrl(TaResponse.UpdateRCInfo item) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(UrlConfig.SCHEME);
        builder.encodedAuthority(UrlConfig.HOST);
        builder.appendQueryParameter("qt", "rc_edit");
        builder.appendQueryParameter("sms_remind", String.valueOf(item.getSmsRemind()));
        builder.appendQueryParameter("push_remind", String.valueOf(item.getPushRemind()));
        builder.appendQueryParameter("order_auto_remind", String.valueOf(item.getOrderAutoRemind()));
        builder.appendQueryParameter("remind_time", String.valueOf(item.getRemindTime()));
        builder.appendQueryParameter("tzoffset", String.valueOf(getTimezoneOffset()));
        String tmp = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        builder = Uri.parse(tmp).buildUpon();
        //CHECKSTYLE:OFF
        builder.appendQueryParameter("sign", MD5.getSignMD5String(builder.build().getEncodedQuery() + "&bduss=" + AccountManager2.getInstance().getUid()));
        //CHECKSTYLE:ON
        return builder.build().toString();
    }

    /**
     * Reads the current location once and uses it for both cityid and loc. loc puts longitude
     * first; for example, longitude 116.4 and latitude 39.9 give "116.4,39.9".
     */
    public static String buildDriverPageSugUrl() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(UrlConfig.SCHEME);
        builder.encodedAuthority(UrlConfig.HOST);
        builder.appendQueryParameter("qt", "driver_page_sug");
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
        builder.appendQueryParameter("cityid", loc.cityCode);
        Log.e("456", "loc:" + loc.toString() + " cityid:" + loc.cityCode);
        builder.appendQueryParameter("loc", loc.longitude + "," + loc.latitude);
        String tmp = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        builder = Uri.parse(tmp).buildUpon();
        //CHECKSTYLE:OFF
        builder.appendQueryParameter("sign", MD5.getSignMD5String(builder.build().getEncodedQuery() + "&bduss=" + AccountManager2.getInstance().getUid()));
        //CHECKSTYLE:ON
        return builder.build().toString();
    }

    /**
     * needBoot true gives bind=1, false gives bind=0; buildLoadSettingUrl always passes true.
     */
    public static String buildRcStatusUrl(boolean needBoot) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(UrlConfig.SCHEME);
        builder.encodedAuthority(UrlConfig.HOST);
        builder.appendQueryParameter("qt", "rc_status");
        builder.appendQueryParameter("bind", needBoot ? "1" : "0");
        builder.appendQueryParameter("tzoffset", String.valueOf(getTimezoneOffset()));
        String tmp = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        builder = Uri.parse(tmp).buildUpon();
        //CHECKSTYLE:OFF
        builder.appendQueryParameter("sign", MD5.getSignMD5String(builder.build().getEncodedQuery() + "&bduss=" + AccountManager2.getInstance().getUid()));
        //CHECKSTYLE:ON
        return builder.build().toString();
    }

    /**
     * Static builder for turning a single trip's reminder on or off, identified by trip_id.
     */
    public static String buildEditRemindUrl(String trip_id, int remind) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(UrlConfig.SCHEME);
        builder.encodedAuthority(UrlConfig.HOST);
        builder.appendQueryParameter("qt", "ta_edit_remind");
        builder.appendQueryParameter("trip_id", trip_id);
        builder.appendQueryParameter("is_remind", String.valueOf(remind));
        builder.appendQueryParameter("tzoffset", String.valueOf(getTimezoneOffset()));
        String tmp = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        builder = Uri.parse(tmp).buildUpon();
        //CHECKSTYLE:OFF
        builder.appendQueryParameter("sign", MD5.getSignMD5String(builder.build().getEncodedQuery() + "&bduss=" + AccountManager2.getInstance().getUid()));
        //CHECKSTYLE:ON
        return builder.build().toString();
    }

    /**
     * Loading settings uses the status URL with bind=1.
     */
    private String buildLoadSettingUrl() {
        return buildRcStatusUrl(true);
    }

    public boolean getShouldRefreshHomePage() {
        return shouldRefreshHomePage;
    }

    public void setShouldRefreshHomePage(boolean shouldRefreshHomePageWhenBack) {
        this.shouldRefreshHomePage = shouldRefreshHomePageWhenBack;
    }

    /**
     * Map-based builder. Parameters go into a HashMap and buildQueryString joins them in sorted
     * name order. The phone-info text is appended, and the sign is the MD5 of that whole string
     * plus "&bduss=" and the uid; scheme and host are added by hand. Only ADD and EDIT set an
     * action; any other type sends none.
     */
    public static String buildTripEditParams(@NotNull TaResponse.MLTrip trip, RequestType reqType) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("qt", "ta_edit");
        if (reqType == RequestType.REQ_ADD_TRAVEL) {
            paramsMap.put("action", "add");
        } else if (reqType == RequestType.REQ_EDIT_TRAVEL) {
            paramsMap.put("action", "modify");
            paramsMap.put("trip_id", trip.getTripId());
        }
        paramsMap.put("start_time", String.valueOf(trip.getStartTime()));
        paramsMap.put("time_type", String.valueOf(trip.getTimeType()));
        paramsMap.put("trip_type", String.valueOf(trip.getTripType()));
        paramsMap.put("title", trip.getTitle());
        paramsMap.put("arrival_time", String.valueOf(trip.getArrivalTime()));
        paramsMap.put("is_remind", String.valueOf(trip.getIsRemind()));
        paramsMap.put("remark", trip.getRemark());
        paramsMap.put("tzoffset", String.valueOf(getTimezoneOffset()));
        String type;
        // For start points, poi sends uid and loc, loc and cloc send loc only, and any other type
        // sends only its type and name.
        if (trip.hasStartPoint()) {
            type = trip.getStartPoint().getPointType();
            paramsMap.put("start_point_type", trip.getStartPoint().getPointType());
            paramsMap.put("start_point_name", trip.getStartPoint().getName());
            switch (type) {
                case POI_TYPE:
                    paramsMap.put("start_point_uid", trip.getStartPoint().getUid());
                    paramsMap.put("start_point_loc", trip.getStartPoint().getLoc());
                    break;
                case LOC_TYPE:
                case CLOC_TYPE:
                    paramsMap.put("start_point_loc", trip.getStartPoint().getLoc());
                    break;
            }
        }
        // For end points, poi sends uid and loc and loc sends loc; every other type, cloc
        // included, sends only type and name.
        if (trip.hasEndPoint()) {
            type = trip.getEndPoint().getPointType();
            paramsMap.put("end_point_type", trip.getEndPoint().getPointType());
            paramsMap.put("end_point_name", trip.getEndPoint().getName());
            switch (type) {
                case POI_TYPE:
                    paramsMap.put("end_point_uid", trip.getEndPoint().getUid());
                    paramsMap.put("end_point_loc", trip.getEndPoint().getLoc());
                    break;
                case LOC_TYPE:
                    paramsMap.put("end_point_loc", trip.getEndPoint().getLoc());
                    break;
            }
        }
        // The signed text is exactly the query that is sent, without scheme and host. For example,
        // "action=add&…&qt=ta_edit…" plus phone info becomes the query, followed by "&sign=" and
        // the hash.
        String param = buildQueryString(paramsMap) + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        return UrlConfig.SCHEME + "://" + UrlConfig.HOST + "?" + param
                +
                "&sign=" + MD5.getSignMD5String(param + "&bduss=" + AccountManager2.getInstance().getUid());
    }


    /**
     * Same parameters as buildTripEditParams, plus the SMS text, the tripType string and, for
     * train or flight, a numeric SMS type.
     */
    public static String buildTripEditWithSmsUrl(@NotNull TaResponse.MLTrip trip,
                                                 String tripType,
                                                 RequestType reqType,
                                                 String smsContent) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("qt", "ta_edit");
        if (reqType == RequestType.REQ_ADD_TRAVEL) {
            paramsMap.put("action", "add");
        } else if (reqType == RequestType.REQ_EDIT_TRAVEL) {
            paramsMap.put("action", "modify");
            paramsMap.put("trip_id", trip.getTripId());
        }
        paramsMap.put("start_time", String.valueOf(trip.getStartTime()));
        paramsMap.put("time_type", String.valueOf(trip.getTimeType()));
        paramsMap.put("trip_type", String.valueOf(trip.getTripType()));
        paramsMap.put("trip_type_str", tripType);
        paramsMap.put("title", trip.getTitle());
        paramsMap.put("arrival_time", String.valueOf(trip.getArrivalTime()));
        paramsMap.put("is_remind", String.valueOf(trip.getIsRemind()));
        paramsMap.put("remark", trip.getRemark());
        paramsMap.put("tzoffset", String.valueOf(getTimezoneOffset()));
        paramsMap.put("trip_sms_content", smsContent);
        // "train" gives trip_sms_type 3 and "flight" gives 4, the same codes buildFlightTripUrl
        // uses for trip types. Any other tripType leaves the parameter out.
        if ("train".equals(tripType)) {
            paramsMap.put("trip_sms_type", String.valueOf(3L));
        } else if ("flight".equals(tripType)) {
            paramsMap.put("trip_sms_type", String.valueOf(4L));
        }
        String type;
        if (trip.hasStartPoint()) {
            type = trip.getStartPoint().getPointType();
            paramsMap.put("start_point_type", trip.getStartPoint().getPointType());
            paramsMap.put("start_point_name", trip.getStartPoint().getName());
            switch (type) {
                case POI_TYPE:
                    paramsMap.put("start_point_uid", trip.getStartPoint().getUid());
                    paramsMap.put("start_point_loc", trip.getStartPoint().getLoc());
                    break;
                case LOC_TYPE:
                case CLOC_TYPE:
                    paramsMap.put("start_point_loc", trip.getStartPoint().getLoc());
                    break;
            }
        }
        if (trip.hasEndPoint()) {
            type = trip.getEndPoint().getPointType();
            paramsMap.put("end_point_type", trip.getEndPoint().getPointType());
            paramsMap.put("end_point_name", trip.getEndPoint().getName());
            switch (type) {
                case POI_TYPE:
                    paramsMap.put("end_point_uid", trip.getEndPoint().getUid());
                    paramsMap.put("end_point_loc", trip.getEndPoint().getLoc());
                    break;
                case LOC_TYPE:
                    paramsMap.put("end_point_loc", trip.getEndPoint().getLoc());
                    break;
            }
        }
        String param = buildQueryString(paramsMap) + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        return UrlConfig.SCHEME + "://" + UrlConfig.HOST + "?" + param
                +
                "&sign=" + MD5.getSignMD5String(param + "&bduss=" + AccountManager2.getInstance().getUid());
    }

    /**
     * Sorting makes the order the same for the same keys, whatever the HashMap iteration order, so
     * the signed string can be reproduced. For example, {qt: ta_edit, action: add} gives
     * "action=add&qt=ta_edit". Values are URL-encoded but names are not. An empty map returns "".
     */
    private static String buildQueryString(Map<String, String> paramValues) {
        String params = "";
        //CHECKSTYLE:OFF
        List<String> paramNames = new ArrayList<>(paramValues.size());
        //CHECKSTYLE:ON
        paramNames.addAll(paramValues.keySet());
        Collections.sort(paramNames);
        for (String paramName : paramNames) {
            if (params.equals("")) {
                params += paramName + "=" + URLEncodeUtils.urlEncode(paramValues.get(paramName));
            } else {
                params += "&" + paramName + "=" + URLEncodeUtils.urlEncode(paramValues.get(paramName));
            }
        }
        return params;
    }

    /**
     * Asks whether trip data changed since the given time: ctime is that time as text, and json=1
     * is sent as a fixed flag.
     */
    public String buildIsUpdateUrl(long time) {
        String t = "" + time;
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(UrlConfig.SCHEME);
        builder.encodedAuthority(UrlConfig.HOST);
        builder.appendQueryParameter("qt", "ta_is_update");
        builder.appendQueryParameter("ctime", t);
        builder.appendQueryParameter("json", "1");
        builder.appendQueryParameter("tzoffset", String.valueOf(getTimezoneOffset()));
        String tmp = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        builder = Uri.parse(tmp).buildUpon();
        //CHECKSTYLE:OFF
        builder.appendQueryParameter("sign", MD5.getSignMD5String(builder.build().getEncodedQuery() + "&bduss=" + AccountManager2.getInstance().getUid()));
        //CHECKSTYLE:ON
        return builder.build().toString();
    }

    /**
     * Uri-based, signed URL that sends the given uid for a sug_delete request.
     */
    public static String buildSugDeleteUrl(String uid) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(UrlConfig.SCHEME);
        builder.encodedAuthority(UrlConfig.HOST);
        builder.appendQueryParameter("qt", "sug_delete");
        builder.appendQueryParameter("uid", uid);
        builder.appendQueryParameter("tzoffset", String.valueOf(getTimezoneOffset()));
        String tmp = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        builder = Uri.parse(tmp).buildUpon();
        //CHECKSTYLE:OFF
        builder.appendQueryParameter("sign", MD5.getSignMD5String(builder.build().getEncodedQuery() + "&bduss=" + AccountManager2.getInstance().getUid()));
        //CHECKSTYLE:ON
        return builder.build().toString();
    }

    /**
     * The json text is sent as order_type_status, like requestUpdateOrderSetting.
     */
    public static String buildOrderSwitchUrl(String json) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(UrlConfig.SCHEME);
        builder.encodedAuthority(UrlConfig.HOST);
        builder.appendQueryParameter("qt", "ta_order_switch");
        builder.appendQueryParameter("order_type_status", json);
        builder.appendQueryParameter("tzoffset", String.valueOf(getTimezoneOffset()));
        String tmp = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        builder = Uri.parse(tmp).buildUpon();
        //CHECKSTYLE:OFF
        builder.appendQueryParameter("sign", MD5.getSignMD5String(builder.build().getEncodedQuery() + "&bduss=" + AccountManager2.getInstance().getUid()));
        //CHECKSTYLE:ON
        return builder.build().toString();
    }

    /**
     * Order-import list request carrying only qt and tzoffset, plus phone info and the sign.
     */
    public static String buildOrderListUrl() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(UrlConfig.SCHEME);
        builder.encodedAuthority(UrlConfig.HOST);
        builder.appendQueryParameter("qt", "ta_order_list");
        builder.appendQueryParameter("tzoffset", String.valueOf(getTimezoneOffset()));
        String tmp = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        builder = Uri.parse(tmp).buildUpon();
        //CHECKSTYLE:OFF
        builder.appendQueryParameter("sign", MD5.getSignMD5String(builder.build().getEncodedQuery() + "&bduss=" + AccountManager2.getInstance().getUid()));
        //CHECKSTYLE:ON
        return builder.build().toString();
    }

    /**
     * Builds an add or edit URL from a TripInfo. Trip types 4 (flight) and 3 (train) use a fixed
     * time_type of 1 and "poiwd" point types. Any other type uses the trip's own times and points
     * and may add sug_flag and repeat options.
     */
    public static String buildFlightTripUrl(@NotNull TripInfo trip, RequestType reqType, String sugFlag) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("qt", "ta_edit");
        if (reqType == RequestType.REQ_ADD_TRAVEL) {
            paramsMap.put("action", "add");
        } else if (reqType == RequestType.REQ_EDIT_TRAVEL) {
            paramsMap.put("action", "modify");
            paramsMap.put("trip_id", trip.getTripId());
        }

        // 4 为飞机行程，3 为火车行程
        if (4L == trip.getTripType()) {
            paramsMap.put("start_airport_code", trip.getStartAirportCode());
            paramsMap.put("arrival_airport_code", trip.getEndAirportCode());
            paramsMap.put("depart_terminal_name", trip.getStartTerminal());
            paramsMap.put("arrival_terminal_name", trip.getEndTerminal());
            paramsMap.put("add_flight_type", String.valueOf(trip.getAddFlightType()));
            paramsMap.put("flight_no", trip.getFlightNumber());
            paramsMap.put("fcategory", String.valueOf(trip.getPlaneCategory()));
            paramsMap.put("airline", trip.getAirline());
            paramsMap.put("time_type", String.valueOf(1L));
            paramsMap.put("start_time", String.valueOf(trip.getPlaneStartTime()));
            paramsMap.put("arrival_time", String.valueOf(trip.getPlaneEndTime()));
            paramsMap.put("start_point_type", "poiwd");
            paramsMap.put("end_point_type", "poiwd");
            paramsMap.put("sub_trip_type", String.valueOf(trip.getSubTripType()));
        } else if (3L == trip.getTripType()) {

            // arrival_time is put twice in the train branch. The map keeps one value per key, so
            // the later train end time replaces the earlier value.
            paramsMap.put("arrival_time", String.valueOf(trip.getArrivalTime()));
            paramsMap.put("train_no", trip.getTrainNumber());
            paramsMap.put("railway_carriage", trip.getCarriageNum());
            paramsMap.put("train_seat_no", trip.getSeatNum());

            paramsMap.put("time_type", String.valueOf(1L));
            paramsMap.put("start_time", String.valueOf(trip.getTrainStartTime()));
            paramsMap.put("arrival_time", String.valueOf(trip.getTrainEndTime()));
            paramsMap.put("start_point_type", "poiwd");
            paramsMap.put("end_point_type", "poiwd");
            paramsMap.put("start_point_name", trip.getStartStation());
            paramsMap.put("end_point_name", trip.getEndStation());
            paramsMap.put("sub_trip_type", String.valueOf(trip.getSubTripType()));
        } else {
            // Generic trips: the points are sent only when TripInfo reports them complete. An
            // empty sugFlag leaves sug_flag out.
            paramsMap.put("start_time", String.valueOf(trip.getStartTime()));
            paramsMap.put("time_type", String.valueOf(trip.getTimeType()));
            paramsMap.put("arrival_time", String.valueOf(trip.getArrivalTime()));
            if (!TextUtils.isEmpty(sugFlag)) {
                paramsMap.put("sug_flag", sugFlag);
            }
            // For an rloc start, start_city_id comes from the current location at the moment the
            // URL is built, not from the trip.
            if (trip.isStartComplete()) {
                paramsMap.put("start_point_type", trip.getStartType());
                paramsMap.put("start_point_name", trip.getStartName());
                paramsMap.put("start_point_loc", trip.getStartLoc());
                if (POI_TYPE.equals(trip.getStartType())) {
                    paramsMap.put("start_point_uid", trip.getStartUid());
                } else if (RLOC_TYPE.equals(trip.getStartType())) {
                    paramsMap.put("start_city_id", getStartCityId());
                }
            }
            if (trip.isEndComplete()) {
                paramsMap.put("end_point_type", trip.getEndType());
                paramsMap.put("end_point_name", trip.getEndName());
                paramsMap.put("end_point_loc", trip.getEndLoc());
                if (POI_TYPE.equals(trip.getEndType())) {
                    paramsMap.put("end_point_uid", trip.getEndUid());
                }
            }
            // repeat must be integer text, because parseInt throws NumberFormatException
            // otherwise. Only "1" adds repeat_type, repeat_deadline, apply_type and
            // repeat_timestamp.
            if (trip.getRepeat() != null && !TextUtils.isEmpty(trip.getRepeat())) {
                paramsMap.put("repeat", trip.getRepeat());
                if (Integer.parseInt(trip.getRepeat()) == 1) {
                    paramsMap.put("repeat_type", trip.getRepeatType());
                    paramsMap.put("repeat_deadline", trip.getRepeatDeadline());
                    paramsMap.put("apply_type", String.valueOf(trip.getModifyApplyType()));
                    paramsMap.put("repeat_timestamp", String.valueOf(trip.getRepeatTimestamp()));
                }
            }

        }

        // Fields shared by all trip types are put after the branches. None of these keys is set
        // inside a branch, so nothing from a branch is overwritten.
        paramsMap.put("trip_type", String.valueOf(trip.getTripType()));
        paramsMap.put("title_type", trip.getTitleType());
        paramsMap.put("title", trip.getTitle());
        paramsMap.put("is_remind", String.valueOf(trip.getIsRemind()));
        paramsMap.put("remark", trip.getRemark());
        paramsMap.put("tzoffset", String.valueOf(getTimezoneOffset()));

        // Signed the same way as the other map-based builders: MD5 of the query text plus
        // "&bduss=" and the uid.
        String param = buildQueryString(paramsMap) + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        String sign = "&sign=" + MD5.getSignMD5String(param + "&bduss=" + AccountManager2.getInstance().getUid());
        return UrlConfig.SCHEME + "://" + UrlConfig.HOST + "?" + param + sign;
    }

    /**
     * 请求添加行程
     */
    public void requestAddFlight(TripInfo trip) {
        // Passes an empty sugFlag, so no sug_flag parameter is sent.
        sendRequest(buildFlightTripUrl(trip, RequestType.REQ_ADD_TRAVEL, ""),
                RequestType.REQ_ADD_TRAVEL);
    }

    /**
     * The same type is passed to the builder and to the result. Types other than add and edit
     * produce a URL with no action.
     */
    public void requestFlightTrip(TripInfo trip, RequestType type, String sugFlag) {
        sendRequest(buildFlightTripUrl(trip, type, sugFlag), type);
    }

    /**
     * 请求飞机票基础数据接口
     */
    public void requestFlightList() {
        // Cache first: the version comes from TripSettings, where saveVersionInfo stored it from
        // the trip list. The fallback does a network fetch; through handleResponse, a successful
        // reply is cached again when its type has a key.
        long ver = TripSettings.getCityVersion();
        fetchWithCache(RequestType.REQ_FLIGHT_LIST,
                ver,
                new FallbackListener() {
                    @Override
                    public void onFallback() {
                        sendRequest(buildFlightDataUrl(), RequestType.REQ_FLIGHT_LIST);
                    }
                });
    }

    /**
     * listener must be non-null. In the branch that reads the cache, the bytes are loaded and
     * parsed off the calling thread. A usable response is dispatched on the UI thread without
     * going through handleResponse, so it is not cached again. Otherwise the fallback runs on the
     * UI thread, and the network request starts from there.
     */
    void fetchWithCache(final RequestType reqType,
                        long version,
                        @NotNull final FallbackListener listener) {
        if (!TravelConstants.requestKeyMap.containsKey(reqType)) {
            listener.onFallback();
        }
        final String key = TravelConstants.requestKeyMap.get(reqType);
        if (CacheManager.getInstance().isValidFor(key, version)) {
            CacheManager.getInstance().removeAsync(key);
            listener.onFallback();
        } else {
            BMExecutorsManager.SINGLE_EXECUTOR_SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    // The result is marked successful in advance; it is sent only when the cached
                    // data passes the check below.
                    final SettingResultListener.SettingResult result = new SettingResultListener.SettingResult(true);
                    result.setRequestType(reqType);
                    byte[] cacheData = CacheManager.getInstance().load(key);
                    TaResponse data = parseResponse(cacheData);
                    // A missing entry, unreadable bytes, a missing result block or a stored
                    // nonzero error all lead to the network fallback.
                    if (data != null && data.hasDataResult() && data.getDataResult().getError() == 0) {
                        result.setResponse(data);
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dispatchResult(result);
                            }
                        });
                    } else {
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFallback();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Any exception thrown while parsing is swallowed and null is returned. fetchWithCache treats
     * null as no cached data.
     */
    public TaResponse parseResponse(byte[] data) {
        TaResponse response = null;
        try {
            response = (TaResponse) ProtobufUtils.getMessageLite(TaResponse.class.getSimpleName(), data);
        } catch (Exception e) {
        }
        return response;
    }

    /**
     * Uses the raw offset, in seconds, without any daylight-saving shift. For example, a UTC+8
     * zone has a raw offset of 28,800,000 ms, which gives 28800. The same 28800 is returned if the
     * lookup throws.
     */
    private static int getTimezoneOffset() {
        int ret = 28800;
        try {
            ret = TimeZone.getDefault().getRawOffset() / 1000;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Flight base-data URL used by the requestFlightList fallback; it carries only qt and
     * tzoffset.
     */
    private static String buildFlightDataUrl() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(UrlConfig.SCHEME);
        builder.encodedAuthority(UrlConfig.HOST);
        builder.appendQueryParameter("qt", "flight_data");
        builder.appendQueryParameter("tzoffset", String.valueOf(getTimezoneOffset()));
        String tmp = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        builder = Uri.parse(tmp).buildUpon();
        //CHECKSTYLE:OFF
        builder.appendQueryParameter("sign", MD5.getSignMD5String(builder.build().getEncodedQuery() + "&bduss=" + AccountManager2.getInstance().getUid()));
        //CHECKSTYLE:ON
        return builder.build().toString();
    }

    /**
     * 请求飞机票列表
     */
    public void requestFlightDetailList(Map<String, String> data) {
        // Search parameters come from the map; the result type is REQ_FLIGHT_DETAIL_LIST.
        sendRequest(buildFlightListUrl(data),
                SettingResultListener.RequestType.REQ_FLIGHT_DETAIL_LIST);
    }

    /**
     * data must be non-null. Its searchTime entry is sent as start_time, and the other keys are
     * sent under their own names.
     */
    public static String buildFlightListUrl(Map<String, String> data) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(UrlConfig.SCHEME);
        builder.encodedAuthority(UrlConfig.HOST);
        builder.appendQueryParameter("qt", "flight_list");
        builder.appendQueryParameter("cityid", data.get("cityid"));
        builder.appendQueryParameter("dcity", data.get("dcity"));
        builder.appendQueryParameter("acity", data.get("acity"));
        builder.appendQueryParameter("start_time", data.get("searchTime"));
        builder.appendQueryParameter("flight_type", data.get("flight_type"));
        builder.appendQueryParameter("is_domestic", data.get("is_domestic"));
        builder.appendQueryParameter("tzoffset", String.valueOf(getTimezoneOffset()));
        String tmp = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        builder = Uri.parse(tmp).buildUpon();
        //CHECKSTYLE:OFF
        builder.appendQueryParameter("sign", MD5.getSignMD5String(builder.build().getEncodedQuery() + "&bduss=" + AccountManager2.getInstance().getUid()));
        //CHECKSTYLE:ON
        return builder.build().toString();
    }

    /**
     * 请求飞机票根据航班号
     */
    public void requestFlightByNumber(String flightNum, String searchTime) {
        sendRequest(buildFlightDetailUrl(flightNum, searchTime),
                SettingResultListener.RequestType.REQ_FLIGHT_BY_NUMBER);
    }

    /**
     * Looks up a flight by number and date: flightno plus start_time.
     */
    public static String buildFlightDetailUrl(String flightNum, String searchTime) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(UrlConfig.SCHEME);
        builder.encodedAuthority(UrlConfig.HOST);
        builder.appendQueryParameter("qt", "flight_detail");
        builder.appendQueryParameter("flightno", flightNum);
        builder.appendQueryParameter("start_time", searchTime);
        builder.appendQueryParameter("tzoffset", String.valueOf(getTimezoneOffset()));
        String tmp = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        builder = Uri.parse(tmp).buildUpon();
        //CHECKSTYLE:OFF
        builder.appendQueryParameter("sign", MD5.getSignMD5String(builder.build().getEncodedQuery() + "&bduss=" + AccountManager2.getInstance().getUid()));
        //CHECKSTYLE:ON
        return builder.build().toString();
    }

    /**
     * 请求飞机票根据sug
     */
    public void requestFlightBySug(String flightNumSug) {
        sendRequest(buildFlightSugUrl(flightNumSug),
                SettingResultListener.RequestType.REQ_FLIGHT_BY_SUG);
    }

    /**
     * 请求飞机票根据sug-buildUrl
     */
    public static String buildFlightSugUrl(String flightSug) {
        // Same qt as buildFlightDetailUrl, but sends the free-text suggestion as query instead of
        // flightno.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(UrlConfig.SCHEME);
        builder.encodedAuthority(UrlConfig.HOST);
        builder.appendQueryParameter("qt", "flight_detail");
        builder.appendQueryParameter("query", flightSug);
        builder.appendQueryParameter("tzoffset", String.valueOf(getTimezoneOffset()));
        String tmp = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        builder = Uri.parse(tmp).buildUpon();
        //CHECKSTYLE:OFF
        builder.appendQueryParameter("sign", MD5.getSignMD5String(builder.build().getEncodedQuery() + "&bduss=" + AccountManager2.getInstance().getUid()));
        //CHECKSTYLE:ON
        return builder.build().toString();
    }

    /**
     * 请求车票基础数据接口
     */
    public void requestTrainList() {
        // Same cache-first flow as requestFlightList, with its own version read from TripSettings
        // and its own request type.
        long ver = TripSettings.getAirportVersion();
        fetchWithCache(RequestType.REQ_TRAIN_LIST, ver, new FallbackListener() {
            @Override
            public void onFallback() {
                sendRequest(buildTrainCityInfoUrl(), RequestType.REQ_TRAIN_LIST);

            }
        });
    }

    /**
     * check_msg is always sent with an empty value.
     */
    private static String buildTrainCityInfoUrl() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(UrlConfig.SCHEME);
        builder.encodedAuthority(UrlConfig.HOST);
        builder.appendQueryParameter("qt", "train_cityinfo");
        builder.appendQueryParameter("check_msg", "");
        builder.appendQueryParameter("tzoffset", String.valueOf(getTimezoneOffset()));
        String tmp = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        builder = Uri.parse(tmp).buildUpon();
        //CHECKSTYLE:OFF
        builder.appendQueryParameter("sign", MD5.getSignMD5String(builder.build().getEncodedQuery() + "&bduss=" + AccountManager2.getInstance().getUid()));
        //CHECKSTYLE:ON
        return builder.build().toString();
    }

    /**
     * 请求车票列表
     */
    public void requestTrainTrips(Bundle data) {
        sendRequest(buildTrainListUrl(data),
                SettingResultListener.RequestType.REQ_TRAIN_TRIPS);
    }

    /**
     * 请求车票列表-
     */
    private static String buildTrainListUrl(Bundle data) {
        // data must be non-null. The Bundle keys start_sta, end_sta and time are sent as fromcity,
        // tocity and date.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(UrlConfig.SCHEME);
        builder.encodedAuthority(UrlConfig.HOST);
        builder.appendQueryParameter("qt", "train_list");
        builder.appendQueryParameter("fromcity", data.getString("start_sta"));
        builder.appendQueryParameter("tocity", data.getString("end_sta"));
        builder.appendQueryParameter("date", data.getString("time"));
        builder.appendQueryParameter("tzoffset", String.valueOf(getTimezoneOffset()));
        String tmp = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        builder = Uri.parse(tmp).buildUpon();
        //CHECKSTYLE:OFF
        builder.appendQueryParameter("sign", MD5.getSignMD5String(builder.build().getEncodedQuery() + "&bduss=" + AccountManager2.getInstance().getUid()));
        //CHECKSTYLE:ON
        return builder.build().toString();
    }

    /**
     * 请求分享链接
     */
    public void requestShareMsg(Bundle data) {
        sendRequest(buildShareCreateUrl(data),
                SettingResultListener.RequestType.REQ_SHARE_MSG);
    }


    /**
     * data must be non-null; the tripids text from the Bundle is sent unchanged.
     */
    private static String buildShareCreateUrl(Bundle data) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(UrlConfig.SCHEME);
        builder.encodedAuthority(UrlConfig.HOST);
        builder.appendQueryParameter("qt", "share_create");
        builder.appendQueryParameter("tripids", data.getString("tripids"));
        builder.appendQueryParameter("tzoffset", String.valueOf(getTimezoneOffset()));
        String tmp = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        builder = Uri.parse(tmp).buildUpon();
        //CHECKSTYLE:OFF
        builder.appendQueryParameter("sign", MD5.getSignMD5String(builder.build().getEncodedQuery() + "&bduss=" + AccountManager2.getInstance().getUid()));
        //CHECKSTYLE:ON
        return builder.build().toString();
    }

    /**
     * 上传本地日历数据
     */
    public static String buildCalendarUploadUrl(String calendarInfo) {
        // Unlike most builders here, this one sends no tzoffset; calendarInfo is passed as a
        // single encoded value.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(UrlConfig.SCHEME);
        builder.encodedAuthority(UrlConfig.HOST);
        builder.appendQueryParameter("qt", "calendar_upload");
        builder.appendQueryParameter("calendar_info", calendarInfo);
        String tmp = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        builder = Uri.parse(tmp).buildUpon();
        //CHECKSTYLE:OFF
        builder.appendQueryParameter("sign", MD5.getSignMD5String(builder.build().getEncodedQuery() + "&bduss=" + AccountManager2.getInstance().getUid()));
        //CHECKSTYLE:ON
        return builder.build().toString();
    }

    /**
     * On success the result is dispatched as REQ_ADD_SHARE; no storage step in handleResponse
     * matches this type except a possible cache key.
     */
    public void requestAddShare(String shareId) {
        sendRequest(buildAddShareUrl(shareId), RequestType.REQ_ADD_SHARE);
    }

    /**
     * Map-based builder: a ta_edit request whose action is add_share with the share_id, signed
     * over the sorted query text.
     */
    private static String buildAddShareUrl(String shareId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("qt", "ta_edit");
        paramsMap.put("action", "add_share");
        paramsMap.put("share_id", shareId);
        paramsMap.put("tzoffset", String.valueOf(getTimezoneOffset()));
        String param = buildQueryString(paramsMap) + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        String sign = "&sign=" + MD5.getSignMD5String(param + "&bduss=" + AccountManager2.getInstance().getUid());
        return UrlConfig.SCHEME + "://" + UrlConfig.HOST + "?" + param + sign;
    }


    /**
     * Reads the city code of the current location at call time.
     */
    private static String getStartCityId() {
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
        String cityId = loc.cityCode;
        return cityId;
    }

    /**
     * Run by fetchWithCache when the cached copy cannot be used, so the caller can fetch from the
     * network instead.
     */
    interface FallbackListener {
        void onFallback();
    }

    /**
     * Holder class that keeps creation of the singleton lazy; see getInstance.
     */
    private static final class InstanceHolder {
        static final TripRequests INSTANCE = new TripRequests();
    }

    /**
     * 获取短信配置信息
     */
    public static String buildSmsConfigUrl() {
        // Map-based, signed URL for SMS configuration that carries only qt and tzoffset.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("qt", "sms_config");
        paramsMap.put("tzoffset", String.valueOf(getTimezoneOffset()));
        String param = buildQueryString(paramsMap) + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        String sign = "&sign=" + MD5.getSignMD5String(param + "&bduss=" + AccountManager2.getInstance().getUid());
        return UrlConfig.SCHEME + "://" + UrlConfig.HOST + "?" + param + sign;
    }
}
