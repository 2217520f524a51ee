// Stand-in for the car-navigation SDK's administrative district record; a plain holder.
package com.baidu.navisdk.model.datastruct;

public class DistrictInfo {
    public int mId;
    /** 0 country, 1 province, 2 city, 3 county. */
    public int mType;
    public String mName;
}
