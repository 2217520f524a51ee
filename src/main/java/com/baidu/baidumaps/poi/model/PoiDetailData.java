/*
 * A mutable set of public fields describing one place detail: identity and display values,
 * position and zoom, list position, and the result objects and raw bytes it came from. It has no
 * behavior, so callers set and read every field directly.
 */
package com.baidu.baidumaps.poi.model;

import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.BusDetailResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;

public class PoiDetailData {
    public boolean isFromList;
    public int width;
    public int height;
    public int cityId;
    public String tag;
    public int errorCode;
    public int status;
    public String name;
    public String address;
    public int type;
    public int priceLevel;
    public int ratingLevel;
    public boolean hasFavorite;
    public boolean hasDetail;
    public String uid;
    public String keyword;
    public boolean isOpen;
    public boolean isVerified;
    public int locX;
    public int locY;
    public int zoom;
    public int count;
    public int index;

    public PoiDetailInfo detailInfo;
    public AddrResult addrResult;
    public BusDetailResult busDetail;
    public FavSyncPoi favSyncPoi;
    public byte[] rawData;

    public int pageNum;

    /**
     * Starts false and is never changed here; callers set it.
     */
    public boolean isLoaded = false;
    public String extraInfo;

    public String source;

    public String phone;
    public boolean hasCoupon;

}
