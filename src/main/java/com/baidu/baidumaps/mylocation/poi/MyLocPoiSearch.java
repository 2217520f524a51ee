/*
 * Runs a keyword search around the user's current location and turns the results into handler
 * messages or a detail-page navigation. searchNearby checks the keyword and the location, then
 * shows a cancellable progress dialog. startSearch stores searchKey and sends an area search over
 * a square around the current location. The result is handled by a SearchCallback kept in
 * searchResponse so the dialog can cancel it. Poi list results reach the overridden
 * onPoiListComplete, and dispatchPoiResult then sends either MSG_POI_LIST, with a Bundle that
 * nests buildPoiBundle's output, or MSG_POI_DETAIL for the first item. openPoiDetail skips the
 * handler and navigates straight to PoiDetailMapPage for one NearbyPoi.
 */
package com.baidu.baidumaps.mylocation.poi;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.mylocation.event.EventDetailSearch;
import com.baidu.baidumaps.mylocation.d.CityWrapper;
import com.baidu.baidumaps.mylocation.d.NearbyPoi;
import com.baidu.baidumaps.mylocation.d.PoiResult2;
import com.baidu.baidumaps.mylocation.d.PoiWrapper;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.search.PoiCommonController;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的位置页的周边搜索：
 * 从搜索框跳到Poi结果列表页面或Poi详情页面
 */
public class MyLocPoiSearch extends PoiCommonController {
    /**
     * Half the side of the square search area, in the same integer units as the location
     * coordinates: x = 1000000 gives a bound from 995000 to 1005000.
     */
    private static final int SEARCH_RADIUS = 5000;// 搜索半径

    /**
     * The last result passed to onPoiListComplete, stored even when it is null.
     */
    public PoiResult lastResult;

    private Context context;

    private Handler handler;

    private SearchResponse searchResponse;

    /**
     * Fixed at construction and used only in outgoing bundles; the search bound in startSearch is
     * built from the current location instead.
     */
    private int centerX = 0;
    private int centerY = 0;

    /**
     * 发给Handler的消息类型
     */
    public static class MessageCode {
        /**
         * Used as Message.what values for the handler passed to the constructor.
         */
        public static final int MSG_MYLOC_RESULT_TYPE = 11;
        public static final int MSG_POI_LIST = 13;
        public static final int MSG_POI_DETAIL = 14;
    }

    /**
     * 搜索关键字
     */
    private String searchKey = null;

    /**
     * context must be a FragmentActivity for searchNearby, which casts it to show the progress
     * dialog.
     */
    public MyLocPoiSearch(Context context, Handler handler, int centerX, int centerY) {
        this.context = context;
        this.handler = handler;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /**
     * The dialog is dismissed before dispatching; a null result is stored but nothing is
     * dispatched.
     */
    @Override
    public void onPoiListComplete(PoiResult poiResult) {
        super.onPoiListComplete(poiResult);
        MProgressDialog.dismiss();
        lastResult = poiResult;
        if (lastResult != null) {
            dispatchPoiResult(lastResult);
        }
    }

    /**
     * 根据返回信息跳转到相关页面
     */
    public void dispatchPoiResult(PoiResult poiResult) {
        // The checks run in order: SearchUtil's list decision first, then two fixed keywords that
        // always force the list, and otherwise the first item goes to the detail message.
        if (SearchUtil.shouldJump2List(poiResult)) {
            jumpToPoiList(poiResult);
        } else if (searchKey != null && ("特色美食".equals(searchKey) || "机场车站".equals(searchKey))) {
            jumpToPoiList(poiResult);
        } else {
            int size = poiResult.getContentsCount();

            // An empty result sends nothing, and the dialog has already been dismissed by this
            // point.
            if (size == 0) {
                return;
            }

            PoiResult.Contents poi = poiResult.getContents(0);

            Bundle bundle = new Bundle();
            bundle.putInt("poi_index", 0);
            if (size > 1)
                bundle.putBoolean("is_poilist", true);
            else
                bundle.putBoolean("is_poilist", false);

            // 搜索框的提示语
            if (searchKey != null) {
                // The detail message is built and sent only while searchKey is set, so before any
                // startSearch call nothing is sent.
                bundle.putString("search_key", searchKey);
                bundle.putInt("center_pt_x", centerX);
                bundle.putInt("center_pt_y", centerY);
                bundle.putBoolean("search_box", true);
                bundle.putInt("search_type", 21);
                bundle.putString("poi_name", poi.getName());

                // Message.obtain with the handler makes sendToTarget deliver the message to that
                // handler.
                Message mes = Message.obtain(handler, MessageCode.MSG_POI_DETAIL);
                mes.setData(bundle);
                mes.sendToTarget();
            }
        }
    }

    /**
     * 开始搜索，在搜索栏上的词
     */
    public void startSearch(String keyWord) {
        // searchKey keeps the untrimmed text and is replaced even when the length check below
        // rejects the keyword, while the search itself uses the trimmed key.
        searchKey = keyWord;
        String key = keyWord.trim();

        // Applied after trimming, so all-space input such as "   " becomes empty and is rejected
        // along with keys longer than 99 characters; both cases show the same toast.
        if (key.length() == 0 || key.length() > 99) {
            MProgressDialog.dismiss();
            MToast.show(BaiduMapApplication.getInstance().getApplicationContext(), "搜索关键字超过最大长度99");
            return;
        }

        int cityId = GlobalConfig.getInstance().getLastLocationCityCode();

        MapBound mLocBound = new MapBound();

        // The bound is built from the current location even if it is not valid, while loc below
        // stays (0,0) in that case.
        int x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
        int y = (int) LocationManager.getInstance().getCurLocation(null).latitude;

        // A square of side 2 * SEARCH_RADIUS centred on (x, y).
        mLocBound.leftBottomPt = new Point(x - SEARCH_RADIUS, y - SEARCH_RADIUS);
        mLocBound.rightTopPt = new Point(x + SEARCH_RADIUS, y + SEARCH_RADIUS);

        Point loc = new Point(0.0, 0.0);
        if (LocationManager.getInstance().isLocationValid()) {
            loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
            loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
        }

        Map<String, Object> param = new HashMap<>();
        param.put("da_src", "MyLocDetailPG.serrel");
        // Extra parameters sent with the request; "ldata" comes from the dispatcher's
        // "myloc_detail" source.
        param.put("ldata", PoiComponentDispatcher.getInstance().buildSrcFromJson("myloc_detail"));

        // A fresh callback for each search, stored so the dialog's cancel listener cancels the
        // latest request.
        searchResponse = new SearchCallback();
        AreaSearchWrapper mSearchParam = new AreaSearchWrapper(key, cityId, mLocBound, loc, param);
        SearchControl.searchRequest(mSearchParam, searchResponse);
    }

    /**
     * 显示搜索结果(通过搜索框过来的结果)
     */
    private void jumpToPoiList(PoiResult poiResult) {
        Bundle bundle = new Bundle();
        bundle.putInt("page_index", 0);
        bundle.putInt("result_key", 1);
        bundle.putString("search_from", "search");

        // 搜索框的提示语
        if (searchKey != null) {
            // Nothing is sent while searchKey is null, so the list path also depends on
            // startSearch having run.
            bundle.putString("search_key", searchKey);

            // The bound sent to the list page is centred on the constructor's centre point, not on
            // the current location used for the search.
            int cx = centerX;
            int cy = centerY;

            bundle.putInt("left_bottom_pt_x", cx - SEARCH_RADIUS);
            bundle.putInt("left_bottom_pt_y", cy - SEARCH_RADIUS);
            bundle.putInt("right_top_pt_x", cx + SEARCH_RADIUS);
            bundle.putInt("right_top_pt_y", cy + SEARCH_RADIUS);
            bundle.putInt("map_level", (int) MapInfoProvider.getMapInfo().getMapLevel());
            bundle.putString("nearby_name", "我的位置");
            bundle.putInt("center_pt_x", cx);
            bundle.putInt("center_pt_y", cy);
            bundle.putInt("search_type", 21);
            bundle.putInt("search_radius", SEARCH_RADIUS);
            bundle.putInt("loc_x", (int) LocationManager.getInstance().getCurLocation(null).longitude);
            bundle.putInt("loc_y", (int) LocationManager.getInstance().getCurLocation(null).latitude);
            // Records the start time under "PoiListPG" just before the message that leads to that
            // page is sent.
            PerformanceMonitor.getInstance().addStartTime("PoiListPG", System.currentTimeMillis());

            // Null when poiResult is null or empty, in which case "mapbundle" is stored as null.
            Bundle mapbundle = buildPoiBundle(poiResult);
            bundle.putBundle("mapbundle", mapbundle);
            Message mes = Message.obtain(handler, MessageCode.MSG_POI_LIST);
            mes.setData(bundle);
            mes.sendToTarget();
        }
    }

    /**
     * 构建Poi地图
     */
    public Bundle buildPoiBundle(PoiResult poiResult) {
        // Describes only the first item; "is_poilist" marks whether more items follow.
        if (poiResult != null && poiResult.getContentsCount() > 0) {
            PoiResult.Contents poi = poiResult.getContents(0);

            int size = poiResult.getContentsCount();

            Bundle bundle = new Bundle();

            bundle.putInt("poi_index", 0);
            if (size > 1)
                bundle.putBoolean("is_poilist", true);
            else
                bundle.putBoolean("is_poilist", false);
            if (poi.hasExt()) {
                bundle.putString("place_name", poi.getExt().getSrcName());
            }

            bundle.putString("search_key", searchKey);
            bundle.putInt("center_pt_x", centerX);
            bundle.putInt("center_pt_y", centerY);
            // Radius 0 here, while the list bundle carries SEARCH_RADIUS.
            bundle.putInt("search_radius", 0);

            int mlocX = 0;
            int mlocY = 0;

            // Left at 0 when the location is not valid.
            if (LocationManager.getInstance().isLocationValid()) {
                mlocX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
                mlocY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            }
            bundle.putInt("loc_x", mlocX);
            bundle.putInt("loc_y", mlocY);

            // resultType is inherited from PoiCommonController.
            bundle.putInt("search_type", resultType);
            //qid
            if (poiResult.hasOption()) {
                bundle.putString("qid", poiResult.getOption().getQid());
            }

            bundle.putInt("city_id", poiResult.getCurrentCity().getCode());

            bundle.putString("poi_name", poi.getName());
            // The item's geo data is converted to integer x/y with PBConvertUtil.decryptPoint.
            Point pt = PBConvertUtil.decryptPoint(poi.getGeo());
            bundle.putInt("poi_x", pt.getIntX());
            bundle.putInt("poi_y", pt.getIntY());
            bundle.putBoolean("is_nearby_search", true);

            bundle.putBoolean("search_box", true);
            if (SearchUtil.checkAccFlag(poiResult)) {
                bundle.putInt("acc_flag", 1);
            } else {
                bundle.putInt("acc_flag", 0);
            }

            if (poi.hasExt()) {
                // Rating, price, image and comment count are added only for items of poi type 0
                // that carry detail info.
                if (poi.getExt().hasDetailInfo() && poi.getPoiType() == 0) {
                    PoiResult.Contents.Ext.DetailInfo detailInfo = poi.getExt().getDetailInfo();
                    bundle.putString("place_rate", detailInfo.getOverallRating());
                    bundle.putString("price", detailInfo.getPrice());
                    bundle.putString("ImageUrl", detailInfo.getImage());
                    String comment = detailInfo.getCommentNum();
                    // The count is added only when it parses: "123" gives 123, an empty string is
                    // skipped, and non-numeric text is logged and left out.
                    if (comment != null) {
                        try {
                            if (comment.length() > 0) {
                                bundle.putInt("CommentNum", Integer.parseInt(comment));
                            }
                        } catch (Exception e) {
                            LogUtil2.printMessage(e.getMessage());
                        }
                    }
                }
            }
            return bundle;
        } else {
            return null;
        }
    }

    /**
     * 直接定位到搜索到的Poi上
     */
    public void openPoiDetail(NearbyPoi poiItem) {
        // Expects poiItem.detail and its result to be non-null, since they are dereferenced
        // without checks.
        PoiWrapper mw = poiItem.detail;
        PoiResult2 poi = mw.result;

        // The same parsed point fills both the centre and the poi coordinates below.
        com.baidu.platform.comapi.basestruct.Point pt =
                AppTools.getGeoPointFromString(poiItem.name);
        Bundle bundle;
        bundle = new Bundle();

        bundle.putBoolean("is_poilist", false);

        if (mw.query != null) {
            bundle.putString("place_name", mw.query);
            bundle.putString("place_type", mw.query);
        }

        bundle.putString("search_from", "myloc");

        bundle.putInt("center_pt_x", pt.getIntX());
        bundle.putInt("center_pt_y", pt.getIntY());

        // The city id comes from the last location city, not from the item.
        bundle.putInt("city_id", GlobalConfig.getInstance().getLastLocationCityCode());

        bundle.putBoolean("search_box", false);
        bundle.putInt("acc_flag", 0);

        // The rating, price, image and comment keys are filled only when the item's rating is 0;
        // the same field is stored as "poi_type" further down.
        if (poiItem.rating == 0) {
            if(poi.queryId!=null){
                bundle.putString("place_rate", poi.queryId); //总体评分
            }
            if(poi.keyword!=null){
                bundle.putString("price",poi.keyword); //人均价格
            }
            if(poi.cityName!=null){
                bundle.putString("ImageUrl", poi.cityName); //图片资源
            }
            if(poi.source!=null){
                try {
                    // A non-numeric source is logged and "CommentNum" is omitted.
                    bundle.putInt("CommentNum", Integer.valueOf(poi.source));//评论数
                } catch (Exception e) {
                    LogUtil2.printMessage(e.getMessage());
                }
            }
        }
        // 搜索到的POI uid
        bundle.putString("uid", poiItem.uid);
        // poi类型
        bundle.putInt("poi_type", poiItem.rating);

        // Keys are filled as written: telephone goes to tel, desc to poi_name, address to
        // poi_addr. Empty strings are skipped.
        if (poiItem.telephone != null && poiItem.telephone.length() > 0) {
            bundle.putString("tel", poiItem.telephone);
        }
        if (poiItem.desc != null && poiItem.desc.length() > 0) {
            bundle.putString("poi_name", poiItem.desc);
        }
        if (poiItem.address != null && poiItem.address.length() > 0) {
            bundle.putString("poi_addr", poiItem.address);
        }

        bundle.putInt("poi_x", pt.getIntX());
        bundle.putInt("poi_y", pt.getIntY());
        bundle.putString("ldata", PoiComponentDispatcher.getInstance()
                .buildSrcFromJson("myloc_detail"));

        // The detail page opens directly through the task manager; no handler message is involved.
        TaskManagerFactory.getTaskManager().navigateTo(context, PoiDetailMapPage.class.getName(), bundle);
    }

    /**
     * 搜索监听器，显示搜索结果或者显示搜索失败的原因
     */
    private class SearchCallback implements SearchResponse {
        @Override
        public void onSearchComplete(SearchResponseResult response) {
            MProgressDialog.dismiss();
            // Hands the result type to the base controller, whose handling is separate from the
            // extra message below.
            dispatchResultShow(response.getResultType());

            // Reads detail data from the EventDetailSearch singleton and, when it is present,
            // sends it as the message obj.
            CityWrapper mylocResultType = (CityWrapper) EventDetailSearch.getInstance().getDetail();
            if (mylocResultType != null) {
                Message.obtain(handler, MessageCode.MSG_MYLOC_RESULT_TYPE, mylocResultType).sendToTarget();
            }
        }

        @Override
        public void onSearchError(SearchError error) {
            MProgressDialog.dismiss();
            // The text comes from EventDetailSearch's error code, not from the SearchError
            // argument.
            int errorNo = EventDetailSearch.getInstance().getErrorCode2();
            String errorMsg = EventDetailSearch.getInstance().getErrorMessage(errorNo);
            MToast.show(BaiduMapApplication.getInstance().getApplicationContext(), errorMsg);
        }
    }

    // 第一次搜索调用
    public void searchNearby(String keyword) {
        // Null or empty input returns quietly, before any dialog is shown.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        if (!LocationManager.getInstance().isLocationValid()) {
            MToast.show(context, "暂时无法获取您的位置");
            return;
        }

        // Cancelling the dialog cancels the request held in searchResponse; startSearch replaces
        // that field before sending.
        MProgressDialog.show((FragmentActivity) context, null, "正在搜索您所需的信息...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (searchResponse != null) {
                    SearchControl.cancelRequest(searchResponse);
                }
            }
        });
        // startSearch dismisses the dialog itself when it rejects the keyword.
        startSearch(keyword);
    }

}
