package com.baidu.baidumaps.ugc.usercenter.api;

import android.text.TextUtils;

import com.baidu.baidumaps.ugc.commonplace.ShortcutManager2;
import com.baidu.baidumaps.ugc.usercenter.goout.ShortcutSyncInfo;
import com.baidu.baidumaps.ugc.usercenter.goout.UserCenterEvent;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.mapframework.usync.USyncManager;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the user-centre records (home, company, travel preferences, basic profile) in step with
 * the personal sync server. Uploads send the records as ShortcutSyncInfo JSON; the server answers
 * with the records it changed, which are applied locally and posted as UserCenterEvent 2, or a
 * failure posted as UserCenterEvent 3 with the server message.
 */
public class UserCenterSync {

    private static final UserCenterSync INSTANCE = new UserCenterSync();

    private AsyncHttpClient httpClient;

    private UserCenterSync() {
    }

    public static UserCenterSync getInstance() {
        return INSTANCE;
    }

    public void uploadHomeAndCompany(ShortcutSyncInfo home, ShortcutSyncInfo company) {
        List<ShortcutSyncInfo> records = new ArrayList<ShortcutSyncInfo>();
        records.add(home);
        records.add(company);
        upload(records);
    }

    public void uploadTravelPref(ShortcutSyncInfo travelPref) {
        List<ShortcutSyncInfo> records = new ArrayList<ShortcutSyncInfo>();
        records.add(travelPref);
        upload(records);
    }

    public void uploadUserInfo(ShortcutSyncInfo basicProp) {
        List<ShortcutSyncInfo> records = new ArrayList<ShortcutSyncInfo>();
        records.add(basicProp);
        upload(records);
    }

    /**
     * Saves the user's common places (addresses added by hand) on the server.
     */
    public void saveCommonPlaces(USyncManager.ResponseCallback callback) {
        JSONArray places = new JSONArray();
        for (ShortcutManager2.AddressItem item : ShortcutManager2.getInstance().getUserAddresses()) {
            if (item == null || TextUtils.isEmpty(item.address)) {
                continue;
            }
            JSONObject place = new JSONObject();
            try {
                place.put("name", item.address);
                place.put("geo", item.geo);
            } catch (JSONException e) {
                continue;
            }
            places.put(place);
        }
        USyncManager.SyncParamBuilder builder = new USyncManager.SyncParamBuilder();
        builder.setData(places.toString());
        builder.put(USyncManager.KEY_BDUSS, bduss());
        USyncManager.getInstance().saveData(builder, callback);
    }

    /**
     * Reads the records stored on the server for this device/user.
     */
    public void fetchCloudData(USyncManager.ResponseCallback callback) {
        USyncManager.getInstance().getData(new USyncManager.SyncParamBuilder(), callback);
    }

    /**
     * Tells the user server the profile is complete (filledCount fields filled); the answer goes
     * to the handler ("error" 2000 on success, "data.add_exp" when experience was granted).
     */
    public void postPersonalCompleteInfo(int filledCount, TextHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("bduss", bduss());
        params.put("cuid", SysOSAPIv2.getInstance().getCuid());
        params.put("count", filledCount);
        client().post(UrlProviderFactory.getUrlProvider().getPersonalCompleteInfoUrl(), params, handler);
    }

    /**
     * Writes records returned by the server into the local user-centre store.
     */
    public static void applySyncedData(List<JSONObject> records) {
        if (records == null) {
            return;
        }
        ShortcutManager2 store = ShortcutManager2.getInstance();
        for (Object record : records) {
            if (record == null) {
                continue;
            }
            ShortcutSyncInfo info = ShortcutSyncInfo.fromJson(record.toString());
            String key = info.getKey();
            if ("home".equals(key)) {
                store.setHomeAddress(info.getAddressItem());
                store.setHomeUid(info.getPoiId());
                store.setHomeVersion(info.getVersion());
            } else if ("company".equals(key)) {
                store.setCompanyAddress(info.getAddressItem());
                store.setCompanyUid(info.getPoiId());
                store.setCompanyVersion(info.getVersion());
            } else if ("travelpref".equals(key)) {
                store.setTravelPref(info.getTravelPrefItem());
                store.setTravelPrefVersion(info.getVersion());
            } else if ("basicprop".equals(key)) {
                ShortcutManager2.BirthDate birth = info.getBirthInfoItem();
                if (birth != null) {
                    store.setBirthDate(birth.year, birth.month, birth.day);
                }
                store.setGender(info.getGender());
                store.setProfile(info.getProfile());
                store.setPersonalInfoVersion(info.getVersion());
            }
        }
    }

    private void upload(List<ShortcutSyncInfo> records) {
        if (!AccountManager2.getInstance().isLogin()) {
            return;
        }
        JSONArray syncData = new JSONArray();
        for (ShortcutSyncInfo record : records) {
            if (record != null) {
                syncData.put(record.toJson());
            }
        }
        USyncManager.SyncParamBuilder builder = new USyncManager.SyncParamBuilder();
        builder.setUrl(UrlProviderFactory.getUrlProvider().getPersonalSyncUnSyncUrl());
        builder.setMaxVersion(ShortcutSyncInfo.getMaxVersion(records));
        builder.setSyncData(syncData.toString());
        builder.put(USyncManager.KEY_BDUSS, bduss());
        USyncManager.getInstance().uploadSyncData(builder, new USyncManager.ResponseCallback() {
            @Override
            public void onResult(JSONObject response) {
                String message = response == null ? "" : response.optString("msg");
                post(new UserCenterEvent(3, message));
            }

            @Override
            public void onSyncResult(JSONObject response) {
                JSONObject result = response == null ? null : response.optJSONObject("result");
                if (result != null && result.optInt("error") != 0) {
                    post(new UserCenterEvent(3, result.optString("msg")));
                    return;
                }
                List<JSONObject> updated = new ArrayList<JSONObject>();
                JSONObject data = response == null ? null : response.optJSONObject("data");
                JSONArray updates = data == null ? null : data.optJSONArray("updates");
                if (updates != null) {
                    for (int i = 0; i < updates.length(); i++) {
                        JSONObject record = updates.optJSONObject(i);
                        if (record != null) {
                            updated.add(record);
                        }
                    }
                }
                post(new UserCenterEvent(2, updated));
            }
        });
    }

    /** The user-centre pages hear it on EventBus, the trip card on BMEventBus. */
    private static void post(UserCenterEvent event) {
        EventBus.getDefault().post(event);
        BMEventBus.getInstance().post(event);
    }

    private AsyncHttpClient client() {
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }
        return httpClient;
    }

    private static String bduss() {
        String bduss = AccountManager2.getInstance().getBduss();
        return bduss == null ? "" : bduss;
    }
}
