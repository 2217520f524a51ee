/*
 * Builds the nearby-discovery categories and their child entries from a JSON file in the app
 * output directory, and maps the icon keys in that JSON to drawable resources. getInstance()
 * creates the one instance lazily through a holder class. Its constructor fills the static icon
 * table first and then reads the file, an order that parseCategory depends on, since every icon
 * key is looked up in that table. Parsed categories accumulate in sceneList, which getScenes()
 * hands out directly. If the file is absent, or reading or parsing fails, the list keeps whatever
 * was added before the failure.
 */
package com.baidu.baidumaps.poi.model;

import android.graphics.Color;

import com.baidu.BaiduMap.R;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 发现周边 逻辑层
 */
public class MorePoiManager {

    /**
     * Resolved once, when the class is initialized, from the platform output directory.
     */
    private static final String CONFIG_FILE_PATH = SysOSAPIv2.getInstance().getOutputDirPath() + "/morepoi.dat";
    /**
     * Static and shared by all instances, and filled by registerIcons() in the constructor; a key
     * not registered here makes the icon lookup in parseCategory fail.
     */
    private static final HashMap<String, Integer> iconResMap = new HashMap<String, Integer>();
    private List<MorePoiCategory> sceneList = new ArrayList<MorePoiCategory>();

    private MorePoiManager() {
        registerIcons();
        loadFromFile();
    }

    private void registerIcons() {
        //吃喝
        iconResMap.put("chihe", R.drawable.more_poi_category_chihe);
        iconResMap.put("meishi", R.drawable.more_poi_meishi);
        iconResMap.put("xiaochikuaican", R.drawable.more_poi_xiaochikuaican);
        iconResMap.put("huoguo", R.drawable.more_poi_huoguo);

        //住宿
        iconResMap.put("zhusu", R.drawable.more_poi_category_zhusu);
        iconResMap.put("jiudian", R.drawable.more_poi_jiudian);
        iconResMap.put("kuaijiejiudian", R.drawable.more_poi_kuaijiejiudian);
        iconResMap.put("xingjijiudian", R.drawable.more_poi_xingjijiudian);

        //出行
        iconResMap.put("chuxing", R.drawable.more_poi_category_chuxing);
        iconResMap.put("gongjiaozhan", R.drawable.more_poi_gongjiaozhan);
        iconResMap.put("ditiezhan", R.drawable.more_poi_ditiezhan);
        iconResMap.put("jiayouzhan", R.drawable.more_poi_jiayouzhan);

        //娱乐
        iconResMap.put("yule", R.drawable.more_poi_category_yule);
        iconResMap.put("wangba", R.drawable.more_poi_wangba);
        iconResMap.put("xiyu", R.drawable.more_poi_xiyu);
        iconResMap.put("zuliao", R.drawable.more_poi_zuliao);

        //生活
        iconResMap.put("shenghuo", R.drawable.more_poi_category_shenghuo);
        iconResMap.put("yinhang", R.drawable.more_poi_yinhang);
        iconResMap.put("chaoshi", R.drawable.more_poi_chaoshi);
        iconResMap.put("yiyuan", R.drawable.more_poi_yiyuan);

        // 景点
        iconResMap.put("jingdian", R.drawable.more_poi_category_jingdian);
        iconResMap.put("jingdian", R.drawable.more_poi_jingdian);
        iconResMap.put("gongyuan", R.drawable.more_poi_gongyuan);
        iconResMap.put("mingshengguji", R.drawable.more_poi_mingshengguji);

        // 购物
        iconResMap.put("gouwu", R.drawable.more_poi_category_gouwu);
        iconResMap.put("shangchang", R.drawable.more_poi_shangchang);
        iconResMap.put("wandaguangchang", R.drawable.more_poi_wandaguangchang);
        iconResMap.put("liren", R.drawable.more_poi_liren);
    }

    /**
     * The holder class is loaded only on the first getInstance() call, and JVM class
     * initialization makes that single construction happen exactly once.
     */
    private static final class InstanceHolder {
        private static final MorePoiManager INSTANCE = new MorePoiManager();
    }

    public static MorePoiManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 本地读取设置
     */
    public void loadFromFile() {
        // A missing file is not an error; the scene list simply stays as it was.
        File configFile = new File(CONFIG_FILE_PATH);
        if (configFile.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(configFile);
                // The buffer is sized from the file length, so the whole file is decoded as one
                // UTF-8 string; read, decode and JSON errors are all swallowed by the catch below.
                byte[] data = new byte[(int) configFile.length()];
                fis.read(data);
                String str = new String(data, "UTF-8");
                parseScenes(str);
            } catch (Exception e) {

            } finally {
                // The stream is closed whether or not parsing succeeded, and a failure to close is
                // ignored.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * string 转换为 java 对象
     *
     * @param configJsonStr
     * @throws JSONException
     */
    public void parseScenes(String configJsonStr) throws JSONException {
        // Expects {"scene": [{"category": {...}, "children": [...]}, ...]}. A missing "scene"
        // array or a non-object element throws JSONException to the caller, leaving any categories
        // already added in place. New entries are appended, so parsing again adds to the list
        // rather than replacing it.
        JSONObject configJson = new JSONObject(configJsonStr);
        JSONArray configJSONArray = configJson.getJSONArray("scene");
        int listSize = configJSONArray.length();
        for (int i = 0; i < listSize; i++) {
            JSONObject configJsonObj = configJSONArray.getJSONObject(i);
            MorePoiCategory configItem = new MorePoiCategory();
            // A category that fails to parse is skipped, and parsing continues with the rest.
            if (configItem.parseCategory(configJsonObj)) {
                sceneList.add(configItem);
            }
        }
    }

    public List<MorePoiCategory> getScenes() {
        return sceneList;
    }

    /**
     * An inner, non-static class, so each instance belongs to a MorePoiManager; it reads the
     * shared icon table.
     */
    public class MorePoiCategory {
        public int iconRes;
        public String title;
        public int color;
        public List<MorePoiChild> children = new ArrayList<MorePoiChild>();

        /**
         * 解析分类及其子项
         *
         * @param configJsonObj
         * @return TRUE 解析成功, FALSE 解析失败
         */
        public boolean parseCategory(JSONObject configJsonObj) {
            try {
                JSONObject categoryJsonObj = configJsonObj.getJSONObject("category");
                title = categoryJsonObj.optString("title");
                // iconResMap.get returns null for an unknown key, and unboxing that into the int
                // field throws NullPointerException, which the RuntimeException branch turns into
                // a false result.
                iconRes = iconResMap.get(categoryJsonObj.optString("icon"));
                // Color.parseColor throws IllegalArgumentException for an empty or malformed color
                // string, which is also caught below as a RuntimeException.
                color = Color.parseColor(categoryJsonObj.optString("color"));
                //parse children
                JSONArray childrenJsonArray = configJsonObj.getJSONArray("children");
                int length = childrenJsonArray.length();
                for(int i=0; i< length; i++){
                    // Each child may be a plain string or an object; optJSONObject returns null
                    // for a string entry.
                    JSONObject childJsonObj = childrenJsonArray.optJSONObject(i);
                    MorePoiChild child = new MorePoiChild();
                    if (childJsonObj == null) {
                        // A string child sets only the title, so its iconRes keeps the default 0.
                        child.title = childrenJsonArray.getString(i);
                    } else {
                        child.title = childJsonObj.optString("title");
                        child.iconRes = iconResMap.get(childJsonObj.optString("icon"));
                    }
                    children.add(child);
                }

            } catch (JSONException e) {
                return false;
            } catch (RuntimeException e) {
                return false;
            }
            return true;
        }
    }

    /**
     * iconRes stays 0 when the child came from a plain string entry.
     */
    public class MorePoiChild {
        public int iconRes = 0;
        public String title;
    }

}
