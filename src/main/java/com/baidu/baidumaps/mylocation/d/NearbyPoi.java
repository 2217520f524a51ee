/*
 * Data for one nearby place: its uid, position as int x/y and as a Point, name, distance, address,
 * contacts, rating and category. It also nests two PoiWrapper search results and display extras
 * such as photo, labels, images, brand and a status code.
 */
package com.baidu.baidumaps.mylocation.d;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.platform.comapi.basestruct.Point;

public class NearbyPoi implements BaseObject {
    public String uid;

    public int x;
    public int y;
    public Point point;

    /**
     * poi名
     */
    public String name;

    /**
     * 距离我
     */
    public int distance;

    /**
     * 地址
     */
    public String address;

    /** Phone number(s) of the place, as the server sends them ("tel"). */
    public String telephone;

    public int rating;

    public MylocPoiShow category;

    /**
     * 电话
     */
    public String phone;

    public PoiWrapper detail;

    public PoiWrapper poiWrapper;

    public String photoUrl;

    public int poiType;

    public String[] labels;
    public int level;
    public int flag;

    public String desc;
    public String[] imageUrls;

    public String brand;

    /**
     * Starts at -1 instead of the int default 0 used by every other int field here, so an unset
     * status can be told apart from 0.
     */
    public int status = -1;
}
