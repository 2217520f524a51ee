/*
 * Builds signed common request parameters and parses redeem responses into a PushModel.
 * buildCommonParams gathers account, device and time fields plus an optional position, then signs
 * the whole map. parseRedeemResult reads an optional url, the first push entry as a shop and each
 * data entry as an item, returning null when any JSON read throws.
 */
package com.baidu.baidumaps.ugc.redeem;

import android.text.TextUtils;

import com.baidu.baidumaps.common.network.RequestSigner;
import com.baidu.baidumaps.ugc.push.model.PushModel;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedeemDataHelper {
    public static final String POSITION_KEY = "position";

    public static HashMap<String, String> buildCommonParams() {
        HashMap<String,String> paramMap = new HashMap<>();

        paramMap.put("from", "mapandroid");
        paramMap.put("sysbduss", AccountManager2.getInstance().getBduss());
        paramMap.put("cuid", SysOSAPIv2.getInstance().getCuid());
        paramMap.put("sysdevicename", SysOSAPIv2.getInstance().getPhoneType());
        paramMap.put("sysdevicesystem", "android");
        paramMap.put("sysdeviceversion", SysOSAPIv2.getInstance().getOSVersion());
        paramMap.put("sysproductname", "map");
        paramMap.put("sysproductversion", SysOSAPIv2.getInstance().getVersionName());
        // Seconds since the epoch, truncated by integer division; for example 5999 ms gives "5".
        paramMap.put("timestamp", String.valueOf(System.currentTimeMillis() /1000));

        // Position is added only when a location is available, formatted longitude first, then
        // latitude.
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        if(locData !=null ){
            paramMap.put(POSITION_KEY, locData.longitude + "," + locData.latitude);
        }

        // The signature is computed last, over every entry put so far; it is not itself part of
        // the signed map.
        paramMap.put("sign", RequestSigner.signParams(paramMap));

        return paramMap;
    }

    public static PushModel parseRedeemResult(JSONObject jsonObj) {
        PushModel modle;
        try {
            modle = new PushModel();
            JSONObject result = jsonObj.getJSONObject("result");
            if (result.has("url")) {
                modle.title = result.getString("url");
            }
            if (result.has("push")) {
                PushModel.Shop pushModel = new PushModel.Shop();
                JSONArray pushArray = result.getJSONArray("push");
                // Only the first push entry is used, and the shop is set only when both its url
                // and title are non-empty; otherwise the shop is null.
                if (pushArray != null && pushArray.length() >= 1) {
                    JSONObject pushJsonObject = pushArray.getJSONObject(0);
                    if (pushJsonObject.has("url")) {
                        pushModel.url = pushJsonObject.getString("url");
                    }
                    if (pushJsonObject.has("title")) {
                        pushModel.name = pushJsonObject.getString("title");
                    }
                    if (!TextUtils.isEmpty(pushModel.url) && !TextUtils.isEmpty(pushModel.name)) {
                        modle.setShop(pushModel);
                    } else {
                        modle.setShop(null);
                    }
                } else {
                    modle.setShop(null);
                }
            } else {
                modle.setShop(null);
            }
            if (result.has("data")) {
                // Every data entry must carry gift_id, pic_url and title; a missing key throws and
                // the whole result becomes null rather than partial.
                JSONArray arr = result.getJSONArray("data");
                int size = arr.length();
                for (int i = 0; i < size; i++) {
                    JSONObject detail = arr.getJSONObject(i);
                    PushModel.Item commodityInfo = new PushModel.Item();
                    commodityInfo.itemId = detail.getString("gift_id");
                    commodityInfo.imageUrl = detail.getString("pic_url");
                    commodityInfo.itemName = detail.getString("title");
                    modle.items.add(commodityInfo);
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing "result" object, is logged and yields null, so
            // callers must handle a null model.
            LogUtil2.printException(RedeemDataHelper.class.getSimpleName(), "exception", e);
            modle = null;
        }
        return modle;
    }
}
