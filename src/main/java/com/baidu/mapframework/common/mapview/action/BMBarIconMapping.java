/*
 * Lazily created singleton that maps the bar's numeric icon type codes, 0 through 15, to bundled
 * drawable resources. The table is filled once in the constructor and only read afterwards.
 * getIcon returns -1 for any code not in the table, and BMBarIndoorAdapter treats that as the cue
 * to fall back to a URL icon.
 */
package com.baidu.mapframework.common.mapview.action;

import com.baidu.BaiduMap.R;

import java.util.HashMap;

public class BMBarIconMapping {
    
    private static final int TYPE_DEFAULT = 0;      // 默认
    private static final int TYPE_WC = 1;           // 洗手间、卫生间
    private static final int TYPE_ENTRANCE = 2;     // 入口、出口
    private static final int TYPE_FOOD = 3;         // 美食
    private static final int TYPE_SHOP = 4;         // 精品店
    private static final int TYPE_TICKET = 5;       // 售票处、票务
    private static final int TYPE_ATM = 6;          // ATM、自动取款机
    private static final int TYPE_HOTEL = 7;        // 住宿
    private static final int TYPE_PARKING = 8;      // 停车场、停车位
    private static final int TYPE_ROUTE = 9;        // 路线
    private static final int TYPE_VOICE = 10;       // 语音
    private static final int TYPE_PANORAMA = 11;    // 全景
    private static final int TYPE_SUPERMARKET = 12;
    private static final int TYPE_HAIRDRESSING = 13;
    private static final int TYPE_HOSPITAL = 14;
    private static final int TYPE_TRANSIT = 15;

    private static BMBarIconMapping instance;
    
    /**
     * The keys are the TYPE_ constants above and the values are drawable resource ids.
     */
    private HashMap<Integer, Integer> iconMap = new HashMap<Integer, Integer>();
    
    public BMBarIconMapping() {
        iconMap.put(TYPE_DEFAULT, R.drawable.bmbar_moren);
        iconMap.put(TYPE_WC, R.drawable.bmbar_wc);
        iconMap.put(TYPE_ENTRANCE, R.drawable.bmbar_churukou);
        iconMap.put(TYPE_FOOD, R.drawable.bmbar_food);
        iconMap.put(TYPE_SHOP, R.drawable.bmbar_shop);
        iconMap.put(TYPE_TICKET, R.drawable.bmbar_shoupiaochu);
        iconMap.put(TYPE_ATM, R.drawable.bmbar_atm);
        iconMap.put(TYPE_HOTEL, R.drawable.bmbar_zhusu);
        iconMap.put(TYPE_PARKING, R.drawable.bmbar_tingchechang);
        iconMap.put(TYPE_ROUTE, R.drawable.bmbar_luxian);
        iconMap.put(TYPE_VOICE, R.drawable.bmbar_yuyin);
        iconMap.put(TYPE_PANORAMA, R.drawable.bmbar_quanjing);
        iconMap.put(TYPE_SUPERMARKET, R.drawable.bmbar_supermarket);
        iconMap.put(TYPE_HAIRDRESSING, R.drawable.bmbar_hairdressing);
        iconMap.put(TYPE_HOSPITAL, R.drawable.bmbar_hospital);
        iconMap.put(TYPE_TRANSIT, R.drawable.bmbar_transit);

    }
    
    /**
     * The instance is created on the first call and reused by every later call.
     */
    public static BMBarIconMapping getInstance() {
        if(instance == null) {
            instance = new BMBarIconMapping();
        }
        return instance ;
    }
    
    /**
     * Example: getIcon(3) returns the food drawable, while getIcon(16) or getIcon(-1) returns -1.
     * Callers test for a result below zero to detect a miss. The containsKey check keeps the
     * Integer from being unboxed when the map has no entry for the code.
     */
    public int getIcon(int id){
    	if(iconMap.containsKey(id)){
    		return iconMap.get(id);
    	} else{
    		return -1;
    	}
    }
    
}
