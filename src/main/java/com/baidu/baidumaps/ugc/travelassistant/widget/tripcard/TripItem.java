/*
 * Card entry data; buildAddressList sets type 0 on entries that hold an addressItem.
 */
package com.baidu.baidumaps.ugc.travelassistant.widget.tripcard;

import com.baidu.baidumaps.ugc.commonplace.CommonPlaceManager.AddressItem;

public class TripItem {

    public int type;

    public AddressItem addressItem;

    public TripListModel listModel;
}
