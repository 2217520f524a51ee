package com.baidu.baidumaps.poi.item;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.rtbus.core.BusDetailPresenter;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;

/**
 * Moves place-page state in and out of page arguments, and builds the arguments of the pages a
 * place card opens: nearby search, route to the place, detail, share. Also the small actions of
 * the card (dial, copy, log).
 */
public class PoiBundleFactory {
    /** Detail page kinds: a place, a place with a deep detail page, a bus/subway station, a line. */
    public static final int PAGE_POI = 1;
    public static final int PAGE_PLACE = 2;
    public static final int PAGE_STATION = 3;
    public static final int PAGE_LINE = 30;

    private PoiBundleFactory() {
    }

    // ---- state <-> arguments ----

    /** Reads the detail-page arguments into the state; absent keys keep the state's values. */
    public static void readBundle(Bundle args, PoiStateHolder state) {
        if (args == null || state == null) {
            return;
        }
        state.searchType = args.getInt("search_type", state.searchType);
        state.poiIndex = args.getInt("poi_index", state.poiIndex);
        state.pageIndex = args.getInt("page_index", args.getInt("pb_data_list_page_index", state.pageIndex));
        state.fromSearchBox = args.getBoolean("search_box", state.fromSearchBox);
        state.fromPb = args.getBoolean("frompb", state.fromPb);
        state.isSdk = args.getBoolean("is_sdk", state.isSdk);
        state.isPoiList = args.getBoolean("is_poilist", state.isPoiList);
        state.fromTravel = args.getBoolean("fromtravel", state.fromTravel);
        state.fromDetailPage = args.getBoolean("is_from_detailpage", state.fromDetailPage);
        state.isNearbySearch = args.getBoolean("is_nearby_search", state.isNearbySearch);
        state.accClickMoreShow = args.getBoolean("accClickMoreShow", state.accClickMoreShow);
        state.accFlag = args.getInt("acc_flag", state.accFlag ? 1 : 0) == 1;
        state.poiChildIndex = args.getInt("poichildindex", args.getBoolean("ispoichildfocus") ? 0 : -1);
        state.centerX = args.getInt("center_pt_x", state.centerX);
        state.centerY = args.getInt("center_pt_y", state.centerY);
        state.entryType = args.getInt("entryType", state.entryType);
        state.mapLevel = args.getInt("map_level", state.mapLevel);
        if (args.containsKey("search_key")) {
            state.searchKey = args.getString("search_key");
        }
        if (args.containsKey("pb_data")) {
            state.pbData = args.getByteArray("pb_data");
        }
        if (args.containsKey("poiresult_pb_data")) {
            state.poiResultPbData = args.getByteArray("poiresult_pb_data");
        }
        if (args.containsKey("poidmpstatus")) {
            state.poiDmpStatus = args.getString("poidmpstatus");
        }
        if (args.containsKey("place_name")) {
            state.placeName = args.getString("place_name");
        }
        if (args.containsKey("qid")) {
            state.qid = args.getString("qid");
        }
        if (args.containsKey("from_source")) {
            state.aD = args.getString("from_source");
        }
        if (args.containsKey("ldata")) {
            state.ldata = args.getString("ldata");
        }
        if (args.containsKey("extBundle")) {
            state.extBundle = args.getBundle("extBundle");
        }
        // A place given by its point (geo links) and name (marker links); a point with no name is
        // named by the reverse geocode.
        if (args.containsKey("poi_x") && args.containsKey("poi_y")) {
            if (state.poiDetail == null) {
                state.setPoi(new PoiDetailInfo());
            }
            state.poiDetail.geo = new Point(args.getInt("poi_x"), args.getInt("poi_y"));
            state.fromGeo = TextUtils.isEmpty(args.getString("poi_name"));
            state.addressMode = state.showAddressAsName = state.fromGeo;
        }
        if (args.containsKey("poi_name") || args.containsKey("uid")) {
            if (state.poiDetail == null) {
                state.setPoi(new PoiDetailInfo());
            }
            if (args.containsKey("poi_name")) {
                state.poiDetail.name = args.getString("poi_name");
            }
            if (args.containsKey("poi_addr")) {
                state.poiDetail.addr = args.getString("poi_addr");
            }
            if (args.containsKey("uid")) {
                state.poiDetail.uid = args.getString("uid");
            }
            if (args.containsKey("place_rate")) {
                state.poiDetail.overallRating = args.getString("place_rate");
            }
            state.poiDetail.type = args.getInt("poi_type", state.poiDetail.type);
        }
        // A detail search (search_type 6, the uid links) brings the place as its answer.
        if (state.searchType == 6 && state.poiDetail == null
                && SearchResolver.getInstance().querySearchResult(6, 1) instanceof PoiDetailInfo) {
            state.setPoi((PoiDetailInfo) SearchResolver.getInstance().querySearchResult(6, 1));
            state.stdTag = state.poiDetail.stdTag;
        }
        // The list's pages (pb_data_list_page_index names one), as the list page keeps them.
        state.poiResultList = SearchResolver.getInstance().getPoiResultList();
        if (state.poiResult == null && state.pbData != null) {
            state.poiResult = parsePoiResult(state.pbData);
        }
        // The list's own openers give the place by its index in the search answer (pb data, or
        // the search box's cached answer); so does the search box's one-hit detail, which names
        // the place and its point but not its uid.
        boolean noUid = state.poiDetail == null || TextUtils.isEmpty(state.poiDetail.uid);
        if (noUid && state.fromSearchBox && state.poiResult == null && state.pageIndex < state.poiResultList.size()) {
            state.poiResult = state.poiResultList.get(state.pageIndex);
        } else if (noUid && state.fromSearchBox && state.poiResult == null
                && SearchResolver.getInstance().querySearchResultCache(1) != null
                && SearchResolver.getInstance().querySearchResultCache(1).messageLite instanceof PoiResult) {
            state.poiResult = (PoiResult) SearchResolver.getInstance().querySearchResultCache(1).messageLite;
        }
        PoiResult.Contents contents = noUid ? getCurrentContents(state) : null;
        if (contents != null) {
            PoiDetailInfo place = state.setPoi(new PoiDetailInfo());
            place.uid = contents.getUid();
            place.name = contents.getName();
            place.addr = contents.getAddr();
            place.tel = contents.getTel();
            place.geo = PBConvertUtil.decryptPoint(contents.getGeo());
            place.overallRating = contents.hasExt() && contents.getExt().hasDetailInfo() ? contents.getExt().getDetailInfo().getOverallRating() : "";
        }
        // A place of a list opened from the search box or pb data (search type 11 or 21): the page
        // pages through the list's places and its cards read their list entries; the page, the
        // card and the second card read this under their own names.
        boolean listMode = (state.fromSearchBox || state.fromPb) && state.isPoiList && (state.searchType == 11 || state.searchType == 21);
        state.isSpecialPoi = state.fromPoiSearch = state.fromResultList = listMode;
        state.isMultiPoi = state.isListMode = state.hasListData = listMode;
        state.searchScene = state.entryTag = state.searchType;
        state.selectedIndex = listIndexOf(state);
    }

    /** The place's index among the list's places as the page counts them (sub-places left out). */
    private static int listIndexOf(PoiStateHolder state) {
        int index = 0;
        for (PoiResult page : state.poiResultList) {
            for (PoiResult.Contents entry : page == null ? new java.util.ArrayList<PoiResult.Contents>() : page.getContentsList()) {
                if (state.poiDetail != null && TextUtils.equals(entry.getUid(), state.poiDetail.uid)) {
                    return index;
                }
                index += entry.getPoiType() != 2 && entry.getPoiType() != 4 ? 1 : 0;
            }
        }
        return state.poiIndex;
    }

    public static void parseBundle(Bundle args, PoiStateHolder state) {
        readBundle(args, state);
    }

    public static void fillDetailState(Bundle args, PoiStateHolder state) {
        readBundle(args, state);
    }

    public static void restoreFromBundle(Bundle args, PoiStateHolder state) {
        readBundle(args, state);
    }

    /** Arguments of the detail page for the place the state holds. */
    public static Bundle buildDetailBundle(PoiStateHolder state) {
        Bundle bundle = new Bundle();
        if (state == null) {
            return bundle;
        }
        bundle.putInt("search_type", state.searchType);
        bundle.putInt("poi_index", state.poiIndex);
        bundle.putInt("page_index", state.pageIndex);
        bundle.putBoolean("search_box", state.fromSearchBox);
        bundle.putBoolean("frompb", state.fromPb);
        bundle.putBoolean("is_sdk", state.isSdk);
        bundle.putBoolean("is_poilist", state.isPoiList);
        bundle.putBoolean("fromtravel", state.fromTravel);
        bundle.putBoolean("is_from_detailpage", state.fromDetailPage);
        bundle.putBoolean("is_nearby_search", state.isNearbySearch);
        bundle.putInt("center_pt_x", state.centerX);
        bundle.putInt("center_pt_y", state.centerY);
        bundle.putInt("acc_flag", state.accFlag ? 1 : 0);
        bundle.putString("search_key", state.searchKey);
        bundle.putString("place_name", state.placeName);
        bundle.putString("qid", state.qid);
        bundle.putString("ldata", state.ldata);
        if (state.pbData != null) {
            bundle.putByteArray("pb_data", state.pbData);
        }
        if (state.poiDetail != null) {
            bundle.putString("uid", state.poiDetail.uid);
            bundle.putString("poi_name", state.poiDetail.name);
            bundle.putString("poi_addr", state.poiDetail.addr);
            bundle.putInt("poi_type", state.poiDetail.type);
            if (state.poiDetail.geo != null) {
                bundle.putInt("poi_x", state.poiDetail.geo.getIntX());
                bundle.putInt("poi_y", state.poiDetail.geo.getIntY());
            }
        }
        return bundle;
    }

    /** A detail answer for the place arrived: it replaces what the state knew of the place. */
    public static void applyDetailInfo(PoiStateHolder state, PoiDetailInfo detail) {
        if (state == null || detail == null) {
            return;
        }
        PoiDetailInfo old = state.poiDetail;
        if (old != null) {
            if (detail.geo == null) {
                detail.geo = old.geo;
            }
            if (TextUtils.isEmpty(detail.name)) {
                detail.name = old.name;
            }
            if (TextUtils.isEmpty(detail.addr)) {
                detail.addr = old.addr;
            }
        }
        state.setPoi(detail);
        state.stdTag = detail.stdTag;
    }

    /** Which detail page shows the place (see the PAGE_ constants). */
    public static int getDetailPageType(PoiDetailInfo detail, int entryType) {
        if (detail == null) {
            return PAGE_POI;
        }
        switch (detail.type) {
            case 1:
            case 3:
                return PAGE_STATION;
            case 2:
            case 4:
                return PAGE_LINE;
            default:
                break;
        }
        if (detail.getDeepDetail() != null && !detail.getDeepDetail().placeParam.isEmpty()) {
            return PAGE_PLACE;
        }
        return PAGE_POI;
    }

    /** The list entry of the place the state shows, or null. */
    public static PoiResult.Contents getCurrentContents(PoiStateHolder state) {
        if (state == null) {
            return null;
        }
        PoiResult result = state.poiResult;
        if (result == null && state.pbData != null) {
            result = parsePoiResult(state.pbData);
            state.poiResult = result;
        }
        if (result == null || state.poiIndex < 0 || state.poiIndex >= result.getContentsCount()) {
            return null;
        }
        return result.getContents(state.poiIndex);
    }

    public static PoiResult.Contents getSelectedContents(PoiStateHolder state) {
        return getCurrentContents(state);
    }

    public static int getListPageIndex(PoiStateHolder state) {
        return state == null ? 0 : state.pageIndex;
    }

    private static PoiResult parsePoiResult(byte[] data) {
        try {
            return PoiResult.parseFrom(data);
        } catch (InvalidProtocolBufferMicroException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- pages opened from a place ----

    private static PoiDetailInfo placeOf(PoiStateHolder state) {
        if (state == null) {
            return null;
        }
        if (state.poiDetailInfo != null) {
            return state.poiDetailInfo;
        }
        return state.poiDetail != null ? state.poiDetail : state.detailInfo;
    }

    /** Arguments of the "search nearby" page around the place. */
    public static Bundle createNearbyBundle(PoiStateHolder state, Context context) {
        Bundle bundle = new Bundle();
        PoiDetailInfo place = placeOf(state);
        if (place == null) {
            return bundle;
        }
        bundle.putString("wherefrom", "poipoint");
        bundle.putBoolean("is_from_nearby", true);
        bundle.putString("nearby_name", place.name);
        bundle.putInt("city_id", place.cityId);
        if (place.geo != null) {
            bundle.putInt("center_pt_x", place.geo.getIntX());
            bundle.putInt("center_pt_y", place.geo.getIntY());
        }
        return bundle;
    }

    public static Bundle createSearchNearbyBundle(PoiStateHolder state, Context context) {
        return createNearbyBundle(state, context);
    }

    public static Bundle buildMorePoiBundle(PoiStateHolder state, Context context) {
        return createNearbyBundle(state, context);
    }

    /** Arguments of the place page for a place: its uid, name, address and point. */
    public static Bundle createPoiBundle(PoiStateHolder state, Context context) {
        Bundle bundle = buildDetailBundle(state);
        PoiDetailInfo place = placeOf(state);
        if (place != null) {
            bundle.putString("uid", place.uid);
            bundle.putString("poi_name", place.name);
        }
        return bundle;
    }

    /**
     * Route search parameters to (type 1) or from (type 0) the place, the other end being the
     * current location.
     */
    public static CommonSearchParam buildSearchParam(PoiStateHolder state, int type, Context context) {
        CommonSearchParam param = new CommonSearchParam();
        PoiDetailInfo place = placeOf(state);
        CommonSearchNode placeNode = new CommonSearchNode();
        if (place != null) {
            placeNode.keyword = place.name;
            placeNode.uid = place.uid;
            placeNode.pt = place.geo;
            placeNode.type = place.geo != null ? 1 : 2;
            placeNode.cityId = place.cityId;
        }
        CommonSearchNode myLocation = CommonSearchNode.newInstanceUseMylocation();
        if (type == 0) {
            param.mStartNode = placeNode;
            param.mEndNode = myLocation;
        } else {
            param.mStartNode = myLocation;
            param.mEndNode = placeNode;
        }
        return param;
    }

    /** Sets the route search to go to the place and returns the route page's arguments. */
    public static Bundle createRouteBundle(PoiStateHolder state, int type, Context context) {
        PoiDetailInfo place = placeOf(state);
        if (place == null) {
            return null;
        }
        RouteSearchController.getInstance().setRouteSearchParamWithoutNotify(buildSearchParam(state, type, context));
        Bundle bundle = new Bundle();
        bundle.putString("poi_uid", place.uid);
        bundle.putString("poi_name", place.name);
        return bundle;
    }

    public static Bundle buildRouteBundle(PoiStateHolder state, int type, Context context) {
        return createRouteBundle(state, type, context);
    }

    /** Arguments of the share panel for a place. */
    public static Bundle buildShareBundle(PoiDetailInfo place, String shareUrl, boolean isMyLocation,
                                          String title, String content) {
        Bundle bundle = new Bundle();
        if (place == null) {
            return bundle;
        }
        bundle.putString("uid", place.uid);
        bundle.putString("poi_name", TextUtils.isEmpty(title) ? place.name : title);
        bundle.putString("poi_addr", TextUtils.isEmpty(content) ? place.addr : content);
        bundle.putString("tel", place.tel);
        bundle.putBoolean("is_my_location", isMyLocation);
        if (!TextUtils.isEmpty(shareUrl)) {
            bundle.putString("share_url", shareUrl);
        }
        if (place.geo != null) {
            bundle.putInt("poi_x", place.geo.getIntX());
            bundle.putInt("poi_y", place.geo.getIntY());
        }
        return bundle;
    }

    public static Bundle createBundle(PoiDetailInfo place, String shareUrl, boolean isMyLocation,
                                      String title, String content) {
        return buildShareBundle(place, shareUrl, isMyLocation, title, content);
    }

    // ---- small actions ----

    /** Opens the dialer with the first of the place's numbers (they are ";"-separated). */
    public static void dial(Context context, String tel) {
        if (context == null || TextUtils.isEmpty(tel)) {
            return;
        }
        String number = tel.split("[;,]")[0].trim();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            MToast.show(context, "无法拨打电话");
        }
    }

    public static void copyToClipboard(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("poi", text));
            MToast.show(context, "已复制");
        }
    }

    /** Logs a call to a place (its ad/partner data travels in extraInfo). */
    public static void recordCall(String extraInfo) {
        ControlLogStatistics.getInstance().addArg("extra", extraInfo);
        ControlLogStatistics.getInstance().addLog("PoiDetailPG.call");
    }

    public static void addLdataLog(String ldata) {
        if (!TextUtils.isEmpty(ldata)) {
            ControlLogStatistics.getInstance().addArg("ldata", ldata);
        }
    }

    /**
     * The special-vehicle text of a bus line (holiday, workday, rush-hour, fixed-run, night bus) from
     * its kind flags, e.g. "4" gives "高峰车" and "5" "节假日车 高峰车". Text that is not a number is shown
     * as it is (HTML). Null when there is nothing to show.
     */
    public static Spanned getVehicleText(String kindtype) {
        if (TextUtils.isEmpty(kindtype)) {
            return null;
        }
        int flags;
        try {
            flags = Integer.parseInt(kindtype.trim());
        } catch (NumberFormatException e) {
            return Html.fromHtml(kindtype);
        }
        StringBuilder text = new StringBuilder();
        for (int bit = 0x1; bit <= 0x10; bit <<= 1) {
            if ((flags & bit) != 0) {
                String label = BusDetailPresenter.getKindFullLabel(bit);
                if (!TextUtils.isEmpty(label)) {
                    if (text.length() > 0) {
                        text.append(' ');
                    }
                    text.append(label);
                }
            }
        }
        return text.length() > 0 ? Html.fromHtml(text.toString()) : null;
    }

    /** "850米" below 1 km, "1.2公里" above. */
    public static String formatDistance(int meters) {
        if (meters < 0) {
            return "";
        }
        if (meters < 1000) {
            return meters + "米";
        }
        return String.format(java.util.Locale.CHINA, "%.1f公里", meters / 1000f);
    }
}
