/*
 * A process-wide singleton that loads the place filter configuration for a POI search and caches
 * it in typeToCfgInfo. The JSON comes either from the filters bytes the server sent inside a
 * PoiResult or from a per-type .dat file on disk, and it is parsed into a TabFilter. Every reload
 * method goes through reloading, which clears the cache on the calling thread, then reads and
 * parses on a new background thread and reports the outcome through CityConfigLoadListener.
 * Readers then call containsPlace or getPlaceConfigByKey, where an entry stored under "server"
 * takes precedence over one stored under a business type.
 */
package com.baidu.mapframework.place;

import android.text.TextUtils;

import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.place.widget.BMComPlaceFilter;
import com.baidu.platform.basic.NamedThread;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.google.protobuf.micro.ByteStringMicro;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceField {
    public static final String defValue = "null";
    public static final String keyType = "pl_data_type";
    public static final String DIRECTORY = "/placefield";
    public static final String DIRECTORY_INTERNATIONAL = "/placefield_international";
    private static PlaceField instance;
    private String filtersData;

    /**
     * Keyed by business type, or by "server" for server-sent config; it is a synchronized map
     * because parseConfig writes it from the loader thread while other methods read it.
     */
    public Map<String, TabFilter> typeToCfgInfo = Collections.synchronizedMap(new HashMap<String, TabFilter>());
    private String priceTag = null;
    private TabFilter tabFilter;
    private String dataFilePath;
    private int loadState;

    private PlaceField() {
    }

    public static PlaceField getInstance() {
        if (instance == null) {
            instance =  new PlaceField();
        }
        return instance;
    }

    /**
     * Both callbacks run on the loader thread, not on the thread that asked for the reload.
     */
    public interface CityConfigLoadListener {
        public void onConfigLoadComplete(boolean isServer);
        public void onConfigLoadError();
    }

    /**
     * Passes no PoiResult, so the loader falls back to type none_place; because isServer is true,
     * whatever parses is stored under the server key.
     */
    public synchronized void reload(CityConfigLoadListener listener) {
        reloading(null, listener,true);
    }

    /**
     * Runs with isServer false, so a parsed filter is cached under its JSON type, or non_place,
     * rather than under server.
     */
    public void reloadLocal(CityConfigLoadListener listener, PoiResult result) {
        if (result != null && result.hasPlaceInfo()) {
            String dataType = result.getPlaceInfo().getDBusinessType();
            if (TextUtils.isEmpty(dataType)) {
                dataType = result.getPlaceInfo().getDDataType();
            }
        }
        reloading(result, listener, false);
    }

    /**
     * result and its place info must be non-null, since they are dereferenced before loading
     * starts; filtersData keeps the raw UTF-8 filters text.
     */
    public void reloadServerResult(CityConfigLoadListener listener, PoiResult result) {
        filtersData = result.getPlaceInfo().getFilters().toStringUtf8();
        reloading(result, listener, true);
    }

    /**
     * The cache is cleared before the thread starts, so containsPlace answers false for earlier
     * types until the new parse has stored its entry.
     */
    public void reloading(final PoiResult result, final CityConfigLoadListener listener, final boolean isServer) {
        if (null != typeToCfgInfo && !typeToCfgInfo.isEmpty()) {
            typeToCfgInfo.clear();
        }
        new NamedThread(new Runnable() {
            @Override
            public void run() {
                String type = "";
                String strField = "";
                // Type preference: a non-empty business type, then the data type, then none_place.
                if (result != null && result.hasPlaceInfo()) {
                    String bType = result.getPlaceInfo().getDBusinessType();
                    if (!TextUtils.isEmpty(bType)) {
                        type = bType;
                    } else {
                        type = result.getPlaceInfo().getDDataType();
                    }
                }
                if (TextUtils.isEmpty(type)) {
                    type = "none_place";
                }
                // With server filter data the JSON comes from the PoiResult bytes. Otherwise it
                // comes from the output directory plus placefield or placefield_international plus
                // PlaceField_<type>.dat, for example PlaceField_none_place.dat.
                if (PlaceFilterManager.getInstance().haveServerFilterData(result)) {
                    if (result != null && result.getPlaceInfo() != null && result.getPlaceInfo().getFilters() != null) {
                        strField = result.getPlaceInfo().getFilters().toStringUtf8();
                    }
                } else {
                    if (internationalFilter(result)) {
                        dataFilePath = SysOSAPIv2.getInstance().getOutputDirPath()+DIRECTORY_INTERNATIONAL + "/PlaceField_" + type + ".dat";
                    } else {
                        dataFilePath = SysOSAPIv2.getInstance().getOutputDirPath()+DIRECTORY + "/PlaceField_" + type + ".dat";
                    }
                    File dataFileHandle = new File(dataFilePath);
                    // A missing file ends the run without calling either listener callback.
                    if (dataFileHandle == null || !dataFileHandle.exists()) {
                        return;
                    }
                    FileInputStream ifPackConfig = null;
                    try {
                        ifPackConfig = new FileInputStream(dataFileHandle);
                        // Reads the whole file into one buffer sized from its length. Any
                        // exception leaves strField empty, which makes parsing fail and leads to
                        // onConfigLoadError.
                        byte[] buffer = new byte[(int) dataFileHandle.length()];
                        ifPackConfig.read(buffer);
                        strField = new String(buffer, "UTF-8");
                    } catch (Exception e) {
                        strField = "";
                    } finally {
                        if (ifPackConfig != null) {
                            try {
                                ifPackConfig.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
                // A JSONException blanks strField, so success needs both a clean parse and
                // non-empty text; every other case that reaches here calls onConfigLoadError.
                try {
                    parseConfig(strField, isServer);
                } catch (JSONException e) {
                    strField = "";
                }
                if (listener != null && !TextUtils.isEmpty(strField)) {
                    listener.onConfigLoadComplete(isServer);
                } else if (listener != null) {
                    listener.onConfigLoadError();
                }
            }
        }).start();
    }

    /**
     * True only when the current city code is 2911, 2912, or 9000 and above; a null result or null
     * city gives false, which selects the domestic directory.
     */
    public boolean internationalFilter(PoiResult result) {
        if (result != null && result.getCurrentCity() != null) {
            int cityid = result.getCurrentCity().getCode();
            if (cityid == 2911 || cityid == 2912 || cityid >= 9000) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one TabFilter from the JSON: the tabname entries become TabName objects sorted by
     * pos, and for each tab the top-level array named by its key becomes a TabFilterItem. A
     * subway_search value of 1 turns subway search on, and any other value, or no value, leaves it
     * off.
     */
    private void parseConfig(String data, boolean isServer) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        String type = jsonObject.optString("type");
        try {
            priceTag = jsonObject.optString("price_tag");
       } catch (Exception e) {
            priceTag = "人均";
        }
        int isSubwaySearch = jsonObject.optInt("subway_search", 0);
        //TabName
        JSONArray tabNameArray = jsonObject.optJSONArray("tabname");
        ArrayList<TabName> tabNameList = null;
        if (tabNameArray != null) {
            TabName[] tabsList = new TabName[tabNameArray.length()];
            for (int p = 0;p < tabNameArray.length();p ++) {
                JSONObject jsonItem = (JSONObject) tabNameArray.get(p);
                TabName tmpTab = new TabName(jsonItem.optString("name"),
                        jsonItem.optString("key"), jsonItem.optInt("pos"), jsonItem.optInt("templatetype"));
                tabsList[p] = tmpTab;
            }
            tabNameList = sortTabs(tabsList);
        }

        HashMap<String, TabFilterItem> tabData = new HashMap<String, TabFilterItem>();
        // Each tab's data is the top-level array named by the tab's key, so a tab with key sort
        // reads the array named sort; when that array is missing, null is passed on.
        if (tabNameList != null && jsonObject != null) {
            Iterator<TabName> tabItr = tabNameList.iterator();
            while (tabItr.hasNext()) {
                TabName tn = tabItr.next();
                if (tn != null) {
                    String name = tn.key;
                    String key = tn.key;
                    TabFilterItem item = new TabFilterItem(key, jsonObject.optJSONArray(key));
                    item.setCheckBox("checkbox".equals(name) ? true : false);
                    tabData.put(key, item);
                }
            }
        }
        tabFilter = new TabFilter(type, priceTag, isSubwaySearch, tabNameList, tabData);
        tabFilter.setSubwaySearch(1 == isSubwaySearch ? true : false);
        // An empty type is filed under non_place for local loads, while server loads always use
        // the server key.
        if (TextUtils.isEmpty(type)) {
            type = "non_place";
        }
        if (isServer) {
            typeToCfgInfo.put("server", tabFilter);//都以服务器为主
        } else {
            typeToCfgInfo.put(type, tabFilter);
        }
    }

    /**
     * An exchange sort, done in place, by ascending pos: for pos values 3, 1, 2 the array ends as
     * 1, 2, 3. Tabs with equal pos can end up in a different order, because the sort is not
     * stable. An empty array gives an empty list.
     */
    private ArrayList<TabName> sortTabs(TabName[] tabsList) {
        ArrayList<TabName> newTabList = new ArrayList<TabName>();
        for (int x = 0; x < tabsList.length - 1; x ++) {
            for (int y = x + 1; y < tabsList.length; y ++) {
                if (tabsList[x].pos > tabsList[y].pos) {
                    TabName temp = tabsList[x];
                    tabsList[x] = tabsList[y];
                    tabsList[y] = temp;
                }
            }
        }
        for (TabName item : tabsList) {
            newTabList.add(item);
        }
        return newTabList;
    }

    /**
     * True only when curBusinessType is non-null and the PoiResult carries a non-empty filters
     * byte string.
     */
    public synchronized boolean containsFiltersInPoiResult(String curBusinessType, PoiResult poiResult) {
        boolean retBool = false;
        if (null != curBusinessType && null != poiResult && poiResult.getPlaceInfo()!= null && poiResult.getPlaceInfo().hasFilters()) {
            ByteStringMicro filters = poiResult.getPlaceInfo().getFilters();
            if (filters != null && filters.size() > 0) {
                retBool = true;
            }
        }
        return retBool;
    }

    /**
     * A non-null server entry answers true for every business type; without one, the given type
     * must be a key in the cache.
     */
    public synchronized boolean containsPlace(PoiResult poiResult, String businessType) {
        return (typeToCfgInfo.containsKey("server") && typeToCfgInfo.get("server") != null) || typeToCfgInfo.containsKey(businessType);
    }

    /**
     * Returns the server filter when one is cached; otherwise returns the entry for the holder's
     * spinnerFilterType, which is null if that type was never loaded.
     */
    public TabFilter getPlaceConfigByKey(BMComPlaceFilter.StateHolder mStateHolder) {
        return typeToCfgInfo.containsKey("server") && typeToCfgInfo.get("server") != null ?
                typeToCfgInfo.get("server") : typeToCfgInfo.get(mStateHolder.spinnerFilterType);
    }

    /**
     * Turns the sub array of a JSON node into leaf HierPlace objects built from the keys n, sk, kv
     * and i. An empty sk falls back to the name n, and a missing sub array gives an empty list
     * rather than null.
     */
    private synchronized List<HierPlace> parseSubPlaces(JSONObject parent) throws JSONException {
        List<HierPlace> subPlaceList = new ArrayList<HierPlace>();
        JSONArray subArray = parent.optJSONArray("sub");
        if (subArray != null) {
            for(int j = 0; j < subArray.length(); ++j) {
                JSONObject subObj = subArray.getJSONObject(j);
                String sk = subObj.optString("sk");
                if (TextUtils.isEmpty(sk)) {
                    sk = subObj.optString("n");
                }
                HierPlace subPlace = new HierPlace(subObj.optString("n"),
                        sk,
                        subObj.optString("kv"),
                        subObj.optString("i"));
                subPlaceList.add(subPlace);
            }
        }
        return subPlaceList;
    }
}
