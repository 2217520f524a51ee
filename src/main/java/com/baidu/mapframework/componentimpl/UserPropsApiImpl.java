/*
 * Turns stored user data into strings for other components: home or work address and travel
 * preferences as JSON text, and the car plate number masked for display. Each method returns an
 * empty string instead of null when data is missing, JSON building fails, or the plate does not
 * match the expected format.
 */
package com.baidu.mapframework.componentimpl;

import android.text.TextUtils;

import com.baidu.baidumaps.route.util.CarPlateManager;
import com.baidu.baidumaps.ugc.commonplace.ShortcutManager2;
import com.baidu.mapframework.api2.ComMapUserPropsApi;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPropsApiImpl implements ComMapUserPropsApi {

    private static final class Holder {
        private static final UserPropsApiImpl INSTANCE = new UserPropsApiImpl();
    }

    public static ComMapUserPropsApi getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public String getUserCommonAddress(ComMapUserPropsApi.ComAddressType type) {
        ShortcutManager2.AddressItem addressItem = null;
        String uid = null;
        JSONObject jsonObject = new JSONObject();

        if (type == ComAddressType.HOME) {
            addressItem = ShortcutManager2.getInstance().getHomeAddress();
            uid = ShortcutManager2.getInstance().getHomeUid();
        } else if (type == ComAddressType.WORK) {
            addressItem = ShortcutManager2.getInstance().getCompanyAddress();
            uid = ShortcutManager2.getInstance().getCompanyUid();
        }

        if (addressItem != null) {
            try {
                jsonObject.put("address", addressItem.address);
                jsonObject.put("uid", uid);
                jsonObject.put("geo", addressItem.geo);
            } catch (JSONException e) {
                return "";
            }
            return jsonObject.toString();
        }
        return "";
    }

    @Override
    public String getUserTravelPref() {
        // Flags are written under drive, bus, taxi and bike; a missing preference object gives an
        // empty string.
        ShortcutManager2.TravelPref pref =  ShortcutManager2.getInstance().getTravelPref();
        if (pref == null) {
            return "";
        }
        JSONObject jsonObject =  new JSONObject();

        try {
            jsonObject.put("drive", pref.drive);
            jsonObject.put("bus", pref.bus);
            jsonObject.put("taxi", pref.taxi);
            jsonObject.put("bike", pref.bike);
        } catch (JSONException e) {
            return "";
        }

        return jsonObject.toString();
    }

    @Override
    public String getUserCommonPlateNumberForUI() {
        String plateNum = CarPlateManager.getInstance().getPlateNum(AppContextHolder.getContext());
        if (!TextUtils.isEmpty(plateNum)) {
            plateNum = plateNum.trim();
            // Accepts exactly seven characters after trimming: one CJK ideograph, one uppercase
            // letter and five uppercase letters, digits or underscores; other lengths fall through
            // to the empty string.
            Pattern start = Pattern.compile("^[\\u4e00-\\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}$");
            Matcher ms = start.matcher(plateNum);
            if (ms.matches()) {
                // 保留前缀和后缀，中间用*遮盖
                String subStr = plateNum.substring(4, plateNum.length()-1);
                StringBuilder stringBuilder =new StringBuilder();
                for(int i = 0; i < subStr.length(); i++){
                    stringBuilder.append("*");
                }
                return plateNum.substring(0, 4) + stringBuilder.toString() + plateNum.substring(plateNum.length()-1);
            }
        }
        return "";
    }

}
