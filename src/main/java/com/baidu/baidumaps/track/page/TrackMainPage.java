/*
 * Drives the footprint home page: it lays out the map with its bars, tip banner and add-track
 * menu, starts a FootprintMapController that draws the tracks, and reacts to clicks and EventBus
 * events. The view is inflated and the page registered on the bus in onCreateView; onViewCreated
 * then builds views, map layout and controller in that order, and applyArguments posts a delayed
 * draw message that the handler turns into a controller reload. Summary, sync, delete and
 * load-state events arrive through the onEventMainThread overloads and update the tip, the bar
 * texts, the distance suffix or the load mask. onDestroyView undoes the bus registration, pending
 * messages, dialogs and map-control changes.
 */
package com.baidu.baidumaps.track.page;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.statusbar.StatusBarHelper;
import com.baidu.baidumaps.track.common.TrackLogKeys;
import com.baidu.baidumaps.track.common.TrackPreferences;
import com.baidu.baidumaps.track.controller.FootprintMapController;
import com.baidu.baidumaps.track.controller.FootprintSyncManager;
import com.baidu.baidumaps.track.controller.TrackMapController;
import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.guide.GuideAdapter;
import com.baidu.baidumaps.track.helper.MapStateHelper;
import com.baidu.baidumaps.track.helper.TrackAnimations;
import com.baidu.baidumaps.track.helper.TrackFormatUtils;
import com.baidu.baidumaps.track.map.TrackResultCallback;
import com.baidu.baidumaps.track.merge.TrackDataManager;
import com.baidu.baidumaps.track.merge.TrackEvent;
import com.baidu.baidumaps.track.model.MapLayerSwitcher;
import com.baidu.baidumaps.track.model.TrackDBEventFull;
import com.baidu.baidumaps.track.model.TrackInfo;
import com.baidu.baidumaps.track.sync.TrackCleanManager;
import com.baidu.baidumaps.track.trace.TraceInfo;
import com.baidu.baidumaps.track.trace.TraceListener;
import com.baidu.baidumaps.track.trace.TraceManager;
import com.baidu.baidumaps.track.widget.NoScrollViewPager;
import com.baidu.baidumaps.track.widget.TrackDefauleMapLayout;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.cloud.SwitchConfig;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.settings.MapSettings;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;

/**
* 足迹主页
*/

public class TrackMainPage extends BasePage implements View.OnClickListener {
    private static final int TIP_STATE_NONE = 100;

    private TrackDefauleMapLayout mapLayout;
    private View headerContainer;
    private View footerContainer;

    private View rootView;

    private TextView titleView;
    private TextView contentView;
    private TextView loadMaskView;

    private View tipView;
    private TextView tipTextView;
    private ImageView tipCloseButton;

    private ImageView traceButton;
    private ImageView footmarkButton;
    private ImageView addTrackButton;
    private ImageView worldButton;
    private ImageView exploreButton;
    private TextView timeUsedView;
    private View addTrackExtendView;

    private NoScrollViewPager pager;
    private GuideAdapter pagerAdapter;

    /**
     * Starts at 100, the same value as TipType.TIP_NONE, which has no case in refreshTipView and
     * so falls to the default branch that hides the tip.
     */
    private int tipState = 100;
    /**
     * Set by the first TIP_RECORD, TIP_LOGIN or TIP_SYNC shown and never cleared here, so once one
     * tip has appeared on this page instance, later tip states leave the banner text unchanged;
     * only TIP_HIDDEN and unknown states still act, by hiding it.
     */
    private boolean tipShowing = false;
    /**
     * Number of local footprints reported by the summary event; used both to decide whether to
     * post MSG_HINT and to fill the sync tip text.
     */
    private int pendingSyncCount;
    /**
     * True only between the loadSummary request in updateTipState and the first type 8 TrackEvent,
     * so summary events from other sources do not raise the sync tip.
     */
    private boolean awaitingSummary = false;

    private FootprintMapController trackController;

    private long resumeTimeMillis;
    private long pauseTimeMillis;
    /**
     * Whole kilometres computed in updateDistance and appended to the statistics subtitle; zero
     * means nothing is appended.
     */
    private int extraDistanceKm;

    private MapLayerSwitcher mapLayoutHelper = new MapLayerSwitcher();
    /**
     * Map camera state captured in onDestroyView and animated back to when the page is returned
     * to, so the user sees the same view they left.
     */
    private MapStateHelper.MapState savedTrack = null;

    private BMAlertDialog deleteDialog = null;
    private BMAlertDialog secondaryDialog = null;

    /**
     * 是否正在销毁
     */
    private boolean destroyed = false;
    /**
     * Set from each notice event: true when the subtitle is empty, which makes the diary button
     * show a toast instead of navigating.
     */
    private boolean noTraceData = false;

    private static final int MSG_SYNC = 1;
    private static final int MSG_HINT = 2;
    private static final int MSG_LOAD = 3;
    private static final int MSG_DRAW = 4;

    private static final long DELAY_SHORT = 200L;
    private static final long DELAY_MEDIUM = 500L;
    private static final long DELAY_LONG = 1000L;

    private static final int REQUEST_CODE_LOGIN = 1000;
    private static final double METERS_PER_KM = 1000.0;

    /**
     * Only MSG_HINT and MSG_DRAW are handled; the others are just removed in
     * removeHandlerMessages. MSG_DRAW carries a RefreshPattern ordinal in arg1, decoded with
     * values(), so sender and receiver stay in step as long as both use this enum.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HINT:
                    tipState = TipType.TIP_SYNC;
                    refreshTipView();
                    break;
                case MSG_DRAW: {
                    if (null != trackController) {
                        // Maps the pattern to reload flags: INIT gives (false, true), REFRESH
                        // gives (false, false) and FORCE_REFRESH gives (true, false).
                        RefreshPattern pattern = RefreshPattern.values()[msg.arg1];
                        if (pattern == RefreshPattern.INIT) {
                            trackController.reload(false, true);
                        } else if (pattern == RefreshPattern.REFRESH) {
                            trackController.reload(false, false);
                        } else {
                            trackController.reload(true, false);
                        }
                    }
                    break;
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        destroyed = false;
        // Paired with the unregister in onDestroyView; without it none of the onEventMainThread
        // handlers would run.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.track_main_page, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Header views must exist first because they set up rootView lookups and the layout
        // listener; the controller is created last because it is constructed from mapLayout.
        super.onViewCreated(view, savedInstanceState);
        initHeaderViews();
        initMapLayout();
        initTrackController();
        Bundle bundle;
        // A page reached by going back reads its backward arguments and skips the first-entry
        // work, so the show log, tip check and page index reset happen once per fresh entry.
        if (isNavigateBack()) {
            bundle = getBackwardArguments();
        } else {
            TrackPreferences.getInstance().setFirstEnterV960(false);
            if (!AccountManager2.getInstance().isLogin()) {
                // Records the login state as the ordinal of the LoginState enum, attached to the
                // FMMainPG.show log sent next.
                StatisticsManager.getInstance().addArg("login", TrackLogKeys.LoginState.NOT_LOGINED.ordinal());
            } else {
                StatisticsManager.getInstance().addArg("login", TrackLogKeys.LoginState.LOGINED.ordinal());
            }
            StatisticsManager.getInstance().addLogWithArgs("FMMainPG.show");
            bundle = getArguments();
            updateTipState();
            TrackDataManager.getInstance().setPageIndex(0);
        }
        applyArguments(bundle);

    }

    /**
     * Handles the arguments from either path, installs the trace listener and schedules the first
     * draw. On a back navigation it may toast that a line was saved, restores savedTrack, and when
     * need_refresh_data is true resets the page index and reloads data; that same flag selects the
     * short forced redraw in scheduleDraw.
     */
    private void applyArguments(Bundle bundle) {
        boolean shouldUpdate = false;
        if (isNavigateBack()) {
            if (null != bundle) {
                if (bundle.containsKey("need_refresh_data")) {
                    shouldUpdate = bundle.getBoolean("need_refresh_data", false);
                }
                if (bundle.containsKey("has_collected_line")) {
                    if (bundle.getBoolean("has_collected_line", false)) {
                        MToast.show(getActivity(), "轨迹已保存，请到列表查看");
                    }
                }
            }
            // savedTrack is non-null only if onDestroyView ran earlier on this same page instance.
            if (savedTrack != null) {
                MapStateHelper.animateToState(0, savedTrack);
            }
            if (shouldUpdate) {
                TrackDataManager.getInstance().setPageIndex(0);
                TrackDataManager.getInstance().loadData();
            }
        }

        TraceManager.getInstance().setListener(new TraceListener() {
            @Override
            public void onTraceInfo(TraceInfo info) {
                if (info != null && info.guid.equals("")) {
                    // The elapsed-time label is written only while the trace button is hidden,
                    // that is while the add menu is collapsed, so it never overlaps the expanded
                    // buttons.
                    if (traceButton != null && traceButton.getVisibility() != View.VISIBLE) {
                        timeUsedView.setVisibility(View.VISIBLE);
                        timeUsedView.setText(TrackFormatUtils.formatDurationHms(info.startTime));
                    }
                }
            }

            @Override
            public void onStateChanged(TraceListener.TraceState status) {

            }

        });
        // Always called last, after shouldUpdate has been decided; on first entry shouldUpdate
        // stays false.
        scheduleDraw(shouldUpdate);
    }

    /**
     * Picks which tip to show, in priority order: the record tip when recording is off, the login
     * tip when the user is signed out, otherwise nothing yet but a summary request. The answer
     * comes back as a type 8 TrackEvent, which handleSyncEvent checks against awaitingSummary
     * before raising the sync tip.
     */
    private void updateTipState() {
        if (!TrackPreferences.getInstance().isRecord()) {
            tipState = TipType.TIP_RECORD;
            refreshTipView();
        } else {
            if (!AccountManager2.getInstance().isLogin()) {
                tipState = TipType.TIP_LOGIN;
                refreshTipView();
            } else {
                awaitingSummary = true;
                TrackDataManager.getInstance().loadSummary();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Event handlers that might still run check this flag before touching the page.
        destroyed = true;
        EventBus.getDefault().unregister(this);

        MProgressDialog.dismiss();
        // Cancels a pending delayed draw so the controller is not reloaded after the view is gone.
        removeHandlerMessages();

        if (secondaryDialog != null) {
            secondaryDialog.dismiss();
            secondaryDialog = null;
        }
        if (null != deleteDialog) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }

        // Captured before the controls are restored so a later return to this page can animate
        // back to the same camera.
        savedTrack = MapStateHelper.getCurrentMapState();

        mapLayout.findViewById(R.id.zoom_in).setVisibility(View.VISIBLE);
        mapLayout.findViewById(R.id.zoom_out).setVisibility(View.VISIBLE);
        mapLayout.findViewById(R.id.map_scale_container).setVisibility(View.VISIBLE);
        mapLayout.findViewById(R.id.layout_logo).setVisibility(View.INVISIBLE);

        mapLayoutHelper.restoreControls();
        mapLayoutHelper.restoreOverlays();
        // trackController may already be null if stopTracking ran from a back press, which
        // releases and clears it.
        if (trackController != null) {
            trackController.stopTracking();
        }
        rootView = null;

        FootprintSyncManager.getInstance().setMapStyle(0);
        FootprintSyncManager.getInstance().setMapTheme2(MapSettings.getInstance().getMapTheme());
    }


    @Override
    public boolean onBackPressed() {
        // Releases the controller and stamps the exit time before the framework handles the back
        // action.
        stopTracking();
        return super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // API level 19 is the first to support FLAG_TRANSLUCENT_STATUS.
        if (Build.VERSION.SDK_INT >= 19) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        StatusBarHelper.applyStatusBar(getActivity(), true);
        // Start of the visible period measured in onPause.
        resumeTimeMillis = System.currentTimeMillis();

    }


    @Override
    public void onPause() {
        super.onPause();
        pauseTimeMillis = System.currentTimeMillis();
        // Whole seconds visible, truncated: resumed at 10,000 ms and paused at 75,500 ms gives
        // 65,500 / 1000 = 65.
        long timeDelta = (pauseTimeMillis - resumeTimeMillis) / 1000;

        ControlLogStatistics.getInstance().addArg("time", String.valueOf(timeDelta));
        ControlLogStatistics.getInstance().addLog("FMMainPG.pageShowTime");
    }


    /**
     * Single click handler for every button registered in initHeaderViews, initTipViews and
     * initAddTrackViews, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                stopTracking();
                goBack();
                break;
            case R.id.track_explore_map_tip_close:
                tipState = TipType.TIP_HIDDEN;
                refreshTipView();
                break;
            // Tapping the tip text performs the action of the current tip and then always hides
            // the banner, whatever the state was.
            case R.id.track_explore_map_tip_text:
                if(TipType.TIP_RECORD == tipState){
                    StatisticsManager.getInstance().addLog("FMMainPG.recordTipClick");
                    TrackPreferences.getInstance().setRecord(true);
                    MToast.show(getActivity(),"足迹之旅正式启航！");
                }else if(TipType.TIP_LOGIN == tipState){
                    StatisticsManager.getInstance().addLog("FMMainPG.loginRemindClick");
                    goToLogin();
                }else if(TipType.TIP_SYNC == tipState){
                    StatisticsManager.getInstance().addLog("FMMainPG.syncTipClick");
                    syncTrackData();
                }
                tipState = TipType.TIP_HIDDEN;
                refreshTipView();
                break;
            case R.id.btn_godiary:
                // noTraceData comes from the last notice event, so before the first one arrives it
                // is false and the diary page opens.
                if(noTraceData){
                    MToast.show(AppContextHolder.getContext(),"出行日记无记录，没有足迹无法生成哦");
                }else{
                    TaskManagerFactory.getTaskManager().navigateTo(getActivity(), TrackCalendarPage.class.getName());
                }
                break;
            case R.id.btn_golist:
                ControlLogStatistics.getInstance().addLog("FMMainPG.goList");
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), TrackListPage.class.getName());
                break;
            case R.id.btn_gomore:
                ControlLogStatistics.getInstance().addLog("FMMainPG.more");
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), TrackMorePage.class.getName());
                break;
            case R.id.iv_track_explore:
                ControlLogStatistics.getInstance().addLog("FMMainPG.fogBtnClick");
                Bundle bundle = new Bundle();
                bundle.putInt("track_explore_source", 1005);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), TrackExploreLoginPage.class.getName(), bundle);
                break;
            case R.id.iv_add_track_trace_btn:
            // The timer label and the trace button share one path and differ only in the log key
            // sent.
            case R.id.tv_time_used:
                if(v.getId() == R.id.tv_time_used){
                    StatisticsManager.getInstance().addLog("FMMainPG.clickTraRecord");
                }else{
                    StatisticsManager.getInstance().addLog("FMMainPG.openTraRecord");
                }

                // Starts an untyped trace when none is recording or when the running one is also
                // untyped; a running riding or walking trace is left alone and only reported with
                // a toast. Any other trace type does nothing.
                if (!TraceManager.getInstance().isRecording()) {
                    TraceManager.getInstance().startTrace(AppContextHolder.getContext(), "");
                } else {
                    if ("".equals(TraceManager.getInstance().getTraceType())) {
                        TraceManager.getInstance().startTrace(AppContextHolder.getContext(), "");
                    } else {
                        if ("track_custom_riding".equals(TraceManager.getInstance().getTraceType())) {
                            MToast.show(getActivity(), "骑行轨迹记录中，请停止后重试");
                        } else if ("track_custom_walk".equals(TraceManager.getInstance().getTraceType())) {
                            MToast.show(getActivity(), "步行轨迹记录中，请停止后重试");
                        }
                    }
                }
                break;
            case R.id.iv_add_track_footmark_btn:
                ControlLogStatistics.getInstance().addLog("FMMainPG.checkIn");
                FootprintSyncManager.getInstance().openRenamePage(getActivity());

                break;
            // Toggles the add menu. The trace button's visibility is the sole record of whether
            // the menu is open: visible means open, so this branch collapses it, otherwise it
            // expands it.
            case R.id.iv_add_track_btn:
                ControlLogStatistics.getInstance().addLog("FMMainPG.addData");
                if (null != addTrackExtendView) {
                    Animation rotationAnimation;

                    // Collapsing: shows the world button again if its switch allows, rotates the
                    // add button one way, reveals the timer if an untyped trace is recording, and
                    // slides out both menu buttons, hiding them only once their animations end.
                    if (traceButton.getVisibility() == View.VISIBLE) {
                        if(SwitchConfig.Holder.getInstance().getBoolean("TrackWorld",true)) {
                            worldButton.setVisibility(View.VISIBLE);
                        }
                        rotationAnimation = TrackAnimations.createRotateAnimation(true);
                        if(TraceManager.getInstance().isRecordingType("")) {
                            timeUsedView.setVisibility(View.VISIBLE);
                        }
                        // Visibility is changed in onAnimationEnd rather than at once so the slide
                        // can play; until then the trace button still reads as visible.
                        TrackAnimations.slideOutTrackButtonBottom(footmarkButton, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                footmarkButton.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        TrackAnimations.slideOutTrackButtonBottom(traceButton, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                traceButton.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    } else {
                        // Expanding: the reverse of the branch above, hiding the world button and
                        // the timer and sliding both menu buttons in.
                        if (SwitchConfig.Holder.getInstance().getBoolean("TrackWorld", true)) {
                            worldButton.setVisibility(View.GONE);
                        }
                        rotationAnimation = TrackAnimations.createRotateAnimation(false);
                        if (TraceManager.getInstance().isRecordingType("")) {
                            timeUsedView.setVisibility(View.INVISIBLE);
                        }
                        TrackAnimations.slideInFromBottom(footmarkButton, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                footmarkButton.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        TrackAnimations.slideInFromBottom(traceButton, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                traceButton.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                    // Both branches assign rotationAnimation before this line, so the add button
                    // always animates.
                    addTrackButton.startAnimation(rotationAnimation);
                }
                break;
            case R.id.iv_track_word:
                ControlLogStatistics.getInstance().addLog("FMMainPG.fmWorldClick");
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), TrackWorldPage.class.getName());
                break;
            default:
                break;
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


    /**
     * The banner starts hidden; both the text and the close button route through onClick.
     */
    private void initTipViews() {
        tipView = rootView.findViewById(R.id.track_explore_map_tip_view);
        tipView.setVisibility(View.GONE);
        tipTextView = (TextView) rootView.findViewById(R.id.track_explore_map_tip_text);
        tipTextView.setOnClickListener(this);
        tipCloseButton = (ImageView) rootView.findViewById(R.id.track_explore_map_tip_close);
        tipCloseButton.setOnClickListener(this);
    }

    /**
     * Finds the add-menu buttons, registers them all with onClick, and applies the cloud switches
     * that hide the explore and world buttons; both default to shown when no value is set.
     */
    private void initAddTrackViews() {
        addTrackExtendView = rootView.findViewById(R.id.add_track_extend_view);
        traceButton = (ImageView) rootView.findViewById(R.id.iv_add_track_trace_btn);
        footmarkButton = (ImageView) rootView.findViewById(R.id.iv_add_track_footmark_btn);
        addTrackButton = (ImageView) rootView.findViewById(R.id.iv_add_track_btn);
        worldButton = (ImageView) rootView.findViewById(R.id.iv_track_word);
        timeUsedView = (TextView) rootView.findViewById(R.id.tv_time_used);
        exploreButton = (ImageView) rootView.findViewById(R.id.iv_track_explore);

        exploreButton.setOnClickListener(this);
        timeUsedView.setOnClickListener(this);
        worldButton.setOnClickListener(this);
        traceButton.setOnClickListener(this);
        footmarkButton.setOnClickListener(this);
        addTrackButton.setOnClickListener(this);
        if (SwitchConfig.Holder.getInstance().getBoolean("trackExplore", true)) {
            exploreButton.setVisibility(View.VISIBLE);
        } else {
            exploreButton.setVisibility(View.GONE);
        }
        if (SwitchConfig.Holder.getInstance().getBoolean("TrackWorld", true)) {
            worldButton.setVisibility(View.VISIBLE);
        } else {
            worldButton.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the SMS login screen for a result under REQUEST_CODE_LOGIN.
     */
    private void goToLogin() {
        Intent intent = new Intent(getActivity(), SmsLoginActivity.class);
        intent.putExtra("loginsourcetype ","zuji");
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    /**
     * Does nothing for signed-out users; otherwise shows a toast and starts the clean-up manager,
     * whose outcome is reported by a type 7 TrackEvent.
     */
    private void syncTrackData() {
        if (AccountManager2.getInstance().isLogin()) {
            MToast.show(getContext(), "正在为您同步足迹数据...");
            TrackCleanManager.getInstance().runCleanup();
        }
    }

    /**
     * Shows the banner for tipState. Because of the tipShowing guard, only the first of
     * TIP_RECORD, TIP_LOGIN or TIP_SYNC per page instance sets text and logs its show event;
     * TIP_HIDDEN and any other value hide the banner.
     */
    private void refreshTipView() {

        switch (tipState) {
            case TipType.TIP_RECORD:
                if (!tipShowing) {
                    tipShowing = true;
                    tipView.setVisibility(View.VISIBLE);
                    tipTextView.setText("现在开启足迹记录， 留住精彩回忆！");
                    StatisticsManager.getInstance().addLog("FMMainPG.recordTipShow");
                }
                break;
            case TipType.TIP_LOGIN:
                if (!tipShowing) {
                    tipShowing = true;
                    tipView.setVisibility(View.VISIBLE);
                    tipTextView.setText(Html.fromHtml(String.format("现在登录，开启同步，可以防止足迹数据丢失噢!")));
                    StatisticsManager.getInstance().addLog("FMMainPG.loginRemindShow");
                }
                break;
            case TipType.TIP_SYNC:
                if (!tipShowing) {
                    tipShowing = true;
                    tipView.setVisibility(View.VISIBLE);
                    // The count is inserted with %d, so 12 pending footprints produce a text
                    // naming 12; with a count of zero or less the text and log are skipped.
                    if (pendingSyncCount > 0) {
                        tipTextView.setText(Html.fromHtml(String.format("您有%d条新足迹，现在开启自动同步，可以防止丢失噢！", pendingSyncCount)));
                        StatisticsManager.getInstance().addLog("FMMainPG.syncTipShow");
                    }
                }
                break;
            case TipType.TIP_HIDDEN:
                tipView.setVisibility(View.GONE);
                break;
            default:
                tipView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Reuses an existing controller if one is set, starts it, and routes its track results to the
     * delete confirmation dialog.
     */
    private void initTrackController() {
        if (trackController == null) {
            trackController = new FootprintMapController(mapLayout, getActivity());
        }
        trackController.startTracking();
        trackController.setListener(new TrackResultCallback() {
            @Override
            public void onTrackResult(final String guid) {
                confirmDeleteTrack(guid);
            }
        });
    }

    private void initMapLayout() {
        // The cast and the later calls are skipped when the layout has no such view, in which case
        // the controls are not hidden.
        mapLayout = (TrackDefauleMapLayout) rootView.findViewById(R.id.map_layout_stub);
        if (mapLayout != null) {
            mapLayout.setActivity(getActivity());
            mapLayout.setPageTag("TrackMapPG");
            // These controls and the overlays are put back in onDestroyView, so each change here
            // needs a matching restore there.
            mapLayout.findViewById(R.id.zoom_in).setVisibility(View.INVISIBLE);
            mapLayout.findViewById(R.id.zoom_out).setVisibility(View.INVISIBLE);
            mapLayoutHelper.hideControls(mapLayout);
            mapLayoutHelper.suspendOverlays(false);
        }
    }

    /**
     * Binds the header and footer views, sets map style 6 for the page, and waits for the first
     * layout to pass bar positions to the controller before wiring the tip and add-menu views.
     */
    private void initHeaderViews() {
        headerContainer = rootView.findViewById(R.id.header_container);
        footerContainer = rootView.findViewById(R.id.footer_container);

        titleView = (TextView) rootView.findViewById(R.id.tv_bar_title);
        contentView = (TextView) rootView.findViewById(R.id.tv_bar_content);

        loadMaskView = (TextView) rootView.findViewById(R.id.tv_load_mask);

        rootView.findViewById(R.id.btn_back).setOnClickListener(this);
        rootView.findViewById(R.id.btn_godiary).setOnClickListener(this);
        rootView.findViewById(R.id.btn_golist).setOnClickListener(this);
        rootView.findViewById(R.id.btn_gomore).setOnClickListener(this);

        FootprintSyncManager.getInstance().setMapStyle(6);

        final ViewTreeObserver vto = rootView.getViewTreeObserver();
        // Bar positions are only known after layout. The listener removes itself on its first run,
        // using the method name that matches the API level, so it fires once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rootView != null) {
                    ViewTreeObserver obs = rootView.getViewTreeObserver();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        obs.removeOnGlobalLayoutListener(this);
                    } else {
                        obs.removeGlobalOnLayoutListener(this);
                    }
                    // Passes the title bar's bottom edge and the footer's top edge, both in their
                    // parents' coordinates; skipped if the controller is not yet set.
                    if (trackController != null)
                        trackController.setBarHeights(headerContainer.findViewById(R.id.rl_title_bar).getBottom(), footerContainer.getTop());
                }
            }
        });
        initTipViews();
        initAddTrackViews();
    }

    /**
     * Ignores empty guids. Confirming shows a progress dialog and asks DataService to delete the
     * track locally and in the cloud; the outcome arrives later as a type 6 TrackDBEventFull,
     * which closes the progress dialog. The dialog is kept in deleteDialog so onDestroyView can
     * dismiss it.
     */
    private void confirmDeleteTrack(final String guid) {
        if (TextUtils.isEmpty(guid)) {
            return;
        }
        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MProgressDialog.show(TrackMainPage.this.getActivity(), "", "正在删除该条记录...");
                Context context = BaiduMapApplication.getInstance().getApplicationContext();
                Intent intent = new Intent(context, DataService.class);
                intent.setAction(DataService.DataServiceAction.ACTION_DELETE_TRACK_ON_LOCAL_AND_CLOUD_BY_GUID.toString());
                intent.putExtra("guid", guid);
                context.startService(intent);
            }
        };

        deleteDialog = new BMAlertDialog.Builder(TrackMainPage.this.getActivity())
                .setTitle("删除")
                .setMessage("确认要删除这条记录？")
                .setPositiveButton(R.string.dlg_ok, okButtonListener)
                .setNegativeButton(R.string.dlg_cancel, null).create();
        deleteDialog.show();
    }

    /**
     * Updates the title bar from the controller's notice. With statistics on and a non-zero extra
     * distance the kilometre count is appended to the event's own subText, so, for example, a
     * subtitle plus 12 becomes that subtitle followed by 12公里. An empty subtitle hides the content
     * line and marks the page as having no trace data.
     */
    public void onEventMainThread(TrackMapController.TrackNoticeEvent noticeEvent) {
        if (noticeEvent.showStatistics) {
            if (extraDistanceKm != 0) {
                noticeEvent.subText += (extraDistanceKm + "公里");
            }
        }

        titleView.setText(noticeEvent.text);
        if (TextUtils.isEmpty(noticeEvent.subText)) {
            noTraceData = true;
            contentView.setVisibility(View.GONE);
        } else {
            noTraceData = false;
            contentView.setText(noticeEvent.subText);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the delete result posted for the request made in confirmDeleteTrack. Status 1 means
     * success: the page index is reset and the controller reloaded; any other status only shows a
     * failure toast.
     */
    public void onEventMainThread(TrackDBEventFull eventFull) {
        switch (eventFull.type) {
            case 6:
                if (eventFull.item != null && !TextUtils.isEmpty(eventFull.item.guid)) {
                    // Returns before dismissing the progress dialog or touching views when the
                    // page is already being torn down.
                    if (destroyed) {
                        return;
                    }
                    MProgressDialog.dismiss();
                    if (eventFull.status == 1) {
                        MToast.show(TrackMainPage.this.getActivity(), "删除成功");
                        TrackDataManager.getInstance().setPageIndex(0);
                        trackController.reload(false, false, true);

                        ControlLogStatistics.getInstance().addLog("FMMainPG.delete");
                    } else {
                        MToast.show(TrackMainPage.this.getActivity(), "删除失败");
                    }
                }
            default:
                break;
        }
    }

    /**
     * Shows the loading mask while the controller loads, hides it when done or on an unknown
     * state, and on failure keeps it visible with an error text plus a toast.
     */
    public void onEventMainThread(TrackMapController.TrackStateEvent stateEvent) {
        switch (stateEvent.state) {
            case LOADING:
                loadMaskView.setText("数据加载中...");
                loadMaskView.setVisibility(View.VISIBLE);
                break;
            case FINISH:
                loadMaskView.setVisibility(View.INVISIBLE);
                break;
            case FAIL:
                loadMaskView.setText("数据加载错误");
                loadMaskView.setVisibility(View.VISIBLE);
                MToast.show(TrackMainPage.this.getActivity(), "足迹数据加载失败...");
                break;
            default:
                loadMaskView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Types 8 and 7 are summary and sync results passed to handleSyncEvent; type 5 with status 0
     * and a statistic updates the distance suffix. Other types are ignored.
     */
    public void onEventMainThread(final TrackEvent shopEvent) {
        if (shopEvent != null) {
            if (shopEvent.type == 8
                    || shopEvent.type == 7) {
                handleSyncEvent(shopEvent);
            } else if (shopEvent.type == 5) {
                if (shopEvent.status == 0 && shopEvent.statistic != null) {
                    updateDistance(shopEvent.statistic);
                }
            }
        }
    }

    /**
     * Reads the distance from getAuthor as metres, converts to km rounded half-up to one decimal,
     * then rounds again to whole km. Example: "2460" gives 2.46, then 2.5, then (int)(0.5 + 2.5) =
     * 3. An empty or non-numeric value gives 0. The exit time is then set to getStartIndex() plus
     * getTotal().
     */
    private void updateDistance(TrackInfo statistic) {
        String distance = statistic.getAuthor();
        double totalDistance = 0.0;
        if (!TextUtils.isEmpty(distance)) {
            try {
                totalDistance = Double.valueOf(distance);
                totalDistance = new BigDecimal(totalDistance / METERS_PER_KM).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            } catch (NumberFormatException exception) {
                totalDistance = 0;
            }
        }

        extraDistanceKm = (int) (0.5 + totalDistance);
        TrackPreferences.getInstance().setExitTime(statistic.getStartIndex() + statistic.getTotal());
    }

    /**
     * Syncs switches, stamps the exit time with the current clock, then stops and releases the
     * controller and clears the field, so calling it twice is harmless and later null checks skip
     * the controller.
     */
    private void stopTracking() {
        FootprintSyncManager.getInstance().syncSwitches();
        TrackPreferences.getInstance().setExitTime(System.currentTimeMillis());
        if (trackController != null) {
            trackController.stopTracking();
            trackController.release();
            trackController = null;
        }
    }


    private void removeHandlerMessages() {
        handler.removeMessages(MSG_DRAW);
        handler.removeMessages(MSG_SYNC);
        handler.removeMessages(MSG_HINT);
        handler.removeMessages(MSG_LOAD);
    }

    /**
     * Type 8 is the summary reply: only the one awaited after updateTipState counts. It raises the
     * sync tip when a signed-out user has more than 100 footprints, or a signed-in user without
     * auto sync has at least one. Type 7 is the sync result: status 0 reloads with the forced
     * flag, -4 shows the timeout toast only when auto sync is off, anything else reports failure.
     */
    private void handleSyncEvent(final TrackEvent shopEvent) {
        if (shopEvent.type == 8) {
            if (awaitingSummary) {
                awaitingSummary = false;
                pendingSyncCount = shopEvent.count;
                if ((!AccountManager2.getInstance().isLogin() && pendingSyncCount > 100) ||
                        (pendingSyncCount > 0 && AccountManager2.getInstance().isLogin() && !TrackPreferences.getInstance().isAutoSync())) {
                    // Goes through the handler rather than calling refreshTipView directly, so the
                    // tip change runs as a separate message on the handler's thread.
                    handler.sendEmptyMessage(MSG_HINT);
                }
            }
        } else if (shopEvent.type == 7) {
            if (shopEvent.status == 0) {
                MToast.show(getActivity(), "数据已同步成功");
                trackController.reload(true, false);
            } else if (shopEvent.status == -4) {
                if (!TrackPreferences.getInstance().isAutoSync()) {
                    MToast.show(getActivity(), R.string.track_autologin_timeout);
                }
            } else {
                MToast.show(getActivity(), "数据同步失败");
            }
        }
    }

    /**
     * Chooses the draw mode and delay: a requested update forces a redraw after 200 ms, a fresh
     * entry uses INIT after 500 ms, and a plain return uses REFRESH after 500 ms. The mode travels
     * as the enum ordinal in arg1.
     */
    private void scheduleDraw(boolean shouldUpdate) {
        Message drawMsg = handler.obtainMessage(MSG_DRAW);
        long delayTime;

        if (shouldUpdate) {
            TrackDataManager.getInstance().setPageIndex(0);
            drawMsg.arg1 = RefreshPattern.FORCE_REFRESH.ordinal();
            delayTime = DELAY_SHORT;
        } else if (!isNavigateBack()) {
            drawMsg.arg1 = RefreshPattern.INIT.ordinal();
            delayTime = DELAY_MEDIUM;
        } else {
            drawMsg.arg1 = RefreshPattern.REFRESH.ordinal();
            delayTime = DELAY_MEDIUM;
        }

        handler.sendMessageDelayed(drawMsg, delayTime);
    }

    private void applyToolbarVisibility(ToolbarVisibility status) {
        switch (status) {
            case HIDE_FIRST:
                exploreButton.setVisibility(View.INVISIBLE);
                worldButton.setVisibility(View.VISIBLE);
                addTrackButton.setVisibility(View.VISIBLE);
                break;
            case HIDE_SECOND:
                exploreButton.setVisibility(View.VISIBLE);
                worldButton.setVisibility(View.INVISIBLE);
                addTrackButton.setVisibility(View.VISIBLE);
                break;
            case HIDE_THIRD:
                exploreButton.setVisibility(View.VISIBLE);
                worldButton.setVisibility(View.VISIBLE);
                addTrackButton.setVisibility(View.INVISIBLE);
                break;
            case SHOW_ALL:
                exploreButton.setVisibility(View.VISIBLE);
                worldButton.setVisibility(View.VISIBLE);
                addTrackButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    private void initPager() {
        applyToolbarVisibility(ToolbarVisibility.HIDE_FIRST);
        pager = (NoScrollViewPager) rootView.findViewById(R.id.pager);
        pager.setVisibility(View.VISIBLE);
        pager.setScrollble(false);

        if (pagerAdapter == null) {
            pagerAdapter = new GuideAdapter(new GuideAdapter.GuideClickListener() {
                @Override
                public void onPageClick(int position) {
                    if (position == 0) {
                        applyToolbarVisibility(ToolbarVisibility.HIDE_THIRD);
                    } else if (position == 1) {
                        applyToolbarVisibility(ToolbarVisibility.HIDE_SECOND);
                    } else if (position == 2) {
                        applyToolbarVisibility(ToolbarVisibility.SHOW_ALL);
                    }
                    if (pager.getCurrentItem() == pagerAdapter.getCount() - 1) {
                        pager.setVisibility(View.GONE);
                    } else {
                        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
                    }
                }
            });
            pager.setAdapter(pagerAdapter);
        }
    }

    @SuppressWarnings("unused")
    private class TipType {
        public static final int TIP_NONE = 0x64;
        public static final int TIP_RECORD = 0x65;
        public static final int TIP_LOGIN = 0x66;
        public static final int TIP_SYNC = 0x67;
        public static final int TIP_HIDDEN = 0x68;
    }

    /**
     *轨迹绘制模式
     */
    private enum RefreshPattern {
        /**
         * Decoded by ordinal in handleMessage, where each constant selects a different pair of
         * reload flags.
         */
        FORCE_REFRESH,
        REFRESH,
        INIT
    }

    private enum ToolbarVisibility {
        HIDE_FIRST,
        HIDE_SECOND,
        HIDE_THIRD,
        SHOW_ALL
    }
}
