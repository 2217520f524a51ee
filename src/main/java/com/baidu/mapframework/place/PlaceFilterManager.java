/*
 * Decides where the filter bar on a POI result page gets its data and whether that bar is usable
 * at all. getFilterData checks haveServerFilterData, then asks the PlaceField singleton to reload
 * either from the filters string carried in the search result or from local config. loadFilterData
 * and getLocalFilterData call PlaceField directly. shouldDisableSpinnerFilter reads the tab config
 * that PlaceField holds for a state holder, plus business-circle data, to decide whether all three
 * filter tabs are empty. haveLocalFilterData checks for the cached per-type config file on disk.
 */
package com.baidu.mapframework.place;

import android.text.TextUtils;

import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.businesscircle.BusinessCircleConfig;
import com.baidu.mapframework.common.businesscircle.BusinessCircleModel;
import com.baidu.mapframework.place.widget.BMComPlaceFilter;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.google.protobuf.micro.ByteStringMicro;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Poi搜索结果页控制条(筛选功能)的 Controller
 */

public class PlaceFilterManager {
    /**
     * Created lazily by getInstance on first call and shared afterwards; the class keeps no other
     * state, so every result depends on PlaceField and the arguments.
     */
    private static PlaceFilterManager instance;

    public static PlaceFilterManager getInstance() {
        if (instance == null) {
            instance = new PlaceFilterManager();
        }
        return instance;
    }


    /**
     * 加载 FilterData
     */
    public void loadFilterData(PoiResult result, PlaceField.CityConfigLoadListener listener) {
        // Passes true as the third argument to PlaceField.reloading; the result and listener are
        // forwarded unchanged.
        PlaceField.getInstance().reloading(result, listener, true);
    }

    /**
     * 拉去 FilterData
     */
    public void getFilterData(final PoiResult result, final PlaceField.CityConfigLoadListener listener) {
        if (result != null && result.hasPlaceInfo()) {
            String businessType = result.getPlaceInfo().getDBusinessType();
            if (TextUtils.isEmpty(businessType)) {
                String type = result.getPlaceInfo().getDDataType();
            }
        }

        // Server data wins whenever the result carries a non-empty filters string; only otherwise
        // is local config used, so a result with both never reads the local file here.
        if (haveServerFilterData(result)) {
            PlaceField.getInstance().reloadServerResult(listener, result);
        } else {
            PlaceField.getInstance().reloadLocal(listener, result);
        }
    }

    public void getLocalFilterData(final PoiResult result, final PlaceField.CityConfigLoadListener listener) {
        PlaceField.getInstance().reloadLocal(listener, result);
    }

    /**
     * Returns the raw UTF-8 text of the result's filters bytes, or an empty string when the result
     * or its place info is null.
     */
    public String getServerFilterData(PoiResult result) {
        String content = "";
        if (result != null && result.getPlaceInfo() != null) {
            ByteStringMicro filtersByte = result.getPlaceInfo().getFilters();
            content = filtersByte.toStringUtf8();

            // The JSON parse does not change the returned value: malformed text is logged and the
            // raw string is still returned.
            try {
                JSONObject filtersJson = new JSONObject(content);
                String type = filtersJson.optString("type");
                String score = filtersJson.optString("score");
                String name = filtersJson.optString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * 取指定 tab 的一级筛选项，没有时返回空列表
     */
    private List<TabFilterItemPrimary> getPrimaryItems(String pKey, BMComPlaceFilter.StateHolder mStateHolder) {
        // Starts as an empty list so callers can call isEmpty without a null check when the
        // config, its tab map or the key is missing.
        List<TabFilterItemPrimary> primaries = new ArrayList<>();
        TabFilter filter = PlaceField.getInstance().getPlaceConfigByKey(mStateHolder);

        if (filter != null && filter.tabDataMap != null
                && filter.tabDataMap.get(pKey) != null) {

            // Hands back the config item's own list, not a copy, so a caller that changes it
            // changes the shared config.
            primaries = filter.tabDataMap.get(pKey).primaries;
        }
        return primaries;
    }

    /**
     * Returns true only when the scope, type and sort tabs would all be empty; if any one of them
     * has items, the spinner stays enabled.
     */
    public boolean shouldDisableSpinnerFilter(BMComPlaceFilter.StateHolder mStateHolder) {
        PlaceField.getInstance().getPlaceConfigByKey(mStateHolder);
        ArrayList<BusinessCircleModel> businessCircleModelList = null;

        // 商圈数据
        if (mStateHolder.poiResult != null && mStateHolder.poiResult.hasOption()
                && mStateHolder.poiResult.getOption().getOpGel()) {
            businessCircleModelList = BusinessCircleConfig.getInstance().getData(mStateHolder.poiResult.getCurrentCity().getCode());
        }


        boolean disableScope = false;
        boolean disableType = false;
        boolean disableSort = false;

        // 商圈
        if ((mStateHolder.resultType != 21 || getPrimaryItems("distance", mStateHolder).isEmpty())
                && (businessCircleModelList == null || businessCircleModelList.isEmpty())) {
            disableScope = true;
        }
        // 分类
        List<TabFilterItemPrimary> nameList = getPrimaryItems("keywords", mStateHolder);
        if (nameList != null && nameList.isEmpty()) {
            disableType = true;
        }
        // 排序
        List<TabFilterItemPrimary> sortNameList = getPrimaryItems("sort", mStateHolder);
        if (sortNameList != null && sortNameList.isEmpty()) {
            disableSort = true;
        }
        if (disableScope && disableType && disableSort) {
            return true;
        }
        return false;
    }

    /**
     * poi搜索结果中是否包含 筛选数据
     */
    public boolean haveServerFilterData(PoiResult result) {
        if (result != null && result.getPlaceInfo() != null) {
            PoiResult.PlaceInfo placeInfo = result.getPlaceInfo();
            //获取筛选信息
            if (placeInfo.hasFilters() && placeInfo.getFilters() != null
                    && !TextUtils.isEmpty(placeInfo.getFilters().toStringUtf8())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 本地的筛选文件(placefield)中是否有缓存本次搜索结果的数据
     */
    public boolean haveLocalFilterData(PoiResult result) {
        if (result == null || result.getPlaceInfo() == null) {
            return false;
        }

        // A non-empty business type replaces the data type as the file key.
        String type = result.getPlaceInfo().getDDataType();
        String businessType = result.getPlaceInfo().getDBusinessType();
        if (!TextUtils.isEmpty(businessType)) {
            type = businessType;
        }

        String fileName = "";

        // International results read from a separate directory: for type hotel the path is <output
        // dir>/placefield_international/PlaceField_hotel.dat, otherwise <output
        // dir>/placefield/PlaceField_hotel.dat.
        if (PlaceField.getInstance().internationalFilter(result)) {
            String strDirPath = SysOSAPIv2.getInstance().getOutputDirPath();
            strDirPath += "/placefield_international";
            strDirPath += "/PlaceField_" + type + ".dat";
            fileName = strDirPath;
        } else {
            String strDirPath = SysOSAPIv2.getInstance().getOutputDirPath();
            strDirPath += "/placefield";
            strDirPath = strDirPath + "/PlaceField_" + type + ".dat";
            fileName = strDirPath;
        }

        File checkFile = new File(fileName);
        // A zero-length file counts as missing, so an empty cache is treated the same as no cache.
        if (checkFile != null && checkFile.exists() && checkFile.length() > 0) {
            return true;
        }

        return false;
    }


}
