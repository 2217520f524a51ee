/*
 * Shows one saved location record as a single marker on the map, with its name, time and sync
 * icon. On a fresh entry it needs a guid argument, asks DataService to load the record and shows a
 * cancellable progress dialog; the record comes back as a TrackDBEventFull of type 17 on EventBus
 * and is then drawn. A menu offers share, rename and delete, whose results arrive as TrackEvent
 * types 11 and 6. A successful rename or delete sets mNeedRefresh, and the back key and back
 * button both pass it down as need_refresh_data. The page registers with EventBus in onViewCreated
 * and, in onDestroyView, unregisters and gives the shared map layout back its controls and layers.
 */
package com.baidu.baidumaps.track.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.track.controller.TrackListPresenter;
import com.baidu.baidumaps.track.map.TrackTapListener;
import com.baidu.baidumaps.track.merge.TrackDataManager;
import com.baidu.baidumaps.track.merge.TrackEvent;
import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.model.MapLayerSwitcher;
import com.baidu.baidumaps.track.model.TrackShareHelper;
import com.baidu.baidumaps.track.model.LocationInfo;
import com.baidu.baidumaps.track.model.LocationTrack;
import com.baidu.baidumaps.track.model.TrackDBEventFull;
import com.baidu.baidumaps.track.model.CoordPoint;
import com.baidu.baidumaps.track.helper.TrackFocusController;
import com.baidu.baidumaps.track.widget.TrackDisplayConfig;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class TrackSinglePointMapPage extends BasePage implements View.OnClickListener {

    /**
     * Argument key under which the caller passes the guid of the record to show.
     */
    public static final String GUID_PASS_KEY = "guid_pass";

    /**
     * Zoom level and point count both go to animateToFocus when the marker is shown.
     */
    private static final float DEFAULT_ZOOM_LEVEL = 15f;
    private static final int MAX_TRACK_POINTS = 100;
    public View mRootView;

    public TextView mTitleTextView;
    private View mMenuLayout;
    private View mMenuBackground;

    private ImageView mBarIconImageView;
    private TextView mLocAddrTextView;
    private TextView mLocTimeTextView;
    private DefaultMapLayout mMapLayout = null;
    /**
     * The record on screen; null from a fresh entry until the load event arrives, so onResume and
     * the menu actions check it before use.
     */
    private LocationTrack mCurrentModel;

    /**
     * Sets the map's own controls and layers aside while this page is shown; onDestroyView puts
     * them back.
     */
    private MapLayerSwitcher mMapPresenter = new MapLayerSwitcher();

    private BMAlertDialog mDeleteDialog = null;

    private TrackDisplayConfig mTrackWidgetManager = TrackDisplayConfig.getInstance();

    /**
     * Stored times are in seconds; this long factor turns them into Date milliseconds.
     */
    private static final long MILLISECONDS_PER_SECOND = 1000;

    private TrackShareHelper mTrackDataManager = new TrackShareHelper();

    // whether the previous page has to reload its data when going back
    private boolean mNeedRefresh = false;

    /**
     * Draws the one marker; cleared before each redraw and when the view is destroyed.
     */
    private TrackFocusController mTrackOverlay = new TrackFocusController();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.track_listmap_page, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered before the load request is sent so the type-17 reply can reach this page.
        EventBus.getDefault().register(this);

        // Only on a fresh entry; on a return the existing mCurrentModel is kept and onResume
        // redraws it.
        if (!isNavigateBack()) {

            mCurrentModel = null;

            Bundle args = getArguments();
            String guid = args.getString(GUID_PASS_KEY);
            // A missing or empty guid cannot be loaded, so the page shows an error and leaves.
            if (TextUtils.isEmpty(guid)) {
                showDataErrorAndGoBack();
            } else {
                // load the track record by its guid through the data service
                Intent intent = new Intent(getActivity(), DataService.class);
                intent.setAction(DataService.DataServiceAction.ACTION_GET_TRACK_DATA_BY_GUID.toString());
                intent.putExtra("guid", guid);
                getActivity().startService(intent);

                // Cancelling the progress dialog while the load is pending leaves the page; it is
                // dismissed on a successful load or in onDestroyView.
                MProgressDialog.show(getActivity(), new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        goBack();
                    }
                });
            }
        }

        mTrackWidgetManager.init(getActivity());

        // The map layout lives in a ViewStub and is inflated here, then tagged so map events can
        // be told apart by page.
        ViewStub stub = (ViewStub) mRootView.findViewById(R.id.map_layout_stub);
        if (stub != null) {
            mMapLayout = (DefaultMapLayout) stub.inflate();
            if (mMapLayout != null) {
                mMapLayout.setActivity(getActivity());
                mMapLayout.setPageTag("TrackListMapPG");
            }
        }

        mMapLayout.setMapViewListener(new TrackTapListener());
        // Hides the map controls and suspends other layers so only this record's marker is seen.
        mMapPresenter.hideControls(mMapLayout);
        mMapPresenter.suspendAll();
        initViews();
        ControlLogStatistics.getInstance().addLog("FMSinglePointPG");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregistered first so a late delete, rename or load event cannot touch views that are
        // being torn down.
        EventBus.getDefault().unregister(this);

        mTrackOverlay.clearOverlay();

        mTrackWidgetManager.release();

        // The zoom buttons and scale may still be invisible if the menu was open when leaving, so
        // they are shown again before the map is handed back.
        mMapLayout.findViewById(R.id.zoom_in).setVisibility(View.VISIBLE);
        mMapLayout.findViewById(R.id.zoom_out).setVisibility(View.VISIBLE);
        mMapLayout.findViewById(R.id.map_scale_container).setVisibility(View.VISIBLE);

        mMapPresenter.restoreControls();
        mMapPresenter.restoreOverlays();

        // A pending load or delete progress dialog and an open delete dialog would otherwise
        // outlive the page.
        MProgressDialog.dismiss();

        dismissDeleteDialog();

        mTrackDataManager.reset();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Forwards whatever the page returning to this one handed back to the display config.
        mTrackWidgetManager.onBackwardArguments(getBackwardArguments());

        // Redraws the record after a return, since the view is rebuilt but the model is kept.
        if (mCurrentModel != null) {
            showTrackModel(mCurrentModel);
        }
    }

    /**
     * Shared exit for every load failure: missing guid, empty result, wrong type or missing
     * location.
     */
    private void showDataErrorAndGoBack() {
        MToast.show(getActivity(), "数据错误");
        goBack();
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back key and routes it through goBackWithResult so the refresh flag is not
        // lost.
        goBackWithResult();
        return true;
    }

    private void goBackWithResult() {
        Bundle bundle = new Bundle();
        // The key is always present; it is false unless a delete or rename succeeded on this page.
        bundle.putBoolean("need_refresh_data", mNeedRefresh);
        goBack(bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topbar_left_back:
                goBackWithResult();
                break;
            case R.id.tv_topbar_right_map:
            // The title-bar map button and the menu backdrop both toggle, so tapping the backdrop
            // closes an open menu.
            case R.id.v_menu_bg:
                toggleMenu();
                break;
            case R.id.ll_loc_navi:
                if (mCurrentModel != null) {
                    LocationInfo locInfo = mCurrentModel.getLocation();
                    if (locInfo != null) {
                        // Builds the record's coordinate from its location x and y and hands it,
                        // with the record name, to route planning.
                        CoordPoint coordPoint = new CoordPoint(Double.valueOf(locInfo.getX()).doubleValue(),
                                Double.valueOf(locInfo.getY()).doubleValue());
                        TrackListPresenter.routeToDot(coordPoint, mCurrentModel.getName(), getActivity());
                    }
                }
                break;
            case R.id.tv_share:
                // Each menu action closes the menu first so the map controls reappear.
                toggleMenu();
                // Sharing needs the network, so that is checked before the model.
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    MToast.show(getActivity(), "网络未连接");
                } else if (mCurrentModel != null) {
                    mTrackDataManager.share(mCurrentModel, getActivity());
                } else {
                    MToast.show(getActivity(), "数据错误，分享失败");
                }
                break;
            case R.id.tv_rename:
                toggleMenu();
                LocationTrack model = null;
                if (mCurrentModel != null) {
                    model = mCurrentModel;
                }
                if (model == null) {
                    MToast.show(getActivity(), "数据错误，删除失败");
                } else {
                    // The rename itself runs elsewhere; its outcome comes back as TrackEvent type
                    // 11 and is handled in handleRenameEvent.
                    mTrackWidgetManager.showRenameDialog(model);
                }
                break;
            case R.id.tv_delete:
                toggleMenu();
                DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The progress dialog stays up until the TrackEvent type 6 reply arrives;
                        // if the model or its location is missing it is closed at once with an
                        // error toast.
                        MProgressDialog.show(getActivity(), "", "正在删除该条记录...");
                        if (mCurrentModel != null && mCurrentModel.getLocation() != null) {
                            TrackDataManager.getInstance().deleteTrack((Object) mCurrentModel);
                        } else {
                            MProgressDialog.dismiss();
                            MToast.show(getActivity(), "数据错误，删除失败");
                        }
                    }
                };
                // Kept in a field so onDestroyView can close it if the page goes away while it is
                // open.
                mDeleteDialog = new BMAlertDialog.Builder(getActivity()).setTitle("删除").setMessage("确认要删除这条记录？")
                        .setPositiveButton(R.string.dlg_ok, okButtonListener)
                        .setNegativeButton(R.string.dlg_cancel, null).create();
                mDeleteDialog.show();
                break;
        }
    }

    @Override
    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The layout is a general track map layout; this page wires the menu and back buttons, shows
     * only the location panel, and hides the user, switcher, navigation, share and statistics
     * parts; the two bar buttons are made invisible rather than gone so they still take up their
     * space.
     */
    private void initViews() {
        mTitleTextView = (TextView) mRootView.findViewById(R.id.tv_topbar_middle_detail);
        mTitleTextView.setText("");

        mRootView.findViewById(R.id.iv_topbar_left_back).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_topbar_right_map).setOnClickListener(this);

        mRootView.findViewById(R.id.ll_menu).setOnClickListener(this);
        mMenuLayout = mRootView.findViewById(R.id.ll_menu);
        mMenuBackground = mRootView.findViewById(R.id.v_menu_bg);
        mMenuBackground.setOnClickListener(this);
        mRootView.findViewById(R.id.tv_delete).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_rename).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_share).setOnClickListener(this);

        mRootView.findViewById(R.id.tv_user_title).setVisibility(View.GONE);
        mRootView.findViewById(R.id.tv_user_desc).setVisibility(View.GONE);
        mRootView.findViewById(R.id.ll_bar_switcher).setVisibility(View.GONE);
        mRootView.findViewById(R.id.v_margin_left).setVisibility(View.GONE);
        mRootView.findViewById(R.id.ll_barcontent).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_left).setVisibility(View.INVISIBLE);
        mRootView.findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);

        mBarIconImageView = (ImageView) mRootView.findViewById(R.id.iv_baricon);

        mRootView.findViewById(R.id.rl_navi_panel).setVisibility(View.GONE);
        mRootView.findViewById(R.id.rl_loc_panel).setVisibility(View.VISIBLE);

        mLocAddrTextView = (TextView) mRootView.findViewById(R.id.tv_loc_addr);
        mRootView.findViewById(R.id.ll_loc_navi).setOnClickListener(this);

        mLocTimeTextView = (TextView) mRootView.findViewById(R.id.tv_loc_time);
        mRootView.findViewById(R.id.iv_custom_tag).setVisibility(View.GONE);

        mRootView.findViewById(R.id.ll_bottom_navishare).setVisibility(View.GONE);

        mRootView.findViewById(R.id.track_statistic_bar).setVisibility(View.GONE);
    }

    /**
     * EventBus calls this on the main thread for each TrackEvent; type 6 carries a delete result
     * and type 11 a rename result, and other types are ignored.
     */
    public void onEventMainThread(TrackEvent event) {
        switch (event.type) {
            case 6: // delete result
                MProgressDialog.dismiss();
                // Status 0 means the delete succeeded: the record is gone, so the page sets the
                // refresh flag and leaves; any other status keeps the page open.
                if (event.status == 0) {
                    MToast.show(getActivity(), "删除成功");
                    mNeedRefresh = true;
                    goBackWithResult();
                } else {
                    MToast.show(getActivity(), "删除失败");
                }
                break;
            case 11: // rename result
                handleRenameEvent(event);
                break;
            default:
                break;
        }
    }

    /**
     * Type 17 is the reply to the guid load; only the first list element is used, and it must be a
     * LocationTrack with a location or the page leaves with an error.
     */
    public void onEventMainThread(TrackDBEventFull dbEvent) {
        switch (dbEvent.type) {
            case 17: // track loaded by guid
                if (dbEvent.list == null || dbEvent.list.size() == 0) {
                    showDataErrorAndGoBack();
                } else {
                    if (dbEvent.list.get(0) instanceof LocationTrack) {
                        mCurrentModel = (LocationTrack) (dbEvent.list.get(0));
                        if (mCurrentModel.getLocation() == null) {
                            showDataErrorAndGoBack();
                        } else {
                            showTrackModel(mCurrentModel);
                            // The progress dialog is dismissed only on success; the error paths
                            // leave the page, and onDestroyView dismisses it then.
                            MProgressDialog.dismiss();
                        }
                    } else {
                        showDataErrorAndGoBack();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void dismissDeleteDialog() {
        if (mDeleteDialog != null) {
            mDeleteDialog.dismiss();
            mDeleteDialog = null;
        }
    }

    /**
     * Status -6 means the record no longer exists, 0 means success and adopts the renamed model
     * from extra when one is attached; every outcome redraws the current model.
     */
    private void handleRenameEvent(TrackEvent event) {
        MProgressDialog.dismiss();
        if (event.status == -6) {
            MToast.show(getActivity(), "数据不存在，重命名失败");
        } else if (event.status == 0) {
            if (event.extra != null && event.extra instanceof LocationTrack) {
                mCurrentModel = (LocationTrack) event.extra;
            }

            MToast.show(getActivity(), "重命名成功");
            mNeedRefresh = true;
        } else {
            MToast.show(getActivity(), "重命名失败");
        }
        showTrackModel(mCurrentModel);
    }

    /**
     * While the menu is open the map zoom and scale controls are made invisible so they don't show
     * through, and the backdrop is shown with the menu to catch taps outside it.
     */
    private void toggleMenu() {
        if (mMenuLayout.getVisibility() == View.VISIBLE) {
            mMapLayout.findViewById(R.id.zoom_in).setVisibility(View.VISIBLE);
            mMapLayout.findViewById(R.id.zoom_out).setVisibility(View.VISIBLE);
            mMapLayout.findViewById(R.id.map_scale_container).setVisibility(View.VISIBLE);

            mMenuLayout.setVisibility(View.GONE);
            mMenuBackground.setVisibility(View.GONE);
        } else {
            mMapLayout.findViewById(R.id.zoom_in).setVisibility(View.INVISIBLE);
            mMapLayout.findViewById(R.id.zoom_out).setVisibility(View.INVISIBLE);
            mMapLayout.findViewById(R.id.map_scale_container).setVisibility(View.INVISIBLE);

            mMenuLayout.setVisibility(View.VISIBLE);
            mMenuBackground.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs a model with a non-null location; the title shows its formatted date, and the marker
     * is placed at its x and y with an icon chosen by location type.
     */
    private void showTrackModel(LocationTrack model) {

        String todayStr = TrackListPresenter.formatDate(model.getLocation().getTime());

        CoordPoint trackDot = new CoordPoint(Double.valueOf(model.getLocation().getX()).doubleValue(),
                Double.valueOf(model.getLocation().getY()).doubleValue());
        mTitleTextView.setText(todayStr);
        mTitleTextView.setVisibility(View.VISIBLE);

        showModelInfo(model);
        addTrackDotOverlay(trackDot, model.getLocation().getLocType());
    }

    /**
     * The time row shows a range when the location has a non-empty JSON time list, from getTime()
     * to the list's last entry; for a list [t1, t2] the result is formatTimeRange(getTime(), t2),
     * so t1 is never shown.
     */
    private void showModelInfo(LocationTrack model) {
        LocationInfo loc = model.getLocation();
        mLocAddrTextView.setText(model.getName());
        // show a time range when the point has a list of times, else only the start time
        boolean shouldDefault = true;
        try {
            if (loc.hasTimeList() && !TextUtils.isEmpty(loc.getTimeList())) {
                JSONArray list = new JSONArray(loc.getTimeList());
                if (list.length() > 0) {
                    mLocTimeTextView.setText(formatTimeRange(loc.getTime(), list.getInt(list.length() - 1)));
                    shouldDefault = false;
                }
            }
        } catch (Exception e) {
            // ignore it.
        }
        if (shouldDefault) {
            mLocTimeTextView.setText(formatTimestamp((loc.getTime())));
        }

        try {
            // Sync state 1 selects the synced icon; every other value gets the plain location
            // icon.
            if (model.getSyncState() == 1) {
                mBarIconImageView.setImageResource(R.drawable.track_icon_timeline_location_sync);
            } else {
                mBarIconImageView.setImageResource(R.drawable.track_icon_timeline_location);
            }
        } catch (Exception e) {
            // ignore it.
        }
    }

    /**
     * Always clears the previous marker first, so only one point is on the map; failures while
     * drawing are swallowed and leave the map without a marker.
     */
    private void addTrackDotOverlay(CoordPoint trackDot, String poiType) {
        mTrackOverlay.clearOverlay();
        Drawable normalDrawable = TrackFocusController.getPoiTypeDrawable(poiType);
        try {
            List<TrackFocusController.PointInfo> tmpList = new ArrayList<TrackFocusController.PointInfo>();
            TrackFocusController.PointInfo item = new TrackFocusController.PointInfo();
            item.point = trackDot;
            item.normalIcon = normalDrawable;
            tmpList.add(item);
            mTrackOverlay.showPoints(tmpList, false);
            mTrackOverlay.animateToFocus(MAX_TRACK_POINTS, DEFAULT_ZOOM_LEVEL);
        } catch (Exception e) {

        }
    }

    /**
     * Returns an empty string for 0; otherwise it multiplies seconds by a long factor, so
     * 2,000,000,000 seconds becomes 2,000,000,000,000 ms without int overflow, and formats in the
     * device time zone.
     */
    private String formatTimestamp(int timestamp) {
        if (0 == timestamp) {
            return "";
        }

        SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        return dateformat1.format(new Date(timestamp * MILLISECONDS_PER_SECOND));
    }

    /**
     * Either time being 0 gives an empty string; otherwise the start gets the full date and the
     * end only its clock time, e.g. "yyyy-MM-dd HH:mm-HH:mm", so a range past midnight shows no
     * end date.
     */
    private String formatTimeRange(int startTimestamp, int lastTimestamp) {

        if (0 == startTimestamp || 0 == lastTimestamp) {
            return "";
        }

        SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat dateformat2 = new SimpleDateFormat("HH:mm");

        return dateformat1.format(new Date(startTimestamp * MILLISECONDS_PER_SECOND)) + "-"
                + dateformat2.format(new Date(lastTimestamp * MILLISECONDS_PER_SECOND));
    }

}
