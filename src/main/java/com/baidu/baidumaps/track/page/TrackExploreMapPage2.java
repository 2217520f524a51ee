/*
 * Shows the user's footprint mist layer on the shared map view, with zoom, locate and share
 * controls and a bottom panel of footprint statistics. The page has two modes chosen by
 * mSourceFrom. In the default mode (1005) it fetches statistics, shows an auto-hiding control
 * group and lets the user share a generated link. In mode 1006 it hides those controls and the
 * bottom panel, and instead captures and uploads a map screenshot. Server callbacks store their
 * results in mTrackExplore or mMistShare and post a message to PageHandler, which updates the
 * views. mNavigatingToReading tells the destroy hooks whether to keep the mist layer and suspended
 * overlays for the reading page.
 */
package com.baidu.baidumaps.track.page;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.StreetRoadClickListener;
import com.baidu.baidumaps.track.footprint.FootprintRequester;
import com.baidu.baidumaps.track.helper.MapStateHelper;
import com.baidu.baidumaps.track.helper.TrackScreenshotUploader;
import com.baidu.baidumaps.track.helper.TrackShareHelper;
import com.baidu.baidumaps.track.model.MapLayerSwitcher;
import com.baidu.baidumaps.track.widget.TrackLoadingDialog;
import com.baidu.entity.pb.MistShare;
import com.baidu.entity.pb.TrackExplore;
import com.baidu.mapframework.api.ComAPIManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackExploreMapPage2 extends TrackBlankPage implements View.OnClickListener, BMEventBus.OnEvent {
    private static final String TAG = TrackExploreMapPage2.class.getSimpleName();

    /**
     * 足迹介绍页地址
     */
    public static final String TRACK_READING_WEB_URL = "http://map.example/footprintv2/index.html/";
    /**
     * Message codes handled by PageHandler. The network callbacks post these instead of touching
     * views directly.
     */
    private static final int MSG_SHARE_URL_READY = 1;
    private static final int MSG_STATS_LOADED = 2;
    private static final int MSG_STATS_FAILED = 3;
    private static final int MSG_HIDE_CONTROLS = 4;
    private static final int MSG_SHARE_FAILED = 5;
    /**
     * Zoom bounds shared by applyZoomLevel, zoomBy and updateZoomButtons. At 17 the zoom-in button
     * is disabled, and at 3 the zoom-out button is disabled.
     */
    private static final int MAX_ZOOM_LEVEL = 17;
    private static final int MIN_ZOOM_LEVEL = 3;
    private static final int ANIMATION_DURATION = 300;
    /**
     * Delay before the control group fades out, counted from the most recent showControls call.
     */
    private static final int HIDE_DELAY_MS = 5 * 1000;

    /**
     * 页面根节点
     */
    private View mRootView;
    private View mTitleBar;
    private View mTitleBarBg;
    private DefaultMapLayout mMapLayout;

    /**
     * Container of the zoom and locate buttons. showControls and hideControls toggle it, and it is
     * kept invisible in mode 1006.
     */
    private View mControlsLayout;
    private View mZoomLayout;
    private View mZoomInBtn;
    private View mZoomOutBtn;
    private View mLocationBtn;
    private View mShareBtn;
    private TextView mShareTextBtn;

    /**
     * Bottom statistics panel. A tap, or an upward swipe over it, opens the reading page.
     */
    private View mBottomLayout;
    private ImageView mUpArrow;
    private TextView mTrackNumUnit;
    private TextView mTrackDistanceUnit;
    private TextView mTrackNumView;
    private TextView mTrackDistanceView;
    private TextView mProvinceView;
    private TextView mCityView;
    /**
     * Fade used by hideControls. Its end listener sets mControlsLayout to GONE.
     */
    private Animation mFadeOutAnim;

    private MapGLSurfaceView mMapView;
    private MapController mMapController;
    /**
     * Overlays are suspended in onCreate and restored in onDestroy, unless the page is leaving for
     * the reading page.
     */
    private MapLayerSwitcher mTrackSessionManager;
    private TrackLoadingDialog mLoadingDialog;

    /**
     * Snapshot of the map state, taken each time the view is destroyed.
     */
    private MapStateHelper.MapState mTrackState = null;
    private PageHandler mHandler;
    //统计数据
    private TrackExplore mTrackExplore;
    //分享url
    private MistShare mMistShare;
    /**
     * Set by openReadingPage. While it is true, onDestroyView keeps the mist map shown and
     * onDestroy skips restoreOverlays.
     */
    private boolean mNavigatingToReading = false;
    /**
     * Set just before a share request is posted and cleared by whichever callback runs first. A
     * callback acts only while it is still true, so each request produces at most one result
     * message.
     */
    private boolean mShareRequested = false;
    /**
     * Y positions for the swipe-up check in the bottom panel's touch listener.
     */
    private float mTouchDownY = 0, mTouchMoveY = 0;
    /**
     * Entry mode taken from the "track_explore_source" argument. It defaults to 1005 (fetch
     * statistics), and 1006 switches the page to screenshot sharing.
     */
    private int mSourceFrom = 1005;
    /**
     * Tip banner, shown only in mode 1006 and hidden by its close button.
     */
    private View mTrackTipView;
    /**
     * The page is locked to portrait.
     */
    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }

    /**
     * Sets up everything that outlives the view: the event subscription, the handler, the shared
     * map view and controller, and the overlay switcher. PageHandler binds to the Looper of the
     * thread that runs onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes to map animation ends so zoom buttons track camera changes. It is
        // unregistered in onDestroy.
        BMEventBus.getInstance().regist(this, MapAnimationFinishEvent.class);

        mHandler = new PageHandler(this);
        mMapView = MapViewFactory.getInstance().getMapView();
        mMapController = mMapView.getController();
        mTrackSessionManager = new MapLayerSwitcher();
        mTrackSessionManager.suspendOverlays(false);

        mLoadingDialog = new TrackLoadingDialog(getActivity(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.track_explore_map_page, container, false);
        return mRootView;
    }

    /**
     * The source argument has to be read before initMapLayout, because the title bar, controls and
     * bottom panel all branch on mSourceFrom.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared on every view creation so that leaving this page normally later still turns off
        // the mist map.
        mNavigatingToReading = false;
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("track_explore_source")) {
        	mSourceFrom = arguments.getInt("track_explore_source");
        }
        // The views are looked up here, so this must come before requestStatistics, whose handler
        // message writes into them.
        initMapLayout();
        // On a fresh entry in mode 1005, statistics are requested. On back navigation, the
        // mTrackExplore kept from the earlier fetch is redrawn without a new request.
        if (!isNavigateBack()) {
			if (mSourceFrom == 1005) {
				// 打开足迹
				ControlLogStatistics.getInstance().addLog("FMFogPG.show");
				requestStatistics();
			} else if (mSourceFrom == 1006) {
				ControlLogStatistics.getInstance().addLog("FMWorldSharePG.show");
			}
        } else {
            updateStatisticsText();
        }
    }

    /**
     * When the page is left for the reading page, the overlays stay suspended, so they are not
     * restored here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mRootView = null;
        if (!mNavigatingToReading) {
            mTrackSessionManager.restoreOverlays();
        }
        BMEventBus.getInstance().unregist(this);
    }

    /**
     * Hides the mist map unless the reading page is being opened, records the map state and
     * cancels any pending auto-hide.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!mNavigatingToReading) {
            mMapView.getController().getBaseMap().ShowMistMap(false, AccountManager2.getInstance().getUid());
        }
        mTrackState = MapStateHelper.getCurrentMapState();
        // Without this, a hide message queued by showControls could still fire after the views are
        // gone.
        mHandler.removeMessages(MSG_HIDE_CONTROLS);
    }

    /**
     * Clamps a zoom level into [3, 17] and refreshes the buttons. setZoomLevel is called only when
     * the level is out of range. For example, 19 sets the map to 17 and disables zoom-in, while 10
     * leaves the map unchanged.
     */
    private void applyZoomLevel(int zoom) {
        if (mMapView != null) {
            if (zoom > MAX_ZOOM_LEVEL) {
                mMapView.setZoomLevel(zoom = MAX_ZOOM_LEVEL);
            }
            if (zoom < MIN_ZOOM_LEVEL) {
                mMapView.setZoomLevel(zoom = MIN_ZOOM_LEVEL);
            }
            updateZoomButtons(zoom);
        }
    }

    /**
     * Truncates the current float zoom, steps it by one and clamps it before applying. For
     * example, 16.6 becomes 16, then 17, and zoom-in is disabled. Zooming out from 3.4 gives 3,
     * then 2, which is clamped back to 3.
     */
    private void zoomBy(boolean isZoomin) {
        if (mMapView != null) {
            int zoom = (int) mMapView.getZoomLevel();
            if (isZoomin) {
                zoom++;
            } else {
                zoom--;
            }
            if (zoom >= MAX_ZOOM_LEVEL) {
                zoom = MAX_ZOOM_LEVEL;
            }

            if (zoom <= MIN_ZOOM_LEVEL) {
                zoom = MIN_ZOOM_LEVEL;
            }
            updateZoomButtons(zoom);
            mMapView.setZoomLevel(zoom);
        }
    }

    /**
     * Enables zoom-in only below 17 and zoom-out only above 3.
     */
    private void updateZoomButtons(final int zoom) {
        if (mZoomInBtn != null) {
            if (zoom >= MAX_ZOOM_LEVEL) {
                mZoomInBtn.setEnabled(false);
            } else if (zoom < MAX_ZOOM_LEVEL) {
                mZoomInBtn.setEnabled(true);
            }
        }
        if (mZoomOutBtn != null) {
            if (zoom <= MIN_ZOOM_LEVEL) {
                mZoomOutBtn.setEnabled(false);
            } else if (zoom > MIN_ZOOM_LEVEL) {
                mZoomOutBtn.setEnabled(true);
            }
        }
    }

    /**
     * Dispatches clicks for the title buttons, bottom panel, zoom and locate buttons, the publish
     * text button and the tip close button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.baidu.sapi2.R.id.title_btn_left:
                ControlLogStatistics.getInstance().addLog("FMWorldSharePG.cancelShare");
                goBack(null);
                break;
            case com.baidu.sapi2.R.id.title_btn_right:
                ControlLogStatistics.getInstance().addLog("FMFogPG.shareBtnClick");
                requestShare();
                break;
            // Also reached through performClick when the touch listener in initBottomLayout
            // detects an upward swipe.
            case R.id.track_explore_bottom_layout:
                openReadingPage();
                break;
            case R.id.iv_zoom_in:
                // Each control tap restarts the five-second hide timer.
                showControls();
                ControlLogStatistics.getInstance().addLog("FMFogPG.zoomin");
                zoomBy(true);
                break;
            case R.id.iv_zoom_out:
                ControlLogStatistics.getInstance().addLog("FMFogPG.zoomout");
                showControls();
                zoomBy(false);
                break;
            case R.id.iv_location:
                ControlLogStatistics.getInstance().addLog("FMFogPG.localBtn");
                showControls();

                // Recentres the map on the current location over 300 ms, and only when both
                // coordinates are nonzero. The zoom level is left as it is. When the animation
                // ends, onEvent re-clamps the zoom and refreshes the buttons.
                LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
                double x = locData.longitude;
                double y = locData.latitude;
                if (x != 0 && y != 0) {
                    MapGLSurfaceView mapview = MapViewFactory.getInstance().getMapView();
                    MapInfo mapInfo = MapInfoProvider.getMapInfo();
                    MapStatus st = mapInfo.getMapStatus();
                    st.centerPtX = x;
                    st.centerPtY = y;
                    mapview.animateTo(st, ANIMATION_DURATION);
                }
                break;
            // Mode 1006 publish action. It captures the map layout at its current size and uploads
            // it. On success it goes back with "track_publish_success" set to true in the result
            // bundle. On failure it only shows a toast.
            case R.id.title_btn_right_text:
            	ControlLogStatistics.getInstance().addLog("FMWorldSharePG.shareClick");
            	if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
                    MToast.show(AppContextHolder.getContext(), R.string.no_network_txt);
                } else {
                    TrackScreenshotUploader trackCaptureUploadHelper = new TrackScreenshotUploader();
                    trackCaptureUploadHelper.setUploadListener(new TrackScreenshotUploader.UploadListener() {
                        @Override
                        public void onUploadFinished(boolean isSuccess) {
                            if (isSuccess) {
                                MToast.show(getActivity(), "发布成功");
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("track_publish_success", true);
                                getTask().goBack(bundle);

                            } else {
                                MToast.show(getActivity(), "发布失败,请稍后再试");
                            }
                        }
                    });
                    trackCaptureUploadHelper.captureAndUpload(getActivity(), mMapLayout.getWidth(), mMapLayout.getHeight());

                }
                break;
            case R.id.track_explore_map_tip_close:
            	mTrackTipView.setVisibility(View.GONE);
            	break;
        }
    }

    /**
     * Posts request type 5 with the loaded statistics and the current view, then waits for a
     * MistShare in the response. The visible area is sent as "l", the map level truncated to an
     * int, and "bound", formatted as "leftX_leftY,rightX_rightY" (for example "100_200,300_400").
     * Nothing is sent when there is no network or before statistics have loaded.
     */
    private void requestShare() {
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
            MToast.show(AppContextHolder.getContext(), R.string.no_network_txt);
        } else {
            if (mTrackExplore != null) {
                mShareRequested = true;

                HashMap<String, String> param = new HashMap<>();
                param.put("qt", "footmap");
                param.put("action", "create");
                param.put("distance", mTrackExplore.getDistance() + "");
                param.put("point_num", mTrackExplore.getPointNum() + "");
                param.put("city_num", mTrackExplore.getCityNum() + "");
                //地图数据
                param.put("l", (int) MapInfoProvider.getMapInfo().getMapLevel() + "");

                MapBound mapBound = MapInfoProvider.getMapInfo().getMapBound();
                param.put("bound", mapBound.leftBottomPt.getIntX()
                        + "_" + mapBound.leftBottomPt.getIntY() + "," +
                        mapBound.rightTopPt.getIntX()
                        + "_" + mapBound.rightTopPt.getIntY());
                // The loading dialog is dismissed by either callback.
                mLoadingDialog.showMessage("加载中...");

                FootprintRequester.getInstance().requestPost(5, param, null, null, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                        LogUtil2.debug("requestShareUrl onSuccess");
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        if (mShareRequested) {
                            mShareRequested = false;
                            try {
                                // The first MistShare in the response is kept and reported. If the
                                // response has none, or parsing throws IOException, control falls
                                // through to MSG_SHARE_FAILED.
                                List<MessageMicro> messages = ProtobufUtils.getMessageLiteList(binaryData);
                                for (int i = 0; i < messages.size(); i++) {
                                    if (messages.get(i) instanceof MistShare) {
                                        mMistShare = (MistShare) messages.get(i);
                                        LogUtil2.debug("requestShareUrl mMistShareData=" + mMistShare);
                                        mHandler.sendEmptyMessage(MSG_SHARE_URL_READY);
                                        return;
                                    }
                                }
                            } catch (IOException e) {
                                LogUtil2.debug(e.toString());
                            }
                            mHandler.sendEmptyMessage(MSG_SHARE_FAILED);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                        LogUtil2.debug("requestShareUrl onFailure");
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        if (mShareRequested) {
                            mShareRequested = false;
                            mHandler.sendEmptyMessage(MSG_SHARE_FAILED);
                        }
                    }
                });

            }

        }
    }

    /**
     * Sets the flag before navigating, so the destroy hooks keep the mist layer and overlays in
     * place while the reading page is shown.
     */
    private void openReadingPage() {
        mNavigatingToReading = true;
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", TRACK_READING_WEB_URL);
        bundle.putBoolean("webview_from_promote", false);
        TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContext(), TrackReadingWebPage.class.getName(), bundle);
    }

    /**
     * The extras are dropped, and null is always passed on.
     */
    @Override
    public void goBack(Bundle extras) {
        super.goBack(null);
    }

    /**
     * 恢复上次定位的地图状态
     */
    void restoreMapStatus() {
        // Moves the map to the center and level stored for the last-located city. The city info is
        // parsed as JSON, and optInt yields 0 for a missing key. The status is applied only when
        // "cx", "cy" and "level" are all positive, so partial data leaves the map unchanged.
        // Malformed JSON is only logged.
        if (mMapView != null) {
            MapStatus status = mMapView.getMapStatus();
            String cityinfo = mMapController.getBaseMap().GetCityInfoByID(GlobalConfig.getInstance().getLastLocationCityCode());
            if (!TextUtils.isEmpty(cityinfo)) {
                final String LEVEL = "level";
                final String CENTER_X = "cx";
                final String CENTER_Y = "cy";
                try {
                    JSONObject json = new JSONObject(cityinfo);
                    int cx = json.optInt(CENTER_X);
                    int cy = json.optInt(CENTER_Y);
                    int level = json.optInt(LEVEL);
                    if (cx > 0 && cy > 0 && level > 0) {
                        status.centerPtX = cx;
                        status.centerPtY = cy;
                        status.level = level;
                        mMapView.setMapStatus(status);
                    }
                } catch (JSONException e) {
                    LogUtil2.debug(e.toString());
                }
            }
        }
    }

    /**
     * Only MapAnimationFinishEvent is handled, which matches the single registration in onCreate.
     */
    @Override
    public void onEvent(final Object s) {
        if (s instanceof MapAnimationFinishEvent) {
            onEventMainThread((MapAnimationFinishEvent) s);
        }
    }

    /**
     * After any map animation, re-clamps the zoom, refreshes the buttons and restarts the hide
     * timer.
     */
    private void onEventMainThread(final MapAnimationFinishEvent finishEvent) {
        if (mMapView != null) {
            float zoom = mMapView.getZoomLevel();
            applyZoomLevel((int) zoom);
            showControls();
        }
    }

    /**
     * Builds the map area and mist layer, then the title bar, bottom panel and zoom controls, in
     * that order. The order matters because showControls, called at the end of initZoomControls,
     * needs both mHandler and mControlsLayout.
     */
    private void initMapLayout() {
        // 初始化地图
        ViewStub stub = (ViewStub) mRootView.findViewById(R.id.map_layout_stub);
        // The stub is inflated into the DefaultMapLayout that backs this page. The map setup below
        // runs only if that inflation yields a layout.
        if (stub != null) {
            mMapLayout = (DefaultMapLayout) stub.inflate();
            if (mMapLayout != null) {
                mMapLayout.setActivity(getActivity());
                mMapLayout.setPageTag("TrackExplorePg");
            }
        }

        // A touch on the mask shows the controls and then cancels the hide message that
        // showControls just queued. The controls therefore stay visible until the next
        // showControls call schedules a hide. Returning false lets the touch continue to the views
        // below.
        mRootView.findViewById(R.id.v_mask).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	showControls();
            	mHandler.removeMessages(MSG_HIDE_CONTROLS);
            	return false;
            }
        });

        if (mMapLayout != null) {
            mMapLayout.setVisibility(View.INVISIBLE);
            // Clicks on reverse-geocoded POIs are ignored.
            mMapLayout.setMapViewListener(new StreetRoadClickListener() {
                @Override
                protected void onReGeoPoiClick(GeoPoint poiMapPoint) {
                    // 不进行处理
                }
            });
            mMapLayout.initLayout();
        }
        //清除迷雾图层
        if (!isNavigateBack()) {
            // The mist layer is cleared only on a fresh entry. On back navigation the existing
            // layer is kept and simply shown again.
            mMapView.getController().getBaseMap().ClearMistmapLayer();
        }
        mMapView.getController().getBaseMap().ShowMistMap(true, AccountManager2.getInstance().getUid());
        // Overlook (tilt) gestures stay off while this page is shown.
        mMapController.setOverlookGestureEnable(false);
        ViewTreeObserver vto = mRootView.getViewTreeObserver();
        // One-shot listener. On the first layout pass it restores the last city's map status
        // (fresh entry only), then unregisters itself. API 16 and later use
        // removeOnGlobalLayoutListener, and older versions use the deprecated
        // removeGlobalOnLayoutListener.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isNavigateBack()) {
                    restoreMapStatus();
                }
                if (mRootView != null) {
                    ViewTreeObserver obs = mRootView.getViewTreeObserver();
                    if (obs != null) {
                        if (Build.VERSION.SDK_INT >= 16) {
                            obs.removeOnGlobalLayoutListener(this);
                        } else {
                            obs.removeGlobalOnLayoutListener(this);
                        }
                    }
                }
            }
        });
        initTitleBar();
        initBottomLayout();
        initZoomControls();
    }

    /**
     * Mode 1006 shows a "分享" title, the publish text button and the tip banner. Any other mode
     * shows the "探索世界" title and the share icon.
     */
    private void initTitleBar() {
        mTitleBar = mRootView.findViewById(R.id.title_bar);
        mRootView.findViewById(com.baidu.sapi2.R.id.title_btn_left).setOnClickListener(this);
        mShareBtn = mRootView.findViewById(com.baidu.sapi2.R.id.title_btn_right);
        mShareTextBtn = (TextView) mRootView.findViewById(R.id.title_btn_right_text);
        TextView tvTitle = (TextView) mRootView.findViewById(R.id.title_text);
        mTrackTipView = mRootView.findViewById(R.id.track_explore_map_tip_view);
        
		if (mSourceFrom == 1006) {
			mShareBtn.setVisibility(View.GONE);
			mShareTextBtn.setVisibility(View.VISIBLE);
			mShareTextBtn.setOnClickListener(this);
			tvTitle.setText("分享");
			mTrackTipView.setVisibility(View.VISIBLE);
			mRootView.findViewById(R.id.track_explore_map_tip_close).setOnClickListener(this);
		} else {
			mShareBtn.setVisibility(View.VISIBLE);
			mShareTextBtn.setVisibility(View.GONE);
			mShareBtn.setOnClickListener(this);
			tvTitle.setText("探索世界");
			mTrackTipView.setVisibility(View.GONE);
		}
        mTitleBarBg = mTitleBar.findViewById(R.id.track_explore_map_title_bar_bg);
        mTitleBarBg.setVisibility(View.GONE);
        // Hides the share icon again if statistics have not been loaded yet.
        updateShareButtonVisibility();
    }

    /**
     * The share icon is visible exactly when mTrackExplore is set. Nothing changes while the page
     * is detached from an activity.
     */
    private void updateShareButtonVisibility() {
        if (getActivity() != null) {
            if (mTrackExplore != null) {
                mShareBtn.setVisibility(View.VISIBLE);
            } else {
                mShareBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The buttons are wired in every mode, but in mode 1006 the container stays invisible, and
     * showControls and hideControls do nothing.
     */
    private void initZoomControls() {
        mControlsLayout = mRootView.findViewById(R.id.rl_map_operate);
        if (mSourceFrom == 1006) {
        	mControlsLayout.setVisibility(View.INVISIBLE);
        }
        mZoomLayout = mRootView.findViewById(R.id.ll_zoom);
        mZoomInBtn = mRootView.findViewById(R.id.iv_zoom_in);
        mZoomInBtn.setOnClickListener(this);
        mZoomOutBtn = mRootView.findViewById(R.id.iv_zoom_out);
        mZoomOutBtn.setOnClickListener(this);
        mLocationBtn = mRootView.findViewById(R.id.iv_location);
        mLocationBtn.setOnClickListener(this);
        mFadeOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        mFadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mControlsLayout != null) {
                    mControlsLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Shows the controls at startup and starts the first hide countdown.
        showControls();
    }

    /**
     * Removes any pending hide before posting a new one, so only one timer is live and the five
     * seconds count from the latest call.
     */
    private void showControls() {
    	if (mSourceFrom != 1006) {
    		mHandler.removeMessages(MSG_HIDE_CONTROLS);
    		mControlsLayout.setVisibility(View.VISIBLE);
    		Message msg = mHandler.obtainMessage(MSG_HIDE_CONTROLS);
    		mHandler.sendMessageDelayed(msg, HIDE_DELAY_MS);
    	}
    }

    /**
     * Fades the controls out only if they are currently visible, so an already hidden group is not
     * animated again.
     */
    private void hideControls() {
    	if (mSourceFrom != 1006) {
    		mHandler.removeMessages(MSG_HIDE_CONTROLS);
    		if (mControlsLayout.getVisibility() == View.VISIBLE) {
    			mControlsLayout.startAnimation(mFadeOutAnim);
    		}
    	}
    }

    /**
     * Posts request type 4 with no parameters and keeps the first TrackExplore found in the
     * response. With no network, only a toast is shown and the panel is left as inflated. A
     * response without TrackExplore, a parse error or an HTTP failure all lead to
     * MSG_STATS_FAILED.
     */
    private void requestStatistics() {
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
            MToast.show(AppContextHolder.getContext(), R.string.no_network_txt);
        } else {
            mLoadingDialog.showMessage("加载中...");
            FootprintRequester.getInstance().requestPost(4, null, null, null, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    LogUtil2.debug("requestStasticInfo onSuccess");
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    try {
                        List<MessageMicro> messages = ProtobufUtils.getMessageLiteList(binaryData);
                        for (int i = 0; i < messages.size(); i++) {
                            if (messages.get(i) instanceof TrackExplore) {
                                // The field is written in the callback and read later in
                                // PageHandler through MSG_STATS_LOADED.
                                mTrackExplore = (TrackExplore) messages.get(i);
                                LogUtil2.debug("requestStasticInfo mTrackExploreData=" + mTrackExplore);
                                mHandler.sendEmptyMessage(MSG_STATS_LOADED);
                                return;
                            }
                        }
                    } catch (IOException e) {
                        LogUtil2.debug(e.toString());
                    }
                    mHandler.sendEmptyMessage(MSG_STATS_FAILED);

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    LogUtil2.debug("requestStasticInfo onFailure");
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    mHandler.sendEmptyMessage(MSG_STATS_FAILED);
                }
            });
        }
    }


    /**
     * In mode 1006 the panel is GONE, but its listeners are still attached.
     */
    private void initBottomLayout() {
        mBottomLayout = mRootView.findViewById(R.id.track_explore_bottom_layout);
        if (mSourceFrom == 1006) {
        	mBottomLayout.setVisibility(View.GONE);
        }
        mBottomLayout.setOnClickListener(this);
        mUpArrow = (ImageView) mBottomLayout.findViewById(R.id.track_explore_map_up_arrow);
        Animation animUp = AnimationUtils.loadAnimation(getActivity(), R.anim.track_explore_map_up_arrow);
        // Starts the looping hint animation on the up arrow.
        mUpArrow.startAnimation(animUp);
        mTrackNumUnit = (TextView) mBottomLayout.findViewById(R.id.tv_track_num_unit);
        mTrackDistanceUnit = (TextView) mBottomLayout.findViewById(R.id.tv_track_distance_unit);
        mTrackNumView = (TextView) mBottomLayout.findViewById(R.id.tv_track_num);
        mTrackDistanceView = (TextView) mBottomLayout.findViewById(R.id.tv_track_distance);
        mProvinceView =
                (TextView) mBottomLayout.findViewById(R.id.tv_track_province);
        mCityView =
                (TextView) mBottomLayout.findViewById(R.id.tv_track_city);
        // Swipe-up detection. On ACTION_UP, an upward movement of more than 25 px from the down
        // point triggers performClick. For example, down at 300 and last move at 260 gives -40,
        // which counts as a swipe, while 280 (-20) does not. Returning false keeps the view's
        // normal click handling.
        mBottomLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchDownY = event.getY();
                        mTouchMoveY = mTouchDownY;
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mTouchMoveY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mTouchMoveY - mTouchDownY < 0
                                && Math.abs
                                (mTouchMoveY - mTouchDownY) > 25) {
                            mBottomLayout.performClick();
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Formats the statistics into value and unit pairs, truncating to one decimal with ROUND_DOWN.
     * Points under 10000 are shown as is. Larger counts are divided by 10000, so 12345 is shown as
     * "1.2 万足迹点". The distance string is parsed as an int, and Integer.valueOf throws
     * NumberFormatException on non-numeric text.
     */
    private void updateStatisticsText() {
        if (getActivity() != null) {
            if (mTrackExplore != null) {
                final int mTotalTrackPoint = mTrackExplore.getPointNum();
                int mTotalDistance = 0;
                if (!TextUtils.isEmpty(mTrackExplore.getDistance())) {
                    mTotalDistance = Integer.valueOf(mTrackExplore.getDistance());
                }
                final int mTotalCityNum = mTrackExplore.getCityNum();
                final int mTotalProvNum = mTrackExplore.getProvinceNum();
                //足迹数以万为单位, 公里为单位
                if (mTotalTrackPoint < 10000) {
                    // An empty distance string counts as 0.
                    mTrackNumView.setText(mTotalTrackPoint + "");
                    mTrackNumUnit.setText("足迹点");
                } else {
                    BigDecimal round = new BigDecimal((double) mTotalTrackPoint / 10000D);
                    mTrackNumView.setText(round.setScale(1, BigDecimal.ROUND_DOWN) + "");
                    mTrackNumUnit.setText("万足迹点");
                }

                // Distances from 1 to 999 are shown in 米 and from 1000 to 9,999,999 in 公里, so
                // 12345 becomes "12.3". Values from 10,000,000 up are divided by 10,000,000 and
                // labelled 万公里, so 25,000,000 becomes "2.5". Zero or negative values show "0 米".
                if (mTotalDistance > 0 && mTotalDistance < 1000) {
                    mTrackDistanceView.setText(mTotalDistance + "");
                    mTrackDistanceUnit.setText("米");
                } else if (mTotalDistance >= 1000 && mTotalDistance < 10000000) {
                    BigDecimal round = new BigDecimal((double) mTotalDistance / 1000D);
                    mTrackDistanceView.setText(round.setScale(1, BigDecimal.ROUND_DOWN) + "");
                    mTrackDistanceUnit.setText("公里");
                } else if (mTotalDistance >= 10000000) {
                    BigDecimal round = new BigDecimal((double) mTotalDistance / 10000000D);
                    mTrackDistanceView.setText(round.setScale(1, BigDecimal.ROUND_DOWN) + "");
                    mTrackDistanceUnit.setText("万公里");
                } else {
                    mTrackDistanceView.setText("0");
                    mTrackDistanceUnit.setText("米");
                }
                mCityView.setText(mTotalCityNum + "");
                mProvinceView.setText(mTotalProvNum + "");
            } else {
                // Without data, the four numbers read "0" and the unit labels are left as they
                // were.
                mTrackNumView.setText("0");
                mTrackDistanceView.setText("0");
                mCityView.setText("0");
                mProvinceView.setText("0");
            }

        }

    }


    /**
     * Holds the page only through a WeakReference, so queued messages do not keep it alive.
     * Messages that arrive after the page has been collected are dropped.
     */
    private static class PageHandler extends Handler {
        private final WeakReference<TrackExploreMapPage2> pageRef;

        PageHandler(final TrackExploreMapPage2 page) {
            pageRef = new WeakReference<TrackExploreMapPage2>(page);
        }

        @Override
        public void handleMessage(final Message msg) {
            final TrackExploreMapPage2 page = pageRef.get();
            if (page != null) {
                switch (msg.what) {
                    // After statistics load, the panel text is refreshed and the share icon is
                    // shown.
                    case MSG_STATS_LOADED:
                        page.updateStatisticsText();
                        page.updateShareButtonVisibility();
                        break;
                    // After a failed fetch, a toast is shown and the text is redrawn. That gives
                    // zeros when nothing was loaded before, and keeps the earlier data otherwise.
                    case MSG_STATS_FAILED:
                        MToast.show(page.getActivity(), "数据拉取失败,请稍后重试");
                        page.updateStatisticsText();
                        break;
                    case MSG_SHARE_FAILED:
                        MToast.show(page.getActivity(), "分享失败！");
                        break;
                    case MSG_SHARE_URL_READY:
                        // An absent MistShare, a missing url field or an empty url all count as a
                        // share failure.
                        if (page.mMistShare == null || !page.mMistShare.hasUrl() || TextUtils.isEmpty(page.mMistShare.getUrl())) {
                            MToast.show(page.getActivity(), "分享失败！");
                        } else {
                            // Shares the returned url together with the current statistics, using
                            // the base activity of the "mainmap" resource API.
                            TrackShareHelper.shareWorldExplore(ComAPIManager.getComAPIManager().getResourceAPI("mainmap").getBaseActivity(), page.mMistShare.getUrl(), page.mTrackExplore);
                        }
                        break;
                    case MSG_HIDE_CONTROLS:
                        page.hideControls();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
