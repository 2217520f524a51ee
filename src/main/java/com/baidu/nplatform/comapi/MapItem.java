package com.baidu.nplatform.comapi;

/** An item on the navigation map the user tapped: its id and position (map coordinates). */
public class MapItem {
    public int mItemID;
    public int mLongitudeMc;
    public int mLatitudeMc;
}
