package com.baidu.baidumaps.poi.page;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.poi.adapter.PoiListAdapter;
import com.baidu.baidumaps.poi.adapter.PoiListAdapter2;
import com.baidu.baidumaps.poi.model.PoiGuideItem;
import com.baidu.baidumaps.poi.utils.PoiUtils;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.Template;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.favorite.FavoritePois;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.AccHiddenModel;
import com.baidu.mapframework.place.AdsDataModel;
import com.baidu.mapframework.place.AdsViewModel;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.place.RecommendTitleModel;
import com.baidu.mapframework.place.widget.BMComPlaceFilter;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.ThirdStatistics;
import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

@RegisterPage(
        taskName = "com.baidu.baidumaps.MapsActivity"
)
public class PoiListPage extends BasePage implements View.OnClickListener, AbsListView.OnScrollListener, PoiListAdapter.PoiViewHolderListener, BMComPlaceFilter.ComPlaceFilterListener, CustomScrollView.ScrollListener, BMEventBus.OnEvent, Observer {

    private PoiListAdapter2 adapter;
    public PageScrollStatus pageStatus;
    private BMComPlaceFilter.StateHolder stateHolder;
    private View contentView2;
    View emptyView2;
    View footerView2;
    private Context context;
    DefaultMapLayout mapLayout;
    private boolean hasPendingLoad;
    private volatile boolean loadingInProgress;
    private List<PoiResult> poiResults;
    static boolean enabledFlag = false;
    private ArrayList<PoiItem> mPoiItems = new ArrayList<>();
    /**
     * pageStatus is read when the runnable runs, not when it is posted, and the scroll is
     * animated.
     */
    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollView.scrollToStatus(pageStatus, true);
        }
    };

    int listScrollOffset;
    ArrayList<PoiItem> poiItems = new ArrayList<>();
    ArrayList<PoiItem> poiItems2 = new ArrayList<>();

    private enum ButtonState {
        BUTTON_INIT, BUTTON_NORMAL, BUTTON_PRESSED, BUTTON_DISABLED
    }

    private enum FilterDialog {
        DISTANCE_DLG, TYPE_DLG, ORDER_DLG
    }

    private float listWeight = 0;
    
    /**
     * 搜索类型
     */
    enum SearchType2 {
        GUIDE_SEARCH, // 向导搜索
        POI_SEARCH, // poi搜索
        ADS_SEARCH, //  广告搜索 
        FILTER_SEARCH, // 筛选搜索
        MAPBOUND_SEARCH, // 地图移动搜索
        ERROR_SEARCH;
    }

    /**
     * True when any child button title contains the literal "<small>" markup. A button without a
     * title counts as empty and never matches.
     */
    private boolean hasSmallTagInChildren(Template.Fatherson fatherson) {
        if (fatherson != null && fatherson.getChildrenBtnCount() != 0) {
            for (int i = 0; i < fatherson.getChildrenBtnCount(); i++) {
                String title = "";
                if (fatherson.getChildrenBtn(i).hasTitle()) {
                    title = fatherson.getChildrenBtn(i).getTitle();
                }
                if (!TextUtils.isEmpty(title) &&
                        (title.indexOf("<small>")) != -1)
                    return true;
            }
        }
        return false;
    }
    boolean isAccRequested = false;

    private void buildPoiItems(boolean isAcc) {
        // While a load is pending, only a build requested for hidden results goes through. The
        // flag is consumed here, so the next pending call returns again.
        if (hasPendingLoad) {
            if (!isAccRequested) {
                return;
            } else {
                isAccRequested = false;
            }
        }
        // Page 0 starts the weight and first-type tracking fresh; later pages add to the running
        // totals.
        if (stateHolder.pageIndex == 0) {
            listWeight = 0;
            stateHolder.firstPoiType = 0;
        }
        if (stateHolder.isAddr) {// 地点查询结果显示
            PoiItem item = (new PoiItem());
            PoiDetailInfo detailInfo = stateHolder.poiDetail;
            item.name = (detailInfo.name);
            int count = stateHolder.poiResult.getContentsCount();
            if (count > 0) {
                // With any contents present, the address line names the first content instead of
                // the detail address.
                item.addr = ("此处有" + stateHolder.poiResult.getContents(0).getName());
            } else {
                item.addr = (stateHolder.poiDetail.addr);
            }
            // Distance is shown only when both coordinates are positive; otherwise it is left
            // blank.
            if (detailInfo.geo != null && detailInfo.geo.getIntX() > 0
                    && detailInfo.geo.getIntY() > 0) {
                item.distance = (getDistanceFromGeo(detailInfo.geo));
            } else {
                item.distance = ("");
            }
            item.pt = (detailInfo.geo);
            item.cityId = (detailInfo.cityId);
            item.floorId = (detailInfo.floorId);
            item.buildingId = (detailInfo.buildingId);
            item.uid = (detailInfo.uid);
            item.viewType = 12;

            if (stateHolder != null && stateHolder.poiResult != null) {
                int length = stateHolder.poiResult.getAddrsCount();
                if (length > 0 && stateHolder.poiResult.getAddrs(0) != null) {
                    // Precision comes from the first address entry; without one the item keeps its
                    // default.
                    item.isAddrPrecise = (stateHolder.poiResult.getAddrs(0).getPrecise() != 0);
                }
            }

            poiItems.add(item);
            adapter.setGroup(poiItems);
            listWeight++;
        } else {// 普通poi搜索结果显示
            List<PoiResult.Contents> pois = stateHolder.poiResult.getContentsList();
            if (pois != null && !pois.isEmpty()) {
                int count = pois.size();
                int iconIndex = 0;
                for (int i = 0; i < count; ++i) {
                    PoiResult.Contents poi = pois.get(i);
                    // In acc mode only entries whose acc flag is exactly 1 are listed.
                    if (isAcc && poi.getAccFlag() != 1) {
                        continue;
                    }
                    PoiItem item = (new PoiItem());
                    if (poi.hasCloudTemplate() && !poi.getCloudTemplate().isEmpty()) {
                        try {
                            item.template = (Template.parseFrom(poi.getCloudTemplate()
                                    .toByteArray()));
                        } catch (InvalidProtocolBufferMicroException e) {
                            LogUtil2.log("PoiListActivity", e.getMessage());
                        }
                    }
                    item.fatherson = (poi.getFatherSon());
                    // The index is taken from the full contents list, so entries skipped for the
                    // acc filter leave gaps; it always points back into the original result.
                    item.indexToPoiResult = (i);
                    item.indexToPoiResultArr = (stateHolder.pageIndex);
                    item.poiData = (poi);
                    item.name = (poi.getName());
                    item.buildingId = (poi.getIndoorParentUid());
                    item.floorId = (poi.getIndoorFloor());
                    item.listShow = (poi.getListShow());
                    item.viewType = (poi.getViewType());
                    item.uid = (poi.getUid());
                    item.addr = (poi.getAddr());
                    item.pt = (PBConvertUtil.decryptPoint(poi.getGeo()));
                    item.telephone = (poi.getTel());
                    item.pano = (poi.getPano());
                    item.mShowTemplet = (poi.getShow());
                    // 添加推荐理由
                    item.recReason = poi.getRecReasonList();
                    if (stateHolder.poiResult.getCurrentCity() != null)
                        item.cityId = (stateHolder.poiResult.getCurrentCity().getCode());
                    item.type = (poi.getPoiType());
                    item.placeType = (stateHolder.placeType);
                    item.searchType = stateHolder.resultType;
                    item.pageIndex = stateHolder.pageIndex;
                    item.searchFrom = stateHolder.searchFrom;

                    item.startTime = poi.getStartTime();
                    item.endTime = poi.getEndTime();

                    item.has_rtbus = poi.getHasRtbus();
                    item.rtbus_update_time = poi.getRtbusUpdateTime();
                    item.tip_rtbus = poi.getTipRtbus();
                    item.tipIntervent = poi.getInterventTips();
                    item.headway = poi.getHeadway();

                    item.poi_type_text = poi.getPoiTypeText();
                    item.specialVehicle = poi.getKindtype();

                    if (poi != null && poi.getExt() != null &&
                            poi.getExt().getDetailInfo() != null &&
                            poi.getExt().getDetailInfo().getMarketbiz() != null) {
                        item.bWanda = poi.getExt().getDetailInfo().getMarketbiz().getDtype();
                    }
                    if (item.type == (2) || item.type == (4)) {// bus
                        item.iconId = (R.drawable.icon_list_bus);
                    } else {
                        // Bus entries (type 2 or 4) keep their own icon and do not advance
                        // iconIndex. The first ten other entries get successive marks; every later
                        // one reuses the first.
                        item.iconId = (iconIndex < 10 ? iconmark[iconIndex++] : iconmark[0]);
                    }
                    if ((item.type == (1) || item.type == (3)) && poi.getAddr() != null
                            && poi.getAddr().length() != 0) {
                        // Only adjacent repeats are removed from the ';'-separated address:
                        // "A;A;B;A" becomes "A;B;A".
                        StringBuilder sb = new StringBuilder(128);
                        String[] tmp = poi.getAddr().split(";");
                        int tmplen = tmp.length;
                        for (int j = 0; j < tmplen; ++j)
                            if (j == 0) {
                                sb.append(tmp[j]);
                            } else {
                                if (!tmp[j].equals(tmp[j - 1])) {
                                    sb.append(";").append(tmp[j]);
                                }
                            }
                        item.addr = (sb.toString());
                    }

                    item.distance = (getPoiDistance(poi));

                    // A vtable template takes precedence over a btable one. firstPoiType is set
                    // only when the first entry of page 0 has such a template; otherwise it stays
                    // at the 0 set by the reset.
                    if (item.template != null && item.template.hasVtable()) {
                        item.type = (16);

                        if (item.template.getVtable().hasR7C1()) {
                            stateHolder.isHasSubPoi = true;
                            listWeight += 0.5;
                        }

                        // Once set, the special sub-POI flag stays true for the rest of the
                        // search, because nothing here clears it.
                        if (!stateHolder.isHasSpecialSubPoi) {
                            if (item.template.getVtable().hasR7C1() && hasSmallTagInChildren(item.template.getVtable().getR7C1())) {
                                stateHolder.isHasSpecialSubPoi = true;
                            }
                        }

                        if (stateHolder.pageIndex == 0 && i == 0) {
                            stateHolder.firstPoiType = item.type;
                        }

                    } else if (item.template != null && item.template.hasBtable()) {
                        item.type = (17);

                        if (item.template.getBtable().hasR6C1()) {
                            stateHolder.isHasSubPoi = true;
                            listWeight += 0.5;
                        }

                        if (!stateHolder.isHasSpecialSubPoi) {
                            if (item.template.getBtable().hasR6C1() && hasSmallTagInChildren(item.template.getBtable().getR6C1())) {
                                stateHolder.isHasSpecialSubPoi = true;
                            }
                        }

                        if (stateHolder.pageIndex == 0 && i == 0) {
                            stateHolder.firstPoiType = item.type;
                        }
                    }

                    poiItems2.add(item);
                    // Weight grows by 1 per item, 0.5 per item with a child-button row, 1 or 0.5
                    // per guide tag, and 1 per recommendation. Ten POIs, two with child rows, plus
                    // a guide tag with four contents give 10 + 1 + 1 = 12.
                    listWeight++;
                }

                //引导标签
                if (stateHolder != null && stateHolder.poiResult != null && stateHolder.poiResult.getGuideTagList() != null && stateHolder.poiResult.getGuideTagList().size() > 0) {
                    PoiResult.GuideTag guideTag = stateHolder.poiResult.getGuideTagList().get(0);
                    PoiGuideItem poiListLabelModel = new PoiGuideItem();
                    int location = 0;
                    if (guideTag != null) {
                        poiListLabelModel.type = 12;
                        if (guideTag.hasLocation()) {
                            ControlLogStatistics.getInstance().addArg("location", stateHolder.pageIndex + "-" + guideTag.getLocation());
                            ControlLogStatistics.getInstance().addArg("keyword", stateHolder.curKey);
                            ControlLogStatistics.getInstance().addLog("PoiListPG.leadShow");
                            location = guideTag.getLocation();
                            poiListLabelModel.setLocation(guideTag.getLocation());
                        }
                        if (guideTag.hasCaption()) {
                            poiListLabelModel.setCaption(guideTag.getCaption());
                        }
                        if (guideTag.getGuideContentList() != null && guideTag.getGuideContentList().size() > 0) {
                            List<PoiResult.GuideTag.GuideContent> guideContentList = guideTag.getGuideContentList();
                            poiListLabelModel.setGuideContents(guideContentList);
                            if (guideTag.getGuideContentList().size() > 3) {
                                listWeight += 1;
                            } else {
                                listWeight += 0.5;
                            }
                        }
                        int pageIndex = stateHolder.pageIndex;
                        // Only the first guide tag is used. A missing location leaves it at 0, the
                        // top of the list. On later pages the location is offset by the item count
                        // kept from the previous build: location 3 after 20 items inserts at 23.
                        // The label is dropped when the index is not strictly inside the current
                        // list, -1 appends it, and any other negative is ignored.
                        if (location >= 0) {
                            // 非首页时位置相对于已加载的条目
                            if (pageIndex - 1 >= 0 && mPoiItems != null) {
                                location += mPoiItems.size();
                            }
                            if (location >= 0 && location < poiItems2.size()) {
                                poiItems2.add(location, poiListLabelModel);
                            }
                        } else if (location == -1) {
                            poiItems2.add(poiListLabelModel);
                        }

                    }
                }
                if (PoiUtils.hasAdsInState(stateHolder)) {
                }

                // 查看隐藏信息
                if (isAcc) {
                    int totalBusline = 0;
                    if (stateHolder != null && stateHolder.poiResult != null &&
                            stateHolder.poiResult.getOption() != null) {
                        totalBusline = stateHolder.poiResult.getOption().getTotalBuslineNum();
                    }
                    AccHiddenModel poiItem = new AccHiddenModel();
                    poiItem.type = (50);
                    // The hidden-results row counts POIs and bus lines together.
                    poiItem.title = (getResources().getString(R.string.poi_showhidden,
                            stateHolder.totalPoi + totalBusline));
                    poiItems2.add(poiItem);
                }

                // 推荐结果
                if ((isAcc || stateHolder.totalPoi < 10) && stateHolder.pageIndex == 0
                        && stateHolder.poiResult.hasRecommend()
                        && stateHolder.poiResult.getRecommend().getRecContentsCount() > 0) {
                    RecommendTitleModel recommendTitleModel = new RecommendTitleModel();
                    recommendTitleModel.title = (stateHolder.poiResult.getRecommend().getTitle());
                    recommendTitleModel.type = (51);
                    poiItems2.add(recommendTitleModel);
                    for (int i = 0; i < stateHolder.poiResult.getRecommend().getRecContentsCount(); i++) {
                        PoiResult.Recommend.RecContents recContents = stateHolder.poiResult.getRecommend()
                                .getRecContents(i);
                        // Entries without a uid or cloud template are skipped, as is any whose
                        // template fails to parse.
                        if (recContents.hasUid() && !TextUtils.isEmpty(recContents.getUid())
                                && recContents.hasCloudTemplate()
                                && !recContents.getCloudTemplate().isEmpty()) {
                            PoiItem item = new PoiItem();
                            item.uid = recContents.getUid();
                            item.name = recContents.getName();
                            item.type = 52;
                            try {
                                item.template = Template.parseFrom(recContents.getCloudTemplate()
                                        .toByteArray());
                            } catch (InvalidProtocolBufferMicroException e) {
                                continue;
                            }
                            poiItems2.add(item);
                            listWeight++;
                        }
                    }
                }

                adapter.setGroup(poiItems2);
            }
        }
        // mPoiItems mirrors poiItems2 after every build, including the address path; the guide-tag
        // offset on the next page relies on this size.
        if (mPoiItems != null) {
            mPoiItems.clear();
            mPoiItems.addAll(poiItems2);
        }
        // Every completed build records its result, whichever path ran.
        poiResults.add(stateHolder.poiResult);
    }

    private void openPoiDetail(PoiResult poiResult) {
        // Nothing opens when the result is null or has no contents.
        Bundle bundle = buildDetailBundle(poiResult);
        if (bundle != null) {
            bundle.putString("poidmpstatus", "panel");
            bundle.putInt("searchdispattr", 4);
            bundle.putString("from_page", "poilistpage");
            TaskManagerFactory.getTaskManager().navigateTo(context, PoiDetailMapPage.class.getName(), bundle);
        }
    }

    private Bundle buildDetailBundle(PoiResult result) {
        if (result == null) {
            return null;
        }
        if (result.getContentsCount() <= 0) {
            return null;
        }
        // The detail page always opens on the first content, and is_poilist tells it whether more
        // than one exists.
        final PoiResult.Contents poi = result.getContents(0);
        int size = result.getContentsCount();
        Bundle bundle = new Bundle();
        bundle.putInt("poi_index", 0);
        if (size > 1) {
            bundle.putBoolean("is_poilist", true);
        } else {
            bundle.putBoolean("is_poilist", false);
        }

        if (poi.hasExt()) {
            bundle.putString("place_name", poi.getExt().getSrcName());
        }
        bundle.putString("search_key", stateHolder.curKey);
        bundle.putInt("center_pt_x", stateHolder.centerX);
        bundle.putInt("center_pt_y", stateHolder.centerY);
        bundle.putInt("search_radius", 0);
        // Without a valid location both coordinates are sent as 0. The cast drops any fractional
        // part of the location values.
        int mlocX = 0, mlocY = 0;
        if (LocationManager.getInstance().isLocationValid()) {
            mlocX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            mlocY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
        }
        bundle.putInt("loc_x", mlocX);
        bundle.putInt("loc_y", mlocY);
        bundle.putInt("search_type", stateHolder.resultType);
        if (result.hasOption()) {
            bundle.putString("qid", result.getOption().getQid());
        }
        bundle.putInt("city_id", result.getCurrentCity().getCode());
        bundle.putString("poi_name", poi.getName());
        Point pt = PBConvertUtil.decryptPoint(poi.getGeo());
        bundle.putInt("poi_x", pt.getIntX());
        bundle.putInt("poi_y", pt.getIntY());
        bundle.putBoolean("is_nearby_search", true);
        bundle.putBoolean("search_box", true);
        if (SearchUtil.checkAccFlag(result))
            bundle.putInt("acc_flag", 1);
        else
            bundle.putInt("acc_flag", 0);

        if (poi.hasExt() && poi.getExt().hasDetailInfo() && poi.getPoiType() == 0) {
            PoiResult.Contents.Ext.DetailInfo detail = poi.getExt().getDetailInfo();
            bundle.putString("place_rate", detail.getOverallRating());
            bundle.putString("price", detail.getPrice());
            bundle.putString("ImageUrl", detail.getImage());

            String comment = detail.getCommentNum();

            // A comment count that is not an integer is left out of the bundle rather than failing
            // the build.
            try {
                if (comment != null && comment.length() > 0) {
                    bundle.putInt("CommentNum", Integer.parseInt(comment));
                }
            } catch (Exception e) {

            }
        }

        // clear PoiResultList
        SearchResolver.getInstance().getPoiResultList().clear();
        // add PoiResult
        SearchResolver.getInstance().getPoiResultList().add(result);
        return bundle;
    }

    private void loadAds() {
        if (stateHolder.poiResult != null) {
            ThirdStatistics.getInstance().onEvent("brand_ads_show", "");
            // The ads component receives the scroll status as it stands now, so the chosen layout
            // follows the panel position at load time.
            AdsViewModel adsViewModel = com.baidu.baidumaps.component.PoiComponentDispatcher.getInstance().invokeAdsCreateSingle(stateHolder.poiResult.getAdsList(), PoiUtils.getScrollStatusCode(pageStatus), stateHolder.poiResult.getAdsExtInfo());
            if (adsViewModel != null) {
                List<AdsDataModel> adsDataModelList = adsViewModel.adsDataModelList;
                // The view type count is set on the adapter before the ad items are placed,
                // whether or not any get inserted.
                adapter.setAdsViewTypeCount(adsViewModel.viewTypeCount);
                if (adsDataModelList != null && adsDataModelList.size() >= 0) {
                    // 已插入过同一广告时不再重复插入
                    boolean dumplicated = false;
                    if (poiItems2.size() > 0) {
                        PoiItem posItem;
                        // An ad counts as already inserted when the item at its position is an
                        // AdsDataModel holding the same ads object; the check is by reference. An
                        // out-of-range position compares against the last item instead. One match
                        // stops insertion of the whole batch.
                        for (AdsDataModel adsDataModel : adsDataModelList) {
                            if (adsDataModel.pos >= 0 && adsDataModel.pos < poiItems2.size()) {
                                posItem = poiItems2.get(adsDataModel.pos);
                            } else {
                                posItem = poiItems2.get(poiItems2.size() - 1);
                            }
                            if (posItem instanceof AdsDataModel) {
                                dumplicated = ((AdsDataModel) posItem).ads == adsDataModel.ads;
                                if (dumplicated)
                                    break;
                            }
                        }
                    }
                    if (!dumplicated) {
                        // Each insert shifts the items after it, so positions apply against the
                        // list as it grows, in list order. Positions outside the list append, and
                        // on an empty list every ad appends.
                        for (AdsDataModel adsDataMode : adsDataModelList) {
                            if (adsDataMode.pos >= 0 && adsDataMode.pos < poiItems2.size()) {
                                poiItems2.add(adsDataMode.pos, adsDataMode);
                            } else {
                                poiItems2.add(adsDataMode);
                            }
                        }
                    }
                }
            }
            if (adapter != null) {
                adapter.setAdsExtInfo(stateHolder.poiResult.getAdsExtInfo());
            }
        }
    }

    private boolean isFavorited(PoiItem item) {
        FavoritePois fav = FavoritePois.getPoiInstance();
        FavSyncPoi favSyncPoi = toFavSyncPoi(item);
        String key = fav.getExistKeyByInfo(favSyncPoi);
        // 删除优先显示为非收藏
        FavSyncPoi syncPoi = fav.getFavPoiInfo(key);
        // A favorite whose action type is 2 is reported through a null key, so the answer then
        // comes from isExistPoiKey with null.
        if (key != null && syncPoi != null && syncPoi.getActionType() == 2) {
            key = null;
        }
        return fav.isExistPoiKey(key);
    }

    public void onPullUpToRefresh() {
        ControlLogStatistics.getInstance().addLog("PoiListPG.nextClick");
        // Pulling up asks for the next page and pulling down for the previous one, each logged
        // first.
        searchPage(1);
    }

    public void onPullDownToRefresh() {
        ControlLogStatistics.getInstance().addLog("PoiListPG.previousPageBt");
        searchPage(-1);
    }

}
