package com.baidu.baidumaps.poi.item;

import android.os.Bundle;

import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.BusDetailResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import java.util.List;

/**
 * State of a place detail, place list or favourite place page: the place shown and where it came
 * from (search, list, map tap, share), the search around it, the layout of its card and the
 * logging keys that go with it. Pages and controllers read and write the fields directly.
 */
public class PoiStateHolder extends com.baidu.baidumaps.poi.model.PoiStateHolder {

    // ---- the place: one place, a; the other names are the same place, set by setPoi ----
    public PoiDetailInfo poi;
    public PoiDetailInfo poiDetail;
    public PoiDetailInfo poiDetailInfo;
    public PoiDetailInfo poiInfo;
    public PoiDetailInfo backupPoiInfo;
    public PoiDetailInfo parentDetailInfo;
    public PoiDetailInfo poiItem;
    /** The place as the component side gets it (a), and its parent place (b). */
    public PoiDetailInfo a;
    public PoiDetailInfo b;
    public AddrResult addrResult;
    public AddrResult reGeo;
    public BusDetailResult busDetailResult;
    public Inf cachedInf;
    public Inf dynamicClickInf;
    public Object componentInfo;
    public Object aX;
    public String placeName;
    public String customName;
    public String category;
    public String srcName;
    public String stdTag;
    public String stdTagSource;
    public String businessVLevel;
    public String bookInfo;
    public String indoorInfo;
    public String streetUid;
    public String streetId;
    public String aC;
    public int pano;
    public int indoorPano;
    public int aA;
    public int aB;
    public String overallRating;
    public String price;
    public String movieCount;
    public String timeText;
    public String extraInfo;
    public String adInfo;
    public String adsBusinessInfo;
    public String poiDmpStatus;
    public String detailFlag;
    public String backPoiUid;
    public String aH;
    public String aI;
    public String ap;
    public List<String> flagList;
    public List<String> at;

    // ---- the search and the list it belongs to ----
    public PoiResult poiResult;
    public List<PoiResult> poiResultList;
    public PoiResult aa;
    public List<PoiResult> ab;
    public byte[] pbData;
    public byte[] detailPbData;
    public byte[] poiResultPbData;
    public byte[] ad;
    public String searchWord;
    public String searchFrom;
    public String ag;
    public String qid;
    public String searchId;
    public String seId;
    public String o;
    public String n;
    public String ldata;
    public String adLog;
    public String advLog;
    public String clickSource;
    public String streetViewFrom;
    public String aD;
    public String tab;
    public Bundle extBundle;
    public Bundle pageArgs;
    public MapStatus savedMapStatus;
    public int searchType;
    public int searchScene;
    public int backSearchType;
    public int G;
    public int poiIndex;
    public int C;
    public int poiChildIndex;
    public int childIndex;
    public int contentIndex;
    public int resultIndex;
    public int resultCount;
    public int selectedIndex;
    public int singlePoiIndex;
    public int backPoiIndex;
    public int pageIndex;
    public int D;
    public int centerX;
    public int centerY;
    public int H;
    public int I;
    public int centerPtX;
    public int centerPtY;
    public int searchCenterX;
    public int searchCenterY;
    public int originX;
    public int originY;
    public int distanceOriginX;
    public int distanceOriginY;
    public int mapLevel;
    public boolean A;
    public boolean singlePoi;
    public boolean isPoiList;
    public boolean isListMode;
    public boolean isMultiPoi;
    public boolean isNearbySearch;
    public boolean isAreaSearch;
    public boolean isCenterSearch;
    public boolean hasSearchCenter;
    public boolean hasMapCenter;
    public boolean hasListCenter;
    public boolean hasListData;
    public boolean useSearchCenter;
    public boolean useMapCenter;
    public boolean useNearbyCenter;
    public boolean useMapLevel;
    public boolean searchBox;
    public boolean recordHistory;
    public boolean accFlag;
    public boolean accClickMoreShow;

    // ---- where the page was opened from ----
    public int entryType;
    public int entryTag;
    public int fromType;
    public int fromSubType;
    public int sourceType;
    public int dataSource;
    public int dataType;
    public int layerId;
    public int clickType;
    public int stateType;
    public boolean fromDetailPage;
    public boolean fromGeo;
    public boolean fromList;
    public boolean fromMap;
    public boolean fromPb;
    public boolean fromPoiList;
    public boolean fromPoiSearch;
    public boolean fromResultList;
    public boolean fromResultMap;
    public boolean fromSearchBox;
    public boolean fromTravel;
    public boolean backFromPb;
    public boolean backFromSearch;
    public boolean isSdk;
    public boolean isPreloaded;
    public boolean isBackEnable;
    public boolean aj;
    public boolean bc;

    // ---- kind of place and layout of its card ----
    public int viewType;
    public int detailMode;
    public int detailState;
    public int loadMode;
    public int loadState;
    public int engineType;
    public int cardLevel;
    public int cardItemCount;
    public int bottomItemCount;
    public int nameType;
    public int poiFlag;
    public int resultFlag;
    public int isOffline;
    public int streetScapeType;
    public int streetViewFlag;
    public boolean isAddr;
    public boolean isAddrPrecise;
    public boolean isAddrResult;
    public boolean addressMode;
    public boolean showAddressAsName;
    public boolean isBkgPoi;
    public boolean isSpecialPoi;
    public boolean isTopPoi;
    public boolean isBusinessV;
    public boolean isChildMode;
    public boolean isCloudCard;
    public boolean isHeart;
    public boolean isIndividualized;
    public boolean isPlaceMode;
    public boolean isSingleDetail;
    public boolean hasSubPoi;
    public boolean hasBackPlace;
    public boolean hasBottomList;
    public boolean hasVoice;
    public boolean fixedCardHeight;
    public boolean forceDetail;
    public boolean forceMaxLevel;
    public boolean useNewEngine;
    public boolean phoneLogEnabled;
    public String bgCode;
    public String biCode;
    /** Map-click handling: the tapped POI's uid list is passed on as "pb_data_list". */
    public boolean needPbDataList;
    /** Set to keep the map from searching the background POI after an animation ends. */
    public boolean skipBkgSearch;
    /** Kind of notice bar shown over the map; 0 for none. */
    public int noticeType;
    /** While set, background map taps do not change the shown POI. */
    public boolean backgroundLocked;
    public boolean backgroundClickable = true;
    /** Type of the POI shown, as the map engine reports it (44: a background POI). */
    public int poiType;
    /** Place type sent with the click logs as "pltype". */
    public int plType;
    /**
     * Where a station's detail result goes: -1 opens it on the POI detail map page, any other
     * value shows it on the station page itself.
     */
    public int pageType = -1;

    /** Sets the place shown; returns it. */
    public PoiDetailInfo setPoi(PoiDetailInfo place) {
        a = poi = poiDetail = poiDetailInfo = poiInfo = poiItem = detailInfo = place;
        return place;
    }
}
