/*
 * Shows the signed-in user's tracks as a paged list with two tabs: routes, split into five types
 * by the statistics header, and location footprints. Requests go through TrackDataManager, and
 * results come back as TrackEvent objects on the main thread through EventBus, so no list data
 * exists until an event arrives. A result is merged into one of five per-type caches or appended
 * directly, then copied into trackItems, which feeds the adapter. Three flags steer each result:
 * needReload chooses replace over append, canLoadMore blocks a second page request, and noMoreData
 * stops paging. On teardown the items, tab and selection are stored in TrackDataCache, and a page
 * returned to by back navigation restores them when the cache's changed flag is set.
 */
package com.baidu.baidumaps.track.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.track.common.TrackPreferences;
import com.baidu.baidumaps.track.controller.TrackItemUtils;
import com.baidu.baidumaps.track.database.TrackContract.TrackFilter;
import com.baidu.baidumaps.track.guide.TrackListAdapter;
import com.baidu.baidumaps.track.merge.TrackDataManager;
import com.baidu.baidumaps.track.merge.TrackEvent;
import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.CustomTrack;
import com.baidu.baidumaps.track.model.LocationTrack;
import com.baidu.baidumaps.track.model.TrackDataCache;
import com.baidu.baidumaps.track.model.TrackInfo;
import com.baidu.baidumaps.track.model.TrackUiEvent;
import com.baidu.baidumaps.track.model.WalkNaviModel;
import com.baidu.baidumaps.track.widget.PinnedSectionListView;
import com.baidu.baidumaps.track.widget.TrackDisplayConfig;
import com.baidu.baidumaps.track.widget.TrackItemDialog;
import com.baidu.baidumaps.track.widget.TrackListStatView;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * All clicks on this page come to one object: title buttons, the modify tip, the statistics
 * panels, list rows, long presses and tab changes.
 */
public class TrackListPage extends BasePage implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, RadioGroup.OnCheckedChangeListener {
    protected static final String TAG = "TrackListPage";
    private static final int DEFAULT_TYPE = 0;

    /**
     * Source id passed with every statistics request made by this page.
     */
    private static final int SOURCE_LIST_PAGE = 6;

    private View rootView;
    private RadioGroup tabGroup;
    private PinnedSectionListView listView;
    private RelativeLayout footerView;
    private TrackListAdapter adapter;
    /**
     * Set to true when a query result arrives and to false when a next-page request starts. This
     * keeps the scroll listener from sending a second request while one is pending.
     */
    private boolean canLoadMore;
    /**
     * Set when a result list is empty or holds fewer than 20 items, which stops further next-page
     * requests.
     */
    private boolean noMoreData;
    private View diaryButton;
    private TrackDisplayConfig displayConfig = TrackDisplayConfig.getInstance();

    /**
     * Backing list the adapter was built with and the list handed to setData. After each route
     * merge it mirrors the active per-type cache; for footprints, pages are appended to it
     * directly.
     */
    private ArrayList<Object> trackItems = new ArrayList<Object>();

    /**
     * Per-type route caches, matching statistics type indexes 0 to 4 (line, car, walk, ride,
     * record) through typeToQueryType.
     */
    private ArrayList<Object> lineItems = new ArrayList<Object>();
    private ArrayList<Object> carItems = new ArrayList<Object>();
    private ArrayList<Object> walkItems = new ArrayList<Object>();
    private ArrayList<Object> rideItems = new ArrayList<Object>();
    private ArrayList<Object> recordItems = new ArrayList<Object>();
    private ArrayList[] typedLists = new ArrayList[5];

    /**
     * When true, the next query result replaces the shown items (tab change, type change,
     * refresh). When false, it is appended as the next page.
     */
    private boolean needReload = false;
    private boolean sortByTime = true;
    private View emptyView;
    private TrackListStatView statView;
    private RelativeLayout bottomMarginView;
    private TrackItemDialog itemDialog;
    private Object selectedItem;
    /**
     * Latest statistics from an event of type 5. It is reapplied to the header after every query
     * result so the header keeps its figures.
     */
    private TrackInfo trackStat;
    /**
     * Numeric account uid sent with every query. It stays 0 when no one is logged in or the uid is
     * not a valid long.
     */
    private long userBduid = 0;
    private View modifyTipView = null;
    private BMAlertDialog deleteDialog = null;
    /**
     * Stored in TrackDataCache on row tap and in onDestroyView, so the map page and a later visit
     * see the same selection.
     */
    private int selectedPosition = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        EventBus.getDefault().register(this);
        displayConfig.init(getActivity());

        if (AccountManager2.getInstance().isLogin()) {
            String uid = AccountManager2.getInstance().getUid();
            if (!TextUtils.isEmpty(uid)) {
                try {
                    // A uid that is not numeric falls back to 0, the same value as a logged-out
                    // user.
                    userBduid = Long.parseLong(uid);
                } catch (NumberFormatException e) {
                    userBduid = 0;
                }
            }
        }
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.track_list_page, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean isNeedRefresh;
        if (isNavigateBack()) {
            Bundle bundle = getBackwardArguments();
            if (bundle != null && bundle.containsKey("need_refresh_data")) {
                isNeedRefresh = bundle.getBoolean("need_refresh_data");
                if (isNeedRefresh) {
                    updateMarginForTab();
                    needReload = true;
                    listView.setSelection(0);
                    // A ctime of 0 requests the first page rather than a page after an existing
                    // item.
                    loadTracks(tabGroup.getCheckedRadioButtonId(), true, userBduid, 0);
                    return;
                }
            }
            // Restores what onDestroyView or onItemClick saved, which another page may have
            // changed since.
            if (TrackDataCache.getInstance().isDataChanged()) {
                trackItems.clear();
                trackItems.addAll(TrackDataCache.getInstance().getItems());
                adapter.setData(trackItems, true);
                adapter.notifyDataSetChanged();
                if (tabGroup.getCheckedRadioButtonId() == R.id.track_tab_line_list) {
                    // Statistics are shown only on the route tab, so they are refreshed only
                    // there.
                    TrackDataManager.getInstance().requestStatistics(SOURCE_LIST_PAGE);
                }
                if (adapter.getData().isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

        } else {
            canLoadMore = false;
            needReload = true;

            // Cleared so that only changes made from this visit onward mark the cache as changed.
            TrackDataCache.getInstance().setDataChanged(false);

            Bundle bundle = getArguments();
            if (bundle != null) {
                String trackType = bundle.getString("track_list_type");
                if (!TextUtils.isEmpty(trackType)) {
                    // Maps the string type to a header index: car 1, walk 2, ride 3, record 4.
                    // Other strings leave the header's current type in place.
                    if (trackType.equals("car")) {
                        statView.setCurrentType(1);
                    } else if (trackType.equals("walk")) {
                        statView.setCurrentType(2);
                    } else if (trackType.equals("ride")) {
                        statView.setCurrentType(3);
                    } else if (trackType.equals("record")) {
                        statView.setCurrentType(4);
                    }
                    TrackDataManager.getInstance().requestStatistics(SOURCE_LIST_PAGE);
                }
            }

            loadTracks(resolveInitialTab(), true, userBduid, 0);
        }

    }

    @Override
    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    private void initViews() {
        // The empty listeners make the title bar, footer and statistics header consume taps
        // instead of passing them on.
        View mTitleView = rootView.findViewById(R.id.title_bar);
        mTitleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        mTitleView.findViewById(com.baidu.sapi2.R.id.title_btn_left).setOnClickListener(this);
        diaryButton = mTitleView.findViewById(R.id.btn_godiary);
        diaryButton.setOnClickListener(this);

        tabGroup = (RadioGroup) rootView.findViewById(R.id.list_tab_group);
        tabGroup.setOnCheckedChangeListener(this);
        modifyTipView = rootView.findViewById(R.id.ll_modify_tip);
        modifyTipView.setOnClickListener(this);
        emptyView = rootView.findViewById(R.id.list_empty_view);

        bottomMarginView = (RelativeLayout) rootView.findViewById(R.id.v_margin_bottom);

        statView = new TrackListStatView(getActivity());
        listView = (PinnedSectionListView) rootView.findViewById(R.id.listview);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                // load the next page once the list rests on its last item
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int count = listView.getCount();
                    if (count > 0 && absListView.getLastVisiblePosition() == count - 1 && !noMoreData
                            && canLoadMore) {
                        // The ctime of the last loaded item is the paging cursor. An item of any
                        // other class leaves cTime at 0, the same value a first-page request uses.
                        int size = trackItems.size();
                        if (size > 0) {
                            int cTime = 0;
                            Object object = trackItems.get(size - 1);
                            if (object instanceof LocationTrack) {
                                LocationTrack locItem = (LocationTrack) object;
                                cTime = locItem.getLocationData().getCtime();
                            } else if (object instanceof WalkNaviModel) {
                                WalkNaviModel walkItem = (WalkNaviModel) object;
                                cTime = walkItem.getWalkData().getCtime();
                            } else if (object instanceof CarNaviModel) {
                                CarNaviModel carItem = (CarNaviModel) object;
                                cTime = carItem.getCarData().getCtime();
                            } else if (object instanceof CustomTrack) {
                                CustomTrack lineItem = (CustomTrack) object;
                                cTime = lineItem.getCustomData().getCtime();
                            }
                            // Blocks further page requests until the result event sets canLoadMore
                            // again. needReload is set to false so that result is appended, not
                            // used as a replacement.
                            canLoadMore = false;
                            needReload = false;
                            footerView.setVisibility(View.VISIBLE);
                            loadTracks(tabGroup.getCheckedRadioButtonId(), false, userBduid, cTime);
                        }
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        adapter = new TrackListAdapter(getActivity(), trackItems);
        footerView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.share_getfrinds_list_footer,
                null, false);
        footerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        statView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        // onClick handles the panel ids rl_all_panel through rl_record_panel by switching to type
        // 0 to 4.
        statView.setIndicatorClickListener(this);
        statView.setCurrentType(0);
        LinearLayout trackListStatViewParent = new LinearLayout(getActivity());
        trackListStatViewParent.addView(statView);
        // The header is added before setAdapter, so it takes list position 0. This is why the row
        // handlers subtract 1 from the position.
        listView.addHeaderView(trackListStatViewParent);
        statView.setVisibility(View.GONE);
        statView.setStatInfo(trackStat);

        // The footer is shown while a next page loads. When the result arrives it is set to
        // INVISIBLE rather than GONE, so its space stays in the layout.
        listView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case com.baidu.sapi2.R.id.title_btn_left:
            // Tells the previous page whether this page changed data, using the same
            // need_refresh_data key that onViewCreated reads on return.
            getTask().goBack(buildRefreshArguments());
            break;
        case R.id.btn_godiary:
            ControlLogStatistics.getInstance().addLog("FMListPG.travelDiary");
            // Opens the calendar page; diaryButton is visible only on the footprint tab.
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), TrackCalendarPage.class.getName());
            break;
        case R.id.ll_modify_tip:
            modifyTipView.setVisibility(View.GONE);
            break;
        case R.id.rl_all_panel:
            ControlLogStatistics.getInstance().addLog("FMListPG.tabClick");
            switchTrackType(0);
            break;
        case R.id.rl_car_panel:
            ControlLogStatistics.getInstance().addLog("FMListPG.tabClick");
            switchTrackType(1);
            break;
        case R.id.rl_walk_panel:
            ControlLogStatistics.getInstance().addLog("FMListPG.tabClick");
            switchTrackType(2);
            break;
        case R.id.rl_ride_panel:
            ControlLogStatistics.getInstance().addLog("FMListPG.tabClick");
            switchTrackType(3);
            break;
        case R.id.rl_record_panel:
            ControlLogStatistics.getInstance().addLog("FMListPG.tabClick");
            switchTrackType(4);
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        displayConfig.release();
        MProgressDialog.dismiss();
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        if (itemDialog != null) {
            itemDialog.dismiss();
            itemDialog = null;
        }
        TrackDataCache.getInstance().setSelectedPosition(selectedPosition);
        TrackDataCache.getInstance().setItems(adapter.getData());
        TrackDataCache.getInstance().setCheckedTabId(tabGroup.getCheckedRadioButtonId());
        EventBus.getDefault().unregister(this);

        // Detaches the retained rootView so the next onCreateView can attach the same view to a
        // new container.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View itemView, int position, long rowId) {
        // the statistics header occupies list position 0
        position--;
        if (position >= 0 && getActivity() != null && !getActivity().isFinishing()) {
            selectedItem = adapter.getItem(position);

            if (itemDialog == null) {
                itemDialog = new TrackItemDialog(getActivity(), R.style.BMDialog);
                itemDialog.setCancelable(true);
            }
            itemDialog.showForItem(selectedItem);
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long rowId) {
        if (!adapter.isSectionType(adapter.getItemViewType(position - 1))) {
            selectedPosition = adapter.getDataIndex(position - 1) + 1;
            TrackDataCache.getInstance().setSelectedPosition(selectedPosition);
            TrackDataCache.getInstance().setItems(adapter.getData());
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), TrackListMapPage.class.getName());
        }
    }

    @Override
    public boolean onBackPressed() {
        if (modifyTipView != null && modifyTipView.getVisibility() == View.VISIBLE) {
            modifyTipView.setVisibility(View.GONE);
            return true;
        } else {
            getTask().goBack(buildRefreshArguments());
            return true;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (getActivity().isFinishing()) {
            return;
        }
        switch (checkedId) {
        case R.id.track_tab_line_list:
            ControlLogStatistics.getInstance().addLog("FMListPG.chooseLineList");
            break;
        case R.id.track_tab_footprint_list:
            ControlLogStatistics.getInstance().addLog("FMListPG.choosePointList");
            break;
        default:
            break;
        }
        updateMarginForTab();
        needReload = true;
        listView.setSelection(0);
        loadTracks(checkedId, true, userBduid, 0);
    }

    /**
     * The route tab queries the filter for the header's current type, and the footprint tab always
     * queries LOCATION. Any other id makes no request and shows no dialog.
     */
    private void loadTracks(final int groupId, boolean showDialog, final long bduid, final int ctime) {
        switch (groupId) {
        case R.id.track_tab_line_list:
            diaryButton.setVisibility(View.GONE);
            requestTracks(showDialog, bduid, ctime, typeToQueryType(statView.getCurrentType()));
            break;
        case R.id.track_tab_footprint_list:
            diaryButton.setVisibility(View.VISIBLE);
            requestTracks(showDialog, bduid, ctime, TrackFilter.LOCATION);
            break;
        default:
            break;
        }
    }

    /**
     * Only starts the query; the list is updated later by the type 3 TrackEvent handled in
     * onEventMainThread.
     */
    private void requestTracks(boolean showDialog, final long bduid, final int ctime,
            final TrackFilter type) {
        if (showDialog) {
            MProgressDialog.show(getActivity(), "", "正在加载数据...");
        }
        TrackDataManager.getInstance().queryTracks(bduid, ctime, type);
    }

    private void showDeleteDialog() {
        // Deletes the item last chosen by long press. Only the four known model classes are passed
        // to deleteTrack; anything else gets an error toast. The progress dialog is dismissed as
        // soon as the call returns, and the type 6 result event dismisses it again.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MProgressDialog.show(getActivity(), "", "正在删除该条记录...");

                if (selectedItem instanceof LocationTrack) {
                    LocationTrack model = (LocationTrack) selectedItem;
                    TrackDataManager.getInstance().deleteTrack((Object) model);
                } else if (selectedItem instanceof CarNaviModel) {
                    CarNaviModel model = (CarNaviModel) selectedItem;
                    TrackDataManager.getInstance().deleteTrack(model);
                } else if (selectedItem instanceof WalkNaviModel) {
                    WalkNaviModel model = (WalkNaviModel) selectedItem;
                    TrackDataManager.getInstance().deleteTrack(model);
                } else if (selectedItem instanceof CustomTrack) {
                    CustomTrack model = (CustomTrack) selectedItem;
                    TrackDataManager.getInstance().deleteTrack(model);
                } else {
                    MToast.show(getActivity(), "数据错误，删除失败");
                }
                MProgressDialog.dismiss();
            }
        };
        deleteDialog = new BMAlertDialog.Builder(getActivity()).setTitle("删除").setMessage("确认要删除这条记录？")
                .setPositiveButton(R.string.dlg_ok, listener).setNegativeButton(R.string.dlg_cancel, null).create();
        deleteDialog.show();
    }

    /**
     * A result code of -6 and any other nonzero code each show a failure toast. On 0, the renamed
     * item is updated inside trackItems, and the cache is marked changed only if that update
     * succeeds.
     */
    private void onRenameResult(TrackEvent event) {
        MProgressDialog.dismiss();
        if (event.resultCode == -6) {
            MToast.show(getActivity(), "数据不存在，重命名失败");
        } else if (event.resultCode == 0) {
            if (TrackItemUtils.renameTrackItem(event, trackItems)) {
                adapter.notifyDataSetChanged();
                TrackDataCache.getInstance().setDataChanged(true);
                MToast.show(getActivity(), "重命名成功");
            } else {
                MToast.show(getActivity(), "重命名失败");
            }
        } else {
            MToast.show(getActivity(), "重命名失败");
        }
    }

    /**
     * Called on the main thread by EventBus for each TrackEvent posted while the page is
     * registered; event.type selects the handler.
     */
    public void onEventMainThread(TrackEvent event) {
        switch (event.type) {
        case 3:
            MProgressDialog.dismiss();
            canLoadMore = true;
            footerView.setVisibility(View.INVISIBLE);

            // Clearing happens before the result code is checked, so a replacing query starts from
            // an empty list.
            if (needReload) {
                trackItems.clear();
            }
            if (event.resultCode == 0) {
                // The header is moved to the type the result was queried for, so it matches the
                // data even after a quick switch.
                statView.setCurrentType(queryTypeToIndex(event.locationType));
                statView.setStatInfo(trackStat);
                if (event.list == null || event.list.isEmpty()) {
                    // An empty first page shows the empty view. An empty later page only hides it,
                    // leaving the items already shown.
                    if (needReload) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    noMoreData = true;
                } else {
                    emptyView.setVisibility(View.GONE);
                    // a page shorter than 20 items is the last one
                    noMoreData = event.list.size() < 20;
                    onTracksLoaded(event.locationType, event.list);
                    if (event.locationType == TrackFilter.LINE) {
                        TrackDataManager.getInstance().requestStatistics(SOURCE_LIST_PAGE);
                    }
                }
                if (sortByTime) {
                    adapter.setData(trackItems, true);
                } else {
                    adapter.setData(trackItems, false);
                }

                // The statistics header is hidden for footprint results and shown for every route
                // type.
                if (event.locationType == TrackFilter.LOCATION) {
                    if (statView.getVisibility() != View.GONE) {
                        statView.setVisibility(View.GONE);
                    }
                } else {
                    statView.setVisibility(View.VISIBLE);
                }

                adapter.notifyDataSetChanged();
            } else if (event.resultCode == -4) {
                emptyView.setVisibility(View.GONE);
                MToast.show(getActivity(), R.string.track_autologin_timeout);
            } else {
                emptyView.setVisibility(View.GONE);
                MToast.show(getActivity(), R.string.track_data_error);
            }
            // The modify tip appears once per install, the first time any items are loaded, and
            // the list scrolls to the top so it can be seen.
            if (!trackItems.isEmpty() && !TrackPreferences.getInstance().isModifyTipShown()) {
                TrackPreferences.getInstance().setModifyTipShown(true);
                modifyTipView.setVisibility(View.VISIBLE);
                listView.setSelection(0);
            }
            break;
        case 5:
            if (event.resultCode == 0) {
                TrackInfo trackAcmp = event.trackInfo;
                // Statistics are kept even before the header exists, so initViews and later
                // results can apply them.
                trackStat = event.trackInfo;
                if (statView != null) {
                    statView.setStatInfo(trackAcmp);
                    if (tabGroup.getCheckedRadioButtonId() == R.id.track_tab_line_list) {
                        statView.setVisibility(View.VISIBLE);
                    }
                }
            }
            break;
        case 6:
            MProgressDialog.dismiss();
            if (event.resultCode == 0) {
                if (selectedItem != null) {
                    if (selectedItem instanceof LocationTrack) {
                        ControlLogStatistics.getInstance().addLog("FMMainPG.deletePoint");
                    } else if (selectedItem instanceof CarNaviModel || selectedItem instanceof WalkNaviModel
                            || selectedItem instanceof CustomTrack) {
                        ControlLogStatistics.getInstance().addLog("FMListPG.lineDelete");
                    }
                }
                // The list is updated only when the delete succeeds; the log entry depends on the
                // class of the item the user deleted.
                deleteTrackItem(event.deletedData);
                MToast.show(getActivity(), "删除成功");
            } else {
                MToast.show(getActivity(), "删除失败");
            }
            break;
        case 11:
            onRenameResult(event);
            break;
        default:
            break;
        }
    }

    public void onEventMainThread(TrackUiEvent event) {
        // Action 1004 opens the delete confirmation for selectedItem; other actions are ignored.
        switch (event.action) {
        case 1004:
            showDeleteDialog();
            break;
        default:
            break;
        }
    }

    private Bundle buildRefreshArguments() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("need_refresh_data", TrackDataCache.getInstance().isDataChanged());
        return bundle;
    }

    private void deleteTrackItem(Object model) {
        // Looks up the list's own instance by guid and removes that instance from trackItems, from
        // the type cache and, by guid, from the adapter. The route statistics are then refreshed
        // and the empty view is shown if nothing remains.
        Object deleteOb = TrackItemUtils.findItemByGuid(model, trackItems);
        if (deleteOb != null) {
            trackItems.remove(deleteOb);
            removeFromTypeList(deleteOb);
            adapter.removeByGuid(TrackListAdapter.guidOf(model));
            adapter.notifyDataSetChanged();
            TrackDataCache.getInstance().setDataChanged(true);
        }
        if (tabGroup.getCheckedRadioButtonId() == R.id.track_tab_line_list) {
            TrackDataManager.getInstance().requestStatistics(SOURCE_LIST_PAGE);
        }
        if (adapter.getData().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private int resolveInitialTab() {
        // A set_track_list_tab value of 2 selects the footprint tab. A missing key or any other
        // value selects the route tab.
        Bundle paramBundle = getPageArguments();
        int checkedId = R.id.track_tab_line_list;
        if (paramBundle != null && paramBundle.containsKey("set_track_list_tab")) {
            int type = paramBundle.getInt("set_track_list_tab");
            if (type == 2) {
                checkedId = R.id.track_tab_footprint_list;
            }
        }
        tabGroup.check(checkedId);
        return checkedId;
    }

    private void onTracksLoaded(TrackFilter trackQueryType, List<Object> list) {
        // Footprint pages go straight into trackItems. Route pages go through the per-type cache,
        // which then replaces trackItems as a whole.
        if (trackQueryType == TrackFilter.LOCATION) {
            trackItems.addAll(list);
        } else {
            switch (trackQueryType) {
            case LINE:
                mergeIntoList(lineItems, list);
                break;
            case CAR:
                mergeIntoList(carItems, list);
                break;
            case WALK:
                mergeIntoList(walkItems, list);
                break;
            case RIDE:
                mergeIntoList(rideItems, list);
                break;
            case RECORD:
                mergeIntoList(recordItems, list);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Only the list for the current type index 0–4 is pruned.
     */
    private void removeFromTypeList(Object deleteOb) {
        // Each branch compares against the header's current type, so at most one cache is touched.
        // A cache that lacks the item is left unchanged.
        if (statView.getCurrentType() == 0) {
            if (!lineItems.isEmpty()) {
                lineItems.remove(deleteOb);
            }
        }
        if (statView.getCurrentType() == 1) {
            if (!carItems.isEmpty()) {
                carItems.remove(deleteOb);
            }
        }
        if (statView.getCurrentType() == 2) {
            if (!walkItems.isEmpty()) {
                walkItems.remove(deleteOb);
            }
        }
        if (statView.getCurrentType() == 3) {
            if (!rideItems.isEmpty()) {
                rideItems.remove(deleteOb);
            }
        }
        if (statView.getCurrentType() == 4) {
            if (!recordItems.isEmpty()) {
                recordItems.remove(deleteOb);
            }
        }

    }

    /**
     * Appends a page, or replaces the cache on reload, then copies the whole cache into
     * trackItems. For example, 20 cached items plus a next page of 20 gives 40, while a reload
     * leaves only the 20 new ones.
     */
    private void mergeIntoList(ArrayList<Object> mlist, List<Object> list) {
        if (mlist.isEmpty()) {
            mlist.addAll(list);
        } else {
            if (!needReload) {
                mlist.addAll(list);
            } else {
                mlist.clear();
                mlist.addAll(list);
            }
        }
        trackItems.clear();
        trackItems.addAll(mlist);
    }

    private void switchTrackType(int type) {
        // Selecting the type already shown does nothing. Any other type reloads its first page
        // without a progress dialog.
        if (type == statView.getCurrentType()) {
            return;
        }
        needReload = true;
        requestTracks(false, userBduid, 0, typeToQueryType(type));
    }

    private TrackFilter typeToQueryType(int type) {
        // Indexes outside 0 to 4 fall back to LINE, the same query as index 0.
        return type == 0 ? TrackFilter.LINE : type == 1 ? TrackFilter.CAR : type == 2 ? TrackFilter.WALK
                : type == 3 ? TrackFilter.RIDE : type == 4 ? TrackFilter.RECORD : TrackFilter.LINE;
    }

    private void updateMarginForTab() {
        if (bottomMarginView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomMarginView.getLayoutParams();
            // The route tab reserves 160dp, converted to pixels, above the bottom margin view; the
            // footprint tab reserves none.
            if (tabGroup != null && tabGroup.getCheckedRadioButtonId() == R.id.track_tab_line_list) {
                layoutParams.topMargin = DisplayUtil.dipToPx(160, getActivity());
            } else {
                layoutParams.topMargin = DisplayUtil.dipToPx(0, getActivity());
            }
        }
    }

    /**
     * Reverse of typeToQueryType; LOCATION and any other filter map to index 0.
     */
    private int queryTypeToIndex(TrackFilter trackQueryType) {
        int type = 0;
        if (trackQueryType == TrackFilter.LINE) {
            type = 0;
        } else if (trackQueryType == TrackFilter.CAR) {
            type = 1;
        } else if (trackQueryType == TrackFilter.WALK) {
            type = 2;
        } else if (trackQueryType == TrackFilter.RIDE) {
            type = 3;
        } else if (trackQueryType == TrackFilter.RECORD) {
            type = 4;
        }
        return type;
    }
}
