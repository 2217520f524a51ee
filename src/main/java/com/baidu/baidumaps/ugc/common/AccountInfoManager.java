/*
 * Keeps the signed-in user's info, car owner data and wallet entry data in one lazily created
 * instance, and loads the latter two in the background. Each loader requests data only when its
 * field is still null. Results are stored in volatile fields and posted on BMEventBus so
 * subscribers receive them. Car owner data comes from a component request answered as JSON; wallet
 * entry data comes from the wallet SDK's local data or its listener. Setting a field back to null
 * through its setter makes the next load request it again.
 */
package com.baidu.baidumaps.ugc.common;

import android.text.TextUtils;

import com.baidu.baidumaps.base.util.CarOwnerState;
import com.baidu.baidumaps.common.app.NamedRunnable;
import com.baidu.baidumaps.common.network.RequestSigner;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterNavigator;
import com.baidu.baidumaps.ugc.usercenter.sign.model.PoiListResult;
import com.baidu.baidumaps.ugc.usercenter.sign.model.UserInfoData;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.api.IWalletOuterInterfaceListener;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存用户信息单例控制类
 *
 */
public class AccountInfoManager {


    /**
     * Volatile so that writes from the background loader and callbacks are seen by readers on
     * other threads.
     */
    private volatile UserInfoData userInfo;
    private volatile CarOwnerData carOwnerData;
    private volatile PoiListResult walletEntryData;

    private AccountInfoManager(){};

    private static class AccountInfoHolder{
        static final AccountInfoManager INSTANCE =new AccountInfoManager();

    }
    public static AccountInfoManager getInstance(){
        return AccountInfoHolder.INSTANCE;
    }

    public void refreshUserIfOffline() {
        // Fetches the user info again when the current net mode is anything but "0" and none has
        // been set.
        if (!Integer.toString(0).equals(NetworkUtil.getCurrentNetMode(AppContextHolder.getContext()))) {
            if (userInfo == null) {
                // This only starts the request; userInfo stays null until setUserInfo is called.
                AccountManager2.getInstance().requestUserCenterInfo();
            }
        }

    }

    public void loadAccountInfoAsync() {
        // Car owner data is loaded before the wallet entry, both off the calling thread.
        ThreadUtil.execute(new NamedRunnable("AccountInfo-init") {
            @Override
            public void run() {
                loadCarOwnerData();
                loadWalletEntry();
            }
        });
    }

    public void loadCarOwnerData() {
        if (carOwnerData == null) {
            requestCarOwner();
        } else {
            // Cached data is posted again so that new subscribers get it without a new request.
            BMEventBus.getInstance().post(carOwnerData);
        }
    }

    public void loadWalletEntry() {
        if (walletEntryData == null) {
            // Unlike loadCarOwnerData, nothing is posted when the entry is already cached.
            requestWallet();
        }
    }

    /**
     * 请求车主数据
     */
    public void requestCarOwner() {
        ComRequest request = new DefaultComRequestFactory().newComRequest("map.android.baidu.carowner", "QUERY");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter("default_car_data");
        request.setParams(parameters);

        try {
            ComponentManager.getComponentManager().request(request, new ComResponseHandler<Object>() {
                @Override
                public Object handleResponse(ComResponse response) {
                    String json = (String) response.getResponseEntity().getEntityContentObject();
                    // Created before parsing, so even on a JSON error an empty object is stored
                    // and posted, and later loads will not request again.
                    carOwnerData = new CarOwnerData();
                    try {
                        JSONObject jo = new JSONObject(json);
                        String icon = jo.optString("car_icon", "");
                        // A missing car_plate or maybe_carowner throws here and skips setCarOwner;
                        // a missing car_icon just becomes empty.
                        String num = jo.getString("car_plate");
                        boolean carOwner = jo.getBoolean("maybe_carowner");
                        // Icon and plate are stored only together, and only when the plate is
                        // non-empty.
                        if (!TextUtils.isEmpty(num)) {
                            carOwnerData.carIcon = icon;
                            carOwnerData.plateNumber = num;
                        }
                        CarOwnerState.setCarOwner(carOwner);
                    } catch (JSONException e) {
                    }
                    BMEventBus.getInstance().post(carOwnerData);
                    return null;
                }
            });
        } catch (ComException e) {
        }
    }

    /**
     * 请求钱包入口数据
     */
    public void requestWallet() {
        try {
            // Returns locally held wallet data now, and may deliver data later through the
            // listener.
            String localWalletData = BaiduWallet.getInstance().getWalletOuterInterface(
                    AppContextHolder.getContext(), new IWalletOuterInterfaceListener() {
                        @Override
                        public void onReceived(int type, String data) {
                            if (!TextUtils.isEmpty(data)) {
                                // Data from the listener is stored but not posted here.
                                walletEntryData = parseWalletEntry(data);
                            }
                        }
                    });
            // The local data is parsed only if the listener has not already filled the field.
            if (walletEntryData == null && !TextUtils.isEmpty(localWalletData)) {
                walletEntryData = parseWalletEntry(localWalletData);
            }
            if (walletEntryData != null) {
                BMEventBus.getInstance().post(walletEntryData);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when any required key is missing or is not of the expected JSON type.
     */
    public PoiListResult parseWalletEntry(String sourceStr) {
        PoiListResult result = new PoiListResult();
        try {
            JSONObject object = new JSONObject(sourceStr);
            JSONObject pkgObj = object.getJSONObject("wallet_interface");

            //头部数据
            JSONObject title = pkgObj.getJSONObject("title");
            result.header.name = title.getString("name");
            result.header.logo = title.getString("logo");
            result.header.value = title.getString("value");
            result.header.titleJson = title;

            //列表数据
            JSONArray list = pkgObj.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                PoiListResult.PoiListItem item = new PoiListResult.PoiListItem();
                JSONObject itemData = list.getJSONObject(i);
                // id takes the item's name and name takes its logo; the raw item JSON is kept for
                // any other fields.
                item.id = itemData.getString("name");
                item.name = itemData.getString("logo");
                item.extraJson = itemData;
                result.items.add(item);
            }
        } catch (JSONException e) {
            result = null;
        }
        return result;
    }

    /**
     * 组装通用参数，并生成签名
     */
    private HashMap<String, String> buildSignedParams() {
        // Adds fixed client and device fields, the session token and a timestamp in seconds.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("from", "mapandroid");
        paramMap.put("sysbduss", AccountManager2.getInstance().getBduss());
        paramMap.put("sysdevicename", SysOSAPIv2.getInstance().getPhoneType());
        paramMap.put("sysdevicesystem", "android");
        paramMap.put("sysdeviceversion", SysOSAPIv2.getInstance().getOSVersion());
        paramMap.put("sysproductname", "map");
        paramMap.put("sysproductversion", SysOSAPIv2.getInstance().getVersionName());
        paramMap.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));

        String phoneInfo;
        try {
            // Phone info is URL-decoded and merged as key-value pairs; on any failure only cuid is
            // added instead.
            phoneInfo = URLDecoder.decode(SysOSAPIv2.getInstance().getPhoneInfoUrl(), "UTF-8");
            paramMap.putAll(UserCenterNavigator.parseUrlParams(phoneInfo));
        } catch (Exception e) {
            paramMap.put("cuid", SysOSAPIv2.getInstance().getCuid());
        }

        LocationManager.LocData curLoc =
                LocationManager.getInstance().getCurLocation(null);
        String currentLocation = String.valueOf(curLoc.longitude) + ","
                + String.valueOf(curLoc.latitude);
        if (!TextUtils.isEmpty(currentLocation)) {
            paramMap.put("position", currentLocation);
        } else {
            paramMap.put("position", "");
        }
        // The signature covers every entry added so far, so it has to be computed last; any entry
        // added afterwards would be unsigned.
        paramMap.put("sign", RequestSigner.signParams(paramMap));
        return paramMap;
    }
    
    public UserInfoData getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoData userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Passing null makes the next loadCarOwnerData request fresh data.
     */
    public void setCarOwnerData(CarOwnerData carOwnerData){
        this.carOwnerData = carOwnerData;
    }

    public PoiListResult getWalletEntry() {
        return walletEntryData;
    }

    public void setWalletEntry(PoiListResult walletEntryData) {
        this.walletEntryData = walletEntryData;
    }

    public void clearUserInfo() {
        // After clearing, refreshUserIfOffline requests the user info again when its net mode
        // check passes.
        setUserInfo(null);
    }

}
