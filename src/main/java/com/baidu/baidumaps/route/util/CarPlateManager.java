/*
 * Keeps the car plate number in the "BaiduMap" shared preferences and in the public carOwnerInfo
 * object, and fetches a default car-owner record from a component. A fetched plate is adopted only
 * when no plate is stored locally: it is then saved, the 0x20 bit is added to the navigation
 * preference values, the plate goes to the navigation engine, and the record is posted on the
 * event bus.
 */
package com.baidu.baidumaps.route.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.ugc.common.CarOwnerData;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.BMEventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车牌号管理
 */
public class CarPlateManager {

    /**
     * Created eagerly when the class loads.
     */
    private static CarPlateManager instance = new CarPlateManager();
    /**
     * Public and replaced by a new object on every fetch response, so holders of the old reference
     * do not see later data.
     */
    public CarOwnerData carOwnerInfo = new CarOwnerData();

    private CarPlateManager() {
    }

    public static CarPlateManager getInstance() {
        return instance;
    }

    /**
     * Reading also writes the stored value into carOwnerInfo.plateNumber; "" is returned when
     * context is null or nothing is stored.
     */
    public String getPlateNum(Context context) {
        if (context == null) {
            return "";
        }

        // 获取上次保存的车牌号
        SharedPreferences sp = context.getSharedPreferences("BaiduMap", Context.MODE_PRIVATE);
        carOwnerInfo.plateNumber = sp.getString("car_plate_num", "");
        return carOwnerInfo.plateNumber;
    }

    public void savePlateNum(Context context, String plateNum) {
        SharedPreferences sp = context.getSharedPreferences("BaiduMap", Context.MODE_PRIVATE);
        // Null or empty plates are ignored, so this method cannot clear a stored plate; apply
        // writes asynchronously.
        if (!TextUtils.isEmpty(plateNum)) {
            sp.edit().putString("car_plate_num", plateNum).apply();
        }
    }

    public void fetchCarOwnerData() {
        // Asks the car-owner component for "default_car_data" with the QUERY action.
        ComRequest request = new DefaultComRequestFactory().newComRequest("map.android.baidu.carowner", "QUERY");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter("default_car_data");
        request.setParams(parameters);
        try {
            ComponentManager.getComponentManager().request(request, new ComResponseHandler<Object>() {
                @Override
                public Object handleResponse(ComResponse response) {
                    String json = (String) response.getResponseEntity().getEntityContentObject();
                    // Replaced before parsing, so after a parse failure carOwnerInfo is a fresh
                    // object with none of the fetched fields.
                    carOwnerInfo = new CarOwnerData();
                    try {
                        JSONObject jo = new JSONObject(json);
                        String icon = jo.optString("car_icon", "");
                        // getString throws when "car_plate" is missing, which ends handling in the
                        // catch below, while a missing icon just becomes "".
                        String num = jo.getString("car_plate");
                        // 默认设置车牌号只在本地没有保存车牌号时有效
                        if (!TextUtils.isEmpty(num) && TextUtils.isEmpty(CarPlateManager.this.getPlateNum(AppContextHolder.getContext()))) {
                            RouteSettings.getInstance().setCarownerPlateUsed(true);
                            carOwnerInfo.carIcon = icon;
                            carOwnerInfo.plateNumber = num;

                            CarPlateManager.this.savePlateNum(AppContextHolder.getContext(), carOwnerInfo.plateNumber);

                            RouteSearchManager.getInstance().carPlateFlag = true;
                            // The 0x20 bit is ORed into the current route strategy, and the result
                            // is used both as the last preference and as the calculation
                            // preference.
                            int prefer = RouteSettings.getInstance().getRouteStrategy()
                                    | 0x20;
                            NavMapAdapter.getInstance().onSetLastPreferValue(prefer);
                            NavMapAdapter.getInstance().setPreferValue(
                                    NavMapAdapter.getInstance().getPreferValue() | 0x20);
                            // 车牌号传入引擎层
                            BaiduNaviManager.getInstance().setCarInfo(carOwnerInfo.plateNumber);
                            NavMapAdapter.getInstance().setCalcPrference(prefer);
                            NavMapAdapter.getInstance().setIsfetchCarOwnerData(true);
                            // 发送车牌信息
                            BMEventBus.getInstance().post(carOwnerInfo);
                        }
                    } catch (JSONException e) {
                        // 解析失败
                    }
                    // The handler's return value is null.
                    return null;
                }

            });
        } catch (ComException e) {
        }
    }
}
