/*
 * Maps a POI tag string such as 休闲娱乐;KTV to one of the event type constants. It splits the string
 * on ';' and looks up the first part in L1_TYPE_MAP. When that map returns the has-more marker, it
 * looks up the second part in the map for that first-level tag. Any tag that is recognised but
 * cannot be resolved, or that is unknown, gives TYPE_OTHER, while a null tag gives null.
 */
package com.baidu.baidumaps.track.helper;

import com.baidu.platform.comapi.util.LogUtil2;

import java.util.HashMap;

/**
 * POI标签转换，将POI标签转换为事件poi类型
 */
public class PoiTypeConverter {

    /**
     * 事件类型
     */
    public static final String TYPE_HOTEL = "宾馆";
    public static final String TYPE_SCENIC_SPOT = "景点";
    public static final String TYPE_RESTAURANT = "餐馆";
    public static final String TYPE_MALL = "商场";
    public static final String TYPE_KTV = "KTV";
    public static final String TYPE_CINEMA = "电影院";
    public static final String TYPE_SPORTS = "运动健身";
    public static final String TYPE_ENTERTAINMENT = "娱乐场所";
    public static final String TYPE_SCHOOL = "学校";
    public static final String TYPE_HOSPITAL = "医院";
    public static final String TYPE_BANK = "银行";
    public static final String TYPE_COMPANY = "公司";
    public static final String TYPE_HOUSING = "住宅";
    public static final String TYPE_OTHER = "其他";
    
    /**
     * Value in L1_TYPE_MAP meaning the first-level tag alone is not enough and the second part
     * must be looked up.
     */
    private static final String HAS_MORE_MARKER = "has_more";
    
    private static final String LEISURE_TAG = "休闲娱乐";
    private static final String REAL_ESTATE_TAG = "房地产";
    
    // key: POI一级标签
    // value: 事件类型，或表示需继续查二级标签的标记
    private static final HashMap<String, String> L1_TYPE_MAP = new HashMap<String, String>() {
        {
            put("宾馆", TYPE_HOTEL);
            put("酒店", TYPE_HOTEL);
            put("旅游景点", TYPE_SCENIC_SPOT);
            put("美食", TYPE_RESTAURANT);
            put("购物", TYPE_MALL);
            put(LEISURE_TAG, HAS_MORE_MARKER);
            put("运动健身", TYPE_SPORTS);
            put("教育培训", TYPE_SCHOOL);
            put("医疗", TYPE_HOSPITAL);
            put("金融", TYPE_BANK);
            put(REAL_ESTATE_TAG, HAS_MORE_MARKER);
            put("公司企业", TYPE_COMPANY);
        }
    };
  
    /**
     * Second-level lookup for the leisure tag. Keys are upper case because the second part is
     * upper-cased before lookup, so ktv also matches KTV.
     */
    private static final HashMap<String, String> KTV_CINEMA_MAP = new HashMap<String, String>() {
        {
            put("KTV", TYPE_KTV);
            put("电影院", TYPE_CINEMA);
            put("剧院", TYPE_CINEMA);
        }
    };

    /**
     * Second-level lookup for the real-estate tag. This lookup is case-sensitive, and a miss
     * leaves the result at TYPE_OTHER.
     */
    private static final HashMap<String, String> REAL_ESTATE_L2_MAP = new HashMap<String, String>() {
        {
            put("写字楼", TYPE_COMPANY);
            put("住宅区", TYPE_HOUSING);
        }
    };

    public static String convertPoiTag(@org.jetbrains.annotations.NotNull String poiTag) {
        String poiTypeResult = null;
        // A null tag skips every lookup and returns null, despite the NotNull annotation.
        if (poiTag == null) {
        } else {
            // Set before the try block, so a caught exception also returns TYPE_OTHER and not
            // null.
            poiTypeResult = TYPE_OTHER; // 默认是其他类型
            try {
                String tags[] = poiTag.split(";"); //获取POI标签
                if (tags != null && tags.length > 0) {
                    String tagL1 = tags[0];
                    String tagL2;
                    // Only the first two parts are used. In 房地产;住宅区;x, the third part is ignored.
                    if (tags.length > 1) {
                        tagL2 = tags[1];
                    } else {
                        tagL2 = null;
                    }
                    if (tagL1 != null) {
                        String poiTypeL1 = L1_TYPE_MAP.get(tagL1);
                        if (poiTypeL1 != null) {
                            if (HAS_MORE_MARKER.equals(poiTypeL1)) {
                                if (LEISURE_TAG.equals(tagL1)) {
                                    // Leisure with no second part, as in 休闲娱乐 alone, stays
                                    // TYPE_OTHER. A second part that is not KTV, 电影院 or 剧院 gives
                                    // TYPE_ENTERTAINMENT.
                                    if (tagL2 != null) {
                                        poiTypeL1 = KTV_CINEMA_MAP.get(tagL2.toUpperCase());
                                        if (poiTypeL1 != null) {
                                            poiTypeResult = poiTypeL1;
                                        } else {
                                            poiTypeResult = TYPE_ENTERTAINMENT;
                                        }
                                    }
                                } else if (REAL_ESTATE_TAG.equals(tagL1)) {
                                    // For example, 房地产;写字楼 gives TYPE_COMPANY, while 房地产;商铺 or 房地产
                                    // alone stays TYPE_OTHER.
                                    if (tagL2 != null) {
                                        poiTypeL1 = REAL_ESTATE_L2_MAP.get(tagL2);
                                        if (poiTypeL1 != null) {
                                            poiTypeResult = poiTypeL1;
                                        }
                                    }
                                }
                            } else {
                                // Direct first-level types, for example 酒店 giving TYPE_HOTEL, do
                                // not look at the second part.
                                poiTypeResult = poiTypeL1;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                //防止类型转换失败直接返回null
                LogUtil2.log("poi type convert failed");
            }
        }
        return poiTypeResult;
    }

}
