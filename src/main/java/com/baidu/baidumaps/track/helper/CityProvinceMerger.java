/*
 * Turns a list of track beans into per-city entries, then groups those cities by province using a
 * JSON city-to-province table read from the app's assets. loadProvinceInfos builds the city
 * entries on the calling thread. It then reads and parses the asset on a ThreadUtil worker and
 * passes both lists to the callback on that worker. Parsing fills a list of maps from the JSON,
 * matchProvinces looks up each city's province in them, and mergeProvinceInfo folds cities that
 * share a province into one entry by adding their counts and OR-ing their overtime flags.
 */
package com.baidu.baidumaps.track.helper;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidumaps.track.model.TrackBean;
import com.baidu.baidumaps.track.manager.TrackManager;
import com.baidu.mapframework.common.util.FileUtils;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市省份合并类
 */
public class CityProvinceMerger {

    /**
     * Asset file name holding the JSON table that maps city names to province names.
     */
    private static final String CITY_PROVINCE_FILE = "cityProv.data";

    /**
     * 从asset解析省份列表
     *
     * @param context 上下文
     * @param listener 异步回调
     */
    public void loadProvinceInfos(final Context context,
            List<TrackBean> cityList, final CityInfoCallback listener) {
        // Built before the worker starts, so the exit-time read in buildCityInfos happens on the
        // caller's thread; the same list object is both matched and handed to the callback.
        final ArrayList<TrackCityInfo> trackCityInfos = buildCityInfos(cityList);
        //子线程中执行解析操作
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // If the asset is missing or empty, the province list stays empty, but the
                // callback still fires with the full city list.
                String cityToProvinceData = FileUtils.getStringFromAssertFile(context, CITY_PROVINCE_FILE);
                ArrayList<TrackCityInfo> trackProvInfos = new ArrayList<>();
                if (!TextUtils.isEmpty(cityToProvinceData)) {
                    trackProvInfos = parseProvinceInfos(trackCityInfos, cityToProvinceData);
                }
                // Runs on the worker thread, so a listener that touches views must switch to the
                // main thread itself.
                listener.onProvinceInfosReady(trackCityInfos, trackProvInfos);
            }
        });
    }

    private ArrayList<TrackCityInfo> parseProvinceInfos(ArrayList<TrackCityInfo> trackCityInfos,
            final String cityToProvinceData) {
        // On a JSONException the method returns this list. If the error comes from parsing or
        // flattening, the list is still empty at that point.
        ArrayList<TrackCityInfo> trackProvInfos = new ArrayList<>();
        ArrayList<HashMap<String, Object>> cityToProvinceMap = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(cityToProvinceData)) {
                JSONObject jsonObject = new JSONObject(cityToProvinceData);
                // flattenJsonObject fills cityToProvinceMap, which matchProvinces then scans as a
                // list of name-to-province maps.
                TrackFormatUtils.flattenJsonObject(jsonObject, cityToProvinceMap);
                trackProvInfos.addAll(matchProvinces(trackCityInfos, cityToProvinceMap));//匹配省份信息
            } else {
                LogUtil2.e("tag", "cityToProvinceData is empty");
            }
        } catch (JSONException e) {
            return trackProvInfos;
        }
        return trackProvInfos;
    }

    /**
     * 匹配省份信息
     */
    private ArrayList<TrackCityInfo> matchProvinces(List<TrackCityInfo> trackCityInfos,
            ArrayList<HashMap<String, Object>> cityToProvinceMap) {
        // Cities with no match in any map are left out of the result, so the province counts can
        // add up to less than the city counts.
        ArrayList<TrackCityInfo> trackProvInfos = new ArrayList<>();
        if (null != trackCityInfos && !trackCityInfos.isEmpty()
                && null != cityToProvinceMap && !cityToProvinceMap.isEmpty()) {
            for (int i = 0; i < trackCityInfos.size(); i++) {
                TrackCityInfo trackCityInfo = trackCityInfos.get(i);
                for (int j = 0; j < cityToProvinceMap.size(); j++) {
                    HashMap<String, Object> map = cityToProvinceMap.get(j);
                    // A fresh entry is made for each map tried. mergeProvinceInfo only fills and
                    // keeps it when the city's province is not yet in the list.
                    TrackCityInfo trackProvInfo = new TrackCityInfo();
                    String name = trackCityInfo.name;
                    String tmpName1 = name;
                    String tmpName2 = name;
                    // Builds two spelling variants so that a name with or without the trailing 市
                    // can still match. For example, 北京市 also tries 北京, and 杭州 also tries 杭州市. An
                    // empty or null name leaves both variants equal to the name.
                    if (!TextUtils.isEmpty(name)) {
                        if (name.endsWith("市")) {
                            tmpName1 = name.substring(0, name.length() - 1);
                        } else {
                            tmpName2 = name + "市";
                        }
                    }
                    // The exact name is tried first, then the name without 市, then the name with
                    // 市. The first map that holds any of them decides the province, and the break
                    // stops scanning further maps for this city.
                    if (map.containsKey(name)) {
                        mergeProvinceInfo(trackProvInfo, trackProvInfos, trackCityInfo,
                                (String) map.get(name));
                        break;
                    } else if (map.containsKey(tmpName1)) {
                        mergeProvinceInfo(trackProvInfo, trackProvInfos, trackCityInfo,
                                (String) map.get(tmpName1));
                        break;
                    } else if (map.containsKey(tmpName2)) {
                        mergeProvinceInfo(trackProvInfo, trackProvInfos, trackCityInfo,
                                (String) map.get(tmpName2));
                        break;
                    }
                }
            }
        }
        return trackProvInfos;
    }

    /**
     * 合并相同的省份信息
     */
    private void mergeProvinceInfo(TrackCityInfo trackProvInfo,
            ArrayList<TrackCityInfo> trackProvInfos,
            TrackCityInfo trackCityInfo,
            String name) {
        // Province names are compared with TextUtils.equals, so a null province name matches an
        // existing entry whose name is also null.
        boolean isExist = false;
        for (int i = 0; i < trackProvInfos.size(); i++) {
            TrackCityInfo tmp = trackProvInfos.get(i);
            if (TextUtils.equals(name, tmp.name)) {
                // The existing entry is replaced by a new merged one, not updated in place. For
                // example, 杭州 (count 3) and then 宁波 (count 2), both mapping to 浙江, give one 浙江
                // entry with count 5. It is overtime if either city was.
                TrackCityInfo newTrackProvInfo = new TrackCityInfo();
                newTrackProvInfo.name = name;
                newTrackProvInfo.count = tmp.count + trackCityInfo.count;
                if (tmp.overTime || trackCityInfo.overTime) {
                    newTrackProvInfo.overTime = true;
                }
                isExist = true;
                // Removing and then re-adding moves the merged province to the end of the list, so
                // the list order follows the most recent merge, not the first time a province
                // appeared.
                trackProvInfos.remove(tmp);
                trackProvInfos.add(newTrackProvInfo);
                break;
            }
        }
        if (!isExist) {
            trackProvInfo.name = name;
            trackProvInfo.count = trackCityInfo.count;
            if (trackCityInfo.overTime) {
                trackProvInfo.overTime = true;
            }
            trackProvInfos.add(trackProvInfo);
        }
    }

    /**
     * 单一地点封装成city
     */
    private ArrayList<TrackCityInfo> buildCityInfos(List<TrackBean> trackLocation) {
        ArrayList<TrackCityInfo> trackCityInfos = new ArrayList<>();
        // TrackManager's exit time is divided by 1000 and truncated to int before it is compared
        // with each bean's order. For example, an exit time of 1,500,000 gives 1500, and a bean
        // with order 1600 is marked overTime.
        int exitTime = (int) (TrackManager.getInstance().getExitTime() / 1000);
        if (null != trackLocation && !trackLocation.isEmpty()) {
            for (int i = 0; i < trackLocation.size(); i++) {
                TrackBean locationModel = trackLocation.get(i);
                TrackCityInfo trackDataInfo = new TrackCityInfo();
                trackDataInfo.name = locationModel.address;
                trackDataInfo.count = locationModel.count;
                // Only an order strictly greater than the converted exit time sets overTime. An
                // equal order leaves it false.
                if (exitTime < locationModel.order) {
                    trackDataInfo.overTime = true;
                }
                trackCityInfos.add(trackDataInfo);
            }
        }
        return trackCityInfos;
    }

    /**
     * 解析省份列表完成后的回调
     */
    public interface CityInfoCallback {
        void onProvinceInfosReady(ArrayList<TrackCityInfo> cityInfos,
                ArrayList<TrackCityInfo> provInfos);
    }

    /**
     * One entry type serves for both cities and provinces. As a non-static inner class it needs an
     * enclosing CityProvinceMerger instance to be created.
     */
    public class TrackCityInfo {

        /**
         * Address text for a city entry, or the province name taken from the asset table for a
         * province entry.
         */
        public String name;
        public int count;
        public boolean overTime;
    }
}
