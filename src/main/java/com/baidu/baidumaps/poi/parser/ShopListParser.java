/*
 * Parses a shop-to-exit response into a ShopListResult of StationExitViewModel entries, one for
 * each element of the result array.
 */
package com.baidu.baidumaps.poi.parser;

import com.baidu.baidumaps.poi.model.ShopListResult;
import com.baidu.baidumaps.poi.model.StationExitViewModel;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检索商铺列表解析
 */
public class ShopListParser extends BaseParser {

    @Override
    public BaseObject parse(JSONObject object) throws JSONException {
        return parseShopList(object);
    }

    public ShopListResult parseShopList(JSONObject json) throws JSONException {
        ShopListResult result = new ShopListResult();

        List<StationExitViewModel> shopList = new ArrayList<StationExitViewModel>();
        // json must be non-null. For status 0, which includes a missing status, shops is set even
        // when the result array is absent, giving an empty list; any other status leaves shops
        // null.
        int status = json.optInt("status");
        if (status == 0) {
            JSONArray resultArry = json.optJSONArray("result");
            int shopsLength = resultArry == null ? 0 : resultArry.length();
            for (int i = 0; i < shopsLength; i++) {
                StationExitViewModel shopModel = new StationExitViewModel();
                // Missing keys become empty strings through optString; an element that is not an
                // object throws JSONException.
                JSONObject item = resultArry.getJSONObject(i);
                shopModel.setName(item.optString("shop_name"));
                shopModel.setUid(item.optString("shop_uid"));
                shopModel.setType(item.optString("shop_type"));

                // The station name comes from key station here, unlike station_name in the exit
                // list response.
                shopModel.setStation(item.optString("station"));
                shopModel.setStationUid(item.optString("station_uid"));
                shopModel.setExitName(item.optString("exit_name"));
                shopModel.setExitUid(item.optString("exit_uid"));
                shopList.add(shopModel);
            }
            result.shops = shopList;
        }
        return result;
    }

}
