package com.baidu.baidumaps.mylocation.d;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 * Which parts of a nearby place the "my location" list shows (1 shown, 0 hidden): call and map
 * buttons, icon, distance, price, address, name, image, characteristics, recommendation reason,
 * rating, booking.
 */
public class MylocPoiShow implements BaseObject {
    public int phoneButton;
    public int icon;
    public int distance;
    public int price;
    public int address;
    public int mapButton;
    public int name;
    public int image;
    public int epChar;
    public int ecReason;
    public int overallRating;
    public int bookInfo;
}
