/*
 * Drives three bottom bar slots (A, B and C) over the map, each showing a list parsed from the
 * protobuf bar-info payload that a show event carries, and keeps the indoor floor list of slot A
 * in step with location and search results. onStateCreate registers for four event types and a
 * location listener, then replays the show event stored in BMBarManager if the current page
 * qualifies; onStateDestroy undoes both registrations and removes the views. A show event passes
 * page filters built from mainBarPages, sceneryPages and routePages, then barShow inflates each
 * slot, sizes list A and picks adapters by bar type through getAdapter. The fields type, uid, ext,
 * curFloor and searchResultFloor, set by show and floor events, are read later by the indoor
 * handlers, while BMBarManager holds the shared show flag and the last show event. The route
 * function icons are hidden while a bar shows and are shown again after it hides.
 */
package com.baidu.mapframework.common.mapview.action;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.base.util.MapAnimationUtils;
import com.baidu.baidumaps.common.task.SelectPointPage;
import com.baidu.baidumaps.common.task.SelectPointTask;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.indoor.IndoorLocationUtils;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.route.bus.detail.BusDetailPage;
import com.baidu.baidumaps.route.car.result.CarResultScene;
import com.baidu.baidumaps.route.footbike.scene.BikeRouteScene;
import com.baidu.baidumaps.route.footbike.scene.FootRouteScene;
import com.baidu.entity.pb.PoiBarinfo;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.CurrentMapStatusEvent;
import com.baidu.mapframework.common.beans.map.IndoorFloorEvent;
import com.baidu.mapframework.common.beans.map.SetCurFloorToViewEvent;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.scenefw.ScenePage;
import com.baidu.mapframework.scenefw.SceneManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.map.BMBarHiddeEvent;
import com.baidu.platform.comapi.map.BMBarIndoorHiddeExtEvent;
import com.baidu.platform.comapi.map.BMBarIndoorShowExtEvent;
import com.baidu.platform.comapi.map.BMBarShowEvent;
import com.baidu.platform.comapi.map.IndoorMapInfo;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives lifecycle callbacks through Stateful and bus events through onEvent; each instance
 * works on the bm_bar_a, bm_bar_b and bm_bar_c containers found under one parent view.
 */
public class BMBarAction implements Stateful, BMEventBus.OnEvent {
    private View parentView;
    private LinearLayout barALayout;
    private LinearLayout barBLayout;
    private LinearLayout barCLayout;
    private View barAView;
    private View barBView;
    private View barCView;
    private ListView barAListView;
    private ListView barBListView;
    private ListView barCListView;
    /**
     * Building or POI id from the last show event; the indoor handlers compare it,
     * case-sensitively, against building ids from location and floor events.
     */
    private String uid;
    private String searchBound;
    private String curFloor;
    private String ext;
    /**
     * Last floor from a SetCurFloorToViewEvent; it is kept even when it cannot be applied yet, so
     * indoor adapters built later by getAdapter still receive it.
     */
    private String searchResultFloor;
    /**
     * Bar type from the payload; "scenery" and "indoor" choose the adapter and height rules, and
     * any other value gets a plain scenery adapter with the list height left unchanged.
     */
    private String type;
    /**
     * Replaced from the latest history record on every show event and on onStateCreate, and also
     * by setPageStatus.
     */
    private String pageName;
    /**
     * When it is MID while PoiListPage is current, non-scenery show events are dropped.
     */
    private PageScrollStatus pageScrollStatus;

    /**
     * The three maps are used only as key sets and every value is an empty string; these keys are
     * the page or task class names on which a bar may show.
     */
    private HashMap<String, String> mainBarPages = new HashMap();
    /**
     * Pages on which a scenery-type bar may show.
     */
    private HashMap<String, String> sceneryPages = new HashMap();
    /**
     * Scene class names that isRouteSceneShowing treats as route scenes.
     */
    private HashMap<String, String> routePages = new HashMap();

    /**
     * Set once the location listener has applied a located floor style, so the style is reset
     * exactly once after the location stops matching.
     */
    private boolean indoorFloorApplied = false;

    /**
     * Scroll arrows inside bar A; barShow looks them up before getAdapter, which shows or hides
     * them.
     */
    private View upScrollView;
    private View downScrollView;

    private Context context;

    public ListView getBarAListView() {
        return barAListView;
    }

    public void setBarAListView(ListView barAListView) {
        this.barAListView = barAListView;
    }

    /**
     * Bar views are inflated with the application context; the slot containers are looked up once
     * here, so every later show and hide works on these same containers.
     */
    public BMBarAction(View parent) {
        this.pageName = "";
        this.context = BaiduMapApplication.getInstance().getApplicationContext();
        this.parentView = parent;
        barALayout = (LinearLayout) parent.findViewById(R.id.bm_bar_a);
        barBLayout = (LinearLayout) parent.findViewById(R.id.bm_bar_b);
        barCLayout = (LinearLayout) parent.findViewById(R.id.bm_bar_c);

        if (mainBarPages != null) {
            mainBarPages.clear();
            mainBarPages.put(MapFramePage.class.getName(), "");
            mainBarPages.put(PoiListPage.class.getName(), "");
            mainBarPages.put(PoiDetailMapPage.class.getName(), "");
            mainBarPages.put(BusDetailPage.class.getName(), "");
            mainBarPages.put(SelectPointTask.class.getName(), "");
            mainBarPages.put(SelectPointPage.class.getName(), "");
        }
        if (sceneryPages != null) {
            sceneryPages.clear();
            sceneryPages.put(MapFramePage.class.getName(), "");
            sceneryPages.put(PoiListPage.class.getName(), "");
            sceneryPages.put(PoiDetailMapPage.class.getName(), "");
        }
        if (routePages != null) {
            routePages.clear();
            routePages.put(FootRouteScene.class.getName(), "");
            routePages.put(BikeRouteScene.class.getName(), "");
            routePages.put(CarResultScene.class.getName(), "");
        }
    }

    /**
     * Replays the stored show event with isEngineSend false, so no show statistic is logged, when
     * a bar was showing and the latest page or task is in mainBarPages or a route scene is
     * current; otherwise it removes the views with no animation. When both the page name and the
     * task name are empty, nothing is shown or removed.
     */
    @Override
    public void onStateCreate() {
        BMEventBus.getInstance().regist(this, BMBarShowEvent.class, BMBarHiddeEvent.class, SetCurFloorToViewEvent.class, CurrentMapStatusEvent.class);

        LocationManager.getInstance().addLocationChangeLister(locationListener);

        String tag = "";
        if (TaskManagerFactory.getTaskManager() != null
                && TaskManagerFactory.getTaskManager().getLatestRecord() != null) {
            pageName = TaskManagerFactory.getTaskManager().getLatestRecord().pageName;
            tag = TaskManagerFactory.getTaskManager().getLatestRecord().taskName;
        }

        if (!TextUtils.isEmpty(pageName) || !TextUtils.isEmpty(tag)) {
            if (BMBarManager.getInstance().isBarShow() && (mainBarPages.containsKey(pageName) || mainBarPages.containsKey(tag) || isRouteSceneShowing())) {
                onEventMainThread(BMBarManager.getInstance().getDataEvent(), false);
            } else {
                bmbarHidden();
            }
        }
    }

    /**
     * barHidden detaches the views and schedules the icons, but the BMBarManager show flag is left
     * as it is.
     */
    @Override
    public void onStateDestroy() {
        BMEventBus.getInstance().unregist(this);
        BMBarManager.getInstance().clearOverlay();
        barHidden();

        LocationManager.getInstance().removeLocationChangeLister(locationListener);
    }

    /**
     * Returns true only when location is in indoor mode, list A is visible, the bar type is
     * indoor, list A holds a BMBarIndoorAAdapter, both ids are non-empty and uid equals the stored
     * uid. For example, a located building "b1" is uppercased to "B1" by the caller, so it matches
     * a stored "B1" but not a stored "b1".
     */
    private boolean isCurrentIndoorFloor(String uid, String floorId){
        if(!LocationManager.getInstance().isIndoorMode() ||
                barAListView == null ||
                barAListView.getVisibility() != View.VISIBLE){
            return false;
        }
        if(!"indoor".equals(BMBarAction.this.type)){
            return false;
        }
        ListAdapter adapter = barAListView.getAdapter();
        if(adapter == null ||
                !(adapter instanceof BMBarIndoorAAdapter) ||
                TextUtils.isEmpty(floorId) ||
                TextUtils.isEmpty(uid) ||
                TextUtils.isEmpty(BMBarAction.this.uid) ||
                !BMBarAction.this.uid.equals(uid)){
            return false;
        }
        return true;
    }

    /**
     * The cast relies on isCurrentIndoorFloor having returned true; the map style is taken from
     * the adapter's curfloorId, which keeps its old value when onLocFloorChanged decides not to
     * move it.
     */
    private void syncIndoorFloor(String floorId, String uid){
        BMBarIndoorAAdapter adapter = (BMBarIndoorAAdapter)barAListView.getAdapter();
        onLocFloorChanged(floorId, uid);
        IndoorLocationUtils.updateIndoorStyle(adapter.curfloorId);
    }

    private LocationChangeListener locationListener = new LocationChangeListener() {

        @Override
        public CoordType onGetCoordType() {
            return CoordType.CoordType_BD09;
        }

        @Override
        public void onLocationChange(LocationManager.LocData locData) {
            // Ids are uppercased before the comparison; a null id stays null and fails the empty
            // check in isCurrentIndoorFloor.
            String floor = locData.floorId == null ? null : locData.floorId.toUpperCase();
            String bid = locData.buildingId == null ? null : locData.buildingId.toUpperCase();
            if(isCurrentIndoorFloor(bid, floor)){
                syncIndoorFloor(floor, bid);
                indoorFloorApplied = true;
            }else if(indoorFloorApplied){
                IndoorLocationUtils.updateIndoorStyle("");
                indoorFloorApplied = false;
            }
        }
    };

    /**
     * A show event is stored in BMBarManager before any filtering, so onStateCreate can replay it
     * later even when the current page keeps it hidden now.
     */
    @Override
    public void onEvent(Object object) {
        if (object instanceof BMBarShowEvent) {
            BMBarManager.getInstance().setDataEvent((BMBarShowEvent) object);
            String tag = "";
            if (TaskManagerFactory.getTaskManager() != null
                    && TaskManagerFactory.getTaskManager().getLatestRecord() != null) {
                pageName = TaskManagerFactory.getTaskManager().getLatestRecord().pageName;
                tag = TaskManagerFactory.getTaskManager().getLatestRecord().taskName;
            }
            if (!TextUtils.isEmpty(pageName) || !TextUtils.isEmpty(tag)) {
                if (mainBarPages.containsKey(pageName) || mainBarPages.containsKey(tag)) {
                    // On PoiListPage at MID scroll status the show is skipped, although the event
                    // stays stored.
                    if (TextUtils.isEmpty(pageName) || !pageName.equals(PoiListPage.class.getName()) || pageScrollStatus != PageScrollStatus.MID) {
                        onEventMainThread((BMBarShowEvent) object, true);
                    }
                } else if (isRouteSceneShowing()) {
                    onEventMainThread((BMBarShowEvent) object, true);
                }
            }
        } else if (object instanceof BMBarHiddeEvent) {
            onEventMainThread((BMBarHiddeEvent) object);
        } else if (object instanceof SetCurFloorToViewEvent) {
            onEventMainThread((SetCurFloorToViewEvent) object);
        } else if (object instanceof CurrentMapStatusEvent) {
            onEventMainThread((CurrentMapStatusEvent) object);
        }

    }

    /**
     * Only in FOLLOWING or COMPASS position modes, and only while the located building matches the
     * indoor bar, this clears userUsed so automatic floor selection resumes, then scrolls the list
     * through a posted task after the data-change notification.
     */
    private void onEventMainThread(CurrentMapStatusEvent object) {
        switch (MapViewConfig.getInstance().getPositionStatus()) {

            case FOLLOWING:
            case COMPASS:
                final BMBarIndoorAAdapter adapter;
                LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
                String floor = locData.floorId == null ? null : locData.floorId.toUpperCase();
                String bid = locData.buildingId == null ? null : locData.buildingId.toUpperCase();
                if(isCurrentIndoorFloor(bid, floor)){
                    adapter = (BMBarIndoorAAdapter)barAListView.getAdapter();
                    adapter.userUsed = false;
                    adapter.notifyDataSetChanged();
                    ThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            setIndoorSelectStatus(adapter);
                        }
                    });
                }
                break;
            default:
                break;
        }

    }

    /**
     * The building id comes with the event, so the floor is applied only to the bar of that
     * building.
     */
    private void onEventMainThread(SetCurFloorToViewEvent event) {
        searchResultFloor = event.currentFloorStr;
        String uid = event.buildingId;
        updateIndoorSearchFloor(searchResultFloor, uid);
    }

    /**
     * Applies only when bar A exists, the type is indoor, the event's building id equals the
     * stored uid, a bar is showing and the floor is non-empty; otherwise the floor stays in
     * searchResultFloor alone.
     */
    private void updateIndoorSearchFloor(String currentSearchResult, String uid) {
        if (barALayout == null || barAView == null || barAListView == null) {
            return;
        }
        if (type != null && type.equals("indoor") && !TextUtils.isEmpty(this.uid) && this.uid.equals(uid) && BMBarManager.getInstance().isBarShow()) {
            if (!TextUtils.isEmpty(currentSearchResult)) {
                ListAdapter adapter = barAListView.getAdapter();
                if (adapter == null || !(adapter instanceof BMBarIndoorAAdapter)) {
                    return;
                }
                ((BMBarIndoorAAdapter) adapter).setSearchResultCurfloor(currentSearchResult);
                ((BMBarIndoorAAdapter) adapter).notifyDataSetChanged();
                final ListAdapter finalAdapter = adapter;
                ThreadUtil.post(new Runnable() {
                    public void run() {
                        if (finalAdapter == null || !(finalAdapter instanceof BMBarIndoorAAdapter)) {
                            return;
                        }
                        setIndoorSelectStatus((BMBarIndoorAdapter) finalAdapter);
                    }
                });
            }
        }
    }

    /**
     * Marks the change as location-driven, and moves the selected floor only when the user has not
     * scrolled, no search-result floor is selected and the adapter is in location position status;
     * the auto-scroll is likewise skipped once the user has scrolled.
     */
    private void onLocFloorChanged(String floor, String buildingId) {
        final BMBarIndoorAAdapter adapter = (BMBarIndoorAAdapter) barAListView.getAdapter();
        adapter.locChangeFloor = true;
        if (!adapter.userUsed && !adapter.searchResultSelectFlag && adapter.isLocPositionStatus()) {
            adapter.curfloorId = floor;
        }
        adapter.notifyDataSetChanged();
        if (!adapter.userUsed) {
            ThreadUtil.post(new Runnable() {
                public void run() {
                    setIndoorSelectStatus(adapter);
                }
            });
        }
    }

    /**
     * Slides the three slots down over 300 ms but leaves their views attached, unlike barHidden.
     * The show flag is cleared before showRouteFuncIcons, so its delayed check sees the bar as
     * hidden. Indoor bars also post hide events for the indoor extension and the floor control,
     * and the saved back position is reset to -1.
     */
    private void onEventMainThread(BMBarHiddeEvent object) {
        ControlLogStatistics.getInstance().addArg("type", type);
        ControlLogStatistics.getInstance().addArg("ext", ext);
        ControlLogStatistics.getInstance().addLog("map_common_bar_hide");
        if (barALayout != null && barAView != null) {
            MapAnimationUtils.slideDownHideWithDuration(barALayout, 300);
        }
        if (barBLayout != null && barBView != null) {
            MapAnimationUtils.slideDownHideWithDuration(barBLayout, 300);
        }
        if (barCLayout != null && barCView != null) {
            MapAnimationUtils.slideDownHideWithDuration(barCLayout, 300);
        }
        BMBarManager.getInstance().setShow(false);
        showRouteFuncIcons();
        if (!TextUtils.isEmpty(type) && type.equals("indoor")) {
            BMEventBus.getInstance().post(new BMBarIndoorHiddeExtEvent());
            BMEventBus.getInstance().post(new IndoorFloorEvent(false));
        }
        BMBarManager.getInstance().clearOverlay();
        BMBarManager.getInstance().setBackSavePosition(-1);
    }

    public void onEventMainThread(BMBarShowEvent object, boolean isEngineSend) {
        if (object != null) {
            // uid is taken before parsing, so it is replaced even when the payload then fails to
            // parse; a parse failure drops the event without any log.
            uid = object.uid;
            byte[] data = object.data;
            PoiBarinfo barinfo = null;
            try {
                barinfo = PoiBarinfo.parseFrom(data);
            } catch (Exception e) {
            }
            if (barinfo != null) {
                String tag = "";
                if (TaskManagerFactory.getTaskManager() != null
                        && TaskManagerFactory.getTaskManager().getLatestRecord() != null) {
                    pageName = TaskManagerFactory.getTaskManager().getLatestRecord().pageName;
                    tag = TaskManagerFactory.getTaskManager().getLatestRecord().taskName;
                }
                // A non-scenery bar is dropped while PoiListPage is current at MID scroll status.
                if ((!TextUtils.isEmpty(pageName) || !TextUtils.isEmpty(tag)) &&
                        !("scenery".equals(barinfo.getType())) &&
                        !TextUtils.isEmpty(pageName) &&
                        pageName.equals(PoiListPage.class.getName()) &&
                        pageScrollStatus == PageScrollStatus.MID) {
                    return;
                }
                // A scenery bar shows when pageName is in sceneryPages, or when pageName is empty
                // and the task name is empty or in sceneryPages. For example, an empty page with
                // task SelectPointTask fails, because that task is not in sceneryPages.
                // Non-scenery bars always pass this check.
                if (("scenery".equals(barinfo.getType()) &&
                        (TextUtils.isEmpty(pageName) || sceneryPages.containsKey(pageName)) &&
                        (!TextUtils.isEmpty(pageName) || TextUtils.isEmpty(tag) || sceneryPages.containsKey(tag))) ||
                        !"scenery".equals(barinfo.getType())) {
                    barShow(barinfo, object, isEngineSend);
                    hideRouteFuncIcons();
                }
            }
        }
    }

    /**
     * Detaches the three views at once with no animation and schedules the route icons; the show
     * flag is not changed.
     */
    public void barHidden() {
        if (barALayout != null && barAView != null) {
            barALayout.removeView(barAView);
        }
        if (barBLayout != null && barBView != null) {
            barBLayout.removeView(barBView);
        }
        if (barCLayout != null && barCView != null) {
            barCLayout.removeView(barCView);
        }
        showRouteFuncIcons();
        BMBarManager.getInstance().clearOverlay();
    }

    /**
     * Same as barHidden except that the route function icons are left as they are.
     */
    public void bmbarHidden() {
        if (barALayout != null && barAView != null) {
            barALayout.removeView(barAView);
        }
        if (barBLayout != null && barBView != null) {
            barBLayout.removeView(barBView);
        }
        if (barCLayout != null && barCView != null) {
            barCLayout.removeView(barCView);
        }
        BMBarManager.getInstance().clearOverlay();
    }

    /**
     * Each non-empty list fills its slot, and an empty or null list leaves that slot untouched.
     * Each filled slot animates up and sets the show flag.
     */
    public void barShow(PoiBarinfo barinfo, BMBarShowEvent event, boolean isEngineSend) {
        List<PoiBarinfo.Barinfo> freeList;
        List<PoiBarinfo.Barinfo> fetterList;
        List<PoiBarinfo.Barinfo> otherList;
        // A null payload logs a bare show statistic with the uid alone, and only when the engine
        // sent it.
        if (barinfo == null) {
            if (isEngineSend) {
                ControlLogStatistics.getInstance().addArg("uid", uid);
                ControlLogStatistics.getInstance().addLog("map_common_bar_show");
            }
            return;
        } else {
            freeList = barinfo.getBarinfoFreeList();
            fetterList = barinfo.getBarinfoFetterList();
            otherList = barinfo.getBarinfoOtherList();
        }
        BMBarAdapter mBMBarAdapter = null;
        BMBarAdapter mBMBarAdapter1 = null;
        BMBarAdapter mBMBarAdapter2 = null;
        // These fields are set before getAdapter and the posted task read them.
        this.searchBound = event.searchbound;
        this.curFloor = event.curfloor;
        this.type = barinfo.getType();
        this.ext = barinfo.getExt();
        if (isEngineSend) {
            ControlLogStatistics.getInstance().addArg("type", type);
            ControlLogStatistics.getInstance().addArg("ext", ext);
            ControlLogStatistics.getInstance().addArg("uid", uid);
            ControlLogStatistics.getInstance().addLog("map_common_bar_show");
        }
        if (freeList != null && freeList.size() > 0) {
            if (barAView == null) {
                barAView = View.inflate(context, R.layout.bm_bar_a, null);
            }

            // A view can have only one parent, so bar A is detached from any parent other than
            // parentView before it is re-added; slots B and C detach from any parent.
            if (barAView.getParent() != null && parentView != barAView.getParent()) {
                ((ViewGroup) barAView.getParent()).removeView(barAView);
            }
            // The arrows are found before getAdapter runs, because getAdapter sets their
            // visibility.
            upScrollView = barAView.findViewById(R.id.up_scroll);
            downScrollView = barAView.findViewById(R.id.down_scroll);
            barALayout.setVisibility(View.VISIBLE);
            MapAnimationUtils.slideUpShowWithDuration(barALayout, 300);
            BMBarManager.getInstance().setShow(true);
            barALayout.addView(barAView);
            barAListView = (ListView) barAView.findViewById(R.id.bar_a_list);

            // The height is set from the type and item count before the adapter is attached.
            ViewGroup.LayoutParams para = barAListView.getLayoutParams();
            adjustListHeight(freeList, barAListView, para);
            barAListView.setLayoutParams(para);
            mBMBarAdapter = getAdapter((ArrayList<PoiBarinfo.Barinfo>) freeList, "A");
            mBMBarAdapter.setScrollble(true);
            mBMBarAdapter.setUid(uid);
            mBMBarAdapter.setType(type);
            mBMBarAdapter.setExt(ext);
            barAListView.setAdapter(mBMBarAdapter);
            // After the adapter is attached, a posted task scrolls the selected floor into view,
            // for indoor bars only.
            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    ListAdapter adapter = null;
                    if ("indoor".equals(type)) {
                        adapter = barAListView.getAdapter();
                    }
                    if (adapter != null && adapter instanceof BMBarIndoorAAdapter) {
                        setIndoorSelectStatus((BMBarIndoorAdapter) adapter);
                    }
                }
            });
        }
        if (fetterList != null && fetterList.size() > 0) {
            if (barBView == null) {
                barBView = View.inflate(context, R.layout.bm_bar_b, null);
            }
            if (barBView.getParent() != null) {
                ((ViewGroup) barBView.getParent()).removeView(barBView);
            }
            barBLayout.setVisibility(View.VISIBLE);
            MapAnimationUtils.slideUpShowWithDuration(barBLayout, 300);
            BMBarManager.getInstance().setShow(true);
            barBLayout.addView(barBView);
            barBListView = (ListView) barBView.findViewById(R.id.bar_b_list);
            mBMBarAdapter1 = getAdapter((ArrayList<PoiBarinfo.Barinfo>) fetterList, "B");
            mBMBarAdapter1.setScrollble(false);
            mBMBarAdapter1.setUid(uid);
            mBMBarAdapter1.setType(type);
            mBMBarAdapter1.setExt(ext);
            barBListView.setAdapter(mBMBarAdapter1);
        }
        if (otherList != null && otherList.size() > 0) {
            if (barCView == null) {
                barCView = View.inflate(context, R.layout.bm_bar_c, null);
            }
            if (barCView.getParent() != null) {
                ((ViewGroup) barCView.getParent()).removeView(barCView);
            }
            barCLayout.setVisibility(View.VISIBLE);
            MapAnimationUtils.slideUpShowWithDuration(barCLayout, 300);
            BMBarManager.getInstance().setShow(true);
            barCLayout.addView(barCView);
            barCListView = (ListView) barCView.findViewById(R.id.bar_c_list);
            mBMBarAdapter2 = getAdapter((ArrayList<PoiBarinfo.Barinfo>) otherList, "C");
            mBMBarAdapter2.setScrollble(false);
            mBMBarAdapter2.setUid(uid);
            mBMBarAdapter2.setType(type);
            mBMBarAdapter2.setExt(ext);
            barCListView.setAdapter(mBMBarAdapter2);
        }
        // Indoor bars announce ext and the building and floor to other listeners through the event
        // bus.
        if (!TextUtils.isEmpty(type) && type.equals("indoor")) {
            BMEventBus.getInstance().post(new BMBarIndoorShowExtEvent(ext));
            IndoorMapInfo indoorMapInfo = new IndoorMapInfo(uid, curFloor);
            BMEventBus.getInstance().post(new IndoorFloorEvent(indoorMapInfo, true));
        }
    }

    /**
     * Waits 300 ms, the same length as the slide animations, and rechecks the show flag when it
     * runs, so a bar shown within that delay keeps the icons hidden.
     */
    private void showRouteFuncIcons() {

        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(parentView != null
                        && parentView.findViewById(R.id.route_func_icons)!= null
                        && barALayout != null
                        && !BMBarManager.getInstance().isBarShow()) {
                    parentView.findViewById(R.id.route_func_icons).setVisibility(View.VISIBLE);
                }
            }
        }, 300L);
    }

    /**
     * Hides the icons at once, with no delay and no check of the show flag.
     */
    private void hideRouteFuncIcons() {
        parentView.findViewById(R.id.route_func_icons).setVisibility(View.GONE);
    }

    /**
     * isShown is true only when a view and all its ancestors are visible, so the icons return only
     * when no slot is on screen.
     */
    public void updateBMBar() {
        if (!barALayout.isShown() && !barBLayout.isShown() && !barCLayout.isShown()) {
            showRouteFuncIcons();
        } else {
            hideRouteFuncIcons();
        }
    }

    /**
     * Sets the slots to GONE with no animation and leaves the show flag unchanged.
     */
    public void notShowBMBar() {
        if (barALayout.isShown()) {
            barALayout.setVisibility(View.GONE);
        }
        if (barBLayout.isShown()) {
            barBLayout.setVisibility(View.GONE);
        }
        if (barCLayout.isShown()) {
            barCLayout.setVisibility(View.GONE);
        }
        BMBarManager.getInstance().clearOverlay();
    }

    /**
     * Scenery type: a scenery adapter, with arrows on list A when it has more than 3 items, plus
     * the map level and search bound. Indoor type: list A gets a BMBarIndoorAAdapter with a scroll
     * listener, B and C get a BMBarIndoorAdapter, and every indoor adapter gets the search floor
     * and current floor. Any other type gets a bare scenery adapter.
     */
    public BMBarAdapter getAdapter(ArrayList<PoiBarinfo.Barinfo> l, String qu) {
        BMBarAdapter adapter = null;
        if ("scenery".equals(type)) {
            adapter = new BMBarSceneryAdapter(l);
            if ("A".equals(qu) && l != null) {
                if (l.size() > 3) {
                    ((BMBarSceneryAdapter) adapter).setUPDOWNFiled(true);
                    if (upScrollView != null) {
                        upScrollView.setVisibility(View.VISIBLE);
                    }
                    if (downScrollView != null) {
                        downScrollView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ((BMBarSceneryAdapter) adapter).setUPDOWNFiled(false);
                    if (upScrollView != null) {
                        upScrollView.setVisibility(View.GONE);
                    }
                    if (downScrollView != null) {
                        downScrollView.setVisibility(View.GONE);
                    }
                }
                ((BMBarSceneryAdapter) adapter).setLevel((int) MapInfoProvider.getMapInfo().getMapLevel());
                ((BMBarSceneryAdapter) adapter).setSearchBound(searchBound);
            }
        } else if ("indoor".equals(type)) {
            if ("A".equals(qu) && l != null) {
                adapter = new BMBarIndoorAAdapter(l, barAListView);
                ((BMBarIndoorAAdapter) adapter).locChangeFloor = false;
                final BMBarIndoorAAdapter adapterB = (BMBarIndoorAAdapter) adapter;
                // any scroll by the user stops automatic floor selection
                barAListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // All three standard scroll states set the same flag; only an unknown
                        // state is ignored.
                        switch (scrollState) {
                            case SCROLL_STATE_FLING:
                                adapterB.userUsed = true;
                                break;
                            case SCROLL_STATE_IDLE:
                                adapterB.userUsed = true;
                                break;
                            case SCROLL_STATE_TOUCH_SCROLL:
                                adapterB.userUsed = true;
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    }
                });
                // Indoor arrows appear on list A when it has more than 3 floors, as for scenery.
                if (l.size() > 3) {
                    ((BMBarIndoorAdapter) adapter).setUPDOWNFiled(true);
                    if (upScrollView != null) {
                        upScrollView.setVisibility(View.VISIBLE);
                    }
                    if (downScrollView != null) {
                        downScrollView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ((BMBarIndoorAdapter) adapter).setUPDOWNFiled(false);
                    if (upScrollView != null) {
                        upScrollView.setVisibility(View.GONE);
                    }
                    if (downScrollView != null) {
                        downScrollView.setVisibility(View.GONE);
                    }
                }
            } else {
                adapter = new BMBarIndoorAdapter(l);
            }
            ((BMBarIndoorAdapter) adapter).setSearchResultCurfloor(searchResultFloor);
            ((BMBarIndoorAdapter) adapter).setCurfloor(curFloor);
        } else {
            adapter = new BMBarSceneryAdapter(l);
        }
        return adapter;
    }

    // list height in dp: 37 per item, capped at 3 items for scenery and 5 for indoor
    private ViewGroup.LayoutParams adjustListHeight(List<PoiBarinfo.Barinfo> l, View v, ViewGroup.LayoutParams para) {
        // barShow calls this only with a non-empty list, so the item count is at least 1.
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        if ("scenery".equals(type)) {
            if (l != null) {
                if (l.size() > 3) {
                    // More than 3 scenery items give 37*3-2+2 = 111 dp; otherwise 37*n-1, e.g. 2
                    // items give 73 dp.
                    para.height = DisplayUtil.dipToPx(37 * 3 - 2 + 2, context);
                } else {
                    para.height = DisplayUtil.dipToPx(37 * l.size() - 1, context);
                }
            }
        } else if ("indoor".equals(type)) {
            if (l != null) {
                if (l.size() > 5) {
                    // More than 5 indoor floors give 185 dp; otherwise 37*n-2, e.g. 4 floors give
                    // 146 dp.
                    para.height = DisplayUtil.dipToPx(37 * 5, context);
                } else {
                    para.height = DisplayUtil.dipToPx(37 * l.size() - 2, context);
                }
            }
        }
        return para;
    }

    /**
     * The page name set here is replaced by the latest history record at the next show event.
     */
    public void setPageStatus(String pageName, PageScrollStatus status) {
        this.pageName = pageName;
        this.pageScrollStatus = status;
    }

    /**
     * Does nothing for 5 floors or fewer. Otherwise it casts to BMBarIndoorAAdapter and works on
     * barAListView, so only the adapter of list A may be passed. A selected row at or past the
     * last visible row scrolls 2 rows further: with 10 floors, selected 7 and last visible 6,
     * 7+2=9 reaches 9, so it selects 9. A row at or before the first visible row goes back 2 rows:
     * selected 3, first visible 4, gives 1.
     */
    public void setIndoorSelectStatus(BMBarIndoorAdapter adapter) {
        if (adapter == null || adapter.getCount() <= 5) {
            return;
        } else {
            BMBarIndoorAAdapter adapterB = (BMBarIndoorAAdapter) adapter;
            int item = adapterB.getSelectPosition();
            if (item >= barAListView.getLastVisiblePosition()) {
                if (item + 2 >= adapter.getCount() - 1) {
                    item = adapter.getCount() - 1;
                } else {
                    item = item + 2;
                }
            } else if (item <= barAListView.getFirstVisiblePosition()) {
                if (item - 2 <= 0) {
                    item = 0;
                } else {
                    item = item - 2;
                }
            }
            adapter.notifyDataSetChanged();
            barAListView.setSelection(item);
        }
    }

    // true when the latest page is a scene page whose current scene is a route scene
    private boolean isRouteSceneShowing() {
        boolean ret = false;
        // The current scene class is checked only when the latest record is a ScenePage.
        HistoryRecord record = TaskManagerFactory.getTaskManager().getLatestRecord();
        if (record != null && ScenePage.class.getName().equals(record.pageName)
                && SceneManager.getInstance().getCurrentSceneClass() != null) {
            Class sceneClass = SceneManager.getInstance().getCurrentSceneClass();
            if (routePages != null && sceneClass != null) {
                if (routePages.containsKey(sceneClass.getName())) {
                    ret = true;
                }
            }
        }
        return ret;
    }
}
