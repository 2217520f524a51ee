/*
 * Helpers for the POI pages. They plan a navigation route from the current location to a POI, open
 * the dialer for a POI's phone number, check and filter the ads of a search result, and map scroll
 * and visible-list state to simple flags. They also format the distance from the user to a point.
 * The methods read the location and task managers directly and keep no state between calls.
 */
package com.baidu.baidumaps.poi.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.widget.ListView;

import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.CarRouteUtil;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.sensor.OrientationManager;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.AdsDataModel;
import com.baidu.mapframework.place.widget.BMComPlaceFilter;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.ArrayList;
import java.util.List;

public class PoiUtils {
    public static final int MAX_PER_PAGE_MIN = 10;
    public static final int MAX_PER_PAGE = 100;
    /**
     * Thresholds in metres that formatDistance uses to pick the unit and the precision.
     */
    public static final int KILOMETER_THRESHOLD = 1000;
    public static final int TEN_KILOMETER_THRESHOLD = 10000;
    public static int lastRouteType;
    public static int lastScrollStatus;
    public static MapBound lastMapBound;

    public static boolean isRouteRequesting = false;
    public static boolean isCallPending = false;

    /**
     * The start node comes from the current location, marked with from-type 3 and filled with GPS
     * accuracy, heading, city id and altitude. The end node gets from-type 1 when a point is
     * given, and 2 when only a name or uid is known. Navigation is then requested with the user's
     * saved car preference.
     */
    public static void planRouteFromMyLocation(Point endPoint, String endStr, String endUid) {
        Point myLocation = RouteSearchUtils2.getCurrentLocationPoint();
        RouteNode startNode = NavMapAdapter.getInstance().getRouteNode(
                NavMapAdapter.getInstance().getGeoPoint(myLocation, false),
                "我的位置", null);
        startNode.mFromType = 3;
        startNode.mGPSAccuracy = LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).accuracy;
        startNode.mGPSAngle = OrientationManager.getInstance().getLastAngle();
        startNode.mFromType = 3;
        startNode.mCityID = RouteSearchUtils2.getCurrentCityId();
        startNode.mAltitude = LocationManager.getInstance().getCurLocation(null).altitude;

        RouteNode endNode = NavMapAdapter.getInstance().getRouteNode(
                endPoint == null ? null : NavMapAdapter.getInstance().getGeoPoint(endPoint, false), endStr, endUid);
        if (null != endPoint) {
            endNode.mFromType = 1;
        } else {
            endNode.mFromType = 2;
        }
        int preference = CarRouteUtil.convertPreference(CarRouteUtil
                .getPreference());
        RouteSearchManager
                .getInstance()
                .planNaviRouteWithEntry(startNode,
                        endNode,
                        null,
                        preference,
                        15,
                        120,
                        1,
                        5);
    }

    /**
     * POI拨打电话
     */
    public static void callPhoneNumber(String strTemp) {
        Context mContext = TaskManagerFactory.getTaskManager().getContext();
        // Null, empty or whitespace-only input shows the format-error toast and opens nothing.
        if (strTemp == null || strTemp.trim().length() < 1) {
            MToast.show(mContext, "电话格式不对");
            return;
        }

        // Parentheses are stripped before validation. For example, "(010)12345678" becomes
        // "01012345678". Spaces inside the number are removed as well.
        String phoneNumber = strTemp.replace("(", "").replace(")", "").replace(" ", "").trim();
        // Input the platform does not accept as a global phone number, such as one containing
        // letters, is rejected with the same toast.
        if (!PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
            MToast.show(mContext, "电话格式不对");
            return;
        }

        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed. A device
        // without a dialer gets a toast instead of a crash.
        Intent myIntentDial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        try {
            mContext.startActivity(myIntentDial);
        } catch (ActivityNotFoundException e) {
            MToast.show(mContext, "不支持拨打电话");
        }
    }

    /**
     * 判断 poiresult 中是否存在广告
     * 注意，这里是直接判断poistateholder中的 poiresult
     */
    public static boolean hasAdsInState(BMComPlaceFilter.StateHolder mStateHolder) {
        // True only when the holder's result has a positive ads count and a non-empty ads list. A
        // null holder or a null result gives false.
        return (mStateHolder != null &&
                mStateHolder.poiResult != null &&
                !(mStateHolder.poiResult.getAdsCount() == 0 ||
                        mStateHolder.poiResult.getAdsList() == null ||
                        mStateHolder.poiResult.getAdsList().size() <= 0 ||
                        mStateHolder.poiResult.getAdsCount() <= 0 ||
                        mStateHolder.poiResult.getAdsList() == null));
    }

    /**
     * 判断 poiresult 中是否存在类型为 1 或 3 的广告
     */
    public static boolean hasAdsOfTargetType(PoiResult poiResult) {
        if (poiResult != null &&
                !(poiResult.getAdsCount() == 0 ||
                        poiResult.getAdsList() == null ||
                        poiResult.getAdsList().size() <= 0 ||
                        poiResult.getAdsCount() <= 0 ||
                        poiResult.getAdsList() == null)) {
            // Iterates up to getAdsCount and returns at the first ad whose type is 1 or 3.
            for (int i = 0; i < poiResult.getAdsCount(); i++) {
                PoiResult.Ads ads = poiResult.getAds(i);
                if (ads.getType() == 1 ||
                        ads.getType() == 3) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 取出 poiresult 中类型为 1 或 3 的广告
     */
    public static List<PoiResult.Ads> getAdsOfTargetType(PoiResult poiResult) {
        // The result is dereferenced without a check, so it must be non-null. Ads of type 1 or 3
        // are copied in their original order, and no match yields an empty list.
        List<PoiResult.Ads> adsList = new ArrayList<PoiResult.Ads>();
        for (int i = 0; i < poiResult.getAdsCount(); i++) {
            PoiResult.Ads ads = poiResult.getAds(i);
            if (ads.getType() == 1 ||
                    ads.getType() == 3) {
                adsList.add(ads);
            }
        }
        return adsList;
    }

    public static int getScrollStatusCode(PageScrollStatus pageStatus) {
        // TOP maps to 1. Every other status, including MID and null, maps to 2.
        int ret = 2;
        if (PageScrollStatus.TOP.equals(pageStatus)) {
            ret =  1;
        } else if (PageScrollStatus.MID.equals(pageStatus)) {
        }
        return ret;
    }

    /**
     * Scans only the visible rows, skips items that are not ads, and returns true when a visible
     * ad lacks any bit of positionBound. Example: bound 0b110 with status 0b100 gives 0b100 ≠
     * 0b110, so true. A null list gives false.
     */
    public static boolean hasItemWithoutStatus(ListView mList, int positionBound) {
        if (mList != null) {
            int firstVisiblePosition = mList.getFirstVisiblePosition();
            int lastVisiblePosition = mList.getLastVisiblePosition();
            for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                Object item = mList.getAdapter().getItem(i);
                if (item instanceof AdsDataModel) {
                    AdsDataModel model = (AdsDataModel) item;
                    if ((model.status & (positionBound)) != positionBound) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String getDistanceText(Object geo) {
        // Without a valid location the result is an empty text. A geo value that is neither a
        // String nor a Point also returns empty.
        double distance = 0.0;
        String distanceText = "";
        Point centerP = new Point();
        if (LocationManager.getInstance().isLocationValid()) {
            // The current location is truncated to integer coordinates. A String geo is first
            // turned into a point by PBConvertUtil.decryptPoint, then passed to getDistanceByMc.
            int centerX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            int centerY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            centerP.setIntX(centerX);
            centerP.setIntY(centerY);
            if (geo instanceof String) {
                String geoStr = (String) geo;
                distance = AppTools.getDistanceByMc(centerP, PBConvertUtil.decryptPoint(geoStr));
            } else if (geo instanceof Point) {
                Point geoPoint = (Point) geo;
                distance = AppTools.getDistanceByMc(centerP, geoPoint);
            } else {
                return "";
            }
            // The distance is truncated to whole metres before formatting.
            distanceText = formatDistance((int) distance);
        }

        return distanceText;
    }

    public static String formatDistance(int nDistance) {
        String strDistance;
        // Examples: 85 gives 85米, and 356 gives 350米 because it rounds down to tens. 2000 gives
        // 2千米, and 2567 gives 2.5千米, keeping one truncated decimal. 12345 gives 12千米.
        if (nDistance < 100) {
            strDistance = String.format("%d米", nDistance);
        } else if (nDistance < PoiUtils.KILOMETER_THRESHOLD) { //1千米
            strDistance = String.format("%d米", (nDistance / 10) * 10);
        } else if (nDistance < PoiUtils.TEN_KILOMETER_THRESHOLD) { //10千米
            if ((nDistance % 1000) == 0) {
                strDistance = String.format("%d千米", nDistance / 1000);
            } else {
                strDistance = String.format("%d.%d千米", nDistance / 1000, (nDistance % 1000) / 100);
            }
        } else {
            strDistance = String.format("%d千米", nDistance / 1000);
        }
        return strDistance;
    }
}
