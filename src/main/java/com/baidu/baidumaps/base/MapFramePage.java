/*
 * Runs the home map page. It inflates the page and wires the search, voice, route and avatar
 * buttons. It turns BMEventBus events such as notices, network status, tips, location bars and
 * indoor changes into view updates. Setup work is posted as named runnables on one main-looper
 * queue, so the lists from resetMapTasks, initMapLayout and initTasks run in posting order after
 * the first map init event and again on later resumes. Static flags such as mapInitialized,
 * isFullScreen and perfLogged survive page recreation. onResume registers for events; onPause,
 * also reached through onHiddenChanged, unregisters and tears down timers, overlays and tips,
 * while background map taps toggle a full-screen mode.
 */
package com.baidu.baidumaps.base;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.accessibility.AccessibilityUtil;
import com.baidu.baidumaps.base.anim.MapAnimationUtils;
import com.baidu.baidumaps.base.localmap.LocalMapEvent;
import com.baidu.baidumaps.base.localmap.LocalMapManager2;
import com.baidu.baidumaps.base.localmap.OfflineMapPage;
import com.baidu.baidumaps.base.notice.BannerModel;
import com.baidu.baidumaps.base.notice.LiveRoomNotice;
import com.baidu.baidumaps.base.notice.NoticeEvent;
import com.baidu.baidumaps.base.notice.YellowNoticeManager;
import com.baidu.baidumaps.bubble.BubbleType;
import com.baidu.baidumaps.bubble.MapBubbleManager;
import com.baidu.baidumaps.bubble.MapPoiHelper;
import com.baidu.baidumaps.bubble.MyMapController;
import com.baidu.baidumaps.bubble.MyMapPage;
import com.baidu.baidumaps.common.app.NamedRunnable;
import com.baidu.baidumaps.common.app.PatchDelayExecutor;
import com.baidu.baidumaps.common.app.startup.DataMigrationTip;
import com.baidu.baidumaps.common.app.startup.KeepActivitiesDialog;
import com.baidu.baidumaps.common.app.startup.NotificationTip;
import com.baidu.baidumaps.common.app.startup.OfflineNavUpgradeTip;
import com.baidu.baidumaps.common.app.startup.SdCardSelectionUserTip;
import com.baidu.baidumaps.common.app.startup.StartupTipsQueue;
import com.baidu.baidumaps.common.app.startup.StorageFullDialog;
import com.baidu.baidumaps.common.feature.NewFeatureConfig;
import com.baidu.baidumaps.common.feature.RedPointEvent;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.StreetRoadClickListener;
import com.baidu.baidumaps.common.monitor.ForegroundMonitor;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.common.voice.ShakeManager;
import com.baidu.baidumaps.common.voice.StatisticsHelper;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.mylocation.event.LocationBarHideEvent;
import com.baidu.baidumaps.mylocation.event.LocationItem;
import com.baidu.baidumaps.mylocation.event.NamedLocationItem;
import com.baidu.baidumaps.mylocation.event.SimpleLocationItem;
import com.baidu.baidumaps.mylocation.page.MyLocationBar;
import com.baidu.baidumaps.nearby.rgc.NearbyRgcController;
import com.baidu.baidumaps.nearby.action.NearbyUtils;
import com.baidu.baidumaps.operation.AutoPopManager;
import com.baidu.baidumaps.operation.OperationManager;
import com.baidu.baidumaps.operation.OperationUtils;
import com.baidu.baidumaps.operation.OperationWebView;
import com.baidu.baidumaps.operation.operationmap.ParticleEffectManager;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.baidumaps.poi.utils.HtmlImageGetter;
import com.baidu.baidumaps.poi.utils.PoiDetailLoader;
import com.baidu.baidumaps.poi.utils.PoiPageNavigator;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.result.TipInfo;
import com.baidu.baidumaps.route.util.RouteConditionHelper;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidumaps.route.util.RouteTipChecker;
import com.baidu.baidumaps.skincenter.event.SkinEffectEvent;
import com.baidu.baidumaps.slidebar.model.TipItem;
import com.baidu.baidumaps.travelmap.TravelBubbleTipManager;
import com.baidu.baidumaps.travelmap.TravelExplorerButtonManager;
import com.baidu.baidumaps.travelmap.TravelExplorerConfig;
import com.baidu.baidumaps.travelmap.TravelTipManager;
import com.baidu.baidumaps.ugc.common.FeaturePopEvent;
import com.baidu.baidumaps.ugc.common.UgcMessageManager;
import com.baidu.baidumaps.ugc.common.UserSystemMarkEvent;
import com.baidu.baidumaps.ugc.commonplace.CommonPlaceManager;
import com.baidu.baidumaps.ugc.travelassistant.entry.TravelAssistantEntry;
import com.baidu.baidumaps.ugc.usercenter.goout.BarrageManager;
import com.baidu.baidumaps.ugc.usercenter.goout.LiveRoomEntry;
import com.baidu.baidumaps.ugc.usercenter.goout.MessageCenter;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterPage;
import com.baidu.baidumaps.userinfo.UserInfoManager;
import com.baidu.baidumaps.widget.splashview.SplashEventListener;
import com.baidu.baidumaps.widget.splashview.SplashView;
import com.baidu.cloudsdk.common.imageloader.AsyncImageLoader;
import com.baidu.cloudsdk.common.imageloader.ImageManager;
import com.baidu.mapframework.app.fpstack.BaseChangeSkinPage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.beans.AdvertUpdatedEvent;
import com.baidu.mapframework.common.beans.EventEntryShowEvent;
import com.baidu.mapframework.common.beans.FirstLocatedEvent;
import com.baidu.mapframework.common.beans.ImageReadyEvent;
import com.baidu.mapframework.common.beans.ThirdEntryEvent;
import com.baidu.mapframework.common.beans.ToOtherPageEvent;
import com.baidu.mapframework.common.beans.map.CompassLayerEvent;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.beans.map.MapInitEvent;
import com.baidu.mapframework.common.beans.map.NetworkStatusEvent;
import com.baidu.mapframework.common.beans.map.OperatePopLayerEvent;
import com.baidu.mapframework.common.beans.map.TravelRemoteEvent;
import com.baidu.mapframework.common.cloud.switches.SwitchConfigHolder;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.device.network.NetworkUtils;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.RecommendModel;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.common.mapview.action.BMBarManager;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.mapframework.location.LocationManager.LocData;
import com.baidu.mapframework.route.RouteCloudModel;
import com.baidu.mapframework.route.RouteNewNaviController;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.statistics.ThirdStatistics;
import com.baidu.mapframework.util.chain.HandlerChain;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.basic.SafeRunnable;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.BMBarHiddeEvent;
import com.baidu.platform.comapi.map.BMBarIndoorHiddeExtEvent;
import com.baidu.platform.comapi.map.BMBarIndoorShowExtEvent;
import com.baidu.platform.comapi.map.BMBarShowEvent;
import com.baidu.platform.comapi.map.CityAreaOverlay;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MyMapOverlay;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil;
import com.baidu.platform.comapi.util.UiThreadUtil;
import com.baidu.platform.comapi.util.prefs.PreferenceStore;
import com.baidu.sapi2.ui.view.CircleImageView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图首页面，在这个类里集中处理了地图首页面各种控件的事件。
 */
public class MapFramePage extends BaseChangeSkinPage implements View.OnClickListener, BMEventBus.OnEvent {

    /**
     * Bundle key read by the BundleProgress task in resetMapTasks. When it is true and a location
     * fix exists, the map is centered on the user at level 17 and the location bar is shown there.
     */
    public static final String BUNDLE_KEY_SHOW_MYLOC_BAR = "show_myloc_bar";
    /**
     * Source tag handed to SplashView when addSplashView builds the splash overlay.
     */
    private static final String SPLASH_SRC_ACTIVE = "active";
    /**
     * Checked in onResume together with OperationManager.canShowSplash before the splash view is
     * added.
     */
    private static final boolean SHOW_SPLASH = true;
    private static final String USER_SYS_SRC = "usersys";
    /**
     * Duration in milliseconds of the animateTo call that centers the map on the user for the
     * show_myloc_bar bundle flag.
     */
    private static final int MAP_ANIM_DURATION = 300;
    /**
     * Shared short delay of 100 ms. It delays the compass refresh after resume and the location
     * bar event from resetMapTasks, and it is the slide duration of the snackbar.
     */
    private static final int SHORT_DELAY_MS = 100;
    /**
     * How long a road condition tip stays, 6000 ms, before routeTipRunnable hides it.
     */
    private static final int ROUTE_TIP_DURATION = 6 * 1000;
    /**
     * Time the theme bubble stays before themeBubbleRunnable hides it.
     */
    private static final int THEME_BUBBLE_DURATION = 5 * 1000;
    /**
     * Time the travel tip stays before travelTipRunnable hides it.
     */
    private static final int TRAVEL_TIP_DURATION = 5 * 1000;
    /**
     * Turns the banner stay time in seconds into the Timer delay. The int stay is widened to long
     * by this multiplier, so a stay of 120 becomes 120000 ms with no int overflow.
     */
    private static final long SECOND_MILLIS = 1000L;
    /**
     * Duration of the slide, fade and translate animations used when entering and leaving full
     * screen.
     */
    private static final int ANIM_DURATION_MS = 400;
    /**
     * A 3000 ms delay used both to start particle effects after resume and to post the
     * BaseMapPG.show statistics log.
     */
    private static final int HINT_DELAY_MS = 3000;
    private static final String LOG_TAG = MapFramePage.class.getSimpleName();

    /**
     * Set while a road condition tip is on screen. It is cleared by routeTipRunnable or by a
     * route_tip_type_none tip. Like the other static flags below, it outlives any single instance
     * of the page.
     */
    private static boolean routeTipShown = false;
    private static boolean travelTipShown = false;
    /**
     * Lets the clearAllLayers task skip its first run: the first pass only flips this flag to
     * false, and later passes clear the layers.
     */
    private static boolean isFirstResume = true;
    /**
     * Becomes true at the end of the first onResumeTasks. Until then, onCreate records a start
     * time, postMapViewTask preloads route conditions, particleOnFirstResume is enabled, and
     * onResumeTasks records the end time.
     */
    private static boolean perfLogged = false;
    /**
     * True while the top view and nearby bar are slid away. Both exit paths clear it. Handlers
     * that would bring entries back, such as the H5 pop layer and image ready events, check it
     * first.
     */
    private static boolean isFullScreen = false;
    /**
     * Once set, no further full-screen toast count is written for the rest of the process; see
     * onClickedBackground.
     */
    private static boolean hasShownFullScreenToast = false;
    /**
     * Records that enterFullScreen faded out a visible ugc report button, so the exit paths know
     * to show it again and then clear the mark.
     */
    private static boolean ugcReportHiddenByAnim = false;
    /**
     * Set by the first MapInitEvent. Later init events are then ignored, and onResumeTasks reruns
     * resetMapTasks, initTasks and showRouteTip on each resume. It is volatile because it is
     * static state read across page instances.
     */
    private static volatile boolean mapInitialized = false;
    /**
     * Query text fetched together with the remote hint. The search click passes it to the search
     * page under opearte_hint_txt when it is not empty.
     */
    private static String searchHint = null;
    /**
     * Written on a scheduled executor thread in setSearchBoxHint and read on the UI thread, hence
     * volatile. When not empty it is shown in the search box at once on the next setSearchBoxHint
     * call.
     */
    private static volatile String remoteSearchHint = null;

    /** 头像下方的语音红点 */
    private View voiceNewIcon;
    private View rootView;// 全局View对象
    private TextView searchBoxText;// 搜索框文字
    private View yellowBannerContainer;
    private View snackbarView;
    /**
     * Holds the WiFi upgrade dialog so that both of its buttons, wired through localMapUpdateClick
     * and localMapCancelClick, can dismiss it.
     */
    private Dialog localMapDialog;
    private View userHeadUpdateView;
    private ImageView userHeadUpdateIcon;
    private View operationWebView;
    private ShakeManager shakeManager;
    /**
     * Timer that hides the banner after its stay time. Each new banner cancels the previous timer
     * before scheduling its own, and hideBanner cancels it too, so at most one hide is pending.
     */
    private Timer bannerTimer;
    private LocationManager systemLocationManager;
    private SplashView splashView;
    private RelativeLayout eventEntryContainer;
    private View pageContentView;
    private String indoorBuildingName;
    private String indoorBuildingId;
    /**
     * Computed in enterFullScreen from the zoom view height. exitFullScreenAnimated reuses it so
     * the zoom controls move back up by the same distance they moved down.
     */
    int zoomHeightOffset;
    /** 涉及到mapView相关的地图功能封装 */
    private DefaultMapLayout mapLayout;
    /**
     * Rebuilt on every initMapLayout call. onPause reads its poiClickHandled flag and hands it to
     * RecommendModel.
     */
    private MapViewListener2 mapViewListener;
    private TextView userHeadRedPoint;// 头像红点
    private CircleImageView userHeadIcon;// 头像

    /**
     * Chain of argument handlers. The constructor fills it; onCreateView dispatches the page
     * arguments on forward navigation, and onResumeTasks dispatches relaunch arguments.
     */
    private HandlerChain<Bundle> argsHolder = new HandlerChain<Bundle>();
    private BMAlertDialog permissionDialog = null;
    private MyLocationBar myLocationBar = null;
    /**
     * Only the first LocalMapEvent seen by this page instance is evaluated for the offline map
     * prompts; later ones are ignored.
     */
    private boolean firstLocalMapCheck = true;
    /**
     * Guards startVoiceSearch against starting voice twice. It holds the result of
     * StatisticsHelper.startVoice, so a failed start still allows a retry. The CstmConfigFunc task
     * in initTasks resets it.
     */
    private boolean voiceStarted = false;
    /**
     * True while the yellow notice layout is shown. updateCompass reads it to push the compass
     * down, and back press hides the banner when it is set.
     */
    private boolean bannerShowing = false;
    /**
     * Tracks the network snackbar so that showSnackbar slides it in only once, and hideSnackbar
     * slides it out only when it is shown.
     */
    private boolean snackbarShown = false;
    /**
     * Executor on the main looper, named MapFrameQueue. It runs the NamedRunnable lists posted by
     * resetMapTasks, initMapLayout, initTasks and the map init handler, so those runnables may
     * touch views.
     */
    private PatchDelayExecutor taskQueue = new PatchDelayExecutor("MapFrameQueue", 30, 1, Looper.getMainLooper());
    /**
     * True once an EventEntryShowEvent arrives. It is reset in onPause and selects the compass
     * offset in updateCompass.
     */
    private boolean eventEntryShown = false;

    /**
     * Fires ROUTE_TIP_DURATION after a road tip is shown. It sets the RouteSettings road condition
     * tip flag to true, hides the tip, and clears routeTipShown.
     */
    private Runnable routeTipRunnable = new Runnable() {
        @Override
        public void run() {
            RouteSettings.getInstance().setRoadConditionTip(true);
            mapLayout.hideRouteConditionTip();
            routeTipShown = false;
        }
    };

    /**
     * Hides the theme bubble THEME_BUBBLE_DURATION after showThemeBubble. The null check covers a
     * layout that has not been looked up yet.
     */
    private Runnable themeBubbleRunnable = new Runnable() {

        @Override
        public void run() {
            if (mapLayout != null) {
                mapLayout.hideThemeBubble();
            }
        }
    };

    /**
     * Hides the travel tip TRAVEL_TIP_DURATION after it is shown, and clears travelTipShown.
     */
    private Runnable travelTipRunnable = new Runnable() {
        @Override
        public void run() {
            TravelTipManager.getInstance().hideTip();
            travelTipShown = false;
        }
    };

    /**
     * Set by onHiddenChanged just before it calls onPause. It forces the full teardown even when
     * the latest history record names another page; onPause clears it again.
     */
    private boolean pausedByHidden = false;
    /**
     * True between onResume and onPause. The onResumeTasks call that onResume posts checks it, so
     * a pause that arrives first cancels that work.
     */
    private boolean resumed = false;

    /**
     * Search box text saved before an indoor building hint replaces it. It is restored when the
     * indoor bar hides or the page pauses.
     */
    private CharSequence originalSearchHint = null;

    /**
     * Effect name taken from the particle_openapi page arguments and read later by
     * particleOpenApiRunnable.
     */
    private String particleOpenApiName = null;
    /**
     * Copy of !perfLogged taken in onResumeTasks. It lets the start effect play only on the first
     * resume of the process.
     */
    private boolean particleOnFirstResume = false;
    /**
     * Plays the start particle effect and logs it with type auto. startParticleIfEnabled posts it
     * when no open API effect was requested.
     */
    Runnable particleStartRunnable = new Runnable() {
        @Override
        public void run() {
            ParticleEffectManager.getInstance().playActionEffect(ParticleEffectManager.ParticleAction.MAP_APP_ACTION_START);

            ControlLogStatistics.getInstance().addArg("type", "auto");
            ControlLogStatistics.getInstance().addLog("BaseMapPG.particle");
        }
    };
    /**
     * Shows the effect named by particleOpenApiName and logs it with type openApi.
     */
    Runnable particleOpenApiRunnable = new Runnable() {
        @Override
        public void run() {
            ParticleEffectManager.getInstance().showEffectByName(particleOpenApiName, true);

            ControlLogStatistics.getInstance().addArg("type", "openApi");
            ControlLogStatistics.getInstance().addLog("BaseMapPG.particle");
        }
    };

    /**
     * Posted 100 ms after resume to refresh the compass position. onPause removes it.
     */
    Runnable compassRunnable = new Runnable() {
        @Override
        public void run() {
            updateCompass();
        }
    };

    /**
     * Created lazily in onResumeTasks and then reused, so that removeCallbacks cancels a pending
     * log before a new one is posted. Quick successive resumes therefore post only one
     * BaseMapPG.show log.
     */
    private Runnable mapStatusLogRunnable = null;

    /**
     * 点击离线地图弹出框上立即更新按钮，关闭弹框并进入离线地图页面。
     */
    View.OnClickListener localMapUpdateClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (localMapDialog != null) {
                localMapDialog.dismiss();
            }
            LocalMapManager2.getInstance().markUpgradeEntered();
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), OfflineMapPage.class.getName());

        }
    };
    /**
     * 点击非立即更新时，弹出框自动从屏幕上消失
     */
    View.OnClickListener localMapCancelClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (localMapDialog != null) {
                localMapDialog.dismiss();
            }
        }
    };

    /**
     * 显示离线地图页面
     */
    DialogInterface.OnClickListener localMapConfirmListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), OfflineMapPage.class.getName());

        }
    };

    /**
     * 关闭离线地图弹出框
     */
    DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * Set on the snackbar row while it is shown. It opens the system WiFi settings screen.
     */
    View.OnClickListener wifiSettingsListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(wifiSettingsIntent);
        }
    };

    /**
     * Gives the arrow button a faint white tint on press and removes it on release. Returning
     * false lets the row's click listener still receive the event.
     */
    View.OnTouchListener snackbarTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                snackbarView.findViewById(R.id.snackbar_operate_arrow_btn).setBackgroundColor(
                        Color.argb(0x10, 0xff, 0xff, 0xff));
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                snackbarView.findViewById(R.id.snackbar_operate_arrow_btn).setBackgroundColor(
                        Color.argb(0x00, 0xff, 0xff, 0xff));
            }
            return false;// click事件只能传递
        }
    };

    /**
     * Builds the argument chain from three handlers, added in this order: MapBoundHandler,
     * BundleHandler, CityAreaHandler.
     */
    public MapFramePage() {
        this.argsHolder.addHandler(new MapBoundHandler()).addHandler(new BundleHandler()).addHandler(new CityAreaHandler());
    }

    /**
     * Detaches the splash overlay, clears its listener, stops its countdown and shows the status
     * bar again after addSplashView hid it. Setting splashView to null makes the next
     * addSplashView build a fresh one.
     */
    private void removeSplashView(ViewGroup view) {
        view.removeView(splashView);
        if (splashView != null) {
            splashView.setSplashEventListener(null);
            splashView.cancelCountdown();
            splashView.setStatusBarVisible(true, ((Activity) getContext()).getWindow());
        }
        splashView = null;
    }

    /**
     * Creates the splash once, hides the status bar and starts it. If a splash already exists, it
     * is removed from the parent first, so the addView below never adds the same view twice. A
     * null parent does nothing.
     */
    private void addSplashView(ViewGroup view) {
        if (view != null) {
            if (splashView == null) {
                splashView = new SplashView(getContext());
                splashView.setSplashSrc(SPLASH_SRC_ACTIVE);
                splashView.setStatusBarVisible(false, ((Activity) getContext()).getWindow());
                splashView.setSplashEventListener(new SplashEventHandler());
                splashView.show();
            } else {
                view.removeView(splashView);
            }
            if (splashView != null) {
                view.addView(splashView);
            }

        }
    }

    /**
     * The bubble is shown only when the tip asks for it. In either case the sticky TipItem is
     * removed so it is not delivered again.
     */
    private void onEventMainThread(TipItem event) {
        if (event != null) {
            if (event.shouldShow) {
                showThemeBubble(event);
            }
            BMEventBus.getInstance().removeStickyEvent(TipItem.class);
        }
    }

    /**
     * Skipped entirely in full screen. With a current location speed of 10 or more, only a no-show
     * log is written. Otherwise, when the event asks for H5, an OperationWebView is laid over the
     * parent of the page content, and OperationManager marks the H5 as shown.
     */
    private void onEventMainThread(OperatePopLayerEvent e) {
        if (!isFullScreen) {
            LocData locData = com.baidu.mapframework.location.LocationManager.getInstance().getCurLocation(null);
            if ((locData != null) && (locData.speed >= 10)) {
                // 速度>=10，不显示活动H5
                ControlLogStatistics.getInstance().addLog("BaseMapPG.popWinNoShow");
            } else if (e.mShowH5) {
                // show h5 dialog
                if (pageContentView != null && (ViewGroup) pageContentView.getParent() != null) {
                    operationWebView = new OperationWebView(getActivity(), e.url);
                    ((ViewGroup) pageContentView.getParent()).addView(operationWebView);
                }
                OperationManager.getInstance().markH5Shown();
            }
        }
    }

    /**
     * Adds 0.5 before the int cast to round to the nearest pixel. At density 2.75, 70 dp gives
     * 192.5 + 0.5, which becomes 193 px.
     */
    private int dpToPx(int dp) {
        float density = getActivity().getResources().getDisplayMetrics().density;
        return (int) (density * dp + 0.5f);
    }

    /**
     * Works out how long the banner stays, then shows either the live room layout or the yellow
     * notice layout. A null model or empty content shows nothing and leaves any current banner as
     * it is.
     */
    private void showBanner(BannerModel model) {

        if (model == null || TextUtils.isEmpty(model.content)) {
            return;
        }
        // A stayTime of 0 falls back to 120 seconds.
        int stay = model.stayTime;
        if (model.stayTime == 0) {
            stay = 120; // 默认展示2分钟
        }

        // Current time in whole seconds, the same unit as startTime, endTime and stayTime on the
        // model.
        long currentTime = System.currentTimeMillis() / 1000L;

        // 消息起始时间和结束时间都存在
        if (model.startTime != 0 && model.endTime != 0) {
            int newst = model.startTime;
            int newed = model.endTime;
            // 当前时间须在startTime和endTime之间
            if ((newst > newed) || (currentTime > newed) || (currentTime < newst)) {
                return;
            }
            // 在内的话，更新stay
            int newStayTime = newed - (int) currentTime;
            // This compares against the stay, where a stayTime of 0 has already become the 120 s
            // default. If the start is not -1, a stayTime of 60 with 300 s left gives 60, and a
            // stayTime of 600 gives 300. A stayTime of 0 gives 120 when more time is left. With a
            // start of -1, the time left is used.
            if (newStayTime > stay) {
                if (model.startTime == -1) {
                    stay = newStayTime;
                }
            } else {
                stay = newStayTime;
            }
        }
        // The resolved stay is written back so that showLiveRoomBanner, which reads
        // model.stayTime, uses the same value.
        model.stayTime = stay;

        if (model instanceof LiveRoomNotice) {
            showLiveRoomBanner((LiveRoomNotice) model);
        } else {
            // Content is parsed as HTML, with HtmlImageGetter supplying any images it references.
            HtmlImageGetter tagHandler = new HtmlImageGetter(true);
            ((TextView) yellowBannerContainer.findViewById(R.id.yellow_banner_text))
                    .setText(Html.fromHtml(model.content, null, tagHandler));

            AsyncImageView icon = (AsyncImageView) yellowBannerContainer.findViewById(R.id.yellow_banner_icon);
            if (TextUtils.isEmpty(model.iconUrl)) {
                icon.setImageRes(R.drawable.icon_yellow_banner_default);
            } else {
                // An icon: prefix selects a bundled drawable through YellowNoticeManager. Any
                // other non-empty value is treated as a URL and loaded over the default drawable,
                // which stays visible until the load completes.
                if (model.iconUrl.startsWith("icon:")) {
                    icon.setImageRes(YellowNoticeManager.getInstance().getIconRes(model.iconUrl));
                } else {
                    icon.setImageRes(R.drawable.icon_yellow_banner_default);
                    icon.setImageUrl(model.iconUrl);
                }
            }

            bindBannerActions(model);

            // A stay of 0 schedules no timer, for example when now equals endTime; a negative
            // stayTime does the same. Either way the banner stays until it is hidden some other
            // way.
            if (stay > 0) {
                if (bannerTimer != null) {
                    bannerTimer.cancel();
                }
                bannerTimer = new Timer();
                // The TimerTask runs on the timer's own thread, which is why hideBanner posts its
                // view changes to the UI thread.
                bannerTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        hideBanner();
                    }
                }, stay * SECOND_MILLIS);
            }
            // Both layouts live in one container; showing the yellow banner hides the live room
            // one.
            yellowBannerContainer.setVisibility(View.VISIBLE);
            yellowBannerContainer.findViewById(R.id.yellow_banner).setVisibility(View.VISIBLE);
            yellowBannerContainer.findViewById(R.id.liveroom_banner).setVisibility(View.GONE);
            bannerShowing = true;
            YellowNoticeManager.getInstance().setCurrentNotice(model);
            if (!TextUtils.isEmpty(model.logTag)) {
                // Types 3 and 4 log their tag under topic and all other types under type. The
                // click and close handlers use the same split.
                if (model.type == 4 || model.type == 3) {
                    ControlLogStatistics.getInstance().addArg("topic", model.logTag); // 话题链接展现
                } else {
                    ControlLogStatistics.getInstance().addArg("type", model.logTag); // 非话题链接展现
                }
            }
            ControlLogStatistics.getInstance().addLog("BaseMapPG.yellowNoticeShow");

            // Showing a type 6 notice sets GlobalConfig's perfect notice flag to false.
            if (model.type == 6) {
                GlobalConfig.getInstance().setShowPerfectNotice(false);
            }

            // With the banner taking space, updateCompass moves the compass down by the banner
            // offset.
            updateCompass();
        }
    }

    /**
     * Fills the live room layout and attaches the model to LiveRoomEntry. A click opens the room
     * link; close detaches LiveRoomEntry before hiding the banner. The hide timer uses the stay
     * resolved by showBanner.
     */
    private void showLiveRoomBanner(final LiveRoomNotice model) {
        ((TextView) yellowBannerContainer.findViewById(R.id.liveroom_title)).setText(model.content);
        ((TextView) yellowBannerContainer.findViewById(R.id.liveroom_unread_text)).setText(model.roomId);
        AsyncImageView icon = (AsyncImageView) yellowBannerContainer.findViewById(R.id.liveroom_banner_icon);
        // The entry drawable is set in both branches, so it stays as a placeholder while any URL
        // loads.
        if (TextUtils.isEmpty(model.iconUrl)) {
            icon.setImageRes(R.drawable.icon_liveroom_entry);
        } else {
            icon.setImageRes(R.drawable.icon_liveroom_entry);
            icon.setImageUrl(model.iconUrl);
        }
        yellowBannerContainer.setVisibility(View.VISIBLE);
        yellowBannerContainer.findViewById(R.id.yellow_banner).setVisibility(View.GONE);
        yellowBannerContainer.findViewById(R.id.liveroom_banner).setVisibility(View.VISIBLE);

        LiveRoomEntry.getInstance().attach(model);

        yellowBannerContainer.findViewById(R.id.liveroom_banner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperationUtils.openUrlScheme(model.link, getActivity());
                ControlLogStatistics.getInstance().addLog("BaseMapPG.liveClick");
            }
        });

        yellowBannerContainer.findViewById(R.id.liveroom_banner_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRoomEntry.getInstance().detach();
                hideBanner();
                ControlLogStatistics.getInstance().addLog("BaseMapPG.liveClose");
            }
        });
        YellowNoticeManager.getInstance().setCurrentNotice(model);
        updateCompass();

        if (model.stayTime > 0) {
            if (bannerTimer != null) {
                bannerTimer.cancel();
            }
            bannerTimer = new Timer();
            bannerTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    hideBanner();
                }
            }, model.stayTime * SECOND_MILLIS);
        }

        ControlLogStatistics.getInstance().addLog("BaseMapPG.liveShow");
    }

    /**
     * A banner click opens http and https links as web pages and app-scheme links through
     * openUrlScheme. Any other link returns before hiding or logging, so the banner stays. With no
     * link, the container gets no click listener. The close button is always wired.
     */
    private void bindBannerActions(final BannerModel model) {
        if (!TextUtils.isEmpty(model.link)) {
            yellowBannerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (model.link.startsWith("http://") || model.link.startsWith("https://")) {
                        OperationUtils.openWebPage(model.link, getActivity());
                    } else if (model.link.startsWith("baidumap://map/") || model.link.startsWith("bdapp://map")) {
                        OperationUtils.openUrlScheme(model.link, getActivity());
                    } else {
                        return;
                    }

                    hideBanner();
                    // A type 4 notice with an id is marked read in MessageCenter, both on click
                    // and on close.
                    if (model.type == 4 && !TextUtils.isEmpty(model.id)) {
                        MessageCenter.getInstance().markAsRead(model.id);
                    }
                    if (!TextUtils.isEmpty(model.logTag)) {
                        if (model.type == 4 || model.type == 3) {
                            ControlLogStatistics.getInstance().addArg("topic", model.logTag); // 话题链接点击
                        } else {
                            ControlLogStatistics.getInstance().addArg("type", model.logTag); // 非话题链接点击
                        }
                    }
                    ControlLogStatistics.getInstance().addArg("locCityId", GlobalConfig.getInstance().getLastLocationCityCode());
                    ControlLogStatistics.getInstance().addLog("BaseMapPG.yellowNoticeClick");
                    // On both click and close, a non-empty id is recorded with
                    // OperationManager.markYellowBannerShown.
                    if (!TextUtils.isEmpty(model.id)) {
                        OperationManager.getInstance().markYellowBannerShown(model.id);
                    }
                }
            });
        } else {
            yellowBannerContainer.setOnClickListener(null);
        }
        // 设置关闭按钮点击事件
        yellowBannerContainer.findViewById(R.id.yellow_banner_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBanner();
                if (model.type == 4 && !TextUtils.isEmpty(model.id)) {
                    MessageCenter.getInstance().markAsRead(model.id);
                }
                // Closing a type 1 notice clears the network banner flag. The NetworkStatusEvent
                // handler reads that flag to choose between showing and hiding the snackbar.
                if (model.type == 1) {
                    YellowNoticeManager.getInstance().setShowNetworkBanner(false);
                }
                if (!TextUtils.isEmpty(model.logTag)) {
                    if (model.type == 4 || model.type == 3) {
                        ControlLogStatistics.getInstance().addArg("topic", model.logTag);
                    } else {
                        ControlLogStatistics.getInstance().addArg("type", model.logTag);
                    }

                }

                if (!TextUtils.isEmpty(model.id)) {
                    OperationManager.getInstance().markYellowBannerShown(model.id);
                }
                ControlLogStatistics.getInstance().addLog("BaseMapPG.yellowNoticeClose");
            }
        });

    }

    /**
     * May run on the Timer thread, so only the view change is posted to the UI thread. The flag,
     * the current notice, the compass and the timer are updated on the calling thread. Cancelling
     * the timer also stops a pending hide after a manual close.
     */
    private void hideBanner() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    yellowBannerContainer.setVisibility(View.GONE);
                    yellowBannerContainer.setOnClickListener(null);
                }
            });
        }
        bannerShowing = false;
        YellowNoticeManager.getInstance().clearCurrent();
        updateCompass();
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
    }

    /**
     * Chooses one of four compass y positions from the banner and event entry flags and posts it
     * as a sticky CompassLayerEvent. The base y is used alone when neither shows; compass_offset_1
     * is added for the banner only, compass_offset_3 for the entry only, and compass_offset_2 when
     * both show. x is always default_compass_x, and adding 0.5 before the cast rounds to the
     * nearest pixel. Nothing is posted while the page is hidden.
     */
    public void updateCompass() {
        if (isHidden()) {
            return;
        }
        if (bannerShowing && eventEntryShown) {
            Resources resources = AppContextHolder.getContext().getResources();
            int compassX = (int) (resources.getDimension(R.dimen.default_compass_x) + 0.5);
            int compassY = (int) (resources.getDimension(R.dimen.default_compass_y)
                    + resources.getDimension(R.dimen.compass_offset_2) + 0.5);
            BMEventBus.getInstance().postSticky(new CompassLayerEvent(compassX, compassY));
        } else if (bannerShowing) {
            Resources resources = AppContextHolder.getContext().getResources();
            int compassX = (int) (resources.getDimension(R.dimen.default_compass_x) + 0.5);
            int compassY = (int) (resources.getDimension(R.dimen.default_compass_y)
                    + resources.getDimension(R.dimen.compass_offset_1) + 0.5);
            BMEventBus.getInstance().postSticky(new CompassLayerEvent(compassX, compassY));
        } else if (eventEntryShown) {
            Resources resources = AppContextHolder.getContext().getResources();
            int compassX = (int) (resources.getDimension(R.dimen.default_compass_x) + 0.5);
            int compassY = (int) (resources.getDimension(R.dimen.default_compass_y)
                    + resources.getDimension(R.dimen.compass_offset_3) + 0.5);
            BMEventBus.getInstance().postSticky(new CompassLayerEvent(compassX, compassY));
        } else {
            Resources resources = AppContextHolder.getContext().getResources();
            int compassX = (int) (resources.getDimension(R.dimen.default_compass_x) + 0.5);
            int compassY = (int) (resources.getDimension(R.dimen.default_compass_y) + 0.5);
            BMEventBus.getInstance().postSticky(new CompassLayerEvent(compassX, compassY));
        }
    }

    /**
     * Posts the base compass position without checking isHidden. onPause uses it because
     * updateCompass would return early on a hidden page.
     */
    private void postDefaultCompass() {
        Resources resources = AppContextHolder.getContext().getResources();
        int compassX = (int) (resources.getDimension(R.dimen.default_compass_x) + 0.5);
        int compassY = (int) (resources.getDimension(R.dimen.default_compass_y) + 0.5);
        BMEventBus.getInstance().postSticky(new CompassLayerEvent(compassX, compassY));
    }

    /**
     * Shows the bubble only when nothing else occupies the spot: no road condition tip, neither
     * banner layout visible, no travel tip and no city explorer tip. Showing it writes false under
     * the preference key for the tip's type.
     */
    private void showThemeBubble(TipItem obj) {
        if (pageContentView != null && !RouteSettings.getInstance().isRoadConditionTipShowing() &&
                (yellowBannerContainer == null || (yellowBannerContainer.findViewById(R.id.yellow_banner).getVisibility() != View.VISIBLE
                        && yellowBannerContainer.findViewById(R.id.liveroom_banner).getVisibility() != View.VISIBLE))
                && !TravelTipManager.getInstance().isTipShowing() &&
                (mapLayout == null || mapLayout.findViewById(R.id.city_explor_tip_container).getVisibility() != View.VISIBLE)) {
            ControlLogStatistics.getInstance().addLog("BaseMapPG.themeBubbleShow");
            if (mapLayout != null) {
                mapLayout.showThemeBubble(obj.tip.tipText);
                PreferenceStore.getInstance().putBoolean(com.baidu.platform.comapi.util.config.MapSettings.tipKey(obj.tip.tipType), false);
            }
            // Removing before posting keeps a single pending hide when bubbles arrive back to
            // back, so the last one gets the full 5 s.
            UiThreadUtil.removeCallbacks(themeBubbleRunnable);
            UiThreadUtil.postDelayed(themeBubbleRunnable, THEME_BUBBLE_DURATION);

        }
    }

    /**
     * Routes each bus event to its typed handler by instanceof. Events that arrive while the page
     * is hidden are dropped unhandled, and types without a branch are ignored.
     */
    @Override
    public void onEvent(Object obj) {

        // 当前页面处于隐藏状态，不接受事件处理
        if (isHidden()) {
            return;
        }

        if (obj instanceof MapInitEvent) {
            onEventMainThread((MapInitEvent) obj);
        } else if (obj instanceof NetworkStatusEvent) {
            onEventMainThread((NetworkStatusEvent) obj);
        } else if (obj instanceof NoticeEvent) {
            onEventMainThread((NoticeEvent) obj);
        } else if (obj instanceof TipInfo) {
            onEventMainThread((TipInfo) obj);
        } else if (obj instanceof FeaturePopEvent) {
            onEventMainThread((FeaturePopEvent) obj);
        } else if (obj instanceof LocalMapEvent) {
            onEventMainThread((LocalMapEvent) obj);
        } else if (obj instanceof RedPointEvent) {
            onEventMainThread((RedPointEvent) obj);
        } else if (obj instanceof OperatePopLayerEvent) {
            onEventMainThread((OperatePopLayerEvent) obj);
        } else if (obj instanceof LocationBarHideEvent) {
            onEventMainThread((LocationBarHideEvent) obj);
        } else if (obj instanceof LocationItem) {
            onEventMainThread((LocationItem) obj);
        } else if (obj instanceof BMBarHiddeEvent) {
            onEventMainThread((BMBarHiddeEvent) obj);
        } else if (obj instanceof TravelRemoteEvent) {
            onEventMainThread((TravelRemoteEvent) obj);
        } else if (obj instanceof UserSystemMarkEvent) {
            onEventMainThread((UserSystemMarkEvent) obj);
        } else if (obj instanceof MapAnimationFinishEvent) {
            onEventMainThread((MapAnimationFinishEvent) obj);
        } else if (obj instanceof ImageReadyEvent) {
            onEventMainThread((ImageReadyEvent) obj);
        } else if (obj instanceof TipItem) {
            onEventMainThread((TipItem) obj);
        } else if (obj instanceof BMBarShowEvent) {
            onEventMainThread((BMBarShowEvent) obj);
        } else if (obj instanceof FirstLocatedEvent) {
            onEventMainThread((FirstLocatedEvent) obj);
        } else if (obj instanceof EventEntryShowEvent) {
            onEventMainThread((EventEntryShowEvent) obj);
        } else if (obj instanceof SkinEffectEvent) {
            onEventMainThread((SkinEffectEvent) obj);
        } else if (obj instanceof BMBarIndoorShowExtEvent) {
            onEventMainThread((BMBarIndoorShowExtEvent) obj);
        } else if (obj instanceof BMBarIndoorHiddeExtEvent) {
            onEventMainThread((BMBarIndoorHiddeExtEvent) obj);
        } else if (obj instanceof AdvertUpdatedEvent) {
            onEventMainThread((AdvertUpdatedEvent) obj);
        }
    }

    /**
     * Acts only when the current location lies inside the focused indoor border. It reads name and
     * buildingId from the event JSON. When both are set and both differ from the current building,
     * the search box shows an indoor search hint. A missing key throws JSONException, which is
     * caught below and leaves the hint unchanged.
     */
    private void onEventMainThread(BMBarIndoorShowExtEvent obj) {

        LocData locData = com.baidu.mapframework.location.LocationManager.getInstance().getCurLocation(null);
        MapGLSurfaceView mapview = MapViewFactory.getInstance().getMapView();
        MapController mapController;
        if (mapview != null && (mapController = mapview.getController()) != null && mapController.getBaseMap() != null) {
            if (!mapController.getBaseMap().IsPointInFocusIDRBorder(locData.longitude, locData.latitude)) {
                return;
            }

            String ext = obj.ext;
            if (ext != null) {
                try {
                    JSONObject json = new JSONObject(ext);
                    String name = json.getString("name");
                    String id = json.getString("buildingId");
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(id) &&
                            !TextUtils.equals(name, indoorBuildingName) && !TextUtils.equals(id, indoorBuildingId)) {
                        indoorBuildingName = name;
                        indoorBuildingId = id;
                        // Saved only when nothing is saved yet, so moving from one building to
                        // another keeps the text from before the first building.
                        if (TextUtils.isEmpty(originalSearchHint)) {
                            originalSearchHint = searchBoxText.getText();
                        }
                        // Names longer than 6 characters are cut to their first 6 plus an
                        // ellipsis; a 9-character name shows 6 characters and then the dots.
                        if (indoorBuildingName.length() > 6) {
                            searchBoxText.setText("支持在" + indoorBuildingName.substring(0, 6) + "..." + "内搜");
                        } else {
                            searchBoxText.setText("支持在" + indoorBuildingName + "内搜");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows or hides the snackbar according to YellowNoticeManager's network banner flag, then
     * removes the sticky event. onResumeTasks posts a fresh event on each resume, so the check
     * repeats then.
     */
    private void onEventMainThread(NetworkStatusEvent event) {
        if (YellowNoticeManager.getInstance().isShowNetworkBanner()) {
            showSnackbar();
        } else {
            hideSnackbar();
        }
        BMEventBus.getInstance().removeStickyEvent(NetworkStatusEvent.class);
    }

    /**
     * Restores the search box text saved by the indoor show handler and clears the building
     * fields. Does nothing when no building hint is active.
     */
    private void onEventMainThread(BMBarIndoorHiddeExtEvent obj) {
        if (!TextUtils.isEmpty(indoorBuildingName)) {
            searchBoxText.setText(originalSearchHint);
            indoorBuildingName = null;
            indoorBuildingId = null;
            originalSearchHint = null;
        }
    }

    /**
     * Attaches the location bar to the map for this item and leaves full screen with animation if
     * needed. setClickBackground(true) makes the next background tap only clear that mark in
     * toggleFullScreen instead of entering full screen.
     */
    private void onEventMainThread(LocationItem e) {
        if (myLocationBar != null) {
            myLocationBar.attachToMap(getActivity(), e, mapLayout);
            myLocationBar.setVisibility(View.VISIBLE);
            if (isFullScreen) {
                exitFullScreenAnimated();
            }
            myLocationBar.setClickBackground(true);
        }
    }

    /**
     * Only a visible bar is detached and hidden; back press and the hide event both go through
     * here.
     */
    private void onEventMainThread(LocationBarHideEvent event) {
        if (myLocationBar != null && myLocationBar.getVisibility() == View.VISIBLE) {
            myLocationBar.detach();
            myLocationBar.setVisibility(View.GONE);
        }
    }

    /**
     * Ignored while the traffic layer is on. A route_tip_type_none tip hides the current tip at
     * once. Any other type is skipped while the layout already shows a tip; otherwise it replaces
     * the tip and restarts the 6 s hide.
     */
    private void onEventMainThread(TipInfo routeConditionModel) {
        if (routeConditionModel != null && mapLayout != null && !MapViewConfig.getInstance().isTraffic()) {
            if (routeConditionModel.type.equals("route_tip_type_none")) {
                UiThreadUtil.removeCallbacks(routeTipRunnable);
                mapLayout.hideRouteConditionTip();
                routeTipShown = false;
            } else {
                if (mapLayout.isTipShowing()) {
                    return;
                }

                UiThreadUtil.removeCallbacks(routeTipRunnable);
                mapLayout.hideRouteConditionTip();
                mapLayout.showRouteConditionTip(routeConditionModel.text, routeConditionModel.type);
                UiThreadUtil.postDelayed(routeTipRunnable, ROUTE_TIP_DURATION);
                routeTipShown = true;
            }
        }
    }

    private void onEventMainThread(FeaturePopEvent event) {
    }

    /**
     * Enables the street view button again once a map animation reports that it has finished.
     */
    private void onEventMainThread(MapAnimationFinishEvent event) {
        if (mapLayout != null) {
            mapLayout.enableStreetBtn();
        }
    }

    /**
     * Logs the user system mark display for a non-null event.
     */
    private void onEventMainThread(UserSystemMarkEvent event) {
        if (event != null) {
            ControlLogStatistics.getInstance().addLog("BaseMapPG.headUserSystemMarkShow");
            showUgcHead(true);
        }
    }

    private void onEventMainThread(RedPointEvent event) {
        if (userHeadRedPoint != null) {
            refreshUserRedPoint();
        }
    }

    private void onEventMainThread(ImageReadyEvent event) {

        if (event.type.equals("event_entry") && !isFullScreen) {
            onEventEntryRefresh();
        }

    }

    /**
     * Runs once per process, guarded by the static mapInitialized. It queues the resetMapTasks
     * list, the initTasks list and then the route tip runnable, in that order, on taskQueue. From
     * then on, onResumeTasks repeats the same work on each resume.
     */
    private void onEventMainThread(MapInitEvent event) {
        if (!mapInitialized) {
            LogUtil.debug(LOG_TAG, "MapFramePage init event");
            resetMapTasks();

            LinkedList<Runnable> runnables = new LinkedList<Runnable>();
            initTasks();
            runnables.add(new NamedRunnable("showRouteTip") {
                @Override
                public void run() {
                    showRouteTip();
                }
            });
            taskQueue.postRunnables(runnables);

            mapInitialized = true;
        }
    }

    /**
     * Only the first event per page instance is checked. If GlobalConfig says the guide page
     * showed, that flag is cleared and no prompt appears. Otherwise the WiFi or the non-WiFi
     * prompt is shown, each at most once as recorded in GlobalConfig.
     */
    private void onEventMainThread(LocalMapEvent event) {
        if (firstLocalMapCheck) {
            firstLocalMapCheck = false;
            boolean isGuidePageShow = GlobalConfig.getInstance().isGuidePageShow();
            if (isGuidePageShow) {
                GlobalConfig.getInstance().setGuidePageShow(false);
            } else {
                boolean isWifi = event.isWifi();
                if (isWifi) {// 如果在wifi环境下，且没有弹出过提示，则弹出提示
                    boolean isWifiPopupShow = GlobalConfig.getInstance().isLocalMapPopupWifiShow();
                    if (!isWifiPopupShow) {
                        showLocalMapUpgradeDialog();
                        GlobalConfig.getInstance().setLocalMapPopupWifiShow(true);
                    }
                } else {// 如果在非wifi环境下，且没有弹出过提示，则弹出提示
                    boolean isNoWifiPopupShow = GlobalConfig.getInstance().isLocalMapPopupNoWifiShow();
                    if (!isNoWifiPopupShow) {
                        showLocalMapNoWifiDialog();
                        GlobalConfig.getInstance().setLocalMapPopupNoWifiShow(true);
                    }
                }
            }
        }
    }

    /**
     * Removes the sticky notice first so it is handled once. A hide request hides the banner. A
     * show request with a model copies the source fields into the ones showBanner reads. The link
     * takes url and falls back to actionScheme when url is empty.
     */
    private void onEventMainThread(NoticeEvent event) {
        BMEventBus.getInstance().removeStickyEvent(NoticeEvent.class);
        BannerModel model = event.getNotice();
        if (!event.isShow()) {
            hideBanner();
        } else if (model != null) {
            // The notice sources fill title, icon, url and showTime; the bar reads these.
            model.content = model.title;
            model.iconUrl = model.icon;
            model.link = TextUtils.isEmpty(model.url) ? model.actionScheme : model.url;
            model.stayTime = model.showTime;
            showBanner(model);
        }
    }

    private void onEventMainThread(TravelRemoteEvent event) {
        TravelTipManager.getInstance().setShowTravelTips(event.showTravelTips);
        // Any pending hide is cancelled before deciding, so a tip from an earlier event cannot
        // close the new one early.
        UiThreadUtil.removeCallbacks(travelTipRunnable);
        if (event.showTravelTips && TravelTipManager.getInstance().shouldShowTip(event.cityId)) {
            if (pageContentView != null) {
                // A visible change-skin tip container is hidden before the travel tip is shown.
                FrameLayout skinTipContainer = (FrameLayout) pageContentView.findViewById(R.id.change_skin_tip_container);
                if (skinTipContainer.getVisibility() == View.VISIBLE) {
                    skinTipContainer.setVisibility(View.GONE);
                }
            }
            TravelTipManager.getInstance().showTip(mapLayout, event.cityId);
            UiThreadUtil.postDelayed(travelTipRunnable, TRAVEL_TIP_DURATION);
        }
    }

    /**
     * On a location fix inside the focused indoor border, the map jumps to level 19 with a 0 ms
     * animation. A map already at level 19 is left untouched.
     */
    private void onEventMainThread(FirstLocatedEvent obj) {
        MapGLSurfaceView mapview = MapViewFactory.getInstance().getMapView();
        if (mapview != null) {
            MapController mapController = mapview.getController();
            if (mapController != null && mapController.getBaseMap() != null) {
                if (!mapController.getBaseMap().IsPointInFocusIDRBorder(obj.getLocData().longitude, obj.getLocData().latitude)) {
                    return;
                }

                MapStatus status = mapview.getMapStatus();
                if (status.level != 19.0f) {
                    status.level = 19.0f;
                    mapview.animateTo(status, 0);
                }
            }
        }
    }

    /**
     * Marks the event entry as shown and moves the compass below it; onPause resets the flag.
     */
    private void onEventMainThread(EventEntryShowEvent obj) {
        eventEntryShown = true;
        updateCompass();
    }

    /**
     * A negative effect type is ignored and the event stays sticky. For any other type, the effect
     * runs on the cached executor and the sticky event is removed.
     */
    private void onEventMainThread(final SkinEffectEvent obj) {
        if (obj.getEffectType() >= 0) {
            BMExecutorsManager.CACHED_EXECUTOR_SERVICE.execute(new Runnable() {
                @Override
                public void run() {
                    ParticleEffectManager.getInstance().showEffectByType(obj.getEffectType());
                }
            });
            BMEventBus.getInstance().removeStickyEvent(SkinEffectEvent.class);
        }
    }

    /**
     * Checks for a weather warning 500 ms later on the scheduled executor. The check is skipped if
     * the page has been hidden by then.
     */
    private void onEventMainThread(AdvertUpdatedEvent obj) {
        BMExecutorsManager.SCHEDULED_EXECUTOR_SERVICE.schedule(new Runnable() {
            @Override
            public void run() {
                if (!isHidden()) {
                    PoiComponentDispatcher.checkWeatherWarning();
                }
            }
        }, 500, TimeUnit.MILLISECONDS);
        if (!isFullScreen) {
            onEventEntryRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The start time is recorded only until the first resume has logged its end time.
        if (!perfLogged) {
            PerformanceMonitor.getInstance().addStartTime(getPageLogTag(), SystemClock.elapsedRealtime());
        }
        super.onCreate(savedInstanceState);
        // Opts the page into option menu callbacks, so onCreateOptionsMenu is called.
        setHasOptionsMenu(true);
    }

    private void showUgcHead(boolean isShow) {
    }

    /**
     * Inflates page_mapframe without a parent and caches the views that later handlers use. The
     * banner, snackbar and indoor handlers use these fields without null checks, so this must run
     * before such events are handled.
     */
    @Override
    protected View onCreatePageContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.page_mapframe, null);
        myLocationBar = (MyLocationBar) rootView.findViewById(R.id.mylocationbar);
        userHeadRedPoint = (TextView) rootView.findViewById(R.id.user_head_portrait_red);
        userHeadIcon = (CircleImageView) rootView.findViewById(R.id.user_head_portrait_icon);
        searchBoxText = (TextView) rootView.findViewById(R.id.tv_searchbox_home_text);
        yellowBannerContainer = rootView.findViewById(R.id.yellow_banner_container);
        snackbarView = rootView.findViewById(R.id.snackbar);
        eventEntryContainer = (RelativeLayout) rootView.findViewById(R.id.event_entry_container);
        voiceNewIcon = rootView.findViewById(R.id.iv_voice_new);
        userHeadUpdateView = rootView.findViewById(R.id.user_head_update_view);
        userHeadUpdateView.setOnClickListener(this);
        userHeadUpdateIcon = (ImageView) rootView.findViewById(R.id.user_head_update_icon);

        // Hides the voice red dot unless the new-feature config still wants it shown.
        hideVoiceNewIcon();
        rootView.findViewById(R.id.home_route_btn).setOnClickListener(this);
        rootView.findViewById(R.id.user_head_portrait).setOnClickListener(this);
        searchBoxText.setOnClickListener(this);
        rootView.findViewById(R.id.fl_voice).setOnClickListener(this);
        // CarNaviHolder and NearbyBarPage bind their own views from the same root.
        CarNaviHolder.getInstance().initView(rootView);
        NearbyBarPage.getInstance().initView(rootView);
        return rootView;
    }

    /**
     * Clicks pass through the container because it is made non-clickable.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container != null) {
            container.setClickable(false);
        }

        // Arguments are dispatched only on forward navigation. Any arguments also reset the map
        // position status to NORMAL.
        if (!isNavigateBack()) {
            argsHolder.dispatch(getPageArguments());
            if (getPageArguments() != null) {
                MapViewConfig.getInstance().setPositionStatus(MapViewConfig.PositionStatus.NORMAL);
            }
        }

        // The content view is created once and then reused. On later calls it is first detached
        // from its old parent, because an Android view can have only one parent.
        if (pageContentView == null) {
            pageContentView = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            ViewGroup parentView = (ViewGroup) pageContentView.getParent();
            if (parentView != null) {
                parentView.removeView(pageContentView);
            }
        }
        CarNaviHolder.getInstance().registerEvents();
        return pageContentView;
    }

    /**
     * When the bottom bar hides, the layer button becomes visible again and BMBarManager records
     * the bar as hidden.
     */
    private void onEventMainThread(BMBarHiddeEvent event) {

        if (mapLayout != null && mapLayout.findViewById(R.id.rl_layer) != null) {
            mapLayout.findViewById(R.id.rl_layer).setVisibility(View.VISIBLE);
        }
        BMBarManager.getInstance().setShow(false);

    }

    /**
     * Hides the ugc report button while the bottom bar is shown.
     */
    private void onEventMainThread(BMBarShowEvent event) {
        if (mapLayout != null) {
            mapLayout.hideUgcReportButton();
        }
    }

    /**
     * Queues the work that resets the map scene. Relaunch arguments are read now, at queue time,
     * because onResumeTasks clears them right after calling this. initMapLayout posts its own list
     * during this call, so its runnables run before this list.
     */
    private void resetMapTasks() {
        final Bundle relaunchBundle = getRelaunchedArgs();
        LinkedList<Runnable> runnables = new LinkedList<Runnable>();

        runnables.add(new NamedRunnable("BundleProgress") {
            @Override
            public void run() {
                // On back navigation, arguments are not applied again.
                if (isNavigateBack())
                    return;
                Bundle bundle;
                if (relaunchBundle != null) {
                    bundle = relaunchBundle;
                } else {
                    bundle = getPageArguments();
                }
                if (bundle != null) {
                    boolean showMyLocBar = bundle.getBoolean(BUNDLE_KEY_SHOW_MYLOC_BAR, false);
                    if (showMyLocBar) {
                        // Coordinates are cut to int. A value of 0 on either axis counts as no fix
                        // and shows a failure toast instead.
                        final LocData locData = com.baidu.mapframework.location.LocationManager.getInstance().getCurLocation(null);
                        final int x = (int) locData.longitude;
                        final int y = (int) locData.latitude;
                        if (x != 0 && y != 0) {
                            final String title = locData.addr;
                            UiThreadUtil.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // GeoPoint takes y first, then x. The event goes straight to
                                    // the handler after 100 ms, not through the bus.
                                    GeoPoint geoPoint = new GeoPoint(y, x);
                                    LocationItem event = new LocationItem(title, geoPoint, locData.floorId);
                                    onEventMainThread(event);
                                }
                            }, SHORT_DELAY_MS);
                            // The map centers on the truncated location at level 17 with the 300
                            // ms animation.
                            MapGLSurfaceView mapview = MapViewFactory.getInstance().getMapView();
                            MapInfo mapInfo = MapInfoProvider.getMapInfo();
                            MapStatus st = mapInfo.getMapStatus();
                            st.centerPtX = x;
                            st.centerPtY = y;
                            st.level = 17.0f;
                            mapview.animateTo(st, MAP_ANIM_DURATION);
                        } else {
                            MToast.show(getActivity(), "定位数据获取失败");
                        }
                    }
                }
            }
        });
        // Binds the map layout now; its follow-up runnables go onto taskQueue ahead of this list.
        initMapLayout(rootView);
        // 清除地图上所有图层
        runnables.add(new NamedRunnable("clearAllLayers") {
            @Override
            public void run() {
                // The first pass only clears isFirstResume; later passes clear layers.
                if (!isFirstResume) {
                    clearAllLayers();
                } else {
                    isFirstResume = false;
                }
            }
        });
        runnables.add(new NamedRunnable("addDebugView") {
            @Override
            public void run() {
            }
        });
        runnables.add(new NamedRunnable("checkShowBar") {
            @Override
            public void run() {
                if (myLocationBar != null)
                    myLocationBar.refreshLayout();
            }
        });
        // Every reset ends by leaving full screen without animation, bringing the top view and
        // bars back.
        runnables.add(new NamedRunnable("resetMapViews") {
            @Override
            public void run() {
                exitFullScreen();
            }
        });
        taskQueue.postRunnables(runnables);
    }

    /**
     * Starts voice only when no earlier start succeeded, recording whether this one did.
     */
    private void startVoiceSearch(String from) {
        if (!voiceStarted) {
            voiceStarted = StatisticsHelper.startVoice("voice_main", from);
        }
    }

    /**
     * 初始化MapLayout以及其他相关的View，监听等
     * 
     * @param container
     */
    private void initMapLayout(final View container) {
        // Each call posts three runnables that run after the setup below, in the order added.
        LinkedList<Runnable> runnables = new LinkedList<Runnable>();
        if (mapLayout == null || mapLayout != container.findViewById(R.id.map_layout)) {
            // The first call on a new view looks the layout up. Later calls reset its params so it
            // fills the area below topview.
            mapLayout = (DefaultMapLayout) container.findViewById(R.id.map_layout);
        } else {
            // 地图的布局移到搜索框底部
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.BELOW, R.id.topview);
            mapLayout.setLayoutParams(lp);
        }
        // 设置MapViewListener，以便传递一些点击事件的回调
        mapViewListener = new MapViewListener2(getActivity());
        // 一些和地图相关的初始化工作
        if (mapLayout != null) {
            mapLayout.setMapViewListener(mapViewListener);
            mapLayout.setPageTag("BaseMapPG");
            mapLayout.setActivity(getActivity());
        }
        // Street and map-frame buttons are enabled once the queue reaches this task.
        runnables.add(new NamedRunnable("useMapLayout1") {
            @Override
            public void run() {
                mapLayout.enableStreetBtn();
                mapLayout.enableBtnWhenAtMapFramePage();
            }
        });

        runnables.add(new NamedRunnable("useMapLayout2") {
            @Override
            public void run() {
                if (mapLayout != null) {
                    mapLayout.hideUgcReportButton(); // 主动上报问题
                }
            }
        });

        runnables.add(new NamedRunnable("useMapLayout3") {
            @Override
            public void run() {
                if (mapLayout != null) {
                    TravelExplorerButtonManager.getInstance().bindView(mapLayout);
                    TravelExplorerButtonManager.getInstance().loadLayerConfig();
                    TravelBubbleTipManager.getInstance().bindView(mapLayout);
                    CarNaviHolder.getInstance().setMapLayout(mapLayout);
                }

            }
        });

        taskQueue.postRunnables(runnables);

    }

    private void startParticleIfEnabled() {
        // The Particle switch defaults to whether the device is on WiFi when no cloud value
        // exists.
        boolean defaltShow = NetworkUtils.isWifi(TaskManagerFactory.getTaskManager().getContext());
        boolean bParticle = SwitchConfigHolder.getInstance().getBoolean("Particle", defaltShow);
        if (bParticle && !isNavigateBack()) {
            Bundle bundle = getPageArguments();
            boolean particleOpenapi = false;
            // A bundle with type particle_openapi and a non-empty name requests that named effect
            // instead of the start effect.
            if (bundle != null && bundle.containsKey("type")) {
                String type = bundle.getString("type", "");
                if ("particle_openapi".equals(type)) {
                    particleOpenApiName = bundle.getString("name", "");
                    if (!TextUtils.isEmpty(particleOpenApiName)) {
                        particleOpenapi = true;
                    }
                }
            }

            // Runs on the scheduled executor. rootView.postDelayed moves the effect onto the UI
            // thread after 3 s. The start effect plays only on the first resume of the process.
            if (particleOpenapi) {
                rootView.postDelayed(particleOpenApiRunnable, HINT_DELAY_MS);
            } else if (particleOnFirstResume) {
                rootView.postDelayed(particleStartRunnable, HINT_DELAY_MS);
            }
        }
    }

    private void showRouteTip() {
        if (!MapViewFactory.getInstance().getMapView().isTraffic() && !BMBarManager.getInstance().isBarShow()
                && !RouteTipChecker.shouldShowTip("route_tip_type_morning")
                && RouteTipChecker.shouldShowTip("route_tip_type_afternoon")) {
        }
    }

    /**
     * 刷新用户系统头像红点显示
     */
    private void refreshUserRedPoint() {
        if (BarrageManager.getInstance().shouldShowEntry()) {
        }
    }

    private void hideVoiceNewIcon() {
        if (!NewFeatureConfig.getInstance().isVoiceNewIconShow()) {
            voiceNewIcon.setVisibility(View.GONE);
        }
    }

    private void clearAllLayers() {
    }

    /**
     * 初始化摇一摇监听器
     */
    private void initShakeListener() {
        // Registers the listener once, on the first call, but starts shake detection on every
        // call.
        if (shakeManager == null) {
            shakeManager = ShakeManager.getInstance();
            shakeManager.setShakeListener(new ShakeManager.ShakeListener() {
                @Override
                public void onShake() {
                    boolean defaltShow = NetworkUtils.isWifi(TaskManagerFactory.getTaskManager().getContext());
                    boolean bParticle = SwitchConfigHolder.getInstance().getBoolean("Particle", defaltShow);
                    // With the Particle switch on, a shake first tries the shake particle effect.
                    // If it plays, that is all this shake does.
                    if (bParticle
                            && ParticleEffectManager.getInstance().playActionEffect(
                                    ParticleEffectManager.ParticleAction.MAP_APP_ACTION_SHAKE)) {
                        ControlLogStatistics.getInstance().addArg("type", "shake");
                        ControlLogStatistics.getInstance().addLog("BaseMapPG.particle");
                        return;
                    }
                    // 判断是否开启Siri
                    if (GlobalConfig.getInstance().isSiriOn()) {
                        // From Android 6.0, RECORD_AUDIO must be granted at runtime. Request code
                        // 6 sends the answer to the shake case in onRequestPermissionsResult.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
                            if (activity == null) {
                                return;
                            }
                            String perm = Manifest.permission.RECORD_AUDIO;
                            if (activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                                activity.requestPermissions(new String[] { perm }, 6);
                            } else {
                                startVoiceSearch("from_shake");
                            }
                        } else {
                            startVoiceSearch("from_shake");
                        }
                        ControlLogStatistics.getInstance().addLog("VoicePG.shake");
                    }
                }
            });
        }
        shakeManager.start();
    }

    /**
     * Registers this page for the listed sticky event types and, separately, for
     * AdvertUpdatedEvent. When visible, it may add the splash and then posts onResumeTasks to the
     * UI thread.
     */
    @Override
    public void onResume() {
        super.onResume();
        BMEventBus
                .getInstance()
                .registSticky(
                        this,
                        NetworkStatusEvent.class,
                        LocationBarHideEvent.class,
                        LocalMapEvent.class,
                        OperatePopLayerEvent.class,
                        FeaturePopEvent.class,
                        RedPointEvent.class,
                        TipInfo.class,
                        LocationItem.class,
                        NamedLocationItem.class,
                        SimpleLocationItem.class,
                        NoticeEvent.class,
                        MapInitEvent.class,
                        BMBarHiddeEvent.class,
                        TravelRemoteEvent.class,
                        MapAnimationFinishEvent.class,
                        ImageReadyEvent.class,
                        TipItem.class,
                        BMBarShowEvent.class,
                        FirstLocatedEvent.class,
                        EventEntryShowEvent.class,
                        SkinEffectEvent.class,
                        BMBarIndoorHiddeExtEvent.class,
                        BMBarIndoorShowExtEvent.class);
        BMEventBus.getInstance().regist(this, AdvertUpdatedEvent.class);

        resumed = true;

        if (!isHidden()) {
            // splash ad task
            ViewGroup mViewGroup = (ViewGroup) pageContentView.getParent();
            // The splash is added only if the page has a parent and the ad is enabled, ready and
            // allowed; it is then marked as no longer pending.
            if (mViewGroup != null && OperationManager.getInstance().isSplashAdShow() && OperationManager.getInstance().isSplashReady()) {
                if (SHOW_SPLASH && OperationManager.getInstance().canShowSplash(1)) {
                    OperationManager.getInstance().setSplashPending(false);
                    addSplashView(mViewGroup);
                }
            }
            // The resumed check drops this work if onPause ran before the post executed.
            UiThreadUtil.post(new SafeRunnable() {
                @Override
                public void safeRun() {
                    if (resumed) {
                        onResumeTasks();
                    }
                }
            });
        }
    }

    /**
     * The order here matters. resetMapTasks captures relaunch arguments before they are dispatched
     * and cleared. particleOnFirstResume and postMapViewTask read perfLogged before it is set to
     * true below.
     */
    private void onResumeTasks() {

        UiThreadUtil.postDelayed(compassRunnable, SHORT_DELAY_MS);

        // Before the first MapInitEvent, the init handler queues this work itself, so it is
        // skipped here.
        if (mapInitialized) {
            resetMapTasks(); // 回退到地图场景时执行
        }

        // Relaunch arguments are applied once and then cleared so that a later resume does not
        // replay them.
        if (getRelaunchedArgs() != null) {
            argsHolder.dispatch(getRelaunchedArgs());
            setRelaunchedArgs(null);
        }
        particleOnFirstResume = !perfLogged;
        BMExecutorsManager.SCHEDULED_EXECUTOR_SERVICE.execute(new Runnable() {

            @Override
            public void run() {
                startParticleIfEnabled();
            }
        });

        postMapViewTask();

        if (!perfLogged) {
            PerformanceMonitor.getInstance().addEndTime(getPageLogTag(), SystemClock.elapsedRealtime());
            YellowNoticeManager.getInstance().setStartTime(System.currentTimeMillis());
            perfLogged = true;
        }

        if (mapInitialized) {
            LogUtil.debug(LOG_TAG, "MapFramePage onResume initInResume");
            initTasks();
        }

        CarNaviHolder.getInstance().onPageShow(getBackwardArguments());
        NearbyBarPage.getInstance().onPageShow(getBackwardArguments());
        YellowNoticeManager.getInstance().setForeground(true);
        LiveRoomEntry.getInstance().checkAndUpdate();
        TravelExplorerButtonManager.getInstance().registerEvents();
        // A fresh sticky network event rechecks the snackbar state on each resume.
        BMEventBus.getInstance().postSticky(new NetworkStatusEvent());
        if (mapInitialized) {
            showRouteTip();

        }

        ForegroundMonitor.getInstance().setMapPageVisible(true);
        MapGLSurfaceView mMapView = MapViewFactory.getInstance().getMapView();
        if (mMapView != null) {
            MapController controller = mMapView.getController();
            if (controller != null) {
                MapStatus point = MapInfoProvider.getMapInfo().getMapStatus();
                int cityId = MapInfoProvider.getMapInfo().getMapCenterCity();
                // Picks style mode 5 when traffic is on but the center city is not supported, and
                // mode 0 otherwise.
                if (MapViewConfig.getInstance().isTraffic() && !PoiComponentDispatcher.getInstance().isSupportedCity(point.centerPtX, point.centerPtY, cityId))
                    controller.SetStyleMode(5);
                else
                    controller.SetStyleMode(0);
            }
        }
        com.baidu.mapframework.location.LocationManager.getInstance().addLocationChangeLister(NearbyRgcController.getInstance());
        MapBubbleManager.getInstance().setMapFrameVisible(true);
        TravelAssistantEntry.getInstance().setVisible(true);

        // The runnable is created once and reused so that removeCallbacks can match it.
        if (mapStatusLogRunnable == null) {
            mapStatusLogRunnable = new Runnable() {

                @Override
                public void run() {
                    if (ControlLogStatistics.getInstance() != null && MapInfoProvider.getMapInfo() != null) {
                        ControlLogStatistics.getInstance().addArg("mapCityId", MapInfoProvider.getMapInfo().getMapCenterCity());
                        ControlLogStatistics.getInstance().addLog("BaseMapPG.show");
                    }
                }
            };
        }
        UiThreadUtil.removeCallbacks(mapStatusLogRunnable);

        UiThreadUtil.postDelayed(mapStatusLogRunnable, HINT_DELAY_MS);
    }

    /**
     * Preloads route condition data once, after the root view's next layout, only on the first
     * resume of the process.
     */
    private void postMapViewTask() {
        if (!perfLogged) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    RouteConditionHelper.preload();
                }
            });
        }
    }

    /**
     * Queues the user icon, red point with startup tips, search hint, shake and auto pop, and
     * event entry tasks. It then posts a low-priority task that starts map view logging and checks
     * component updates when the platform is ready.
     */
    private void initTasks() {
        LinkedList<Runnable> runnables = new LinkedList<Runnable>();
        runnables.add(new NamedRunnable("userIcon") {
            @Override
            public void run() {
                ImageManager.init();
                // 初始化用户的头像
                if (AccountManager2.getInstance().isLogin()) {
                    // For a logged-in user, messages are fetched, user info is refreshed if none
                    // is loaded, and the stored portrait is loaded. Without a login or without a
                    // URL, the default head is shown.
                    UgcMessageManager.getInstance().fetchMessages();
                    if (UserInfoManager.getInstance().getUserInfo() == null) {
                        UserInfoManager.getInstance().refreshUserInfo();
                    }

                    String portraitUrl = GlobalConfig.getInstance().getMeizuPortraitUrl(AccountManager2.getInstance().getUid());
                    if (TextUtils.isEmpty(portraitUrl)) {
                        userHeadIcon.setImageResource(R.drawable.user_center_default_head_meizu);
                    } else {
                        loadPortrait(portraitUrl, userHeadIcon);
                    }

                } else {
                    userHeadIcon.setImageResource(R.drawable.user_center_default_head_meizu);
                }
            }
        });

        runnables.add(new NamedRunnable("redPoint") {
            @Override
            public void run() {
                MyMapController.getInstance().clearPoiOverlay();
                RecommendModel.getInstance().onResume();
                refreshUserRedPoint();
                hideVoiceNewIcon();
                // Startup tips are shown only on forward navigation, not when returning to the
                // page.
                if (!isNavigateBack()) {
                    showStartupTips();
                }

            }
        });

        runnables.add(new NamedRunnable("setSearchBoxText") {
            @Override
            public void run() {
                setSearchBoxHint();
            }
        });

        runnables.add(new NamedRunnable("CstmConfigFunc") {
            @Override
            public void run() {
                boolean defaltShow = NetworkUtils.isWifi(TaskManagerFactory.getTaskManager().getContext());
                boolean bParticle = SwitchConfigHolder.getInstance().getBoolean("Particle", defaltShow);
                // The shake listener is needed for either the GlobalConfig switch checked here or
                // the shake particle effect.
                if (GlobalConfig.getInstance().isSiriOn() || bParticle) {
                    initShakeListener();
                }

                if (AutoPopManager.getInstance().isPopAllowed()) {
                    AutoPopManager.getInstance().triggerAutoPop();
                }
                // Clears the voice guard so voice search can start again after the page returns.
                voiceStarted = false;
            }
        });

        runnables.add(new NamedRunnable("showEventEntry") {
            @Override
            public void run() {
                onEventEntryRefresh();
            }
        });

        taskQueue.postRunnables(runnables);

        // Low priority keeps this logging and update check behind the visible setup.
        UiThreadUtil.postLowPriority(new Runnable() {
            @Override
            public void run() {
                MapViewLogStaticstics.getInstance().addLoadMapLog(MapFramePage.this.getPageLogTag());
                MapViewLogStaticstics.getInstance().start();
                if (ComPlatformManager.getInstance().isReady()) {
                    ComPlatformManager.getInstance().getUpdater().checkUpdate();
                }
            }
        });
    }

    /**
     * Synchronized on the page. A missing activity, an empty URL or a null view loads nothing. A
     * null or recycled bitmap is not set; a CircleImageView is told its image was downloaded
     * before the bitmap is set.
     */
    private synchronized void loadPortrait(String url, final ImageView imageView) {
        if (getActivity() != null && !TextUtils.isEmpty(url) && imageView != null) {
            ImageManager.getInstance().loadImage(getActivity(), Uri.parse(url), new AsyncImageLoader.LoadListener() {
                @Override
                public void onComplete(Bitmap bitmap) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        if (imageView instanceof CircleImageView) {
                            ((CircleImageView) imageView).setHasDownLoaded(true);
                        }
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    /**
     * Lets CarNaviHolder refresh and tells the map layout the page stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        CarNaviHolder.getInstance().refreshBraavos();
        if (mapLayout != null) {
            mapLayout.onPageStop();
        }
    }

    /**
     * Always restores the indoor hint, unregisters from the bus and clears resumed. The full
     * teardown of tips, overlays, listeners and full screen runs only when the latest history
     * record is missing, unnamed or this page, or when the pause came from onHiddenChanged.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (!TextUtils.isEmpty(indoorBuildingName)) {
            searchBoxText.setText(originalSearchHint);
            indoorBuildingName = null;
            indoorBuildingId = null;
            originalSearchHint = null;
        }

        BMEventBus.getInstance().unregist(this);

        resumed = false;

        HistoryRecord record = getTask().getTaskManager().getLatestRecord();
        if (record == null || record.pageName == null || record.pageName.equals(MapFramePage.this.getClass().getName())
                || pausedByHidden) {

            if (pausedByHidden) {
                pausedByHidden = false;
            }

            MapViewLogStaticstics.getInstance().stopAndaddLog(getPageLogTag());
            MapViewLogStaticstics.getInstance().addExitMapLog(getPageLogTag());
            if (mapViewListener != null) {
                // poiClickHandled is false when any poi click happened since the listener was
                // created.
                RecommendModel.getInstance().setShouldHideOverlay(mapViewListener.poiClickHandled);
            }

            RecommendModel.getInstance().onPause();
            CarNaviHolder.getInstance().onDestroy();

            YellowNoticeManager.getInstance().setForeground(false);
            UiThreadUtil.removeCallbacks(routeTipRunnable);
            UiThreadUtil.removeCallbacks(travelTipRunnable);
            TravelTipManager.getInstance().hideTip();
            UiThreadUtil.removeCallbacks(themeBubbleRunnable);
            if (mapLayout != null) {
                mapLayout.hideThemeBubble();
            }
            if (mapLayout != null) {
                mapLayout.onPagePause();
            }

            if (isFullScreen) {
                exitFullScreen();
            }
            if (operationWebView != null
                    && pageContentView != null
                    && (ViewGroup) pageContentView.getParent() != null) {
                ((ViewGroup) pageContentView.getParent()).removeView(operationWebView);
                operationWebView = null;
            }

            if (splashView != null && pageContentView != null && (ViewGroup) pageContentView.getParent() != null) {
                removeSplashView((ViewGroup) pageContentView.getParent());
            }

            // postDefaultCompass is used here because updateCompass returns early when the page is
            // hidden.
            postDefaultCompass();
            UiThreadUtil.removeCallbacks(compassRunnable);
            ParticleEffectManager.getInstance().closeEffect("");

            if (shakeManager != null) {
                // 停止摇一摇监听
                shakeManager.stop();
            }
            com.baidu.mapframework.location.LocationManager.getInstance().removeLocationChangeLister(NearbyRgcController.getInstance());
            MapBubbleManager.getInstance().clearBubble();

            TravelExplorerButtonManager.getInstance().unregisterEvents();

            MapBubbleManager.getInstance().setMapFrameVisible(false);
            TravelAssistantEntry.getInstance().setVisible(false);
            clearCityAreaOverlay();
            eventEntryShown = false;
        }
    }

    /**
     * Removes pending particle runnables so they do not fire after the view is gone, and saves the
     * map status while the view still exists.
     */
    @Override
    public void onDestroyView() {

        if (mapLayout != null && mapLayout.isPopupWindowShowing()) {
            mapLayout.dismissPopupWindow();
        }

        if (rootView != null) {
            rootView.removeCallbacks(particleStartRunnable);
            rootView.removeCallbacks(particleOpenApiRunnable);
        }

        MapViewFactory.getInstance().saveMapStatus();
        dismissPermissionDialog();

        CarNaviHolder.getInstance().destroyView();
        super.onDestroyView();
    }

    /**
     * Clearing pageContentView makes the next onCreateView build the content again instead of
     * reusing it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ForegroundMonitor.getInstance().setMapPageVisible(false);
        pageContentView = null;
        pageContent = null;

    }

    /**
     * Every click first sets the map render mode to 0 and posts ToOtherPageEvent, then dispatches
     * by view id. The map view must exist at this point.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        MapGLSurfaceView mapGLSurfaceView = MapViewFactory.getInstance().getMapView();
        mapGLSurfaceView.onMapRenderModeChange(0);
        BMEventBus.getInstance().post(new ToOtherPageEvent());
        dispatchClick(id);
    }

    /**
     * Request code 2 comes from the voice button and 6 from shake. Each starts voice search with
     * its own source when granted and shows a toast otherwise. Null or empty results are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults == null || grantResults.length == 0)
            return;
        switch (requestCode) {
        case 2:
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startVoiceSearch("from_main_search");
            } else {
                MToast.show(BaiduMapApplication.getInstance(), "没有语音权限，请打开后重试");
            }
            break;
        case 6:
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startVoiceSearch("from_shake");
            } else {
                MToast.show(BaiduMapApplication.getInstance(), "没有语音权限，请打开后重试");
            }
            break;
        default:
            break;
        }
    }

    /**
     * Falls back to the task manager's container activity when the page has no activity.
     */
    private void dispatchClick(int id) {
        Context context = getActivity();
        if (context == null) {
            context = TaskManagerFactory.getTaskManager().getContainerActivity();
        }
        switch (id) {
            // The update badge and the portrait both open the user center; only the portrait also
            // sends a third-party statistics event.
            case R.id.user_head_update_view: {
                showUgcHead(false);

                ControlLogStatistics.getInstance().addLog("BaseMapPG.ugcButton");

                TaskManagerFactory.getTaskManager().navigateTo(context, UserCenterPage.class.getName());
                break;
            }
            case R.id.user_head_portrait: {
                ThirdStatistics.getInstance().onEvent("mapview_personal_click", "mapview");

                ControlLogStatistics.getInstance().addLog("BaseMapPG.ugcButton");

                // 跳转到用户中心
                TaskManagerFactory.getTaskManager().navigateTo(context, UserCenterPage.class.getName());
                break;
            }

            // The search page gets the indoor building when an indoor hint is active and the
            // remote query hint when one was fetched.
            case R.id.tv_searchbox_home_text: {
                Map<String, String> keywordSearch = new HashMap<String, String>();
                keywordSearch.put("type", "keyword_search");
                ThirdStatistics.getInstance().onEvent("mapview_search_click", "mapview", keywordSearch);

                Bundle bundles = new Bundle();
                bundles.putBoolean("is_voice_search", false);
                if (!TextUtils.isEmpty(indoorBuildingName)) {
                    bundles.putString("indoor_building_id", indoorBuildingId);
                    bundles.putString("indoor_building_name", indoorBuildingName);
                }
                if (!TextUtils.isEmpty(searchHint)) {
                    bundles.putString("opearte_hint_txt", searchHint);
                }
                TaskManagerFactory.getTaskManager().navigateTo(context, PoiSearchPage.class.getName(), bundles);
                // isLocal is logged as no while roaming.
                ControlLogStatistics.getInstance().addArg("isLocal", NearbyUtils.isRoaming() ? "no" : "yes");
                ControlLogStatistics.getInstance().addArg("isHalf", "no");
                ControlLogStatistics.getInstance().addLog("BaseMapPG.searchButton");

                break;
            }
            case R.id.fl_voice: // 语音
            {
                Map<String, String> voiceSearch = new HashMap<String, String>();
                voiceSearch.put("type", "speech_search");
                ThirdStatistics.getInstance().onEvent("mapview_search_click", "mapview", voiceSearch);

                try {
                    JSONObject args = new JSONObject();
                    args.put("from", "from_main_search");
                    ControlLogStatistics.getInstance().addLogWithArgs("VoicePG.show", args);
                } catch (Exception e) {

                }
                // The first voice tap hides the new-feature dot and clears the flag, so it does
                // not come back.
                if (NewFeatureConfig.getInstance().isVoiceNewIconShow()) {
                    voiceNewIcon.setVisibility(View.GONE);
                    NewFeatureConfig.getInstance().setVoiceNewIconShow(false);
                }
                // From Android 6.0, RECORD_AUDIO is requested with code 2 when not yet granted,
                // which routes the answer to the voice button case.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String perm = Manifest.permission.RECORD_AUDIO;
                    if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                        ((Activity) context).requestPermissions(new String[] { perm }, 2);
                    } else {
                        startVoiceSearch("from_main_search");
                    }
                } else {
                    startVoiceSearch("from_main_search");
                }
                ControlLogStatistics.getInstance().addLog("BaseMapPG.voiceButton");
                break;
            }
            case R.id.home_route_btn: { // 导航入口

                ThirdStatistics.getInstance().onEvent("mapview_route_click", "mapview");

                int routetype = RouteSettings.getInstance().getPathVehicleType();

                Bundle routebundle = new Bundle();
                routebundle.putInt("route_type", routetype);
                routebundle.putBoolean("isDoSearch", false);

                // The route search start is reset to my location. The saved vehicle type drives
                // both the route page and the toScene log value.
                RouteSearchController.getInstance().resetParamWithMyLocation();

                JSONObject logJson = getRouteHomeLog(routetype);
                ControlLogStatistics.getInstance().addLogWithArgs("RoutePG.show", logJson);
                RouteNewNaviController.getInstance().gotoRoutePage(context, routetype, false,
                        routebundle, RouteSearchUtils2.getChuxingLogKey(routetype));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Back is taken by the first open layer, in this order: the H5 overlay, the map popup, the poi
     * event detail, the ugc popup, the location bar, then full screen. A running splash is stopped
     * first but does not take back itself.
     */
    @Override
    public boolean onBackPressed() {
        if (pageContentView != null && (ViewGroup) pageContentView.getParent() != null && operationWebView != null) {
            ((ViewGroup) pageContentView.getParent()).removeView(operationWebView);
            operationWebView = null;
            return true;
        }
        if (splashView != null) {
            splashView.cancelCountdown();
            splashView.stopVideo();
            splashView.setSplashEventListener(null);
        }

        if (mapLayout != null) {

            if (mapLayout.isPopupWindowShowing()) {
                mapLayout.dismissPopupWindow();
                return true;
            }

            if (mapLayout.isPoiEventDetailShow()) {
                mapLayout.hidePoiEventDetail();
                return true;
            }

            if (mapLayout.isUgcEventShowing()) {
                // The ugc popup gets the back press first and is dismissed only if it does not
                // handle it itself.
                if (!mapLayout.onBackWhenUgcShowing()) {
                    mapLayout.dismissUgcPopup();
                }
                return true;
            }
        }

        if (myLocationBar != null && myLocationBar.isInitialized()) {
            onEventMainThread(new LocationBarHideEvent());
            return true;
        }
        if (isFullScreen) {
            exitFullScreenAnimated();
            return true;
        }
        // With no layer left, the banner and snackbar are hidden and the third entry sticky event
        // is removed before leaving.
        if (bannerShowing) {
            hideBanner();
        }
        if (snackbarShown) {
            hideSnackbar();
        }
        BMEventBus.getInstance().removeStickyEvent(ThirdEntryEvent.class);

        // CarNaviHolder, then NearbyBarPage, may still take back. Otherwise a delayed map exit is
        // scheduled and the base class decides.
        if (CarNaviHolder.getInstance().handleBack() || NearbyBarPage.getInstance().handleBack()) {
            return true;
        } else {
            BaiduMapApplication.getProxy().delayExitMap();
            return super.onBackPressed();
        }
    }

    /**
     * The menu callback opens the user center instead of inflating a menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), UserCenterPage.class.getName());
    }

    /**
     * 显示启动时的各类提示
     */
    private void showStartupTips() {
        // Skips when the queue is blocked or the page has no activity. Otherwise it builds the six
        // tips, adds them in this order and asks the queue to show them.
        if (StartupTipsQueue.isBlocked()) {
            return;
        }
        if (getActivity() == null)
            return;

        StorageFullDialog spaceTip = new StorageFullDialog(getActivity());
        KeepActivitiesDialog devsettingTip = new KeepActivitiesDialog(getActivity());
        SdCardSelectionUserTip sdCardSelectionUserTip = new SdCardSelectionUserTip(getActivity());
        DataMigrationTip sdCardMoveUserTip = new DataMigrationTip(getActivity());
        OfflineNavUpgradeTip delOldNavDataTip = new OfflineNavUpgradeTip(getActivity());
        NotificationTip pushOpenGuideTip = new NotificationTip(getActivity());
        StartupTipsQueue tipsQueue = StartupTipsQueue.getInstance();
        tipsQueue.addTip(devsettingTip);
        tipsQueue.addTip(sdCardSelectionUserTip);
        tipsQueue.addTip(sdCardMoveUserTip);
        tipsQueue.addTip(spaceTip);
        tipsQueue.addTip(delOldNavDataTip);
        tipsQueue.addTip(pushOpenGuideTip);
        tipsQueue.showTips();
    }

    @Override
    public boolean shouldOverrideCustomAnimations() {
        return false;
    }

    @Override
    public int[] getCustomAnimations() {
        // All four transition animation resources are 0.
        return new int[] { 0, 0, 0, 0 };
    }

    @Override
    public String getPageLogTag() {
        // Tag under which the start and end times and the map view logs are recorded.
        return "MapframePage";
    }

    private void clearTransientState() {
    }

    /**
     * Dismisses the permission dialog if one is held and drops the reference.
     */
    private void dismissPermissionDialog() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    private void addDebugBox() {
        if (rootView.findViewWithTag("debug_box_view") == null) {
            LinearLayout debugBoxView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.debugview, null);
            Button button = (Button) debugBoxView.findViewById(R.id.btn_debug);
            debugBoxView.setTag("debug_box_view");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClassName(getActivity(), "com.baidu.baidumaps.debug.ComDebugActivity");
                    startActivity(intent);
                }
            });

            Button button2 = (Button) debugBoxView.findViewById(R.id.btn_debug2);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClassName(getActivity(), "com.baidu.baidumaps.debug.MapDebugActivity");
                    startActivity(intent);
                }
            });

            Button button3 = (Button) debugBoxView.findViewById(R.id.btn_debug3);
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskManagerFactory.getTaskManager().navigateToScene(getActivity(), "scene_car_input", new Bundle());
                }
            });

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            debugBoxView.setPadding(0, dpToPx(70), 0, 0);
            ((ViewGroup) rootView).addView(debugBoxView, lp);
        }
    }

    /**
     * Only a visible city area overlay is cleared, hidden and updated.
     */
    private void clearCityAreaOverlay() {
        CityAreaOverlay cityAreaOverlay = MapViewFactory.getInstance().getMapView().getOverlay(CityAreaOverlay.class);
        if (cityAreaOverlay != null && cityAreaOverlay.IsOverlayShow()) {
            cityAreaOverlay.clear();
            cityAreaOverlay.SetOverlayShow(false);
            cityAreaOverlay.UpdateOverlay();
        }
    }

    /**
     * WiFi环境下，显示离线地图引导弹框
     */
    private void showLocalMapUpgradeDialog() {

        // Builds the WiFi upgrade dialog only when an activity exists. It is not cancelable, so
        // only its two buttons close it.
        if (getActivity() != null) {
            localMapDialog = new Dialog(getActivity(), R.style.Dialog_NoBackground);

            View popupView = buildUpgradeDialogView();
            localMapDialog.setContentView(popupView);
            localMapDialog.setCancelable(false);

            Window dialogWindow = localMapDialog.getWindow();
            WindowManager.LayoutParams dialogLP = dialogWindow.getAttributes(), pageLP = getActivity().getWindow().getAttributes();
            // The dialog window copies the width and height of the activity window's layout
            // params.
            dialogLP.height = pageLP.height;
            dialogLP.width = pageLP.width;
            dialogWindow.setAttributes(dialogLP);

            localMapDialog.show();
        }

    }

    private View buildUpgradeDialogView() {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.alertdialog_localmap_popup, null);

        TextView textTitle = (TextView) view.findViewById(R.id.tv_promote_title);
        textTitle.setText("离线地图大升级！没网也能搜，地图更清晰");

        view.findViewById(R.id.rl_root).setBackgroundResource(R.drawable.localmap_popup_background);

        Button okButton = (Button) view.findViewById(R.id.btn_promote_ok);
        TextView cancelTextView = (TextView) view.findViewById(R.id.tv_promote_cancel);

        okButton.setText("立即更新");
        okButton.setOnClickListener(localMapUpdateClick);

        // Underlines the cancel text by setting its paint flags.
        cancelTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        cancelTextView.setText("我知道了，暂不更新");
        cancelTextView.setOnClickListener(localMapCancelClick);

        return view;
    }

    /**
     * 非WiFi 环境下，显示离线地图升级提示框
     */
    private void showLocalMapNoWifiDialog() {

        // Non-WiFi prompt with a single button that only dismisses.
        BMAlertDialog.Builder builder = new BMAlertDialog.Builder(getActivity());
        builder.setMessage("离线地图全新升级，更省流量，支持离线查询，必须下载新包才能启用，为避免流量损耗，建议尽快更新！");
        builder.setNegativeButton("我知道了", dismissListener);
        builder.create().show();
    }

    /**
     * Shows a hint cached by an earlier fetch at once. Two seconds later, on the scheduled
     * executor, it asks the advert control component for box_txt data. A non-empty txt replaces
     * the hint on the UI thread and is logged, and query becomes the search page hint. An
     * exception from the call leaves both cached values unchanged.
     */
    private void setSearchBoxHint() {
        if (!TextUtils.isEmpty(remoteSearchHint) && searchBoxText != null) {
            searchBoxText.setText(remoteSearchHint);

            ThirdStatistics.getInstance().onEvent("search_text_show", "mapview");
        }
        BMExecutorsManager.SCHEDULED_EXECUTOR_SERVICE.schedule(new Runnable() {
            @Override
            public void run() {
                ComRequest request = new DefaultComRequestFactory().newComRequest(
                        "map.android.baidu.advertctrl", "INVOKE");
                ComBaseParams parameters = new ComBaseParams();
                parameters.setTargetParameter("get_json_data");
                parameters.putBaseParameter("type", "box_txt");
                request.setParams(parameters);
                try {
                    final JSONObject jsonObject = (JSONObject) ComponentManager.getComponentManager().invoke(request);
                    if (jsonObject != null) {
                        // Assigned before the empty check, so an empty txt also clears the cached
                        // hint for later calls.
                        remoteSearchHint = jsonObject.optString("txt");
                        if (!TextUtils.isEmpty(remoteSearchHint)) {
                            UiThreadUtil.post(new SafeRunnable() {
                                @Override
                                public void safeRun() {
                                    searchBoxText.setText(remoteSearchHint);

                                    ThirdStatistics.getInstance().onEvent("search_text_show", "mapview");
                                }
                            });
                        }
                        searchHint = jsonObject.optString("query");
                    }
                } catch (Exception e) {
                }
            }
        }, 2000, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1411, with both the location bar and the layout present, triggers the bar's
        // favorite action. Otherwise an open ugc popup gets the result, and failing that the base
        // class.
        if (myLocationBar != null && mapLayout != null && requestCode == 1411) {
            myLocationBar.doFavorite();
        } else {
            if (mapLayout != null && mapLayout.isUgcEventShowing()) {
                mapLayout.onUgcActivityResult(requestCode, resultCode, data);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * A background tap right after a location bar was shown only clears the bar's click mark; the
     * next tap enters full screen.
     */
    private void toggleFullScreen() {
        if (isFullScreen) {
            exitFullScreenAnimated();
        } else {
            if (!myLocationBar.isClickBackground()) {
                enterFullScreen();
            } else {
                myLocationBar.setClickBackground(false);
            }
        }
    }

    /**
     * Slides the top view up and the nearby bar down, hides the map buttons, moves the location
     * buttons down 50 dp and drops the layout padding when that ends. The route button hides at
     * once. The ugc report button fades only if visible, and ugcReportHiddenByAnim records that.
     */
    private void enterFullScreen() {
        isFullScreen = true;
        slideOutView(rootView.findViewById(R.id.topview));
        slideDownHide(rootView.findViewById(R.id.nearby_bar));

        if (mapLayout != null) {
            mapLayout.hideMapButtons();
            View view = mapLayout.findViewById(R.id.ll_location_buttons);
            TranslateAnimation upAnimation = new TranslateAnimation(0, 0, 0, DisplayUtil.dipToPx(50, AppContextHolder.getContext()));
            upAnimation.setDuration(ANIM_DURATION_MS);
            upAnimation.setFillEnabled(true);
            upAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mapLayout.setPadding(0, 0, 0, 0);
                }
            });
            if (view != null) {
                view.startAnimation(upAnimation);
            }
            rootView.findViewById(R.id.home_route_btn).setVisibility(View.GONE);
            if (rootView.findViewById(R.id.ugc_report_btn).getVisibility() == View.VISIBLE) {
                MapAnimationUtils.hideWithAnim(rootView.findViewById(R.id.ugc_report_btn), ANIM_DURATION_MS);
                ugcReportHiddenByAnim = true;
            }

            MapAnimationUtils.hideWithAnim(rootView.findViewById(R.id.travel_international_bubble_tip), ANIM_DURATION_MS);

            // With the zoom controls on the right, the travel explorer fades and the zoom controls
            // slide to the bottom.
            if (SimpleMapLayout.zoomRightFlag) {
                if (TravelExplorerConfig.getInstance().hasMenus()) {
                    MapAnimationUtils.hideWithAnim(rootView.findViewById(R.id.map_travel_explorer), ANIM_DURATION_MS);
                }
                final LinearLayout zoomView = (LinearLayout) mapLayout.findViewById(R.id.ll_zoom);
                if (zoomView != null) {
                    // Offset is half the zoom height plus 37 dp. A 200 px zoom view at density 2
                    // gives 100 + 74 = 174 px, and the animation then moves 174 + 100 = 274 px.
                    zoomHeightOffset = zoomView.getHeight() / 2 + DisplayUtil.dipToPx(37, AppContextHolder.getContext());
                    TranslateAnimation zoomanimation = new TranslateAnimation(0, 0, 0, zoomHeightOffset + DisplayUtil.dipToPx(50, AppContextHolder.getContext()));
                    zoomanimation.setDuration(ANIM_DURATION_MS);
                    zoomanimation.setFillEnabled(true);
                    zoomanimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (SimpleMapLayout.zoomRightFlag) {
                                View routeBtn = mapLayout.findViewById(R.id.home_route_btn_placeholder);
                                if (routeBtn != null && SimpleMapLayout.zoomRightFlag) {
                                    routeBtn.setVisibility(View.GONE);
                                }
                            }
                            zoomView.setGravity(Gravity.BOTTOM);
                        }
                    });

                    zoomView.startAnimation(zoomanimation);
                }
            }
        }

        // In full screen the compass sits at default_compass_x on both axes.
        int compassX = (int) (AppContextHolder.getContext().getResources().getDimension(R.dimen.default_compass_x) + 0.5);
        int compassY = compassX;
        BMEventBus.getInstance().postSticky(new CompassLayerEvent(compassX, compassY));

    }

    /**
     * 退出全屏
     */
    private void exitFullScreen() {
        // Leaves full screen at once without animation. It shows the top view and nearby bar,
        // restores the 50 dp bottom padding, the route button and its alpha, and the zoom gravity
        // and placeholder, and shows again a ugc report button faded by enterFullScreen.
        isFullScreen = false;
        if (rootView != null) {
            rootView.findViewById(R.id.topview).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.nearby_bar).setVisibility(View.VISIBLE);
            updateCompass();
            if (mapLayout != null) {
                mapLayout.resetMapButtons();
                mapLayout.setPadding(0, 0, 0, DisplayUtil.dipToPx(50, AppContextHolder.getContext()));
                rootView.findViewById(R.id.home_route_btn).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.home_route_btn).setAlpha(1f);
                if (SimpleMapLayout.zoomRightFlag) {
                    LinearLayout zoomView = (LinearLayout) mapLayout.findViewById(R.id.ll_zoom);
                    if (zoomView != null) {
                        View routeBtn = mapLayout.findViewById(R.id.home_route_btn_placeholder);
                        if (routeBtn != null && SimpleMapLayout.zoomRightFlag) {
                            routeBtn.setVisibility(View.VISIBLE);
                        }
                        zoomView.setGravity(Gravity.CENTER);
                    }
                }
            }
            if (ugcReportHiddenByAnim) {
                ugcReportHiddenByAnim = false;
                rootView.findViewById(R.id.ugc_report_btn).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ugc_report_btn).setAlpha(1f);
            }

        }
    }

    /**
     * 带动画退出全屏
     */
    private void exitFullScreenAnimated() {
        // Reverses enterFullScreen with animation. The location buttons move up 50 dp, and the
        // zoom controls move up by the stored zoomHeightOffset plus 50 dp. isFullScreen is cleared
        // only when rootView exists.
        if (rootView != null) {
            isFullScreen = false;
            slideInView(rootView.findViewById(R.id.topview));
            slideUpShow(rootView.findViewById(R.id.nearby_bar));
            updateCompass();
            onEventEntryRefresh();
            if (mapLayout != null) {
                mapLayout.showMapButtons();
                View view = mapLayout.findViewById(R.id.ll_location_buttons);
                TranslateAnimation upAnimation = new TranslateAnimation(0, 0, 0, DisplayUtil.dipToPx(-50, AppContextHolder.getContext()));
                upAnimation.setDuration(ANIM_DURATION_MS);
                upAnimation.setFillEnabled(true);
                upAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mapLayout.setPadding(0, 0, 0, DisplayUtil.dipToPx(50, AppContextHolder.getContext()));
                    }
                });
                if (view != null) {
                    view.startAnimation(upAnimation);
                }

                rootView.findViewById(R.id.home_route_btn).setVisibility(View.VISIBLE);
                // The ugc report and travel explorer buttons fade back only while the bottom bar
                // is hidden; the report mark is cleared either way.
                if (!BMBarManager.getInstance().isBarShow() && ugcReportHiddenByAnim) {
                    MapAnimationUtils.showWithAnim(rootView.findViewById(R.id.ugc_report_btn), ANIM_DURATION_MS);
                }
                ugcReportHiddenByAnim = false;
                if (SimpleMapLayout.zoomRightFlag) {
                    if (!BMBarManager.getInstance().isBarShow() && TravelExplorerConfig.getInstance().hasMenus()) {
                        MapAnimationUtils.showWithAnim(rootView.findViewById(R.id.map_travel_explorer), ANIM_DURATION_MS);
                    }
                    final LinearLayout zoomView = (LinearLayout) mapLayout.findViewById(R.id.ll_zoom);
                    if (zoomView != null) {
                        TranslateAnimation zoomanimation = new TranslateAnimation(0, 0, 0, -(zoomHeightOffset + DisplayUtil.dipToPx(50, AppContextHolder.getContext())));
                        zoomanimation.setDuration(ANIM_DURATION_MS);
                        zoomanimation.setFillEnabled(true);
                        zoomanimation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                View routeBtn = mapLayout.findViewById(R.id.home_route_btn_placeholder);
                                if (routeBtn != null && SimpleMapLayout.zoomRightFlag) {
                                    routeBtn.setVisibility(View.VISIBLE);
                                }
                                zoomView.setGravity(Gravity.CENTER);
                            }
                        });

                        zoomView.startAnimation(zoomanimation);
                    }
                }
            }
        }
    }

    /**
     * Moves the view up by its own height with acceleration, then sets it INVISIBLE so it keeps
     * its layout space.
     */
    private void slideOutView(final View view) {
        if (view != null) {
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f);

            animation.setDuration(ANIM_DURATION_MS);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (view != null) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            if (view != null) {
                view.startAnimation(animation);
            }
        }
    }

    /**
     * Makes the view visible before starting, so it slides from one own height above into place,
     * decelerating.
     */
    private void slideInView(final View view) {
        if (view != null) {
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);

            animation.setDuration(ANIM_DURATION_MS);
            animation.setInterpolator(new DecelerateInterpolator());
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                view.startAnimation(animation);
            }
        }
    }

    /**
     * Moves the view 50 dp down over 400 ms, then sets it INVISIBLE.
     */
    private void slideDownHide(final View view) {
        if (view != null) {
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, DisplayUtil.dipToPx(50, AppContextHolder.getContext()));
            animation.setDuration(ANIM_DURATION_MS);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (view != null) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(animation);
        }
    }

    /**
     * Same as slideDownHide, but with a caller-given duration; the snackbar uses 100 ms.
     */
    private void slideDownHideWithDuration(final View view, int time) {
        if (view != null) {
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, DisplayUtil.dipToPx(50, AppContextHolder.getContext()));
            animation.setDuration(time);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (view != null) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(animation);
        }
    }

    /**
     * Shows the view and slides it up from 50 dp below over the given duration.
     */
    private void slideUpShowWithDuration(final View view, int time) {
        if (view != null) {
            TranslateAnimation animation = new TranslateAnimation(0, 0, DisplayUtil.dipToPx(50, AppContextHolder.getContext()), 0);
            animation.setDuration(time);
            view.setVisibility(View.VISIBLE);
            view.startAnimation(animation);
        }
    }

    /**
     * Shows the view and slides it up from 50 dp below over 400 ms; used for the nearby bar on
     * full-screen exit.
     */
    private void slideUpShow(final View view) {
        if (view != null) {
            TranslateAnimation animation = new TranslateAnimation(0, 0, DisplayUtil.dipToPx(50, AppContextHolder.getContext()), 0);
            animation.setDuration(ANIM_DURATION_MS);
            view.setVisibility(View.VISIBLE);
            view.startAnimation(animation);
        }
    }

    /**
     * Hiding runs the pause teardown, with pausedByHidden forcing the full path, then detaches the
     * page from the map layout. Showing resumes first and attaches afterwards.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            pausedByHidden = true;
            onPause();
            if (mapLayout != null) {
                mapLayout.detachPage(this);
            }
            ForegroundMonitor.getInstance().setMapPageVisible(false);
        } else {
            onResume();
            if (mapLayout != null) {
                mapLayout.attachPage(this);
            }
        }
    }

    private void onEventEntryRefresh() {
    }

    /**
     * Builds the RoutePG.show log arguments: from is homeBtn and toScene is the scene label for
     * the vehicle type.
     */
    public JSONObject getRouteHomeLog(int type) {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("from", "homeBtn");
            jsonObj.put("toScene", getRouteSceneName(type));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }

    /**
     * Maps a vehicle type to a scene label; for example 2 gives walk, and any unlisted type gives
     * an empty string. Type 10 depends on the cloud model supporting the last located city and
     * otherwise gives bus.
     */
    private String getRouteSceneName(int type) {
        String s;
        switch (type) {
            case 0:
                s = "car";
                break;
            case 1:
                s = "bus";
                break;
            case 2:
                s = "walk";
                break;
            case 3:
                s = "cycle";
                break;
            case 10:
                s = RouteCloudModel.getInstance().support("uberSupportCity",
                        GlobalConfig.getInstance().getLastLocationCityCode()) ? "uber" : "bus";
                break;
            case 11:
                s = "fastCar";
                break;
            case 12:
                s = "bus";
                break;
            case 13:
                s = "taxi";
                break;
            default:
                s = "";
                break;
        }

        return s;
    }

    /**
     * Slides in only when not already shown, but always rebinds the row listeners and makes the
     * nearby bar non-clickable.
     */
    public void showSnackbar() {

        if (!snackbarShown) {
            slideUpShowWithDuration(snackbarView, SHORT_DELAY_MS);
        }
        snackbarView.findViewById(R.id.snackbar_rl).setOnClickListener(wifiSettingsListener);
        snackbarView.findViewById(R.id.snackbar_rl).setOnTouchListener(snackbarTouchListener);
        rootView.findViewById(R.id.nearby_bar).setClickable(false);
        snackbarShown = true;
    }

    /**
     * Posted to the UI thread and does nothing without an activity. Slides out only when shown,
     * then clears the listeners and makes the nearby bar clickable again.
     */
    public void hideSnackbar() {

        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (snackbarShown) {
                        slideDownHideWithDuration(snackbarView, SHORT_DELAY_MS);
                    }
                    snackbarView.findViewById(R.id.snackbar_rl).setOnClickListener(null);
                    snackbarView.findViewById(R.id.snackbar_rl).setOnTouchListener(null);
                    rootView.findViewById(R.id.nearby_bar).setClickable(true);
                    snackbarShown = false;
                }
            });
        }
    }

    /**
     * MapView的事件监听，是MapLayout中引用的对象，在此类中实例化并向MapView注册，一些事件的回调通过此对象处理。
     */
    public class MapViewListener2 extends StreetRoadClickListener {

        /**
         * Starts true and turns false on any poi, favourite, marker or reverse-geocode click.
         * onPause passes it to RecommendModel.setShouldHideOverlay.
         */
        protected boolean poiClickHandled = true;

        public MapViewListener2(Context context) {
            super(context);
        }

        public boolean isPoiClickHandled() {
            return poiClickHandled;
        }

        @Override
        protected void onFavouritePoiClick(MapObj mapObj) {
            poiClickHandled = false;
            super.onFavouritePoiClick(mapObj);
        }

        @Override
        protected void onPoiMarkerClick(MapObj mapObj) {
            poiClickHandled = false;
            super.onPoiMarkerClick(mapObj);
        }

        @Override
        protected void onReGeoPoiClick(GeoPoint geoPt) {
            poiClickHandled = false;
            super.onReGeoPoiClick(geoPt);
        }

        /**
         * Only the first object is used. For dynamicSrc 9, 10, 11 or 12, the sticky BubbleType is
         * removed; for 9 and 11 a uid is taken from CommonPlaceManager. All other sources go to
         * the base class.
         */
        @Override
        public void onClickedPoiObj(List<MapObj> mapObjs) {
            poiClickHandled = false;
            if (mapObjs == null || mapObjs.isEmpty()) {
                return;
            }
            int mymaplayerId = MapViewFactory.getInstance().getMapView().getOverlay(MyMapOverlay.class).mLayerID;
            MapObj mapObj = mapObjs.get(0);
            String strUid = "";
            MapPoiHelper.logPoiClick(mapObj.dynamicSrc, mymaplayerId, true);

            if (mapObj.dynamicSrc == 11 || mapObj.dynamicSrc == 9
                    || mapObj.dynamicSrc == 10 || mapObj.dynamicSrc == 12) {

                BMEventBus.getInstance().removeStickyEvent(BubbleType.class);

                if (mapObj.dynamicSrc == 9) {
                    strUid = CommonPlaceManager.getInstance().getCommonGotoUid();
                } else if (mapObj.dynamicSrc == 11) {
                    strUid = CommonPlaceManager.getInstance().getFrequentGotoUid();
                }
                // 其它传递我的地图所需要的参数
                Bundle args = new Bundle();
                args.putInt("my_map", mapObj.dynamicSrc);
                // The regex matches one backslash, so every backslash is removed from the name:
                // A\B becomes AB.
                args.putString("poi_name", mapObj.strText.replaceAll("\\\\", ""));
                args.putString("uid", strUid);
                args.putInt("poi_x", mapObj.geoPt.getIntX());
                args.putInt("poi_y", mapObj.geoPt.getIntY());
                args.putInt("node_type", mapObj.nType);
                args.putBoolean("from_map", true);
                args.putBoolean("is_from_detailpage", false);

                // 没有uid时跳转到我的地图页
                if (TextUtils.isEmpty(strUid)) {
                    // Without a uid, MyMapPage opens with the poi details. With one, the uid is
                    // set on the object and the base class handles it.
                    TaskManagerFactory.getTaskManager().navigateTo(mContext, MyMapPage.class.getName(), args);
                } else {
                    mapObj.strUid = strUid;
                    super.onClickedPoiObj(mapObjs);
                }
            } else {
                super.onClickedPoiObj(mapObjs);
            }
        }

        @Override
        public void onClickedOPPoiEventMapObj(MapObj mapObj) {
            // Loads the poi event detail into the map layout, tagged with the source mapframepage.
            PoiDetailLoader.fetchPoiEventDetail(mapLayout, mapObj.strUid,
                    mapObj.geoPt.getDoubleX(), mapObj.geoPt.getDoubleY(), getActivity(),
                    "mapframepage");
        }

        @Override
        public void onClickedParticleEventMapObj(List<MapObj> particleObjArray) {
            // Opens the URL of the first particle object when the list has a non-null first entry.
            MapObj obj = null;
            if (particleObjArray != null && particleObjArray.size() > 0 && particleObjArray.get(0) != null) {
                obj = particleObjArray.get(0);
            }
            if (obj != null) {
                PoiPageNavigator.openWebPage(obj.url, "", TaskManagerFactory.getTaskManager().getContext());
            }
        }

        @Override
        public void onClickedTrafficUgcEventMapObj(MapObj mapObj, boolean bchecked) {
            if (mapLayout != null) {
                mapLayout.showUgcDetailPopup(mapObj.strUid, bchecked);
            }

        }

        /**
         * The base handling runs first, and with accessibility on a tap never toggles full screen.
         * The toast count in preferences rises at most once per process and stops at 3: a stored 2
         * becomes 3, and later processes see 3 and leave it.
         */
        @Override
        public void onClickedBackground(int x, int y) {
            super.onClickedBackground(x, y);
            // 无障碍模式，点屏幕不全屏
            AccessibilityManager accessibilityManager = AccessibilityUtil.getAccessibilityManager();
            if (accessibilityManager != null && accessibilityManager.isEnabled()) {
                return;
            }
            if (isFullScreen) {
                ControlLogStatistics.getInstance().addLog("BaseMapPG.exitFullScreen");
            } else {
                if (!hasShownFullScreenToast && !myLocationBar.isClickBackground()) {
                    Preferences preferences = Preferences.build(mContext);
                    int count = preferences.getInt("toast_count", 0);
                    if (count < 3) {
                        hasShownFullScreenToast = true;
                        count++;
                        preferences.putInt("toast_count", count);
                    }
                }
                ControlLogStatistics.getInstance().addLog("BaseMapPG.enterFullScreen");
            }
            toggleFullScreen();
        }
    }

    /**
     * End and skip both remove the splash. A click removes it and opens the splash URL only for
     * http, https or app-scheme links; any other URL leaves the splash up.
     */
    class SplashEventHandler implements SplashEventListener {

        @Override
        public void onSplashEnd() {
            if (pageContentView != null && pageContentView.getParent() != null) {
                removeSplashView((ViewGroup) pageContentView.getParent());
            }
        }

        @Override
        public void onSplashStart() {
        }

        @Override
        public void onSplashSkip() {
            if (pageContentView != null && pageContentView.getParent() != null) {
                removeSplashView((ViewGroup) pageContentView.getParent());
            }
        }

        @Override
        public void onSplashClick() {
            if (pageContentView != null && pageContentView.getParent() != null) {
                ViewGroup view = (ViewGroup) pageContentView.getParent();
                String url = OperationManager.getInstance().getSplashUrl();
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    removeSplashView(view);
                    OperationUtils.openWebPage(url, getActivity());
                } else if (url.startsWith("baidumap://map/") || url.startsWith("bdapp://map")) {
                    removeSplashView(view);
                    OperationUtils.openUrlScheme(url, getActivity());
                }
            }
        }
    }
}
