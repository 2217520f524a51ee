package com.baidu.baidumaps.poi.page;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.base.util.MapAnimationUtils;
import com.baidu.baidumaps.base.widget.CustomViewPager;
import com.baidu.baidumaps.base.widget.CustomWebView;
import com.baidu.baidumaps.base.widget.PoiCardController;
import com.baidu.baidumaps.bubble.BubbleType;
import com.baidu.baidumaps.bubble.MapPoiHelper;
import com.baidu.baidumaps.bubble.MyMapController;
import com.baidu.baidumaps.bubble.MyMapPage;
import com.baidu.baidumaps.common.event.ScreenSizeChangeEvent;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.StreetRoadClickListener;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.common.voice.StatisticsHelper;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.favoritesync.FavoriteSyncHelper;
import com.baidu.baidumaps.poi.adapter.PoiDetailCallback;
import com.baidu.baidumaps.poi.adapter.PoiDetailHolder;
import com.baidu.baidumaps.poi.adapter.PoiDetailPagerAdapter;
import com.baidu.baidumaps.poi.adapter.PoiDetailSecondCardViewHolder;
import com.baidu.baidumaps.poi.item.PoiBundleFactory;
import com.baidu.baidumaps.poi.item.PoiStateHolder;
import com.baidu.baidumaps.poi.item.SearchHistoryRecorder;
import com.baidu.baidumaps.poi.search.PoiDetailMapController;
import com.baidu.baidumaps.poi.utils.LongLinkManager;
import com.baidu.baidumaps.poi.utils.PoiDetailLoader;
import com.baidu.baidumaps.poi.utils.PoiUtils;
import com.baidu.baidumaps.poi.utils.StreetThumbnailLoader;
import com.baidu.baidumaps.poi.widget.NoNetPoiInfoView;
import com.baidu.baidumaps.route.scene.CarHomeScene;
import com.baidu.baidumaps.route.util.BusRouteUtil;
import com.baidu.baidumaps.route.util.CarRouteUtil;
import com.baidu.baidumaps.route.util.RouteNaviUtils;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.WalkRouteUtil;
import com.baidu.baidumaps.ugc.commonplace.ShortcutManager2;
import com.baidu.baidunavis.model.NavCommonFuncModel;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.Template;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.e.a.a.a.a.mode.ActivityResultHolder;
import com.baidu.e.a.a.a.a.mode.ScreenConfig;
import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.app.fpstack.BaseFragment;
import com.baidu.mapframework.app.fpstack.BaseFragmentCallBack;
import com.baidu.mapframework.app.fpstack.BaseFragmentEntity;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.braavos.page.BraavosFragment;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.beans.ChildPoiClickEvent;
import com.baidu.mapframework.common.beans.SmallStreetImageClearEvent;
import com.baidu.mapframework.common.beans.SmallStreetImageReadyEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.device.support.DeviceSupport;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.common.mapview.action.BMBarManager;
import com.baidu.mapframework.common.util.BaiduMapAsyncTask;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComCreateStatus;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.webview.ComWebViewFragment;
import com.baidu.mapframework.component.webview.WebViewPipe;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.PoiDetailViewModel;
import com.baidu.mapframework.place.widget.IPlaceBottomBarCallback;
import com.baidu.mapframework.place.widget.PoiPlaceBottomBar;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.route.RouteNewNaviController;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.statistics.ThirdStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.BMBarHiddeEvent;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MyMapOverlay;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.map.PoiOverlay;
import com.baidu.platform.comapi.map.event.MapMoveEvent;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * This page shows one POI on the map with a scrollable card. The card scrolls through BOTTOM (map
 * and card), MID and TOP (full detail). It is kept in sync with PoiDetailMapController through
 * update().
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiDetailMapPage extends BasePage implements ViewPager.OnPageChangeListener,
		PoiDetailCallback, BaseFragmentCallBack, CustomScrollView.OnScrollChangeListener, BMEventBus.OnEvent {

	public static final String MAP_COM_STREET = "map.android.baidu.pano";

	// component invoke target that returns the street view
	public static final String STREET_VIEW_GET_VIEW = "invoke_street_get_view";

	private static final String BACK_TO_DETAIL_TARGET = "NaBackToDetail";
	private static final String LANDLORD_TARGET = "BComLandlord";
	private static final String COMMENT_RELOAD_ACTION = "comment_reload";
	private static final String ON_RESUME_TAG = "onResume";
	private static final String ON_PAUSE_TAG = "onPause";

	private static final boolean ENABLE_FLAG = true;

	private static final int DELAY_MS = 1000;

	private static final int LOGIN_REQUEST_CODE = 2010;

	/**
	 * The static flag makes the prebuilt layouts go to one page instance per process.
	 */
	public static boolean isTmpUsed = false;
	private static volatile boolean asyncInflateStarted = false;
	public static volatile PoiDetailLayoutCache viewCache = new PoiDetailLayoutCache();

	private View rootView;
	private FrameLayout mapContainer;
	private View contentView;
	private View secondCardView;
	private View firstTitleView;
	private View secondTitleView;

	// title bar view holders

	private View titleBgView;
	private TextView firstTitleText;
	private TextView secondTitleText;
	// navigate back
	private ImageView secondBackBtn;
	// share

	private ImageView secondShareBtn;
	private ImageView secondFavBtn;

	private LinearLayout secondTitleLayout;
	private FrameLayout topEmptyLayout;
	// route button
	private View routeBtnLayout;

	private ImageView routeIcon;
	private TextView routeText;
	// content layout
	/**
	 * container of the detail fragment
	 */
	private FrameLayout outLayout;
	// for build content layout
	private View minHeightView;

	private BaseFragment contentFragment;
	private LinearLayout bottomBarContainer;
	private PoiPlaceBottomBar bottomBar;
	private DefaultMapLayout mapLayout;

	private PageScrollStatus scrollStatus;
	private CustomScrollView scrollView;

	private PoiCardController titleBarController;
	private FrameLayout noNetLayout;

	private ViewPager contentPager;

	private PoiDetailPagerAdapter poiAdapter;

	private boolean secondCardInflated = false;
	private boolean scrolledPastTop = false;

	private boolean routeBtnHidden = false;

	private boolean titleBarOpaque = false;

	private View fakeButtonBar;
	private View searchAroundBtn;
	private View naviBtn;
	private View streetscapeBtn;
	/**
	 * whether map is moved when scrolling full page
	 */
	private boolean mapZoomedForScroll = false;
	private boolean titleShowingDetail = false;
	/**
	 * whether the page view currently exists
	 */
	private boolean viewCreated = false;

	/**
	 * The first scroll-up of a half-detail entry reuses the status saved at entry instead of the
	 * live one.
	 */
	private boolean firstMapTransition = true;
	/**
	 * This makes the next onPageSelected do nothing. It is consumed by that call and cleared in
	 * refreshCardLayout when the pager is on page 0.
	 */
	private boolean skipNextPageSelect = true;

	private boolean mapLayoutInitialized = false;
	private boolean detailModeEntered = false;
	private boolean animateOnLoad = true;

	private final PoiDetailMapController presenter = new PoiDetailMapController();

	private MapStatus mapStatusBeforeScroll = null;
	private MapStatus mapStatusDefault = null;
	private MapStatus lastMapStatus = null;

	/**
	 * layer id of the my-map overlay
	 */
	private int myMapLayerId = ((MyMapOverlay) (MapViewFactory.getInstance().getMapView()
			.getOverlay(MyMapOverlay.class))).mLayerID;

	/**
	 * the adapter is attached lazily once the card scrolls back to the bottom
	 */
	private boolean pendingAdapterRestore = false;
	/**
	 * This is the pager position to restore when the deferred adapter is attached.
	 */
	private int savedPagePosition = 0;

	/**
	 * View of street 3d picture
	 */
	private View street3DView = null;
	/**
	 * When true, the last street component creation failed, so the street view is rebuilt on the
	 * next chance.
	 */
	private boolean street3DFailed = false;
	private String lastStreetUid = "";
	View favShareGuideView = null;

	ImageView favShareGuideImage = null;

	private boolean statsReported = false;

	private final Runnable updateCardStateTask = new Runnable() {
		@Override
		public void run() {

			if (presenter.changeMode == true) {
				presenter.setMapStyle(2);
			} else if ((!presenter.getStateHolder().addressMode && presenter.getStateHolder().isBkgPoi)
					|| presenter.getStateHolder().isMultiPoi) {
				presenter.setMapStyle(1);
			} else {
				presenter.setMapStyle(0);
			}
		}
	};

	private static boolean favGuideShown = false;

	/**
	 * The overlay index skips the child contents when the selected index lies past them. Top POIs
	 * always focus item 0.
	 */
	private final Runnable focusPoiTask = new Runnable() {
		@Override
		public void run() {

			PoiOverlay poiOverlay = (PoiOverlay) MapViewFactory.getInstance().getMapView()
					.getOverlay(PoiOverlay.class);
			if (poiOverlay != null) {
				if (presenter != null && presenter.getChildContents() != null
						&& !presenter.getChildContents().isEmpty()
						&& presenter.getStateHolder().selectedIndex - presenter.getChildContents().size() >= 0) {
					if (presenter.getStateHolder().isTopPoi) {
						poiOverlay.setFocus(0, true, presenter.getStateHolder().poiDetail.uid);
					} else {
						poiOverlay.setFocus(presenter.getStateHolder().selectedIndex
								- presenter.getChildContents().size(), true, presenter.getStateHolder().poiDetail.uid);
					}
				} else {
					if (presenter.getStateHolder().isTopPoi) {
						poiOverlay.setFocus(0, true, presenter.getStateHolder().poiDetail.uid);
					} else {
						poiOverlay.setFocus(presenter.getStateHolder().selectedIndex, true,
								presenter.getStateHolder().poiDetail.uid);
					}
				}
			}
		}
	};
	private final Runnable clearPoiFocusTask = new Runnable() {
		@Override
		public void run() {
			PoiOverlay poiOverlay = (PoiOverlay) MapViewFactory.getInstance().getMapView()
					.getOverlay(PoiOverlay.class);
			if (poiOverlay != null) {
				poiOverlay.setFocus(0, false);
			}
		}
	};
	/**
	 * The blue bar toggles the card. MID goes back to BOTTOM, and BOTTOM records history, logs,
	 * and opens MID.
	 */
	private final OnClickListener blueBarClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (scrollView == null) {
				return;
			}
			// toggle between card and detail
			if (scrollView.getStatus() == PageScrollStatus.MID) {

				if (currentDetailInfo != null && !TextUtils.isEmpty(currentDetailInfo.uid)) {
					ControlLogStatistics.getInstance().addArg("uid", currentDetailInfo.uid);
				}

				ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".blueBarClick");

				scrollView.scrollToStatus(PageScrollStatus.BOTTOM, true);

			} else if (scrollView.getStatus() == PageScrollStatus.BOTTOM) {

				SearchHistoryRecorder.recordPoiHistory(presenter.getStateHolder());

				if (presenter.getStateHolder().poiDetail != null
						&& !TextUtils.isEmpty(presenter.getStateHolder().poiDetail.uid)) {
					ControlLogStatistics.getInstance().addArg("uid", presenter.getStateHolder().poiDetail.uid);
				}

				if (presenter.getStateHolder().isCloudCard) {
					ControlLogStatistics.getInstance().addArg("isHeart", 1);
				} else {
					ControlLogStatistics.getInstance().addArg("isHeart", 0);
				}
				ControlLogStatistics.getInstance().addArg("se_id", presenter.getStateHolder().seId);

				ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".detail");

				MapPoiHelper.logPoiClick(presenter.getStateHolder().dataType, presenter.getStateHolder().layerId, false);
				ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".show");
				scrollView.scrollToStatus(PageScrollStatus.MID, true);
			}
		}
	};

	/**
	 * A map item tap refreshes the map only for the "mark" item of the current street bubble POI,
	 * off the street road, while the bubble is not showing. Every index tap is consumed.
	 */
	BaiduMapItemizedOverlay.OnTapListener tapListener = new BaiduMapItemizedOverlay.OnTapListener() {
		@Override
		public boolean onTap(int index) {
			ArrayList<OverlayItem> items = BaiduMapItemizedOverlay.getInstance().getAllItem();
			if (items != null && !items.isEmpty() && items.get(index).getTitle().equals("mark")
					&& streetBubbleUid != null && presenter.getStateHolder().poiDetail != null
					&& !TextUtils.isEmpty(presenter.getStateHolder().poiDetail.uid)
					&& streetBubbleUid.equals(presenter.getStateHolder().poiDetail.uid)
					&& !MapViewFactory.getInstance().getMapView().isStreetRoad()
					&& (streetBubbleView == null || streetBubbleView.getVisibility() == View.GONE)) {
				presenter.refreshMapAndOverlays(true, true, true, scrollStatus);
			}
			return true;
		}

		@Override
		public boolean onTap(GeoPoint p, MapGLSurfaceView mapView) {
			return false;
		}

		@Override
		public boolean onTap(int index, int clickIndex, GeoPoint p) {
			return false;
		}
	};

	private boolean shouldShowFavShareGuide() {
		if (!favGuideShown) {
			favGuideShown = GlobalConfig.getInstance().ifHaveShowPoidetailFavshareGuide();
		}
		return true;
	}

	private void applyPlaceBundle(Bundle args, boolean doSearch) {
		applyPlaceBundle(args, doSearch, true);
	}

	/**
	 * This starts layout preloading at most once per process. It does nothing after the cache has
	 * been handed to a page and cleared.
	 */
	public static void asyncInflate(Context context) {
		if (!asyncInflateStarted) {
			asyncInflateStarted = true;
			PoiDetailLayoutCache cache = viewCache;
			if (cache != null) {
				cache.preloadLayouts(context);
			}
		}
	}

	/**
	 * The prebuilt layouts from viewCache are used by the first page instance only, and the cache
	 * is dropped afterwards. Later instances inflate their own layouts. A kept rootView is reused
	 * after detaching it from its old parent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		viewCreated = true;
		// isTmpUsed is static. Once any instance has taken the cached layouts, every later
		// instance takes the inflate branch.
		if (!isTmpUsed && viewCache != null) {
			isTmpUsed = true;
			rootView = viewCache.getMapLayout(inflater.getContext());
			contentView = viewCache.getContentLayout(inflater.getContext());
			secondCardView = viewCache.getSecondCardLayout(inflater.getContext());
			firstTitleView = viewCache.getFirstTitleLayout(inflater.getContext());
			secondTitleView = viewCache.getSecondTitleLayout(inflater.getContext());
			bottomBarContainer = (LinearLayout) rootView.findViewById(R.id.ll_bottom_bar);
			bottomBarContainer.setVisibility(View.GONE);
			mapContainer = (FrameLayout) rootView.findViewById(R.id.vw_map);
			if (secondTitleView != null) {
				titleBgView = secondTitleView.findViewById(R.id.vw_title_bg);
			}
			outLayout = (FrameLayout) contentView.findViewById(R.id.fl_out_layout);
			minHeightView = contentView.findViewById(R.id.vw_min_height);
			topEmptyLayout = (FrameLayout) contentView.findViewById(R.id.fl_top_empty);
			fakeButtonBar = contentView.findViewById(R.id.ll_fake_btn);
			searchAroundBtn = fakeButtonBar.findViewById(R.id.rl_fake_search_around);
			naviBtn = fakeButtonBar.findViewById(R.id.rl_fake_to_navi);
			streetscapeBtn = fakeButtonBar.findViewById(R.id.rl_fake_streetscape);
			contentPager = (ViewPager) contentView.findViewById(R.id.vw_pager);
			routeBtnLayout = contentView.findViewById(R.id.rl_route_btn);
			routeIcon = (ImageView) contentView.findViewById(R.id.iv_route);
			routeText = (TextView) contentView.findViewById(R.id.tv_route);
			secondTitleLayout = (LinearLayout) secondCardView.findViewById(R.id.ll_title);
			noNetLayout = (FrameLayout) contentView.findViewById(R.id.fl_nonet_layout);
			initTitleAndButtons();
			updateEmptyViewHeight();
			viewCache.releaseLayouts();
			viewCache = null;
		} else if (rootView == null) {
			rootView = inflater.inflate(R.layout.poidetail_map, container, false);
			contentView = inflater.inflate(R.layout.poi_detail_content, null);
			secondCardView = inflater.inflate(R.layout.poi_detail_second_card, null);
			firstTitleView = inflater.inflate(R.layout.poi_first_title, null);
			secondTitleView = inflater.inflate(R.layout.poi_detail_second_title, null);
			bottomBarContainer = (LinearLayout) rootView.findViewById(R.id.ll_bottom_bar);
			bottomBarContainer.setVisibility(View.GONE);
			mapContainer = (FrameLayout) rootView.findViewById(R.id.vw_map);
			titleBgView = secondTitleView.findViewById(R.id.vw_title_bg);
			outLayout = (FrameLayout) contentView.findViewById(R.id.fl_out_layout);
			minHeightView = contentView.findViewById(R.id.vw_min_height);
			topEmptyLayout = (FrameLayout) contentView.findViewById(R.id.fl_top_empty);
			fakeButtonBar = contentView.findViewById(R.id.ll_fake_btn);
			searchAroundBtn = fakeButtonBar.findViewById(R.id.rl_fake_search_around);
			naviBtn = fakeButtonBar.findViewById(R.id.rl_fake_to_navi);
			streetscapeBtn = fakeButtonBar.findViewById(R.id.rl_fake_streetscape);
			contentPager = (ViewPager) contentView.findViewById(R.id.vw_pager);
			routeBtnLayout = contentView.findViewById(R.id.rl_route_btn);
			routeIcon = (ImageView) contentView.findViewById(R.id.iv_route);
			routeText = (TextView) contentView.findViewById(R.id.tv_route);
			secondTitleLayout = (LinearLayout) secondCardView.findViewById(R.id.ll_title);
			noNetLayout = (FrameLayout) contentView.findViewById(R.id.fl_nonet_layout);
			initTitleAndButtons();
			updateEmptyViewHeight();
		} else {
			// A reused rootView still has the parent from the previous view creation. Adding it
			// again without removing it first would throw.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	/**
	 * This is the bus entry point. It dispatches by event type and ignores types it does not know.
	 */
	@Override
	public void onEvent(Object event) {
		if (event instanceof ScreenSizeChangeEvent) {
			onEventMainThread((ScreenSizeChangeEvent) event);
		} else if (event instanceof BMBarHiddeEvent) {
			onEventMainThread((BMBarHiddeEvent) event);
		} else if (event instanceof SmallStreetImageReadyEvent) {
			onEventMainThread((SmallStreetImageReadyEvent) event);
		} else if (event instanceof ChildPoiClickEvent) {
			onEventMainThread((ChildPoiClickEvent) event);
		} else if (event instanceof MapMoveEvent) {
			onEventMainThread((MapMoveEvent) event);
		} else if (event instanceof SmallStreetImageClearEvent) {
			onEventMainThread((SmallStreetImageClearEvent) event);
		} else if (event instanceof ScreenConfig) {
			onEventMainThread((ScreenConfig) event);
		}
	}

	/**
	 * The snap to TOP is posted so it runs after the new heights are laid out. It is applied only
	 * when already at TOP or not yet placed.
	 */
	private void onEventMainThread(ScreenSizeChangeEvent e) {
		// only refresh content view
		if (rootView != null) {
			updateEmptyViewHeight();
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					if (scrollView.getStatus() == PageScrollStatus.NULL || scrollView.getStatus() == PageScrollStatus.TOP) {
						scrollView.scrollToStatus(PageScrollStatus.TOP, true);
					}
				}
			});
		}
	}

	/**
	 * This is true when the POI is within 1 unit of the map centre in both axes. The centre is
	 * taken at half the screen width and half the usable height.
	 */
	private boolean isPoiAtMapCenter() {
		if (presenter.getStateHolder().poiDetail == null || presenter.getStateHolder().poiDetail.geo == null) {
			return false;
		}
		GeoPoint geoPt = new GeoPoint(presenter.getStateHolder().poiDetail.geo.getIntY(),
				presenter.getStateHolder().poiDetail.geo.getIntX());
		GeoPoint centerPoint = MapViewFactory.getInstance().getMapView().getProjection()
				.fromPixels(DisplayUtil.getScreenWidth(getActivity()) / 2,
						DisplayUtil.getUsableHeight(getActivity()) / 2);

		if (centerPoint != null && Math.abs(geoPt.getLatitude() - centerPoint.getLatitude()) <= 1
				&& Math.abs(geoPt.getLongitude() - centerPoint.getLongitude()) <= 1) {
			return true;// in range of threshold
		}
		return false;
	}

	/**
	 * This shows the street thumbnail bubble above the POI. The thumbnail must belong to the
	 * current POI and the POI must be at the map centre. Otherwise the uid is kept as pending for
	 * onMapAnimationFinish.
	 */
	private void onEventMainThread(SmallStreetImageReadyEvent e) {
		// when thumbnail ready, show thumbnail on poidetail
		streetBubblePending = false;
		if (mapLayout == null || MapViewFactory.getInstance().getMapView().isStreetRoad()) {
			return;
		}
		// The bubble is created once and sized 88 x 66 dp. At density 3 with usable height 1600,
		// topMargin is 800 - 198 - 120 - 165 = 317.
		if (streetBubbleView == null) {
			int width = DisplayUtil.dipToPx(88, getActivity());
			int height = DisplayUtil.dipToPx(66, getActivity());

			streetBubbleView = new ImageView(getActivity());
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
			layoutParams.topMargin = DisplayUtil.getUsableHeight(getActivity()) / 2 - height - DisplayUtil.dipToPx(40, getActivity()) - DisplayUtil.dipToPx(55, getActivity());
			layoutParams.leftMargin = DisplayUtil.getScreenWidth(getActivity()) / 2 - width / 2 + DisplayUtil.dipToPx(5, getActivity());
			streetBubbleView.setVisibility(View.GONE);
			mapLayout.addView(streetBubbleView, layoutParams);

			streetBubbleView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// go to streetView
					PoiComponentDispatcher.getInstance().openStreetView(presenter.getStateHolder());
					ControlLogStatistics.getInstance().addArg("uid", presenter.getStateHolder().poiDetail.uid);
					ControlLogStatistics.getInstance().addArg("se_id", presenter.getStateHolder().seId);

					ControlLogStatistics.getInstance().addLog("street_scape_poi_bubble_click");

				}
			});
		}

		if (presenter.getStateHolder().poiDetail == null || TextUtils.isEmpty(presenter.getStateHolder().poiDetail.uid)
				|| !e.uid.equals(presenter.getStateHolder().poiDetail.uid)) {
			// hide street img when event uid not equals to current poi uid
			streetBubbleView.setVisibility(View.GONE);
			return;
		}

		// An already visible bubble for the same uid is left alone. A bubble for a different uid
		// is hidden before the new one is considered.
		if (streetBubbleView.getVisibility() == View.VISIBLE) {
			if (e.uid.equals(streetBubbleUid)) {
				return;
			}
			streetBubbleUid = null;
			streetBubbleView.setVisibility(View.GONE);
		}

		// When the POI is off centre, showing waits until the next map animation ends.
		if (!isPoiAtMapCenter()) {
			streetBubbleView.setVisibility(View.GONE);
			streetBubblePending = true;
			streetBubbleUid = e.uid;
			return;
		}

		StreetThumbnailLoader ssiu = presenter.ssiuByUid.get(e.uid);
		if (ssiu != null) {
			Bitmap bt = ssiu.getBitmap();
			if (bt != null) {
				streetBubbleView.setImageBitmap(bt);

				streetBubbleUid = e.uid;

				MapAnimationUtils.showWithAnimation(streetBubbleView, 300);

				ControlLogStatistics.getInstance().addLog("street_scape_poi_bubble_show");

			}
		}

	}

	private void onEventMainThread(SmallStreetImageClearEvent e) {
		clearStreetBubble();
	}

	/**
	 * The bubble is removed from the layout, not just hidden, so the next ready event builds it
	 * again.
	 */
	private void clearStreetBubble() {
		if (streetBubbleView != null) {
			mapLayout.removeView(streetBubbleView);
			streetBubbleView = null;
		}
	}

	/**
	 * A child POI opens as a new page instance. The current time is used as its tag so every click
	 * pushes a separate record.
	 */
	private void onEventMainThread(ChildPoiClickEvent e) {
		Bundle placeBundle = presenter.buildChildArgsByUid(e.getChildUid());
		ControlLogStatistics.getInstance().addArg("uid", e.getChildUid());
		ControlLogStatistics.getInstance().addArg("se_id", presenter.getStateHolder().seId);

		if (presenter.getStateHolder().isIndividualized) {
			ControlLogStatistics.getInstance().addArg("isIndividuation", 1);
		} else {
			ControlLogStatistics.getInstance().addArg("isIndividuation", 0);
		}
		if (e.getText().indexOf("<small>") != -1) {
			ControlLogStatistics.getInstance().addArg("isOneIndividuation", 1);
		} else {
			ControlLogStatistics.getInstance().addArg("isOneIndividuation", 0);
		}
		ControlLogStatistics.getInstance().addLog("PoiDMPG.subPoiClick");

		TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiDetailMapPage.class.getName(),
				String.valueOf(System.currentTimeMillis()), placeBundle);
	}

	private void onEventMainThread(MapMoveEvent event) {
		// when map move , hide streetbubble
		clearStreetBubble();
	}

	/**
	 * This maps display modes to scroll states: FULL to TOP, HALF to MID, anything else to BOTTOM.
	 */
	private void onEventMainThread(ScreenConfig event) {
		if (ScreenConfig.DisplayMode.FULL == event.mode) {
			updatePageScrollStatus(PageScrollStatus.TOP);
		} else if (ScreenConfig.DisplayMode.HALF == event.mode) {
			updatePageScrollStatus(PageScrollStatus.MID);
		} else {
			updatePageScrollStatus(PageScrollStatus.BOTTOM);
		}
	}

	/**
	 * Two paths run here. A first entry reads the page arguments and builds the card. A return
	 * from a later page reuses the kept views and re-adds the detail fragment that onDestroyView
	 * removed.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		registerPresenter();
		ComAPIManager.getComAPIManager().getPlatformApi().createComEntity("comdetailtmpl", null);
		if (!isNavigateBack()) {
			Bundle bundle = getPageArguments();
			if (bundle != null) {
				presenter.restoreState(bundle);
				presenter.getStateHolder().pageArgs = bundle;
				if (bundle.containsKey("from_busline")) {
					presenter.fromBusline = bundle.getBoolean("from_busline");
				}
				if (presenter.fromBusline) {
					presenter.restoreBusLine(bundle);
					RouteSearchUtils2.setMapStyleMode(3);
				}
			}
			// Without a POI geo there is nothing to show. The page leaves at once, and only when
			// it still belongs to a task.
			if (!hasPoiGeo()) {
				if (getTask() != null) {
					goBack(null);
				}
				return;
			}
			presenter.showCityChange();

			poiAdapter = new PoiDetailPagerAdapter(this);
			contentPager.setOnPageChangeListener(this);

			// For half-detail entry, the adapter attach is deferred until the card is back at the
			// bottom. The map animation also waits 2.5 s so the card can settle at MID first.
			if (presenter.isDetailHalf()) {
				pendingAdapterRestore = true;
				bindPoiAndRefresh();
				loadSecondCardFragment();
				rootView.post(new Runnable() {

					@Override
					public void run() {
						scrollView.scrollToStatus(PageScrollStatus.MID, true);
					}
				});
				rootView.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The delayed move is skipped if the view was destroyed meanwhile. It is
						// also skipped if a map tap already applied a new POI, which clears
						// animateOnLoad.
						if (viewCreated && animateOnLoad) {// select and animate map to poi when entered
							presenter.moveMapToPoi(!presenter.isDetailHalf(), scrollStatus);

							MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
							MapStatus st = mapView.getMapStatus();
							if (presenter.getStateHolder().poiDetail != null) {
								Point point = presenter.getStateHolder().poiDetail.geo;
								// A zero coordinate in either axis is treated as no position, and
								// the current centre is kept.
								if (point.getDoubleX() != 0 && point.getDoubleY() != 0) {
									st.centerPtX = presenter.getStateHolder().poiDetail.geo.getDoubleX();
									st.centerPtY = presenter.getStateHolder().poiDetail.geo.getDoubleY();
								}
							}
							if (scrollView != null && scrollView.getStatus() != PageScrollStatus.BOTTOM) {
								mapZoomedForScroll = true;
								// Same offset and zoom rule as the scroll-up in onScroll. With
								// usable height 1600, the yOffset is 600, and level 16.2 becomes
								// 17.5.
								st.yOffset = 0.375f * DisplayUtil.getUsableHeight(getActivity());
								st.level = st.level >= 17 ? st.level + 0.5f : 17.5f;
								mapView.animateTo(st, 300);
							} else if (mapStatusBeforeScroll == null) {
								mapView.animateTo(st, 300);
							}

						}
					}
				}, 2500);

			} else {
				// When the map is visible from the start, the adapter and map layout are needed
				// immediately, so nothing is deferred.
				contentPager.setAdapter(poiAdapter);// set adapter immediately
				initMapLayout();// map is visible,so init it
				bindPoiAndRefresh();
				mapStatusDefault = presenter.moveMapToPoi(presenter.isDetailHalf() ? false : true, scrollStatus);
				logPoiShow((PageScrollStatus) null);
			}
			presenter.checkCarRoute();

		} else {
			// On return, the map is set without animation so the POI is in place before the
			// content is re-attached.
			MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();

			// select & move to poi position
			mapStatusDefault = presenter.moveMapToPoi(presenter.isDetailHalf() ? false : true, scrollStatus);
			mapView.setMapStatus(mapStatusDefault);

			outLayout.post(new Runnable() {
				@Override
				public void run() {
					if (viewCreated) {
						// The fragment was removed in onDestroyView but kept in contentFragment.
						// It is re-added and pending transactions are run so the JS notifications
						// below reach a live fragment.
						if (contentFragment != null && !contentFragment.isAdded()) {
							FragmentManager fragmentManager = getChildFragmentManager();
							if (fragmentManager != null) {
								FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
								fragmentTransaction.add(R.id.fl_out_layout, contentFragment);
								fragmentTransaction.commitAllowingStateLoss();
								fragmentManager.executePendingTransactions();
							}
							// Flags returned by the previous page are forwarded to the Braavos
							// runtime as NaBackToDetail messages. Any failure in building the JSON
							// is ignored.
							Bundle bundle = getBackwardArguments();
							try {
								if (contentFragment instanceof BraavosFragment) {
									if (bundle != null && bundle.getInt("landlord_card_refresh", 0) == 1) {
										JSONObject object = new JSONObject();
										object.put("target", LANDLORD_TARGET);
										object.put("data", "");
										((BraavosFragment) contentFragment).notifyJSRuntime(BACK_TO_DETAIL_TARGET, object);
									}
									if (bundle != null && bundle.containsKey("barrage_comment_refresh")) {
										String json = bundle.getString("barrage_comment_refresh");
										JSONObject jsonObject = new JSONObject(json);
										String action = jsonObject.optString("action");
										if (COMMENT_RELOAD_ACTION.equals(action)) {
											JSONObject comment = new JSONObject();
											comment.put("target", COMMENT_RELOAD_ACTION);
											comment.put("data", "");
											((BraavosFragment) contentFragment).notifyJSRuntime(BACK_TO_DETAIL_TARGET, comment);
										}
									}
									// Pending pipe data is delivered once and then cleared, so a
									// later return does not send it again.
									if (WebViewPipe.getInstance().getPendingData() != null) {
										((BraavosFragment) contentFragment).notifyJSRuntime(BACK_TO_DETAIL_TARGET,
												WebViewPipe.getInstance().getPendingData());
										WebViewPipe.getInstance().setPendingData(null);
									}
								}
							} catch (Exception e) {
							}
						}
						// The street view and the thumbnail bubble were detached when the view was
						// destroyed. They are restored here.
						attachStreetView();
						if (streetBubbleUid != null) {// re-show the thumbnail when coming back
							onEventMainThread(new SmallStreetImageReadyEvent(streetBubbleUid));
						}
					}
				}
			});
		}
		// If the map was zoomed for the scrolled-up state when the view was destroyed, the status
		// saved then, which already holds that zoom, is applied again with the same offset.
		if (mapZoomedForScroll) {
			MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
			if (lastMapStatus != null) {
				lastMapStatus.level = Math.max(lastMapStatus.level, 17.5f);
				lastMapStatus.yOffset = 0.375f * DisplayUtil.getUsableHeight(getActivity());
				mapView.setMapStatus(lastMapStatus);
			}
		}
		if (!hasPoiGeo()) {
			if (getTask() != null) {
				goBack(null);
			}
		} else {
			presenter.postFloorChange();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		LocationManager.getInstance().setNavModeStatus(1, 2);
	}

	private Object bindPoiAndRefresh() {
		Object data = refreshCardLayout();
		presenter.refreshAddrIfNeeded();
		if (presenter.needRequestPoi()) {
			sendPoiClickSource();
		}
		return data;
	}

	private void registerPresenter() {
		presenter.registerView(this);
	}

	private void prepareStreetLayer() {
		Point point = presenter.getStateHolder().poiDetail.geo;
		int cityId = MapInfoProvider.getMapInfo().getMapCenterCity();
		if (PoiComponentDispatcher.getInstance().isSupportedCity(point.getDoubleX(),
				point.getIntY(), cityId)) {
			mapLayout.showStreetButton();
		}
	}

	/**
	 * The map layout is built and attached once. setupMapLayout runs again on every call.
	 */
	private void initMapLayout() {
		if (!mapLayoutInitialized) {
			if (mapLayout == null) {

				mapLayout = new DefaultMapLayout(getActivity());
				prepareStreetLayer();
			}
			mapLayoutInitialized = true;
			mapContainer.removeAllViews();
			mapContainer.addView(mapLayout);
			if (mapLayout != null) {
				mapLayout.closeStreetMode();
			}

		}
		setupMapLayout();
	}

	private void onEventMainThread(BMBarHiddeEvent event) {
		if (mapLayout != null) {
			if (mapLayout.findViewById(R.id.rl_layer) != null) {
				mapLayout.findViewById(R.id.rl_layer).setVisibility(View.VISIBLE);
			}
		}
		BMBarManager.getInstance().setShow(false);
	}

	/**
	 * With the zoom buttons on the right, bottom padding is added. It is half of 154 px in dp plus
	 * 10 dp, converted back to px.
	 */
	private void setupMapLayout() {
		if (mapLayout == null) {
			return;
		}
		mapLayout.setActivity(getActivity());
		mapLayout.enableStreetBtn();
		mapLayout.initLayers();
		mapLayout.setLayerButtonVisible(true);
		mapLayout.setPageTag("PoiDMPG");
		mapLayout.setMapViewListener(new MapEventListener());
		LinearLayout zoomLayout = (LinearLayout) mapLayout.findViewById(R.id.ll_zoom);
		Context context = TaskManagerFactory.getTaskManager().getContext();
		int circle = DisplayUtil.pxToDip(154, context);
		int padding = DisplayUtil.dipToPx((circle / 2 + 10), context);
		if (SimpleMapLayout.zoomRightFlag) {
			zoomLayout.setPadding(0, 0, 0, padding);
		}
	}

	@Override
	public void onGoBack() {
		try {
			if (bottomBarContainer != null) {
				bottomBarContainer.removeAllViews();
			}
			if (contentFragment != null) {
				contentFragment.destory();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * An open map popup takes the back press first.
	 */
	@Override
	public boolean onBackPressed() {
		if (mapLayout != null && mapLayout.isPopupWindowShowing()) {
			mapLayout.dismissPopupWindow();
			return true;
		}
		SearchHistoryRecorder.getInstance().disable();
		MyMapController.getInstance().resetOverlayFocus();
		return super.onBackPressed();
	}

	/**
	 * Bus events and map taps are taken only while resumed. onResume registers them again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		BMEventBus.getInstance().unregist(this);
		logUseTime();

		ThreadUtil.runInBackground(new Runnable() {
			@Override
			public void run() {
				MapViewLogStaticstics.getInstance().stopAndaddLog(getPageLogTag());
				MapViewLogStaticstics.getInstance().addExitMapLog(getPageLogTag());
			}
		});
		if (street3DView != null) {
			street3DView.setTag(ON_PAUSE_TAG);
		}
		BaiduMapItemizedOverlay.getInstance().setOnTapListener(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		MapViewLogStaticstics.getInstance().start();
		MapViewLogStaticstics.getInstance().addLoadMapLog(getPageLogTag());
		BMEventBus.getInstance().regist(this, ScreenSizeChangeEvent.class, BMBarHiddeEvent.class,
				SmallStreetImageReadyEvent.class, ChildPoiClickEvent.class, MapMoveEvent.class,
				SmallStreetImageClearEvent.class, ScreenConfig.class);
		LocationManager.getInstance().setNavModeStatus(1, 1);
		if (!hasPoiGeo() && getTask() != null) {
			goBack(null);

		}

		// The use-time clock starts on resume only when the card is above BOTTOM and no clock is
		// running.
		if (scrollView != null && scrollView.getStatus() != PageScrollStatus.BOTTOM && pageStartTime == 0) {
			pageStartTime = System.currentTimeMillis();
		}
		if (street3DView != null) {
			street3DView.setTag(ON_RESUME_TAG);
		}
		BaiduMapItemizedOverlay.getInstance().setOnTapListener(tapListener);
		int type;
		// dataType 9, 10, 11 and 12 take their route icon from the map scene. All others take it
		// from the street road type.
		if (presenter.getStateHolder().dataType == 9 || presenter.getStateHolder().dataType == 11
				|| presenter.getStateHolder().dataType == 10 || presenter.getStateHolder().dataType == 12) {
			type = presenter.getMapSceneType();
		} else {
			type = presenter.getStreetRoadType();
		}
		updateRouteIcon(type);
		// The favourite state may have changed on another page.
		updateFavIcon();// favorited state may have been changed

	}

	private void initTitleAndButtons() {

		topEmptyLayout.addView(secondCardView);
		topEmptyLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performPoiDetail(PageScrollStatus.BOTTOM);
			}
		});
		titleBarController = new PoiCardController(getActivity(), rootView);
		titleBarController.bindPresenter(presenter);
		titleBarController.setScrollEnabled(true);
		bindFirstTitle(firstTitleView);
		bindSecondTitle(secondTitleView);
		scrollView = titleBarController.getScrollView();
		scrollView.setOnScrollChangeListener(this);
		// One page on each side is kept offscreen.
		contentPager.setOffscreenPageLimit(1);

		routeBtnLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchHistoryRecorder.recordPoiHistory(presenter.getStateHolder());
				ControlLogStatistics.getInstance().addArg("uid", presenter.getStateHolder().poiDetail.uid);
				ControlLogStatistics.getInstance().addArg("se_id", presenter.getStateHolder().seId);

				String adsBusinessInfo = presenter.getStateHolder().adsBusinessInfo;
				if (!TextUtils.isEmpty(adsBusinessInfo)) {
					ControlLogStatistics.getInstance().addArg("adv_log", adsBusinessInfo);
				} else if (!TextUtils.isEmpty(presenter.adLog)) {
					ControlLogStatistics.getInstance().addArg("adv_log", 1);
				} else {
					ControlLogStatistics.getInstance().addArg("adv_log", 0);
				}
				ControlLogStatistics.getInstance().addArg("data_type", presenter.getStateHolder().dataType);
				// type: 卡片类型（第一屏/完整页）
				ControlLogStatistics.getInstance().addArg("type",
						(scrollView.getStatus() == PageScrollStatus.TOP) ? 1 : 0);
				if (presenter.getStateHolder().isCloudCard) {
					ControlLogStatistics.getInstance().addArg("isHeart", 1);
				} else {
					ControlLogStatistics.getInstance().addArg("isHeart", 0);
				}
				MapPoiHelper.logPoiClick(presenter.getStateHolder().dataType, presenter.getStateHolder().layerId,
						false);

				ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".goThere");

				if (!TextUtils.isEmpty(presenter.adLog)) {
					LongLinkManager.getInstance().reportPoiClick(presenter.getStateHolder(),
							getContext(), 2);
				}
				gotoRoute();
			}
		});
		// position of the bottom bar
		bottomBarContainer.setY(DisplayUtil.dipToPx(57, getActivity()));

		titleBarController.setTopView(firstTitleView);
		titleBarController.attachSecondView(secondTitleView);
		scrollView.setContent(contentView);
		titleHeight = DisplayUtil.dipToPx(50, getActivity());

		titleBgView.setVisibility(View.INVISIBLE);
		secondTitleText.setTextColor(getResources().getColor(R.color.poi_detail_text));
		titleBgView.setBackgroundColor(getResources().getColor(R.color.poi_title_bg));
		scrollView.stickyOffset = DisplayUtil.dipToPx(38, getActivity());
		titleHideY = DisplayUtil.dipToPx(57, getActivity());

		// button click callback
		searchAroundBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchHistoryRecorder.recordPoiHistory(presenter.getStateHolder());
				if (presenter.getStateHolder().isCloudCard) {
					ControlLogStatistics.getInstance().addArg("isHeart", 1);
				} else {
					ControlLogStatistics.getInstance().addArg("isHeart", 0);
				}
				if (presenter.getStateHolder().layerId == myMapLayerId) {
					ControlLogStatistics.getInstance().addArg("mymaptype", "mymap_poi_history");
				}
				ControlLogStatistics.getInstance().addArg("uid", presenter.getStateHolder().poiDetail.uid);
				ControlLogStatistics.getInstance().addArg("se_id", presenter.getStateHolder().seId);
				ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".searchNearby");
				if (presenter.getStateHolder() != null && presenter.getStateHolder().poiDetail != null) {
					PoiDetailInfo poiDetail = presenter.getStateHolder().poiDetail;
					Bundle bundle = PoiBundleFactory.buildMorePoiBundle(presenter.getStateHolder(), getActivity());
					TaskManagerFactory.getTaskManager().navigateTo(getActivity(), MorePoiPage.class.getName(), bundle);
				}
			}
		});
		naviBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NavCommonFuncModel.sPoiToNaviTime1 = System.currentTimeMillis();
				SearchHistoryRecorder.recordPoiHistory(presenter.getStateHolder());
				if (presenter.getStateHolder() == null || presenter.getStateHolder().poiDetail == null) {
					return;
				}
				if (presenter.getStateHolder().layerId == myMapLayerId) {
					ControlLogStatistics.getInstance().addArg("mymaptype", "mymap_poi_history");
				}

				PoiDetailInfo poiDetail = presenter.getStateHolder().poiDetail;

				if (presenter.getStateHolder().isCloudCard) {
					ControlLogStatistics.getInstance().addArg("isHeart", 1);
				} else {
					ControlLogStatistics.getInstance().addArg("isHeart", 0);
				}
				ControlLogStatistics.getInstance().addArg("uid", poiDetail.uid);
				ControlLogStatistics.getInstance().addArg("se_id", presenter.getStateHolder().seId);
				ControlLogStatistics.getInstance().addArg("data_type", presenter.getStateHolder().dataType);

				if (!TextUtils.isEmpty(presenter.adLog)) {
					ControlLogStatistics.getInstance().addArg("adv_log", 1);
				} else {
					ControlLogStatistics.getInstance().addArg("adv_log", 0);
				}
				ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".naviClick");
				PoiDetailHolder.startNavigation(poiDetail.geo, poiDetail.name, poiDetail.uid);
			}
		});
		streetscapeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchHistoryRecorder.recordPoiHistory(presenter.getStateHolder());
				if (presenter.getStateHolder() == null || presenter.getStateHolder().poiDetail == null) {
					return;
				}
				if (presenter.getStateHolder().isCloudCard) {
					ControlLogStatistics.getInstance().addArg("isHeart", 1);
				} else {
					ControlLogStatistics.getInstance().addArg("isHeart", 0);
				}

				if (presenter.getStateHolder().layerId == myMapLayerId) {
					ControlLogStatistics.getInstance().addArg("mymaptype", "mymap_poi_history");
				}
				ControlLogStatistics.getInstance().addArg("uid", presenter.getStateHolder().poiDetail.uid);
				ControlLogStatistics.getInstance().addArg("se_id", presenter.getStateHolder().seId);
				if (!TextUtils.isEmpty(presenter.adLog)) {
					ControlLogStatistics.getInstance().addArg("adv_log", 1);
				} else {
					ControlLogStatistics.getInstance().addArg("adv_log", 0);
				}

				ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".map_poi_pane_streetscape");
				presenter.getStateHolder().clickSource = "poi_dpg";
				PoiComponentDispatcher.getInstance().openStreetView(presenter.getStateHolder());

			}
		});

	}

	/**
	 * The content must fill the screen below the 50 dp title. At usable height 1600 and density 3,
	 * this gives minimum height 1450, the spacer 549 + 1450 = 1999, and shadow 448.
	 */
	private void updateEmptyViewHeight() {
		int emptyViewHeight = DisplayUtil.getUsableHeight(getActivity()) - DisplayUtil.dipToPx(50, getActivity());
		outLayout.setMinimumHeight(emptyViewHeight);
		noNetLayout.setMinimumHeight(emptyViewHeight);

		minHeightView.getLayoutParams().height = DisplayUtil.dipToPx(183, getActivity()) + emptyViewHeight;
		minHeightView.setLayoutParams(minHeightView.getLayoutParams());

		float shadowHeight = DisplayUtil.getUsableHeight(getActivity()) * 0.28f;
		titleBarController.setShadowHeight((int) shadowHeight);
	}

	private void bindFirstTitle(View view) {

		ImageView back = (ImageView) view.findViewById(R.id.iv_first_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 搜索详情页返回按钮
				ControlLogStatistics.getInstance().addArg("type",
						(scrollView.getStatus() == PageScrollStatus.TOP) ? 1 : 0);
				ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".back");
				MyMapController.getInstance().resetOverlayFocus();
				goBack();
			}
		});

		firstTitleText = (TextView) view.findViewById(R.id.tv_first_text);
		firstTitleText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".searchEditClick");
				Bundle bundle = new Bundle();
				if (presenter != null && presenter.getStateHolder() != null) {
					bundle.putString("search_key", presenter.getStateHolder().searchKey);
				}
				TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiSearchPage.class.getName(), bundle);
			}
		});
		ImageView clearBtn = (ImageView) view.findViewById(R.id.btn_clear_page);
		clearBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlLogStatistics.getInstance().addLog("PoiDMPG.closeBtnClick");
				// The close button leaves the whole stack except the bottom record.
				Stack<HistoryRecord> historyRecords = TaskManagerFactory.getTaskManager().getHistoryRecords();
				if (historyRecords == null || historyRecords.size() < 1) {
					return;
				}

				MyMapController.getInstance().resetOverlayFocus();

				// With a single record, this is a plain go back.
				if (historyRecords.size() == 1) {
					goBack();
				} else {
					// Records strictly between the bottom and the top are collected first and
					// removed afterwards, so removal does not shift the indexes being read. With 5
					// records, indexes 3, 2 and 1 are removed, and goBack lands on record 0.
					List<HistoryRecord> temp = new ArrayList<HistoryRecord>();
					for (int i = historyRecords.size() - 2; i > 0; i--) {
						HistoryRecord record = historyRecords.get(i);
						if (record != null) {
							temp.add(record);
						}
					}
					for (int i = 0; i < temp.size(); i++) {
						TaskManagerFactory.getTaskManager().removeStackRecord(temp.get(i));
					}
					goBack();
				}
			}
		});
		ImageView voiceBtn = (ImageView) view.findViewById(R.id.iv_first_voice);
		voiceBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".voiceBtnClick");
				// On Android 6 and later, RECORD_AUDIO is requested at runtime with request code
				// 2. onRequestPermissionsResult matches that code to start voice search.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO)
							!= PackageManager.PERMISSION_GRANTED) {

						getActivity().requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 2);
					} else {
						StatisticsHelper.startVoiceSearchFrom("from_main_search");
					}
				} else {
					StatisticsHelper.startVoiceSearchFrom("from_main_search");
				}
			}
		});
	}

	private void bindSecondTitle(View view) {
		secondBackBtn = (ImageView) view.findViewById(R.id.iv_second_back);
		View mSplit = view.findViewById(R.id.vw_second_title_divider);
		mSplit.setVisibility(View.VISIBLE);

		secondBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlLogStatistics.getInstance().addArg("type",
						(scrollView.getStatus() == PageScrollStatus.TOP) ? 1 : 0);
				ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".back");
				getTask().goBack();
			}
		});
		secondTitleText = (TextView) view.findViewById(R.id.tv_second_text);
		secondTitleText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".navigationBarClick");
				scrollView.scrollToStatus(PageScrollStatus.BOTTOM, true);
			}
		});
		secondShareBtn = (ImageView) view.findViewById(R.id.iv_second_share);
		if (DeviceSupport.isShareHidden(AppContextHolder.getAppContext())) {
			secondShareBtn.setVisibility(View.GONE);
		} else {
			secondShareBtn.setVisibility(View.VISIBLE);
			secondShareBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (scrollView != null) {
						if (scrollView.getStatus() == PageScrollStatus.MID) {
							ControlLogStatistics.getInstance().addArg("type", 0);
						} else if (scrollView.getStatus() == PageScrollStatus.TOP) {
							ControlLogStatistics.getInstance().addArg("type", 1);
						}
					}
					ControlLogStatistics.getInstance().addLog("PoiDPG.newShare");
					presenter.requestShareUrl();
				}
			});
		}
		secondFavBtn = (ImageView) view.findViewById(R.id.iv_second_fav);
		secondFavBtn.setVisibility(View.VISIBLE);
		presenter.setBottomBarCallback(favSyncCallback);
		secondFavBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (scrollView != null) {
					if (scrollView.getStatus() == PageScrollStatus.MID) {
						ControlLogStatistics.getInstance().addArg("type", 0);
					} else if (scrollView.getStatus() == PageScrollStatus.TOP) {
						ControlLogStatistics.getInstance().addArg("type", 1);
					}
				}
				ControlLogStatistics.getInstance().addLog("PoiDPG.newFavorite");
				if (AccountManager2.getInstance().isLogin()) {
					presenter.toggleFavorite();
				} else {
					Intent intent = new Intent();
					intent.setClass(getContext(), SmsLoginActivity.class);
					if (getContext() instanceof Application) {
						// starting from an Application context needs a new task
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					startActivityForResult(intent, LOGIN_REQUEST_CODE);
				}
			}
		});
	}

	/**
	 * 更新第一屏poi卡片
	 */
	private Object refreshCardLayout() {
		// This rebuilds the first-screen card and then sizes the scroll ranges and map margin for
		// it. It returns the data item shown, or null when the view is gone.
		Object r = null;

		if (rootView == null || !viewCreated) {
			return null;
		}
		// The cloud flags are reset before every rebuild. Only selectContentsItem sets them again,
		// so a POI that is not a template never inherits the previous POI's card level.
		presenter.getStateHolder().isCloudCard = false;
		presenter.getStateHolder().cardLevel = 2;
		presenter.getStateHolder().hasSubPoi = false;
		presenter.getStateHolder().isIndividualized = false;

		if (isCloudTemplateCard()) {
			r = getCloudTemplateContents();
		} else {
			Inf inf = PoiDetailMapController.getInfFromState(presenter.getStateHolder());
			if (presenter.getStateHolder() != null && ((presenter.getStateHolder().dataSource == 1) || presenter.getStateHolder().isPreloaded)
					&& inf != null && inf.hasContent() && inf.getContent().hasCloudTemplate()) {
				if (presenter.getStateHolder().loadMode != 4) {
					if (!TextUtils.isEmpty(inf.getContent().getIndoorFloor())) {
						ControlLogStatistics.getInstance().addArg("uid", inf.getContent().getUid());
						ControlLogStatistics.getInstance().addArg("name", inf.getContent().getName());
						ControlLogStatistics.getInstance().addArg("floor", inf.getContent().getIndoorFloor());
						ControlLogStatistics.getInstance().addLog("indoor.indoorPoiClick");
					}
					r = showIndoorPoiCard(inf);
				} else {
					r = showPlainPoiCard();
				}
			} else {
				r = showPlainPoiCard();
			}
		}
		// Page 0 never produces an onPageSelected on adapter reset, so no skip is needed. For any
		// other restored position, the next selection comes from the restore itself and must be
		// skipped.
		if (contentPager.getCurrentItem() == 0) {
			skipNextPageSelect = false;
		}
		// While the adapter is still detached, the position saved by selectContentsItem is used in
		// place of the pager's current item. The pager's current item is meaningless until the
		// adapter is attached.
		if (pendingAdapterRestore) {
			if (savedPagePosition != 0) {// set skipNextSelect true only when position != 0
				skipNextPageSelect = true;
			}
			showPoiCardAt(savedPagePosition);
		} else {
			showPoiCardAt(contentPager.getCurrentItem());
		}
		if (this.presenter != null && this.presenter.getStateHolder() != null && this.presenter.getStateHolder().poiDetail != null)
				updateTitleText();

		// Card sizing follows cardLevel, which is 2 to 6. Levels 5 and 6 share the tallest layout.
		// At usable height 1600 and density 3, this gives cardTopY 880, blank height 916, mid stop
		// 660 and map bottom margin 555.
		if (presenter.getStateHolder().isCloudCard == true && presenter.getStateHolder().cardLevel >= 5) {
			cardTopY = DisplayUtil.getUsableHeight(getActivity()) - DisplayUtil.dipToPx(240, getActivity());
			int height = DisplayUtil.getUsableHeight(getActivity()) - DisplayUtil.dipToPx(228, getActivity());
			scrollView.setBlankHeight(height);
			int top = DisplayUtil.getUsableHeight(getActivity()) - DisplayUtil.dipToPx(240, getActivity());
			float mid = DisplayUtil.getUsableHeight(getActivity()) * 0.75f
					- DisplayUtil.dipToPx(180, getActivity());
			scrollView.setScrollRange(top, (int) mid, 0);
			((CustomViewPager) contentPager).setScanScroll(false);
			// Cloud cards turn off pager swiping, since they show a single parsed item. Plain
			// cards keep it on.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mapContainer.getLayoutParams();
			layoutParams.bottomMargin = DisplayUtil.dipToPx(185, getActivity());
			mapContainer.setLayoutParams(layoutParams);
		} else if (presenter.getStateHolder().isCloudCard == true && presenter.getStateHolder().cardLevel == 4) {
			cardTopY = DisplayUtil.getUsableHeight(getActivity()) - DisplayUtil.dipToPx(215, getActivity());
			int height = DisplayUtil.getUsableHeight(getActivity()) - DisplayUtil.dipToPx(203, getActivity());
			scrollView.setBlankHeight(height);
			int top = DisplayUtil.getUsableHeight(getActivity()) - DisplayUtil.dipToPx(215, getActivity());
			float mid = DisplayUtil.getUsableHeight(getActivity()) * 0.75f
					- DisplayUtil.dipToPx(155, getActivity());
			scrollView.setScrollRange(top, (int) mid, 0);
			((CustomViewPager) contentPager).setScanScroll(false);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mapContainer.getLayoutParams();
			layoutParams.bottomMargin = DisplayUtil.dipToPx(160, getActivity());
			mapContainer.setLayoutParams(layoutParams);
		} else if (presenter.getStateHolder().isCloudCard == true && presenter.getStateHolder().cardLevel <= 3) {
			cardTopY = DisplayUtil.getUsableHeight(getActivity()) - DisplayUtil.dipToPx(185, getActivity());
			int height = DisplayUtil.getUsableHeight(getActivity()) - DisplayUtil.dipToPx(173, getActivity());
			scrollView.setBlankHeight(height);
			int top = DisplayUtil.getUsableHeight(getActivity()) - DisplayUtil.dipToPx(185, getActivity());
			float mid = DisplayUtil.getUsableHeight(getActivity()) * 0.75f
					- DisplayUtil.dipToPx(125, getActivity());
			scrollView.setScrollRange(top, (int) mid, 0);
			((CustomViewPager) contentPager).setScanScroll(false);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mapContainer.getLayoutParams();
			layoutParams.bottomMargin = DisplayUtil.dipToPx(130, getActivity());
			mapContainer.setLayoutParams(layoutParams);
		}else {
			// Plain cards use the same sizes as cloud levels 3 and below. At 1600 px and density
			// 3, this gives cardTopY 1045, blank 1081, mid 825 and map margin 390.
			cardTopY = DisplayUtil.getUsableHeight(getActivity()) - DisplayUtil.dipToPx(185, getActivity());
			int height = DisplayUtil.getUsableHeight(getActivity()) - DisplayUtil.dipToPx(173, getActivity());
			scrollView.setBlankHeight(height);
			int top = DisplayUtil.getUsableHeight(getActivity()) - DisplayUtil.dipToPx(185, getActivity());
			float mid = DisplayUtil.getUsableHeight(getActivity()) * 0.75f
					- DisplayUtil.dipToPx(125, getActivity());
			scrollView.setScrollRange(top, (int) mid, 0);
			((CustomViewPager) contentPager).setScanScroll(true);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mapContainer.getLayoutParams();
			layoutParams.bottomMargin = DisplayUtil.dipToPx(130, getActivity());
			mapContainer.setLayoutParams(layoutParams);
		}

		return r;
	}

	/**
	 * The title prefers the address in address mode. The pager item's name wins when the pager
	 * shows the selected index.
	 */
	private void updateTitleText() {
		PoiDetailInfo poiDetail = presenter.getStateHolder().poiDetail;

		String text = poiDetail.name;
		if (presenter.getStateHolder().addressMode) {
			if (!TextUtils.isEmpty(poiDetail.addr)) {
				text = poiDetail.addr;
			}
		}
		// modify top title name
		Object object = poiAdapter.getItemAt(contentPager.getCurrentItem());
		if (object instanceof PoiResult.Contents
				&& contentPager.getCurrentItem() == presenter.getStateHolder().selectedIndex) {
			text = ((PoiResult.Contents) object).getName();

		}
		if (!TextUtils.isEmpty(text)) {// update title
			firstTitleText.setText(text);
			secondTitleText.setText(text);
		}
	}

	private PoiDetailInfo showPlainPoiCard() {
		List<PoiDetailInfo> data = new ArrayList<PoiDetailInfo>();
		data.add(presenter.getStateHolder().poiDetail);
		poiAdapter.setData(data, presenter.getStateHolder(), scrollView.getStatus(), blueBarClickListener);
		poiAdapter.notifyDataSetChanged();
		return presenter.getStateHolder().poiDetail;
	}

	private Inf showIndoorPoiCard(Inf inf) {
		List<Inf> data = new ArrayList<Inf>();
		data.add(inf);
		poiAdapter.setData(data, presenter.getStateHolder(), scrollView.getStatus(), blueBarClickListener);
		poiAdapter.notifyDataSetChanged();
		return inf;
	}

	/**
	 * A template card needs a background or special POI, searchType 11 or 21, and a multi-POI
	 * result.
	 */
	private boolean isCloudTemplateCard() {
		return (presenter.getStateHolder().isBkgPoi || presenter.getStateHolder().isSpecialPoi)
				&& (presenter.getStateHolder().searchType == 11 || presenter
						.getStateHolder().searchType == 21)
				&& presenter.getStateHolder().isMultiPoi;
	}

	private PoiResult.Contents getCloudTemplateContents() {
		PoiResult.Contents r = null;
		if (presenter.getStateHolder().isChildMode) {
			List<PoiResult.Contents> data = presenter.getChildrenOfCurrent();
			r = selectContentsItem(presenter.getStateHolder().childIndex, data, true);

		} else {
			List<PoiResult.Contents> data = presenter.getAccContents();
			r = selectContentsItem(presenter.getStateHolder().selectedIndex, data, false);

		}
		return r;
	}

	/**
	 * This fills the adapter and moves the pager to the item for index. It returns that item, or
	 * null when the index is out of range after adjustment.
	 */
	private PoiResult.Contents selectContentsItem(int index, List<PoiResult.Contents> data, boolean isChild) {
		if (data == null || data.isEmpty()) {
			return null;
		}
		// For a top POI, the selected index counts the child contents first. With 3 children and
		// index 5, item 2 of data is shown alone. An index that is still out of range leaves the
		// adapter data unchanged.
		if (presenter.getStateHolder().isTopPoi && !isChild) {
			List<PoiResult.Contents> singleData = new ArrayList<PoiResult.Contents>();
			int selectIndex = index - presenter.getChildContents().size();
			int size = data.size();
			if (selectIndex >= 0 && selectIndex < size) {
				singleData.add(data.get(selectIndex));
				poiAdapter.setData(singleData, presenter.getStateHolder(), scrollView.getStatus(), blueBarClickListener);
			}
		} else {
			List<PoiResult.Contents> singleData = new ArrayList<PoiResult.Contents>();

			// Only index 0 is checked for a cloud template. Any other index, a missing template,
			// or a parse failure leaves singleData empty, so the whole list is shown.
			if (index == 0) {// parse the cloud template of the first item
				PoiResult.Contents poiData = data.get(0);

				if (poiData != null && !poiData.getCloudTemplate().isEmpty()) {
					try {
						Template obj = Template.parseFrom(poiData.getCloudTemplate().toByteArray());
						if (obj != null && obj.hasMapsearchaladdinpanel() && obj.getMapsearchaladdinpanel() != null) {
							presenter.getStateHolder().isCloudCard = true;
							presenter.getStateHolder().cardLevel = 2;
							presenter.getStateHolder().hasSubPoi = false;
							presenter.getStateHolder().isIndividualized = false;

							if (obj.getMapsearchaladdinpanel().hasAladdinpanell3()) {// card level starts at 2, one more per panel
								presenter.getStateHolder().cardLevel++;
							}
							if (obj.getMapsearchaladdinpanel().hasAladdinpanell4()) {
								presenter.getStateHolder().cardLevel++;
							}
							// A fifth-level row counts only when it has more than one child
							// button. Example: panel L3 present plus 3 buttons gives cardLevel 2 +
							// 1 + 1 = 4.
							int size = obj.getMapsearchaladdinpanel().getAladdinpanell5List().size();
							if (size > 1) {
								presenter.getStateHolder().cardLevel++;
								presenter.getStateHolder().hasSubPoi = true;

								for (int i = 0; i < size; i++) {
									Template.ChildrenBtn childrenBtn = obj.getMapsearchaladdinpanel()
											.getAladdinpanell5(i);
									// Any one button whose title holds the small tag marks the
									// card individualized. The scan stops at the first match.
									if (!TextUtils.isEmpty(childrenBtn.getTitle())
											&& childrenBtn.getTitle().indexOf("<small>") != -1) {
										// find individualized
										presenter.getStateHolder().isIndividualized = true;
										break;
									}
								}
							}
							if (obj.getMapsearchaladdinpanel().hasAladdinpanell6()) {
								presenter.getStateHolder().cardLevel++;
							}

							singleData.add(poiData);
						}

					} catch (IOException e) {
					}
				}
			}

			if (singleData.isEmpty()) {
				poiAdapter.setData(data, presenter.getStateHolder(), scrollView.getStatus(), blueBarClickListener);
			} else {
				poiAdapter.setData(singleData, presenter.getStateHolder(), scrollView.getStatus(),
						blueBarClickListener);
			}

		}

		// The index is shifted past the child contents only when it is at least their count.
		// Smaller indexes are used as they are.
		if (presenter != null && presenter.getChildContents() != null && !presenter.getChildContents().isEmpty()
				&& index - presenter.getChildContents().size() >= 0) {
			index = index - presenter.getChildContents().size();
		}
		// With a single item, an index of 2 or more is reset to 0. An index of exactly 1 stays as
		// it is and yields null below, after the pager has been moved.
		if (data.size() == 1 && index > data.size()) {
			index = 0;
		}
		// While the adapter is detached, the position is remembered so the lazy attach in onScroll
		// can restore it.
		if (pendingAdapterRestore) {
			savedPagePosition = index;
		}
		poiAdapter.notifyDataSetChanged();
		contentPager.setCurrentItem(index, false);
		if (index < 0 || index >= data.size()) {
			return null;
		}
		return data.get(index);
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		presenter.setActivity(getActivity());
	}

	/**
	 * The city heat map is only switched off when the global setting is off. It is never switched
	 * on here.
	 */
	private void disableHotMapLayer() {
		GlobalConfig globalConfig = GlobalConfig.getInstance();
		boolean isShow = globalConfig.isHotMapLayerOn();
		MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
		MapController mMapController = mapView.getController();

		if (mMapController.getBaseMap() != null) {
			if (!isShow) {
				mMapController.getBaseMap().ShowHotMap(false, MapController.HeatMapType.CITY.getId());
			}
		}
	}

	/**
	 * This removes the detail fragment but keeps the reference so onViewCreated can re-add it on
	 * return. Pending posts are cancelled, and the map status is saved and reset off the UI
	 * thread.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		viewCreated = false;
		presenter.unRegisterView(this);
		if (contentFragment != null) {
			FragmentManager fragmentManager = getChildFragmentManager();
			if (fragmentManager != null) {
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.remove(contentFragment);
				fragmentTransaction.commitAllowingStateLoss();
				fragmentManager.executePendingTransactions();
			}

		}
		// When the page below is a MapFramePage, the presenter is told not to refresh overlays.
		int stackSize = getTask().getPageStack().size();
		if (stackSize > 0) {
			Page nextpage = (Page) getTask().getPageStack().elementAt(stackSize - 1);
			if (nextpage instanceof MapFramePage)
				presenter.setShouldRefreshOverlay(false);
		}
		// These posted tasks touch views that are about to go away, so they are cancelled here.
		if (rootView != null) {
			rootView.removeCallbacks(focusPoiTask);
			rootView.removeCallbacks(clearPoiFocusTask);
			rootView.removeCallbacks(updateCardStateTask);
		}
		if (topEmptyLayout != null) {
			topEmptyLayout.removeCallbacks(secondCardTask);
		}
		final MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();

		// lastMapStatus is captured before its yOffset is zeroed. It is the same object, so
		// onViewCreated sets the yOffset again before reusing it.
		new BaiduMapAsyncTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				if (mapView != null) {
					MapStatus mapStatus = mapView.getMapStatus();
					lastMapStatus = mapStatus;
					mapStatus.yOffset = 0;
					mapView.setMapStatus(mapStatus);// ensure yOffset is 0
				}
				if (presenter != null && presenter.fromBusline) {
					presenter.stopRtBusTimer();
				}
				disableHotMapLayer();
				FavoriteSyncHelper.getInstance().autoSyncIfAllowed(FavoriteSyncHelper.FavoriteType.POI);
				return null;
			}
		}.execute();
		if (presenter != null) {
			presenter.clearOverlays();
		}

		detachStreetView();
	}

	/**
	 * The BOTTOM state logs as PoiDMPG, and any other state, or no scroll view, logs as PoiDPG.
	 */
	@Override
	public String getPageLogTag() {
		return (scrollView != null) ? ((scrollView.getStatus() == PageScrollStatus.BOTTOM) ? "PoiDMPG" : "PoiDPG")
				: "PoiDMPG";
	}

	/**
	 * This takes presenter notifications. data is an Integer message type. Types 6 to 9 read a
	 * cached route result and show its duration on the route button.
	 */
	@Override
	public void update(Observable observable, Object data) {
		final int type = (Integer) data;
		if (observable instanceof PoiDetailMapController) {
			switch (type) {
			case 1:
				presenter.getStateHolder().dataSource = 1;
				refreshCardLayout();
				presenter.refreshMarker();
				break;
			case 2:
				refreshCardLayout();
				break;
			case 3:
				// Focus is set after a short delay, and clearing after a shorter one. Both are
				// cancelled in onDestroyView.
				rootView.postDelayed(focusPoiTask, 250);
				break;
			case 5:
				rootView.postDelayed(clearPoiFocusTask, 150);
				break;
			case 6:
				ResultCache.Item res = SearchResolver.getInstance().querySearchResultCache(10);
				if (res != null && res.messageLite != null) {
					Bus bus = (Bus) res.messageLite;
					int busDuration = BusRouteUtil.getBusDuration(bus, 0);
					String busTime = StringFormatUtils.formatTimeStringShort(busDuration);
					presenter.getStateHolder().timeText = busTime;
					String uid = presenter.resultKeyMap.get(res.requestId);
					// timeText is already set even when the request id maps to no uid. Only the
					// per-uid cache and the button text are skipped.
					if (TextUtils.isEmpty(uid)) {
						return;
					}
					presenter.extraStrings.put(uid, busTime);
					showRouteTime(uid, busTime);
				}
				break;
			case 7:
				res = SearchResolver.getInstance().querySearchResultCache(18);
				if (res != null && res.messageLite != null) {
					Cars cars = (Cars) res.messageLite;
					int carDuration = CarRouteUtil.getCarDuration(cars, 0);
					String carTime = StringFormatUtils.formatTimeStringShort(carDuration);
					presenter.getStateHolder().timeText = carTime;
					String uid = presenter.resultKeyMap.get(res.requestId);
					if (TextUtils.isEmpty(uid)) {
						return;
					}
					presenter.extraStrings.put(uid, carTime);
					showRouteTime(uid, carTime);
				}
				break;
			case 8:
				res = SearchResolver.getInstance().querySearchResultCache(9);
				if (res != null && res.messageLite != null) {
					WalkPlan walkPlan = (WalkPlan) res.messageLite;
					int walkDuration = WalkRouteUtil.getTotalDuration(walkPlan);
					String walkTime = StringFormatUtils.formatTimeStringShort(walkDuration);
					presenter.getStateHolder().timeText = walkTime;
					String uid = presenter.resultKeyMap.get(res.requestId);
					if (TextUtils.isEmpty(uid)) {
						return;
					}
					presenter.extraStrings.put(uid, walkTime);

					showRouteTime(uid, walkTime);
				}
				break;
			case 9:
				res = SearchResolver.getInstance().querySearchResultCache(25);
				if (res != null && res.messageLite != null) {
					WalkPlan bikePlan = (WalkPlan) res.messageLite;
					int bikeDuration = WalkRouteUtil.getTotalDuration(bikePlan);
					String bikeTime = StringFormatUtils.formatTimeStringShort(bikeDuration);
					presenter.getStateHolder().timeText = bikeTime;
					String uid = presenter.resultKeyMap.get(res.requestId);
					if (TextUtils.isEmpty(uid)) {
						return;
					}
					presenter.extraStrings.put(uid, bikeTime);

					showRouteTime(uid, bikeTime);
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	public boolean shouldOverrideCustomAnimations() {
		return false;
	}

	@Override
	public int[] getCustomAnimations() {
		return new int[] { 0, 0, 0, 0 };
	}

	/**
	 * A route type of -1 opens the route page with type 0 and no search.
	 */
	public void gotoRoute() {
		Bundle bundle = PoiBundleFactory.buildRouteBundle(presenter.getStateHolder(), 1, getActivity());
		if (bundle != null) {
			int type = RouteNaviUtils.judgeRouteType(presenter.getStateHolder().poiDetail.geo);
			bundle.putInt("route_type", type);

			bundle.putBoolean("isDoSearch", type == -1 ? false : true);
			bundle.putBoolean("is_clear_stack", false);
			bundle.putInt("entryType", 6);
			bundle.putString("from", PoiDetailMapPage.class.getName());
			RouteNaviUtils.logRoutePageShow(scrollView.getStatus() == PageScrollStatus.MID ? "detailFullGoThere"
					: "detailCardGoThere", type);
			RouteNewNaviController.getInstance().gotoRoutePage(getActivity(),
					(type == -1 ? 0 : type), (type == -1 ? false : true), bundle);

		}
	}

	/**
	 * loadMode picks the request. 3 forces a fresh request, 1 does not, and 4 only asks while
	 * attached to an activity. Any other mode, such as the 2 set by sendPoiClickSource, requests
	 * nothing when needRequestPoi is true.
	 */
	private void loadDetailFragment(com.baidu.baidumaps.poi.utils.PoiDetailCallback listener) {
		if (presenter.needRequestPoi()) {
			if (presenter.getStateHolder().loadMode == 3) {
				presenter.openDetailPage(true, listener);
			} else if (presenter.getStateHolder().loadMode == 1) {
				presenter.openDetailPage(false, listener);
			} else if (presenter.getStateHolder().loadMode == 4) {
				if (getActivity() != null) {

					presenter.openDetailPage(false, listener);
				}
			}
		} else {
			presenter.openDetailPage(false, listener);
		}
	}

	private boolean hasPoiGeo() {
		return presenter.getStateHolder().poiDetail != null && presenter.getStateHolder().poiDetail.geo != null;
	}

	/**
	 * This marks the POI as loaded by click and adds a click source when one applies: bkg for
	 * background POIs with searchType 510, marker for clickType 17 or ad POIs.
	 */
	private void sendPoiClickSource() {
		presenter.getStateHolder().loadMode = 2;
		Bundle bundle = new Bundle();
		String clickSrc = null;
		if (presenter.getStateHolder().isBkgPoi && presenter.getStateHolder().searchType == 510) {
			clickSrc = "bkg";
		} else if (presenter.getStateHolder().clickType == 17 || isAdPoi()) {
			clickSrc = "marker";
		}
		if (!TextUtils.isEmpty(clickSrc)) {
			bundle.putString("cl_src", clickSrc);
		}
		presenter.fillSearchArgs(bundle);
	}

	/**
	 * An ad POI is clickType 5000 with dataType 17 or 8.
	 */
	private boolean isAdPoi() {
		return presenter.getStateHolder().clickType == 5000
				&& (presenter.getStateHolder().dataType == 17 || presenter.getStateHolder().dataType == 8);
	}

	/**
	 * This applies a new POI to the current page without navigating. The state is replaced, the
	 * map and overlays are refreshed, and the card is rebuilt only when doSearch is true.
	 */
	private void applyPlaceBundle(Bundle args, boolean doSearch, boolean setupOverlays) {
		presenter.getStateHolder().loadMode = 1;
		if (args != null) {
			presenter.restoreState(args);
		}
		if (!hasPoiGeo()) {
			if (getTask() != null) {
				goBack(null);
			}
		} else {
			animateOnLoad = false;// do not re-animate when page created
			mapStatusBeforeScroll = presenter.refreshMapAndOverlays(true, setupOverlays, true, scrollStatus);
			mapStatusDefault = mapStatusBeforeScroll;

			// mapStatusDefault and mapStatusBeforeScroll are the same object, so this half-level
			// zoom-out applies to both.
			mapStatusBeforeScroll.level -= 0.5f;

			if (doSearch) {
				refreshCardLayout();
			}
			if (presenter.needRequestPoi()) {
				sendPoiClickSource();
			}

			presenter.checkCarRoute();
		}
	}

	/**
	 * A stored back place is re-applied in place. Otherwise the page leaves only when the page
	 * below is a MapFramePage or a MyMapPage, and stays open in every other case.
	 */
	private void goBackFromPoi() {

		if (presenter.getStateHolder().hasBackPlace) {
			Bundle placeArgs = presenter.buildPlaceBundle();
			applyPlaceBundle(placeArgs, true);
		} else {
			int nCount = this.getTask().getPageStack().size();
			if (nCount > 1) {
				Page nextpage = (Page) getTask().getPageStack().elementAt(nCount - 2);
				if (nextpage instanceof MapFramePage) {
					goBack();
				} else if (nextpage instanceof MyMapPage) {
					goBack();
				}
			}
		}
	}

	/**
	 * The pager position is turned into new arguments for that POI. Child mode keeps the parent's
	 * selectedIndex and passes pos as the child.
	 */
	private void selectPageAt(int pos) {
		if (presenter.getStateHolder().isChildMode) {
			applyPlaceBundle(presenter.buildChildArgs(presenter.getStateHolder().selectedIndex, presenter
					.getStateHolder().resultCount, pos), false);
		} else {
			applyPlaceBundle(presenter.buildPoiListArgs(pos, presenter.getStateHolder().resultCount), false, true);
		}
	}

	private int currentPagePos = 0;
	/**
	 * This binds the second card to the item at currentPagePos. It is posted from showPoiCardAt
	 * and cancelled in onDestroyView.
	 */
	Runnable secondCardTask = new Runnable() {
		@Override
		public void run() {
			Object data = poiAdapter.getItemAt(currentPagePos);
			if (data == null || presenter.getStateHolder() == null) {
				return;
			}

			// The first run binds the already-attached second card view. Every later run inflates
			// a fresh one, so no binding from the previous POI is left behind.
			if (secondCardInflated) {
				topEmptyLayout.removeAllViews();
				secondCardView = LayoutInflater.from(TaskManagerFactory.getTaskManager().getContainerActivity())
						.inflate(R.layout.poi_detail_second_card, null);
				topEmptyLayout.addView(secondCardView);
			}
			secondCardInflated = true;
			PoiDetailSecondCardViewHolder secondCardViewHolder = new PoiDetailSecondCardViewHolder();
			secondCardViewHolder.bindData(data, presenter.getStateHolder());
			secondCardViewHolder.bindViews(secondCardView);
			if (secondCardViewHolder.isPano()) {
				streetscapeBtn.setVisibility(View.VISIBLE);
			} else {
				streetscapeBtn.setVisibility(View.GONE);
			}
			// without network, show address and phone instead of the detail
			if (!NetworkUtil.isNetworkAvailable(getContext()) && data != null && presenter.getStateHolder() != null
					&& !presenter.getStateHolder().addressMode) {

				String address = "";
				Object geo = "";
				String tel = "";
				if (data instanceof PoiResult.Contents) {
					address = ((PoiResult.Contents) data).getAddr();
					geo = ((PoiResult.Contents) data).getGeo();
					tel = ((PoiResult.Contents) data).getTel();

				} else if (data instanceof PoiDetailInfo) {
					address = ((PoiDetailInfo) data).addr;
					geo = ((PoiDetailInfo) data).geo;
					tel = ((PoiDetailInfo) data).tel;
				} else if (data instanceof Inf) {
					address = ((Inf) data).getContent().getAddr();
					geo = ((Inf) data).getContent().getGeo();
					tel = ((Inf) data).getContent().getTel();
				}

				noNetLayout.setVisibility(View.VISIBLE);
				outLayout.setVisibility(View.GONE);
				noNetLayout.removeAllViews();
				Context context = BaiduMapApplication.getInstance().getApplicationContext();
				if (null != context) {
					NoNetPoiInfoView info = new NoNetPoiInfoView(context);
					info.setNoNetOnClickListner(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// On API levels above 10, this opens the general settings screen.
							// Older levels open the wireless settings component directly.
							Intent intent = null;

							// 获取手机系统的版本
							if (Build.VERSION.SDK_INT > 10) {
								intent = new Intent(Settings.ACTION_SETTINGS);
							} else {
								intent = new Intent();
								ComponentName component = new ComponentName("com.android.settings",
										"com.android.settings.WirelessSettings");
								intent.setComponent(component);
								intent.setAction("android.intent.action.VIEW");
							}
							getContext().startActivity(intent);
						}
					});
					info.setAddressOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							scrollView.scrollToStatus(PageScrollStatus.BOTTOM, true);
						}
					});
					final String tel2 = tel;
					info.setTelOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!TextUtils.isEmpty(tel2)) {
								dialPhone(tel2);
							}
						}
					});
					info.setData(address, tel, geo);
					info.bindClickListeners();
					info.updateContent();
					noNetLayout.addView(info);
				}
			} else {
				noNetLayout.removeAllViews();
				noNetLayout.setVisibility(View.GONE);
				outLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * This switches the card to pager position pos. The previous detail fragment is removed and
	 * destroyed so a new one can load. The load happens only when the card is above BOTTOM, since
	 * at BOTTOM it waits for onStatusChanged.
	 */
	private void showPoiCardAt(int pos) {
		currentPagePos = pos;
		int type;
		if (presenter.getStateHolder().dataType == 9 || presenter.getStateHolder().dataType == 11
				|| presenter.getStateHolder().dataType == 10 || presenter.getStateHolder().dataType == 12) {
			type = presenter.getMapSceneType();
		} else {
			type = presenter.getStreetRoadType();
		}
		updateRouteIcon(type);
		bottomBarContainer.removeAllViews();
		if (contentFragment != null && getActivity() != null && !getActivity().isFinishing()) {
			FragmentManager fragmentManager = getChildFragmentManager();
			if (fragmentManager != null) {
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.remove(contentFragment);
				fragmentTransaction.commitAllowingStateLoss();
				fragmentManager.executePendingTransactions();
			}
			if (contentFragment != null) {
				try {
					contentFragment.destory();
				} catch (Exception e) {
				}
				contentFragment = null;
			}
		}

		if (scrollView.getStatus() != PageScrollStatus.BOTTOM) {
			loadSecondCardFragment();
		}
		topEmptyLayout.post(secondCardTask);
	}

	/**
	 * Numbers joined by "|", "," or a space are offered as a choice list. The first separator
	 * found in that order is used, so "a|b c" splits into "a" and "b c".
	 */
	private void dialPhone(final String tel) {

		if (DeviceSupport.isCallAvailable(getContext())) {
			try {
				if (tel.contains("|") || tel.contains(",") || tel.contains(" ")) {
					final String[] ss;
					if (tel.contains("|")) {
						ss = tel.split("\\|");
					} else if (tel.contains(",")) {
						ss = tel.split(",");
					} else {
						ss = tel.split(" ");
					}
					new BMAlertDialog.Builder(getContext()).setTitle("拨打电话")
							.setItems(ss, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									// This bounds check guards the index reported by the dialog.
									if (ss != null && ss.length > which) {
										PoiUtils.callPhoneNumber(ss[which]);
									}
								}
							}).show();
				} else {
					PoiUtils.callPhoneNumber(tel);
				}
			} catch (Exception e) {
			}

		}
	}

	private PoiDetailInfo currentDetailInfo;

	/**
	 * This loads the detail fragment for the current POI at most once per POI object. It compares
	 * by reference, so a new but equal PoiDetailInfo loads again.
	 */
	private void loadSecondCardFragment() {
		final PoiDetailInfo poiDetailInfo = presenter.getStateHolder().poiDetail;
		if (poiDetailInfo == null || currentDetailInfo == poiDetailInfo) {
			return;
		}
		currentDetailInfo = poiDetailInfo;
		loadDetailFragment(new com.baidu.baidumaps.poi.utils.PoiDetailCallback() {
			@Override
			public void onDetailReady(final PoiDetailViewModel poiDetailViewModel) {
				if (poiDetailViewModel == null || poiDetailViewModel.getBaseFragment() == null) {
					return;
				}
				if (contentFragment != null) {
					contentFragment.destory();
				}
				contentFragment = poiDetailViewModel.getBaseFragment();
				contentFragment.setBaseFragmentCallBack(PoiDetailMapPage.this);
				// When the view is already gone, the fragment is only kept. onViewCreated adds it
				// on return.
				if (viewCreated) {
					FragmentManager fragmentManager = getChildFragmentManager();
					if (fragmentManager != null) {
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						fragmentTransaction.add(R.id.fl_out_layout, poiDetailViewModel.getBaseFragment());
						fragmentTransaction.commitAllowingStateLoss();
						fragmentManager.executePendingTransactions();

					}
				}

				CustomWebView comWebView = null;
				if (contentFragment instanceof ComWebViewFragment) {
					comWebView = ((ComWebViewFragment) contentFragment).getmComWebView();
				} else if (contentFragment instanceof BraavosFragment) {
					comWebView = ((BraavosFragment) contentFragment).getWebView();
				}
				// Cloud cards move the web view's top so it lines up with the taller card. Level 5
				// and up uses 146 dp, level 4 uses 121 dp, and lower levels leave it unchanged.
				if (comWebView != null && presenter.getStateHolder().isCloudCard) {
					if (presenter.getStateHolder().cardLevel >= 5) {
						comWebView.setTopValue(DisplayUtil.getUsableHeight(getContext()) - DisplayUtil.dipToPx(146, getContext()));
					} else if (presenter.getStateHolder().cardLevel == 4) {
						comWebView.setTopValue(DisplayUtil.getUsableHeight(getContext()) - DisplayUtil.dipToPx(121, getContext()));
					}
				}

				if (poiDetailViewModel != null) {
					if (getActivity() != null) {
						// A bottom bar is built once per view model and reused afterwards. A
						// reused bar gets the POI only if it has none yet.
						if (poiDetailViewModel.getBottomBarView() == null) {
							bottomBar = new PoiPlaceBottomBar(getActivity());
							bottomBar.setPoiDetailInfo(poiDetailInfo);
							bottomBar.setBraavosFragment(contentFragment);
							if (presenter != null && presenter.getStateHolder() != null) {
								bottomBar.setSearchType(presenter.getStateHolder().searchType);
							}
							poiDetailViewModel.setBottomBarView(bottomBar);
						} else {
							if (poiDetailViewModel.getBottomBarView() != null) {
								bottomBar = (PoiPlaceBottomBar) poiDetailViewModel.getBottomBarView();
								if (bottomBar.getPoiDetailInfo() == null) {
									bottomBar.setPoiDetailInfo(poiDetailInfo);
								}
							}
						}

						bottomBarContainer.removeAllViews();
						bottomBarContainer.addView(poiDetailViewModel.getBottomBarView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						bottomBarContainer.setVisibility(View.VISIBLE);
						PlaceCommentEditPage.setPoiDetailInfo(poiDetailInfo, presenter.getStateHolder().stdTag,
								presenter.getStateHolder().stdTagSource);
					}
				}
			}
		});
	}

	/**
	 * Types not listed leave the icon and text as they were.
	 */
	private void updateRouteIcon(int routeType) {
		switch (routeType) {
		case -1:
			routeIcon.setBackgroundResource(R.drawable.meizu_icon_line_to_white);
			routeText.setText("到这去");
			break;
		case 0:
			routeIcon.setBackgroundResource(R.drawable.meizu_icon_route_car_white);
			routeText.setText("到这去");
			break;
		case 1:
			routeIcon.setBackgroundResource(R.drawable.meizu_icon_route_bus_white);
			routeText.setText("到这去");
			break;
		case 2:
			routeIcon.setBackgroundResource(R.drawable.meizu_icon_route_foot_white);
			routeText.setText("到这去");
			break;
		case 3:
			routeIcon.setBackgroundResource(R.drawable.meizu_icon_route_bike_white);
			routeText.setText("到这去");
			break;
		case 7:
			routeIcon.setBackgroundResource(R.drawable.meizu_icon_jia_white);
			routeText.setText("回家");
			break;
		case 8:
			routeIcon.setBackgroundResource(R.drawable.meizu_icon_gongsi_white);
			routeText.setText("上班");
			break;
		default:
			break;
		}
	}

	/**
	 * Route time is shown only for the current POI, or in address mode for any uid.
	 */
	private void showRouteTime(String uid, String routeTime) {
		if (!TextUtils.isEmpty(uid)
				&& (uid.equals(presenter.getStateHolder().poiDetail.uid) || presenter.getStateHolder().addressMode)) {
			routeText.setText(routeTime);
		}

	}

	/**
	 * A POI that is not favourited keeps its icon unchanged at BOTTOM.
	 */
	private void updateFavIcon() {
		if (presenter.isFavorite()) {
			if (scrollView.getStatus() == PageScrollStatus.TOP || scrollView.getStatus() == PageScrollStatus.NULL) {
				secondFavBtn.setImageResource(R.drawable.poi_detail_icon_fav_selected);
			} else {
				secondFavBtn.setImageResource(R.drawable.icon_poi_fav_mid_selected_mid);
			}
		} else {
			if (scrollView.getStatus() == PageScrollStatus.MID) {
				secondFavBtn.setImageResource(R.drawable.poi_detail_icon_fav_mid);

			} else if (scrollView.getStatus() == PageScrollStatus.TOP || scrollView.getStatus() == PageScrollStatus.NULL) {
				secondFavBtn.setImageResource(R.drawable.poi_detail_icon_fav_top);
			}
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
			ControlLogStatistics.getInstance().addLog("PoiDMPG.panToSwitch");
		}
	}

	@Override
	public void onPageScrolled(int i, float v, int i1) {
	}

	/**
	 * Only template cards react to swipes. The first selection after a restore is swallowed so
	 * restoring a position does not re-apply the POI.
	 */
	@Override
	public void onPageSelected(final int pos) {
		if (mapLayout != null) {
			mapLayout.closeStreetMode();
		}
		if (isCloudTemplateCard()) {
			if (!skipNextPageSelect) {
				contentPager.post(new Runnable() {
					@Override
					public void run() {
						// Pager positions exclude the child contents, so they are added back to
						// form the list index.
						selectPageAt(pos + presenter.getChildContents().size());
						updateTitleText();
						showPoiCardAt(pos);// re-init card text
					}
				});
			}

			skipNextPageSelect = false;

			clearStreetBubble();

		}
	}

	/**
	 * This logs whole seconds since pageStartTime. It then resets to 0 so each stay is logged
	 * once. 90 500 ms logs "90".
	 */
	private void logUseTime() {
		if (pageStartTime != 0) {
			if (presenter.getStateHolder().poiDetail != null
					&& !TextUtils.isEmpty(presenter.getStateHolder().poiDetail.uid)) {
				String usetime = String.valueOf((System.currentTimeMillis() - pageStartTime) / 1000);
				if (Integer.parseInt(usetime) >= 0) {
					ControlLogStatistics.getInstance().addArg("uid", presenter.getStateHolder().poiDetail.uid);
					if (!TextUtils.isEmpty(presenter.getStateHolder().category)) {
						ControlLogStatistics.getInstance().addArg("cat", presenter.getStateHolder().category);
					}
					ControlLogStatistics.getInstance().addArg("use_time", usetime);
					ControlLogStatistics.getInstance().addLog("poi_detail_pg_use_time");
				}

			}
			pageStartTime = 0;
		}
	}

	/**
	 * Scroll status drives lazy loading. Leaving BOTTOM loads the detail fragment and starts the
	 * use-time clock. Reaching BOTTOM builds the map layout and logs the use time.
	 */
	@Override
	public void onStatusChanged(PageScrollStatus lastSt, PageScrollStatus curSt) {
		scrollStatus = curSt;
		logPoiShow(lastSt);

		if (poiAdapter != null) {
			poiAdapter.setScrollStatus(curSt);
			if (curSt != PageScrollStatus.BOTTOM) {
				// lazy load second card
				loadSecondCardFragment();
				if (pageStartTime == 0) {
					pageStartTime = System.currentTimeMillis();
				}
			}
		}

		if (curSt == PageScrollStatus.MID) {
			titleBarController.setMapClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (currentDetailInfo != null && !TextUtils.isEmpty(currentDetailInfo.uid)) {
						ControlLogStatistics.getInstance().addArg("uid", currentDetailInfo.uid);
					}

					ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".topMapClick");
					scrollView.scrollToStatus(PageScrollStatus.BOTTOM, true);
				}

			});
			updateStreetBubble();
			showFavShareGuide();
		} else {
			titleBarController.setMapClickListener((OnClickListener) null);
		}

		if (curSt == PageScrollStatus.BOTTOM) {
			initMapLayout();// not init until scroll to bottom
			logUseTime();
		} else {
			SearchHistoryRecorder.recordPoiHistory(presenter.getStateHolder());

			// The drag-to-detail log and the ad report fire only when moving up from BOTTOM, not
			// between MID and TOP.
			if (lastSt == PageScrollStatus.BOTTOM) {
				if (presenter.getStateHolder().isCloudCard) {
					ControlLogStatistics.getInstance().addArg("isHeart", 1);// 是否云贴装详情页，是：1，不是：0
				} else {
					ControlLogStatistics.getInstance().addArg("isHeart", 0);
				}

				ControlLogStatistics.getInstance().addArg("uid", presenter.getStateHolder().poiDetail.uid);
				ControlLogStatistics.getInstance().addArg("se_id", presenter.getStateHolder().seId);

				ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".dragToDetail");
				if (!TextUtils.isEmpty(presenter.adLog)) {
					LongLinkManager.getInstance().reportPoiClick(presenter.getStateHolder(),
							getContext(), 1);
				}
			}
			MapPoiHelper.logPoiClick(presenter.getStateHolder().dataType, presenter.getStateHolder().layerId, false);

			ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".show");

			// This third-party event is sent once per page instance.
			if (!statsReported) {
				statsReported = true;
				ThirdStatistics.getInstance().onEvent("mapview_poi_deatil_click", "mapview");
			}

		}

		if (contentFragment != null && contentFragment instanceof ComWebViewFragment) {
			contentFragment.onStatusChanged(lastSt, curSt);
		}
		// The route guide preload is scheduled 5 s later on every status change, not just the
		// first one.
		BMExecutorsManager.SCHEDULED_EXECUTOR_SERVICE.schedule(new Runnable() {
			@Override
			public void run() {
				CarHomeScene.preloadRouteGuide();
			}
		}, 5000, TimeUnit.MILLISECONDS);

	}

	@Override
	public void onScroll(int scrollY) {
		// Everything below is keyed to scrollY, the scroll offset of the detail content. Each
		// visual switch has its own boolean, so it fires only on the transition and not on every
		// scroll event.
		if (scrollY >= scrollView.titleThreshold) {
			titleBgView.setVisibility(View.VISIBLE);
		} else {
			titleBgView.setVisibility(View.INVISIBLE);
		}

		// The title shows a fixed label only inside a 100 px band above titleThreshold. Past that
		// band it goes back to the POI name. With titleThreshold 400, scrollY 400 to 500 shows the
		// label and 501 and up shows the name.
		if (scrollY >= scrollView.titleThreshold && scrollY <= (scrollView.titleThreshold + 100)
				&& !titleShowingDetail) {
			titleShowingDetail = true;
			secondTitleText.setText("详情");
		} else if (scrollY > (scrollView.titleThreshold + 100) && titleShowingDetail) {
			titleShowingDetail = false;
			updateTitleText();
		}

		// The bottom bar rises with the content and stops at 0. With titleHideY 57 dp = 171 px at
		// density 3, scrollY 100 puts it at 71, and any scrollY of 171 or more puts it at 0.
		bottomBarContainer.setY(Math.max(titleHideY - scrollY, 0));
		if (scrollY >= scrollView.titleThreshold && !titleBarOpaque) {
			titleBarOpaque = true;
			MapAnimationUtils.fadeIn(secondTitleText);
			secondBackBtn.setImageResource(R.drawable.icon_poi_back);
			secondBackBtn.setBackgroundResource(R.drawable.poi_second_title_btn_bg_blue);

			if (presenter.isFavorite()) {
				secondFavBtn.setImageResource(R.drawable.poi_detail_icon_fav_selected);
			} else {
				secondFavBtn.setImageResource(R.drawable.poi_detail_icon_fav_top);
			}

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) secondTitleLayout.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, 0);
			secondTitleLayout.setLayoutParams(layoutParams);
			secondTitleLayout.requestLayout();
			secondShareBtn.setImageResource(R.drawable.poi_detail_icon_share_top);
			topEmptyLayout.setBackgroundColor(0xffffffff);

		} else if (scrollY < scrollView.titleThreshold && titleBarOpaque) {
			titleBarOpaque = false;
			MapAnimationUtils.fadeOut(secondTitleText);
			secondBackBtn.setImageResource(R.drawable.poi_detail_icon_back_mid);
			secondBackBtn.setBackgroundResource(0);
			if (presenter.isFavorite()) {
				secondFavBtn.setImageResource(R.drawable.icon_poi_fav_mid_selected_mid);
			} else {
				secondFavBtn.setImageResource(R.drawable.poi_detail_icon_fav_mid);
			}
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) secondTitleLayout.getLayoutParams();
			layoutParams.setMargins(0, 0, DisplayUtil.dipToPxDefault(82), 0);
			secondTitleLayout.setLayoutParams(layoutParams);
			secondTitleLayout.invalidate();
			secondShareBtn.setImageResource(R.drawable.poi_detail_icon_share_mid);
			topEmptyLayout.setBackgroundResource(R.drawable.poi_detail_top_back);

		}

		// route btn
		if (scrollY > (cardTopY - titleHeight / 2) && !routeBtnHidden) {
			// The route button slides out once the content passes half a title height above the
			// card top. With cardTopY 1045 and titleHeight 150, it hides above scrollY 970 and
			// comes back at 970 or less.
			routeBtnHidden = true;
			MapAnimationUtils.slideOut(routeBtnLayout);

		} else if (scrollY <= (cardTopY - titleHeight / 2) && routeBtnHidden) {
			routeBtnHidden = false;
			MapAnimationUtils.slideIn(routeBtnLayout);

		}

		// should hide map and second card scrolling up with detail page
		if (scrollY > 3 && !scrolledPastTop) {
			// Three pixels of slack count as "at the bottom", so small overscroll jitter does not
			// toggle the pager and map fade back and forth.
			scrolledPastTop = true;
			// hide second card
			contentPager.setVisibility(View.INVISIBLE);
			if (mapLayout != null) {
				MapAnimationUtils.fadeOut(mapLayout);
			}
		} else if (scrollY <= 3 && scrolledPastTop) {
			scrolledPastTop = false;
			contentPager.setVisibility(View.VISIBLE);
			if (mapLayout != null) {
				MapAnimationUtils.fadeIn(mapLayout);
			}
		}

		// The map is zoomed only once per scroll-up. It is not zoomed while the adapter is still
		// waiting to be attached, because the delayed entry animation in onViewCreated handles
		// that case.
		if (scrollY >= scrollView.contentThreshold && !mapZoomedForScroll && !pendingAdapterRestore) {
			mapZoomedForScroll = true;
			MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();

			// On the first transition of a half-detail entry, the status saved at entry is kept.
			// The live status is used only if mapStatusBeforeScroll was already set. Later
			// transitions always save the live status so it can be restored on the way down.
			if (firstMapTransition && presenter.isDetailHalf()) {
				firstMapTransition = false;
				if (mapStatusDefault != null) {
					mapStatusBeforeScroll = mapStatusBeforeScroll == null ? mapStatusDefault : mapView.getMapStatus();
				}
			} else {
				mapStatusBeforeScroll = mapView.getMapStatus();
			}

			MapStatus st = mapView.getMapStatus();

			st.yOffset = 0.375f * DisplayUtil.getUsableHeight(getActivity());
			if (presenter.getStateHolder().poiDetail != null) {
				Point point = presenter.getStateHolder().poiDetail.geo;
				if (point != null && point.getDoubleX() != 0 && point.getDoubleY() != 0) {
					st.centerPtX = presenter.getStateHolder().poiDetail.geo.getDoubleX();
					st.centerPtY = presenter.getStateHolder().poiDetail.geo.getDoubleY();
				}
			}
			// This puts the POI 37.5% of the usable height below centre and zooms in. A level of
			// 16 becomes 17.5, and a level of 18 becomes 18.5.
			st.level = st.level >= 17 ? st.level + 0.5f : 17.5f;
			mapView.animateTo(st, 300);

		} else if (scrollY <= 3 && mapZoomedForScroll) {
			// This restores whichever status was saved before the zoom. When positionFixed is set,
			// the saved yOffset is kept. If nothing was saved, the map falls back to level 16 with
			// no offset.
			mapZoomedForScroll = false;
			// move to poi
			MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
			if (mapStatusDefault != null && mapStatusBeforeScroll == null) {
				mapStatusDefault.yOffset = 0;
				mapView.animateTo(mapStatusDefault, 300);
			} else if (mapStatusBeforeScroll != null) {
				if (!presenter.positionFixed) {
					mapStatusBeforeScroll.yOffset = 0;
				}
				mapView.animateTo(mapStatusBeforeScroll, 300);
			} else {
				MapStatus st = mapView.getMapStatus();
				st.yOffset = 0;
				st.level = 16;
				mapView.animateTo(st, 300);
			}

		}

		// attach the adapter lazily once back at the bottom
		if (scrollY <= 3 && scrollView.getStatus() == PageScrollStatus.BOTTOM && pendingAdapterRestore) {
			// The adapter is attached here, not in onViewCreated, when the page opened
			// half-detail. The flag is cleared first so this runs once, and the attach is posted
			// so it happens outside the scroll callback.
			pendingAdapterRestore = false;
			contentPager.post(new Runnable() {
				@Override
				public void run() {
					contentPager.setAdapter(poiAdapter);
					poiAdapter.notifyDataSetChanged();
					contentPager.setCurrentItem(savedPagePosition, false);
				}
			});
		}

		// hide the fav/share guide once the detail is scrolled up
		if (scrollY > scrollView.contentThreshold && favShareGuideImage != null) {
			// The guide image is hidden once the content passes contentThreshold. It is only ever
			// hidden here and never shown again.
			if (favShareGuideImage.getVisibility() != View.GONE) {
				favShareGuideImage.setVisibility(View.GONE);
			}
		}
	}

	private int titleHideY;
	private int cardTopY;
	private int titleHeight;
	private ImageView streetBubbleView = null;
	private String streetBubbleUid = null;
	private boolean streetBubblePending = false;

	/**
	 * A new street view entity is built when the POI changes or when the last creation failed.
	 * Otherwise the existing view is kept.
	 */
	private void updateStreetBubble() {
		if (presenter.hasPhotos()) {
			if (titleBarController.streetContainer != null) {
				if (presenter.state.poiDetail != null && presenter.state.poiDetail.uid != null) {
					if (street3DFailed || !lastStreetUid.equals(presenter.state.poiDetail.uid)) {
						lastStreetUid = presenter.state.poiDetail.uid;
						int width = DisplayUtil.getScreenWidth(getActivity());
						int height = DisplayUtil.dipToPx(175, getActivity());
						street3DView = this.createEntityAndGetView(presenter.state.poiDetail.uid, width, height);

						attachStreetView();
					}
				}
			}
		} else {
			titleBarController.bubbleView.setVisibility(View.GONE);
			titleBarController.setBubbleClickListener((OnClickListener) null);
		}
	}

	/**
	 * The view is detached from any old parent before being added, so it is never added twice.
	 */
	private void attachStreetView() {
		if (hasStreetView()) {
			ViewGroup viewParent = (ViewGroup) street3DView.getParent();
			if (viewParent != null) {
				viewParent.removeAllViews();
			}
			titleBarController.streetContainer.removeAllViews();
			titleBarController.streetContainer.addView(street3DView);
		}
	}

	private void detachStreetView() {
		if (hasStreetView()) {
			if (street3DView.getParent() != null) {
				titleBarController.streetContainer.removeView(street3DView);
			}
		}
	}

	private boolean hasStreetView() {
		return titleBarController.streetContainer != null && street3DView != null;
	}

	/**
	 * If component creation failed, its completion callback retries building the street view.
	 */
	PoiComponentDispatcher.CreateFinishCallback street3DStatusListener = new PoiComponentDispatcher.CreateFinishCallback() {
		@Override
		public void onComCreated() {
			if (street3DFailed) {
				updateStreetBubble();
			}
		}
	};

	private IPlaceBottomBarCallback favSyncCallback = new IPlaceBottomBarCallback() {
		@Override
		public void onFavSyncDone(String retmsg) {
			if (!TextUtils.isEmpty(retmsg) && getContext() != null) {
				MToast.show(getContext().getApplicationContext(), retmsg);
			}
			updateFavIcon();
		}
	};

	/**
	 * This returns null when the street component could not be created. street3DFailed then lets
	 * updateStreetBubble retry later.
	 */
	public View createEntityAndGetView(final String uid, int width, int height) {
		View view = null;
		ComCreateStatus result = PoiComponentDispatcher.createComponent(MAP_COM_STREET, street3DStatusListener);

		if (ComCreateStatus.SUCCESS.equals(result)) {
			street3DFailed = false;
			view = getStreet3DImageView(uid, width, height);
		} else {
			street3DFailed = true;
		}
		return view;

	}

	/**
	 * A POI without a uid is located by geo, plus reverse-geocode names when present. A POI with a
	 * uid prefers its street id over the POI uid.
	 */
	private ComBaseParams buildStreetParams(PoiStateHolder stateHolder) {
		ComBaseParams param = new ComBaseParams();

		if (TextUtils.isEmpty(stateHolder.poiDetail.uid)) {
			param.putBaseParameter("from_source", "geo");
			param.putBaseParameter("loc_x", stateHolder.poiDetail.geo.getIntX());
			param.putBaseParameter("loc_y", stateHolder.poiDetail.geo.getIntY());
			param.putBaseParameter("panoid", stateHolder.poiDetail.streetId);
			param.putBaseParameter("move_dir", 0);
			param.putBaseParameter("mode", "day");
			if (stateHolder.reGeo != null) {
				param.putBaseParameter("poi_name", stateHolder.reGeo.address);
				param.putBaseParameter("street_name", stateHolder.reGeo.addressDetail.street);
				param.putBaseParameter("street_num", stateHolder.reGeo.addressDetail.streetNum);
			}
		} else {
			if (!TextUtils.isEmpty(stateHolder.poiDetail.streetId)) {
				param.putBaseParameter("uid", stateHolder.poiDetail.streetId);
			} else {
				param.putBaseParameter("uid", stateHolder.poiDetail.uid);
			}
			param.putBaseParameter("type", "street");
			param.putBaseParameter("from_source", "poi");
			param.putBaseParameter("poi_name", stateHolder.poiDetail.name);
			param.putBaseParameter("poi_x", stateHolder.poiDetail.geo.getIntX());
			param.putBaseParameter("poi_y", stateHolder.poiDetail.geo.getIntY());
		}
		return param;
	}

	/**
	 * Any component exception, or a result that is not a View, gives null.
	 */
	public View getStreet3DImageView(String uid, int width, int height) {
		DefaultComRequestFactory comRequestFactory = new DefaultComRequestFactory();
		ComRequest comRequest = comRequestFactory.newComRequest(MAP_COM_STREET, "INVOKE");
		ComBaseParams params = buildStreetParams(presenter.getStateHolder());

		params.setTargetParameter(STREET_VIEW_GET_VIEW);
		params.putBaseParameter("uid", uid);
		params.putBaseParameter("width", width);
		params.putBaseParameter("height", height);
		params.putBaseParameter("style", presenter.getPoiType());
		params.putBaseParameter("fromSource", presenter.getBgCode());
		params.putBaseParameter("photoList", presenter.getBiCode());
		comRequest.setParams(params);
		View imageView = null;
		try {
			if (ComponentManager.getComponentManager() != null) {
				Object result = ComponentManager.getComponentManager().invoke(comRequest);
				if (result != null && result instanceof View) {
					imageView = (View) result;
				}
			}
		} catch (ComException e) {
		}
		return imageView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes 1212, 1211 and 1213 go to the detail fragment and are also posted on the
		// event bus as kind 1. Permission results for the same codes use kind 2.
		if (requestCode == 1212 || requestCode == 1211 || requestCode == 1213) {
			if (contentFragment != null) {
				contentFragment.onActivityResult(requestCode, resultCode, data);
				ActivityResultHolder event = new ActivityResultHolder(1, requestCode,
						resultCode, data);
				BMEventBus.getInstance().post(event);
			}

		}

		// The bottom bar field is refreshed from the container, because the bar shown may come
		// from the view model and not from this page.
		if (bottomBarContainer != null && bottomBarContainer.getChildAt(0) != null
				&& bottomBarContainer.getChildAt(0) instanceof PoiPlaceBottomBar) {
			bottomBar = (PoiPlaceBottomBar) bottomBarContainer.getChildAt(0);
		}
		// After login started by the favourite button, the toggle is repeated only if login
		// succeeded.
		if (requestCode == LOGIN_REQUEST_CODE) {
			if (AccountManager2.getInstance().isLogin()) {
				presenter.toggleFavorite();
			}
		} else {
			if (bottomBar != null) {
				bottomBar.handleSinaCallback(requestCode, resultCode, data);
			}
			presenter.handleShareResult(getActivity(), requestCode, resultCode, data);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Code 2 is the voice permission requested by the first title.
		if (requestCode == 2){
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				StatisticsHelper.startVoiceSearchFrom("from_main_search");
			}else{
				MToast.show(BaiduMapApplication.getInstance(), "没有语音权限，请打开后重试");
			}
		}else{
			if (bottomBar != null) {
				bottomBar.onRequestPermissionsResult(requestCode,permissions,grantResults);
			}
			if (requestCode == 1212 || requestCode == 1211 || requestCode == 1213) {
				if (contentFragment != null) {
					contentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
					ActivityResultHolder event = new ActivityResultHolder(2, requestCode,
							permissions,grantResults);
					BMEventBus.getInstance().post(event);
				}

			}
		}
	}

	@Override
	public void performPoiDetail(final PageScrollStatus status) {
		if (scrollView != null) {
			scrollView.scrollToStatus(status, true);
		}
	}

	/**
	 * mode is 1 for the first show of this page and 0 for later ones.
	 */
	private void logPoiShow(PageScrollStatus lastSt) {
		if (lastSt != null) {
			ControlLogStatistics.getInstance().addArg("lastst", lastSt.getScrollStatus());
		}
		ControlLogStatistics.getInstance().addArg("mode", (detailModeEntered == false) ? 1 : 0);
		if (presenter.getStateHolder().poiDetail != null
				&& !TextUtils.isEmpty(presenter.getStateHolder().poiDetail.uid)) {
			ControlLogStatistics.getInstance().addArg("uid", presenter.getStateHolder().poiDetail.uid);
		}

		detailModeEntered = true;
		if (scrollView != null) {
			if (scrollView != null) {
				ControlLogStatistics.getInstance().addArg("type",
						(scrollView.getStatus() == PageScrollStatus.TOP) ? 1 : 0);
			}
			if (scrollView.getStatus() == PageScrollStatus.MID) {
				if (presenter.getStateHolder().hasVoice) {
					ControlLogStatistics.getInstance().addArg("isHasV", 1);
				} else {
					ControlLogStatistics.getInstance().addArg("isHasV", 0);
				}
			}
		}
		if (presenter.getStateHolder().isCloudCard) {
			ControlLogStatistics.getInstance().addArg("isHeart", 1);// 是否云贴装详情页，是：1，不是：0
		} else {
			ControlLogStatistics.getInstance().addArg("isHeart", 0);
		}
		if (presenter.getStateHolder().hasSubPoi) {
			ControlLogStatistics.getInstance().addArg("isHasSubPoi", 1);
		} else {
			ControlLogStatistics.getInstance().addArg("isHasSubPoi", 0);
		}
		// 是否个性化贴装
		if (presenter.getStateHolder().isIndividualized) {
			ControlLogStatistics.getInstance().addArg("isIndividuation", 1);
		} else {
			ControlLogStatistics.getInstance().addArg("isIndividuation", 0);
		}
		ControlLogStatistics.getInstance().addArg("std_tag", presenter.getStateHolder().stdTag);
		ControlLogStatistics.getInstance().addArg("se_id", presenter.getStateHolder().seId);
		ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".show");

	}

	private long pageStartTime = 0;

	@Override
	public void updatePageEntity(BaseFragmentEntity baseEntity) {

	}

	@Override
	public Bundle getPageBackwardArguments() {
		return null;
	}

	@Override
	public void onPageGoBack(Bundle arguments) {

	}

	@Override
	public void onPageGoBack() {

	}

	@Override
	public void onSearchSuccess(Bundle bundle) {

	}

	@Override
	public void onSearchErr(Bundle bundle) {

	}

	@Override
	public void updatePageBusLineOverlay(Bundle bundle) {

	}

	@Override
	public void updatePageAccOverlay(Bundle bundle) {

	}

	@Override
	public void setAccShowed(boolean showAccShowed) {

	}

	@Override
	public void scrollFilterToInvisible() {

	}

	@Override
	public void requestPageScrollable(boolean scrollable) {

	}

	@Override
	public void updatePageScrollStatus(PageScrollStatus pageScrollStatus) {

		performPoiDetail(pageScrollStatus);

	}

	private void showFavShareGuide() {
		if (shouldShowFavShareGuide()) {
			return;
		}
		if (favShareGuideView == null) {
			favShareGuideView = LayoutInflater.from(TaskManagerFactory.getTaskManager().getContainerActivity())
					.inflate(R.layout.poi_fav_share_guide_layout, null);
			favShareGuideImage = (ImageView) favShareGuideView.findViewById(R.id.fav_share_guide_btn);
			favShareGuideImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setVisibility(View.GONE);
				}
			});
			if (titleBarController != null) {
				titleBarController.attachSecondView(favShareGuideView);

				GlobalConfig.getInstance().setHaveShowPoidetailFavshareGuide();
				favGuideShown = true;
				favShareGuideImage.postDelayed(new Runnable() {
					@Override
					public void run() {
						favShareGuideImage.setVisibility(View.GONE);
					}
				}, 5000);
			}
		}
	}

	private class MapEventListener extends StreetRoadClickListener {
		@Override
		public void onClickedPoiObj(List<MapObj> poiObj) {
			if (poiObj != null && !poiObj.isEmpty() && presenter != null) {
				// Only the first map object is used.
				MapObj object = poiObj.get(0);
				String strUid = "";
				Inf cachedInf = presenter.getStateHolder().cachedInf;
				if (cachedInf != null && object.dynamicSrc == 0) {
					presenter.getStateHolder().cachedInf = null;
				}
				MapPoiHelper.logPoiClick(object.dynamicSrc, object.layer_id, true);
				// dynamicSrc 9 reads the home uid and 11 reads the company uid.
				if (object.dynamicSrc == 9) {
					strUid = ShortcutManager2.getInstance().getHomeUid();
				} else if (object.dynamicSrc == 11) {
					strUid = ShortcutManager2.getInstance().getCompanyUid();
				}
				Bundle bundle = presenter.buildArgsFromMapObjs(poiObj);

				// Sources 9 to 12 without a uid open MyMapPage. With a uid, the POI is applied in
				// place using that uid.
				if (object.dynamicSrc == 11 || object.dynamicSrc == 9
						|| object.dynamicSrc == 10 || object.dynamicSrc == 12) {
					BMEventBus.getInstance().removeStickyEvent(BubbleType.class);
					Bundle args = new Bundle();
					args.putInt("my_map", object.dynamicSrc);
					// Backslashes are stripped from the map text before it is used as a name.
					args.putString("poi_name", object.strText.replaceAll("\\\\", ""));
					args.putString("uid", strUid);
					args.putInt("poi_x", object.geoPt.getIntX());
					args.putInt("poi_y", object.geoPt.getIntY());
					args.putInt("node_type", object.nType);
					args.putBoolean("from_map", true);// from mapview
					args.putBoolean("is_from_detailpage", false);
					if (strUid == null || TextUtils.isEmpty(strUid)) {
						TaskManagerFactory.getTaskManager().navigateTo(
								mContext, MyMapPage.class.getName(), args);
					} else if (bundle != null) {
						bundle.putString("uid", strUid);
						applyPlaceBundle(bundle, true, false);
					}
				} else if (bundle != null) {
					applyPlaceBundle(bundle, true, false);
				}

				if (object.nType == 4) {
					StatisticsManager.getInstance().addArg("uid", object.strUid);

					StatisticsManager.getInstance().addArg("pltype", presenter.getStateHolder().category);
					StatisticsManager.getInstance().addLog("map_bkpoi_click");
				} else if (object.nType == 3) {
					StatisticsManager.getInstance().addArg("uid", object.strUid);
					StatisticsManager.getInstance().addArg("pltype", presenter.getStateHolder().category);
					StatisticsManager.getInstance().addLog("map_waterpoi_click");
					PoiResult poiresult = presenter.getCurrentPoiResult();
					if (poiresult != null) {
						int count = poiresult.getContentsCount();
						// nIndex is checked against the content count before it is read.
						if (object.nIndex < count) {
							PoiResult.Contents poiInfo = poiresult.getContents(object.nIndex);

							if (poiInfo != null && poiInfo.getFatherSon() == 1) {
								ControlLogStatistics.getInstance().addLog("par_node_click");
							}
						}
					}

				} else if (object.nType == 5000) {
					if (!TextUtils.isEmpty(object.adLog)) {
						ControlLogStatistics.getInstance().addArg("adver_log", object.adLog);
						ControlLogStatistics.getInstance().addLog("dynamic_map_poi_advert_click");
					}
				}
			}

		}

		@Override
		protected void onPoiMarkerClick(MapObj mapObj) {
			if (presenter != null) {
				Bundle arguments = presenter.buildMapArgs(mapObj);
				applyPlaceBundle(arguments, true, false);

				StatisticsManager.getInstance().addArg("uid", mapObj.strUid);
				StatisticsManager.getInstance().addArg("lv", (int) mMapView.getZoomLevel());
				StatisticsManager.getInstance().addLog("mapview_map_clickable_poi");
				clearStreetBubble();
				presenter.hideItemizedOverlay();
			}
		}

		@Override
		protected void onFavouritePoiClick(MapObj mapObj) {
			if (presenter != null) {
				Bundle arguments = presenter.buildFavArgs(mapObj);
				applyPlaceBundle(arguments, true);
				StatisticsManager.getInstance().addArg("uid", mapObj.strUid);
				StatisticsManager.getInstance().addArg("lv", (int) mMapView.getZoomLevel());
				StatisticsManager.getInstance().addLog("mapview_map_clickable_poi");
			}
		}

		@Override
		protected void onReGeoPoiClick(GeoPoint geoPt) {
			clearStreetBubble();
			if (presenter != null) {
				Bundle arguments = presenter.buildGeoArgs(geoPt);
				applyPlaceBundle(arguments, true);

			}
		}

		/**
		 * Once the map stops, a pending bubble is shown if its POI is centred. Otherwise it is
		 * removed.
		 */
		@Override
		public void onMapAnimationFinish() {
			super.onMapAnimationFinish();
			if (presenter != null) {
				if (!presenter.getStateHolder().isTopPoi && !pendingAdapterRestore) {
					presenter.searchPoiBkg();
				}
				if (streetBubbleUid != null) {
					if (isPoiAtMapCenter()) {
						if (streetBubblePending) {
							onEventMainThread(new SmallStreetImageReadyEvent(streetBubbleUid));
						}
					} else {
						// not in mapcenter, clear it
						if (streetBubbleView != null) {
							mapLayout.removeView(streetBubbleView);
							streetBubbleView = null;
						}
					}
				}

				updateFavIcon();
			}
		}

		@Override
		public void onClickedBackground(int x, int y) {
			if (presenter == null) {
				return;
			}
			// For clickType 0 or less, or 6, a background tap leaves only in address mode or for a
			// background POI with searchType 44. Any other click type always leaves.
			if (presenter.getStateHolder().clickType <= 0 || presenter.getStateHolder().clickType == 6) {
				if (presenter.getStateHolder().addressMode
						|| (presenter.getStateHolder().isBkgPoi && presenter.getStateHolder().searchType == 44)) {
					presenter.getStateHolder().cachedInf = null;
					goBackFromPoi();
				}
			} else {
				presenter.getStateHolder().cachedInf = null;
				goBackFromPoi();
			}
			super.onClickedBackground(x, y);
		}

		@Override
		public void onClickedOPPoiEventMapObj(MapObj object) {
			PoiDetailLoader.fetchPoiEventDetail(mapLayout, object.strUid, object.geoPt.getDoubleX(),
					object.geoPt.getDoubleY(), getActivity(), "poidetailmappage");
		}

		@Override
		public void onClickedTrafficUgcEventMapObj(MapObj mapObj, boolean pro) {
			if (mapLayout != null) {
				mapLayout.showUgcDetailPopup(mapObj.strUid, pro);
			}
		}
	}
}
