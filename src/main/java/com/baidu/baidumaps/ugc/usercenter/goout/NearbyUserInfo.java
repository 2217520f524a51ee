package com.baidu.baidumaps.ugc.usercenter.goout;

/**
 * Coordinates are kept as strings and default to "0". The other strings default to "".
 */
public class NearbyUserInfo {
    public int type = 0;
    public String uid = "";     //用户ID
    public String name = "";    //用户nickname
    public String addr = "";    //用户签到所在位置
    public String distance = "";    //距离
    public String locx = "0";   //签到地点x坐标
    public String locy = "0";   //签到地点y坐标
    public String area = "";    //签到地点城市
    public int signinNum = 0;   //签到数
    public int hasSignedIn = 0; //当前用户是否对某地点进行签到

    @Override
    public String toString() {
        return "type = " + type + " uid = " + uid + " name = " + name + " addr = " + addr + " distance =" + distance + " locx = " + locx + " locy = " + locy
                + " area = " + area + " signinNum = " + signinNum + " hasSignined = " + hasSignedIn;
    }

    // The same values under the names the sign-in list and requests read.
    public int itemType = 0;        // same as type
    public String poiUid = "";      // same as uid
    public String poiName = "";     // same as name
    public String poiAddress = "";  // same as addr
    public String address = "";     // same as addr
    public String poiX = "0";       // same as locx
    public String poiY = "0";       // same as locy
    public int signInType = 0;      // same as type
    public int signinCount = 0;     // same as signinNum
    public int signState = 0;       // same as hasSignedIn
}
