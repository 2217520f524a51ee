/*
 * Runs a route-book page that both shows and edits one route. A scrolling sheet
 * (RBCustomScrollView) holds a RouteDetailView over the shared map view, and a RouteBookController
 * keeps the nodes and walk plans and does the loading and saving. onCreateView picks one of four
 * start paths from its arguments: a supplied RouteBookModel, a cid loaded by the controller, a sid
 * fetched with DetailLoader, or a new book opened in edit mode. uiMode and mWorkMode decide what
 * the top-bar buttons show and do, and each change of sheet status moves the map and shows or
 * hides the add button and the point picker. Results come back through messageHandler,
 * searchResponseListener, the loader callbacks and bus events, and every exit path ends in goBack
 * followed by release.
 */
package com.baidu.baiduwalknavi.routebook.page;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.event.ScreenHeightChangeEvent;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.util.BikeRouteUtils;
import com.baidu.baidumaps.route.util.RouteMapController;
import com.baidu.baiduwalknavi.routebook.config.RouteBookPrefs;
import com.baidu.baiduwalknavi.routebook.controller.RouteBookController;
import com.baidu.baiduwalknavi.routebook.controller.RouteBookLinks;
import com.baidu.baiduwalknavi.routebook.data.DetailData;
import com.baidu.baiduwalknavi.routebook.data.DetailLoader;
import com.baidu.baiduwalknavi.routebook.data.RouteBookModel;
import com.baidu.baiduwalknavi.routebook.event.RouteBookChangedEvent;
import com.baidu.baiduwalknavi.routebook.event.RouteBookSwitchEvent;
import com.baidu.baiduwalknavi.routebook.event.RouteBookSyncEvent;
import com.baidu.baiduwalknavi.routebook.event.RouteBookToggleEvent;
import com.baidu.baiduwalknavi.routebook.listener.MapTouchListener;
import com.baidu.baiduwalknavi.routebook.listener.RouteMapViewListener;
import com.baidu.baiduwalknavi.routebook.map.MapStateSnapshot;
import com.baidu.baiduwalknavi.routebook.overlay.RouteNodeOverlay;
import com.baidu.baiduwalknavi.routebook.overlay.RoutePopupOverlay;
import com.baidu.baiduwalknavi.routebook.k.RouteBookShare;
import com.baidu.baiduwalknavi.routebook.k.RouteBookUtils;
import com.baidu.baiduwalknavi.routebook.widget.RBCustomScrollView;
import com.baidu.baiduwalknavi.routebook.widget.RouteDetailView;
import com.baidu.baiduwalknavi.routebook.widget.SingleInputDialog;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.util.net.NetworkUtils;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import de.greenrobot.event.EventBus;

/**
 * 路书详情/编辑页面
 **/
public class RBMyRouteDetailPage extends BasePage implements DetailLoader.Callback, BMEventBus.OnEvent {
	public static final int ANIMATION_DOWN = 1;
	public static final int ANIMATION_UP = 0;
	/**
	 * Message codes handled by messageHandler. MSG_CHECK_MAP_CENTER polls the map until it stops,
	 * MSG_DETAIL_OK and MSG_DETAIL_FAIL carry DetailLoader results onto the handler thread, and
	 * MSG_SCROLL_STOP restores the add button once scrolling pauses.
	 */
	public static final int MSG_CHECK_MAP_CENTER = 1;
	public static final int MSG_DETAIL_OK = 2;
	public static final int MSG_DETAIL_FAIL = 3;
	public static final int MSG_SCROLL_STOP = 4;

	/**
	 * Cleared on each onCreateView. When it is true, onDestroyView skips hiding the overlays and
	 * clearing the route cache.
	 */
	public static boolean mGotoDetailSugFlag = false; // 是否跳转到搜索页面
	public RouteDetailView mDetailLayout;

	private RouteBookController dataManager;

	private DetailLoader detailFetcher;

	private RouteBookLinks shareManager;

	/**
	 * Holds 0 for edit, 1 for browse and 2 for re-plan. It is set only by enterEditMode,
	 * enterExloperMode and enterReCalMode, and is compared against ActionCode.VALUE_0 and VALUE_1.
	 */
	public int uiMode; // UI模式：浏览，编辑
	/**
	 * Holds ButtonId.VALUE_1 when the book belongs to the user, so rightText toggles edit and
	 * save. It holds ButtonId.VALUE_0 otherwise, and then only the import text is active.
	 */
	public int mWorkMode; // 工作模式：个人编辑，经典载入

	/**
	 * Read from "ptx" and "pty" only when a new book is created. moveMapToMid uses them on the
	 * "init" scroll, and only if both are nonzero.
	 */
	public int mapCenterX, mapCenterY; // 进入地图需要的参数

	DefaultMapLayout mapLayout;
	private BaseMapViewListener defaultMapListener;

	private MapGLSurfaceView mapView; // 地图
	private GeoPoint centerGeoPoint; // 编辑选点模式的中心点
	private View rootView;
	private RelativeLayout userGuide1, userGuide2, pickGuide; // 引导蒙版
	private RBCustomScrollView scrollView;
	/**
	 * Computed as usable screen height minus the bottom bar in pixels. For example, 1800 px usable
	 * minus 50 dp at density 3 (150 px) gives 1650. It sets the sheet's blank height and bounds,
	 * and the map fits routes into 90% or 30% of it.
	 */
	public int mHeight; // 滑动的高度
	public static int bottomHeight = 50; // 底栏的高度
	private View detailContentView;

	private LinearLayout pickPointLayout; // 选点布局
	private ImageView centerPointImage; // 中心点图标
	private View rightContentView;
	private TextView poiNameText, titleText, rightText, rightLongText;
	private FrameLayout addNodeButton;
	private ImageView midRightImage;
	private SingleInputDialog inputDialog;
	private BMAlertDialog alertDialog;
	private AddrResult addrResult;
	/**
	 * Map centre from the previous MSG_CHECK_MAP_CENTER sample, used to tell whether the map is
	 * still moving.
	 */
	private double lastMapLat, lastMapLng;
	/**
	 * Zoom level for a new book, read from "level" with a default of 15. It is applied only by the
	 * "init" branch of moveMapToMid.
	 */
	private int mapLevel;
	/**
	 * Kept in a field so that the ChangeCallback can read the index after the asynchronous update.
	 */
	private int nodeChangeIndex;

	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Samples the centre every 200 ms. The reverse geocode runs only when two samples in a
			// row are equal. If the centre moved between samples, the new centre is stored and the
			// check is posted again. Once two samples match, updateCenterAddress runs once and
			// nothing is reposted, so polling stops.
			case MSG_CHECK_MAP_CENTER:
				double gNewMapLat = mapView.getMapCenter().getLatitude();
				double gNewMapLng = mapView.getMapCenter().getLongitude();
				if (lastMapLat == gNewMapLat && lastMapLng == gNewMapLng) {
					updateCenterAddress();
				} else {
					sendEmptyMessageDelayed(MSG_CHECK_MAP_CENTER, 200);
					lastMapLat = gNewMapLat;
					lastMapLng = gNewMapLng;
				}
				break;
			// Sets the work mode from data.mine before the data reaches the controller, so later
			// mode switches see the right owner. A null payload is ignored.
			case MSG_DETAIL_OK:
				DetailData add = (DetailData) msg.obj;
				if (add != null) {
					if (add.mine) {
						mWorkMode = RBMyRouteDetailPage.ButtonId.VALUE_1;
					} else {
						mWorkMode = RBMyRouteDetailPage.ButtonId.VALUE_0;
					}
					dataManager.setDetailData(add);
				}
				break;
			// The failure reason travels in arg1. This handler only shows the error toast and
			// leaves the page.
			case MSG_DETAIL_FAIL:
				MToast.show(getActivity(), R.string.rb_classic_detail_err);
				goBack();
				break;
			// Fires 80 ms after the last onScroll call. It snaps the add button back to its
			// maximum size and margin, undoing the shrinking and growing done during the scroll.
			case MSG_SCROLL_STOP:
				RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) addNodeButton.getLayoutParams();
				para.height = dataManager.getAddButtonMaxSize();
				para.width = dataManager.getAddButtonMaxSize();
				para.bottomMargin = dataManager.getAddButtonMaxMargin();
				addNodeButton.setLayoutParams(para);
				break;
			}
		}
	};

	/**
	 * Attached to the map view in initMapView. onDown returns true and onDoubleTap returns false;
	 * the real work is in onScroll.
	 */
	private GestureDetector.SimpleOnGestureListener geLianster = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// The first drag of more than 5 px on either axis lifts the picker exactly once. For
			// example, distances of 3 and 3 are ignored, while 6 and 0 trigger it. hasScrolled
			// then blocks repeats until pickPointLayoutAnimation(VALUE_1) clears it.
			if (!hasScrolled) {// 防止一直执行动画
				if (Math.abs(distanceX) > 5 || Math.abs(distanceY) > 5) {
					pickPointLayoutAnimation(ScrollDirection.VALUE_0);
					hasScrolled = true;
				}
			}
			return true;
		}
	};

	/**
	 * Values compared with uiMode: VALUE_0 is edit mode and VALUE_1 is browse mode.
	 */
	public class ActionCode {
		public static final int VALUE_0 = 0;
		public static final int VALUE_1 = 1;
		public static final int VALUE_2 = 2;
		public static final int VALUE_3 = 3;
	}

	/**
	 * Passed to pickPointLayoutAnimation: VALUE_0 lifts the picker 40 units and VALUE_1 lowers it
	 * back.
	 */
	public class ScrollDirection {
		public static final int VALUE_0 = 0;
		public static final int VALUE_1 = 1;
	}

	/**
	 * VALUE_0 and VALUE_1 are the values assigned to mWorkMode on this page.
	 */
	public class ButtonId {
		public static final int VALUE_0 = 0;
		public static final int VALUE_1 = 1;
		public static final int VALUE_2 = 2;
	}

	/**
	 * 标识动画是否已经按标识位执行
	 **/
	private boolean hasScrolled = false;

	/**
	 * The view is inflated once and reused. On a back navigation no initialisation runs; only
	 * handleBackBundle processes the returned arguments.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// ADJUST_NOTHING stops the soft keyboard from resizing the window, which would otherwise
		// change the heights the sheet and map are laid out with.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

		mGotoDetailSugFlag = false;
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.route_book_my_route_detail_page, container, false);
		}

		// Order matters here: the controller must exist before initViews, because RouteDetailView
		// and the map moves read it.
		if (!isNavigateBack()) { // 不是从sug界面返回时才执行初始化操作
			initRouteBookHelper();
			initMapView();
			initViews(rootView);
			Bundle bundle = this.getArguments();
			if (bundle != null) {
				// Kept so that goBack can hand the same key back to the previous page.
				keepsakeKey = this.getArguments().getInt("rb_keepsake_key");
				boolean isMine = bundle.getBoolean("rb_is_mine");
				mWorkMode = isMine ? RBMyRouteDetailPage.ButtonId.VALUE_1 : RBMyRouteDetailPage.ButtonId.VALUE_0;
				RouteBookModel brief = (RouteBookModel) bundle
						.getSerializable("rb_brief_key");
				// A supplied model is shown directly with no network request, and mRouteBookType
				// becomes 1.
				if (brief != null) { // 经典路书
					ControlLogStatistics.getInstance().addLog("RBDetailPG.classicCheckout");
					mRouteBookType = 1;
					dataManager.setRouteModel(brief);
					dataManager.showRouteBook(dataManager.getRouteModel());
					mSid = brief.sid;
				} else { // 个人编辑
					ControlLogStatistics.getInstance().addLog("RBDetailPG.personalCheckout");
					mRouteBookType = 0;
					String cid = bundle.getString("rb_cid_key");
					// An absent or empty cid or sid becomes "", so later isEmpty checks and
					// moveMapToMid treat both the same way.
					cid = TextUtils.isEmpty(cid) ? "" : cid;
					this.cid = cid;
					String sid = bundle.getString("rb_sid_key");
					sid = TextUtils.isEmpty(sid) ? "" : sid;
					this.mSid = sid;
					// A cid takes priority over a sid. A cid loads through the controller, while a
					// sid needs the network and DetailLoader.
					if (!TextUtils.isEmpty(this.cid)) { // 编辑路书
						dataManager.loadRouteBook(this.cid);
					} else if (!TextUtils.isEmpty(mSid)) {
						loadRouteBookBySid(mSid);

					} else { // 新创建路书
						if (RouteBookPrefs.getInstance().isFirstEdit()) {
							showUserGuide();
							RouteBookPrefs.getInstance().setFirstEdit(false);
						}
						mWorkMode = RBMyRouteDetailPage.ButtonId.VALUE_1;

						mapCenterX = bundle.getInt("ptx");
						mapCenterY = bundle.getInt("pty");
						mapLevel = bundle.getInt("level", 15);

						enterEditMode();
						setRouteBookName(getResources().getString(R.string.rb_edit_book));
						// The baseline MD5 is taken right after entering edit mode with no nodes.
						// If the user leaves without adding anything, the MD5s match and no save
						// prompt appears.
						orginContentMd5 = dataManager.computeNodeMd5();

						if (scrollView != null) {
							// Posted 100 ms later with the extra "init". That makes moveMapToMid
							// centre on ptx and pty at mapLevel instead of fitting routes.
							scrollView.postDelayed(new Runnable() {
								@Override
								public void run() {
									scrollView.scrollToStatus(PageScrollStatus.MID, true, "init");
								}
							}, 100);
						}
					}
				}
			}

		} else {
			Bundle bundle = getBackwardArguments();
			handleBackBundle(bundle);
		}
		return this.rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Snapshots the map state only while the activity is alive. release restores it through
		// disableCompassOverlay.
		if (getActivity() != null && !getActivity().isFinishing()) {
			enableCompassOverlay();
		}
	}

	/**
	 * Returns from the search page. If both point_x and point_y are nonzero, the centre, label and
	 * map are updated. The launch reason then decides whether to add a node or replace one.
	 */
	private void handleBackBundle(Bundle bundle) {
		if (bundle != null) {
			double ptY = bundle.getDouble("point_y");
			double ptX = bundle.getDouble("point_x");
			if (ptX != 0 && ptY != 0) {
				// point_y is the latitude and point_x the longitude, matching how centerPtY and
				// centerPtX are filled below.
				centerGeoPoint = new GeoPoint(bundle.getDouble("point_y"), bundle.getDouble("point_x"));
				String addr = bundle.getString("addr");
				poiNameText.setText(RouteBookUtils.trimToLength(addr, 15));
				addressText = addr;
				MapStatus stat = mapView.getMapStatus();
				stat.centerPtX = centerGeoPoint.getLongitude();
				stat.centerPtY = centerGeoPoint.getLatitude();
				stat.yOffset = dataManager.getMapYOffset();
				// The returned point is shown at zoom level 14, with the controller's y offset so
				// it sits above the sheet.
				stat.level = 14;
				mapView.animateTo(stat, 200);
			}

			String from = bundle.getString("launch_sug_page_reason_key");
			// Adds the point at the returned centre without moving the map again, since animateTo
			// above has already done so.
			if (TextUtils.equals(from, "for_add_node")) { // 添加节点
				if (centerGeoPoint != null) {
					ControlLogStatistics.getInstance().addLog("RBDetailPG.sugInput");
					addPointAt(new Point(centerGeoPoint.getLongitude(), centerGeoPoint.getLatitude()), addressText, false);
				}
			} else if (TextUtils.equals(from, "for_change_node")) { // 修改节点
				nodeChangeIndex = bundle.getInt("node_change_index");
				dataManager.updatePoint(
						new Point(centerGeoPoint.getLongitude(), centerGeoPoint.getLatitude()),
						nodeChangeIndex, new RouteBookController.ChangeCallback() {

							@Override
							public void onChanged() {
								updateTotalDisTimeAndClimb();
								mDetailLayout.updateNodeAt(new Point(centerGeoPoint.getLongitude(), centerGeoPoint.getLatitude()), addressText, nodeChangeIndex);
							}

							@Override
							public void onChangeFailed() {
								MToast.show(AppContextHolder.getContext(), "修改失败");
							}
						});
			}
		}
	}

	/**
	 * 初始化地图, 事件
	 */
	private void initMapView() {
		// The map view is the shared instance from MapViewFactory. The touch listener receives
		// messageHandler and this page.
		mapView = MapViewFactory.getInstance().getMapView();
		MapTouchListener mapTouchLis = new MapTouchListener(messageHandler, this);
		mapView.setOnTouchListener(mapTouchLis);
		mapView.addSimpleOnGestureListener(geLianster);
	}

	/**
	 * 初始化业务数据
	 */
	private void initRouteBookHelper() {
		// The controller receives searchResponseListener, so route-planning results land in this
		// page. The popup overlay reads node data through the controller as its adapter.
		dataManager = new RouteBookController(getActivity(), this, searchResponseListener);
		RoutePopupOverlay.getInstance().setAdapter(dataManager);
	}

	/**
	 * 更新中心点坐标
	 */
	private void updateCenterAddress() {
		// Reverse-geocodes the current map-status centre. On completion it reads the address from
		// SearchResolver, shows up to 15 characters in poiNameText, and keeps the full text in
		// addressText for addPointAt. On error the label keeps its previous text.
		Bundle option = new Bundle();
		option.putInt("bt", 2);
		Point point = new Point(mapView.getMapStatus().centerPtX, mapView.getMapStatus().centerPtY);
		SearchResponse apiHandlerNew = new SearchResponse() {
			@Override
			public void onSearchComplete(SearchResponseResult result) {
				try {
					addrResult = (AddrResult) SearchResolver.getInstance().querySearchResult(11, 1);
					if (addrResult != null) {
						poiNameText.setText(RouteBookUtils.trimToLength(addrResult.address, 15));
						addressText = addrResult.address;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSearchError(SearchError error) {

			}
		};

		SearchControl.searchRequest(new ReverseGeocodeSearchWrapper(point, option), apiHandlerNew);
	}

	/**
	 * Registers each time the page resumes. greenrobot EventBus throws if an object registers
	 * twice, hence the isRegistered guard. BMEventBus delivers only ScreenHeightChangeEvent, to
	 * onEvent. The buses are unregistered in onDestroyView, not in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		SearchResolver.getInstance().regSearchModel(this);
		RouteNodeOverlay.getInstance().show();
		dataManager.refreshMapRoutes();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		BMEventBus.getInstance().regist(this, ScreenHeightChangeEvent.class);
	}

	@Override
	public void onPause() {
		super.onPause();
		SearchResolver.getInstance().unRegSearchModel(this);
	}

	/**
	 * 更新某一段路径的距离时间
	 */
	private void updateWalkPlanDetail() {
		// Reads index, time and dis for the current walk plan from the controller and updates that
		// segment's row. It is called only after an accepted route result.
		WalkPlan walkPlan = BikeRouteUtils.getCurrentWalkPlan();
		Bundle data = dataManager.getWalkPlanBundle(walkPlan);
		int index = data.getInt("index");
		int time = data.getInt("time");
		int dis = data.getInt("dis");
		mDetailLayout.setNodeDisTime(index, dis, time);
	}

	/**
	 * 更新详情顶部布局里面全部内容
	 */
	public void updateTotalDisTimeAndClimb() {
		// Refreshes the header: total distance and time plus node count, then climb up, climb down
		// and total climbUp from the controller's bundles.
		Bundle totalBundle = dataManager.getTimeDisBundle();
		int dis = totalBundle.getInt("dis");
		int time = totalBundle.getInt("time");
		mDetailLayout.updateSummary(dis, time, dataManager.getNodePoints().size());

		Bundle bundle = dataManager.getClimbBundle();
		int up = bundle.getInt("up");
		int down = bundle.getInt("down");
		int total = bundle.getInt("climbUp");
		mDetailLayout.setElevationInfo(up, down, total);
	}

	/**
	 * Compared with computeNodeMd5 to decide whether saving or an exit prompt is needed. It is
	 * re-taken whenever edit mode is entered from browse mode or from the import dialog.
	 */
	public String orginContentMd5; // 保存原始数据md5，用来校验该数据是否改动过

	/**
	 * 进入编辑模式
	 */
	private void enterEditMode() {
		// The add button is shown here only if the sheet is already at BOTTOM. Otherwise the later
		// change to BOTTOM shows it through showAddNodeButtonAnimated.
		uiMode = 0;
		scrollView.setUiMode(uiMode);
		midRightImage.setVisibility(View.GONE);
		rightLongText.setVisibility(View.GONE);
		rightText.setText("保存");
		rightText.setVisibility(View.VISIBLE);
		mDetailLayout.resetDetail();

		// 更新名字
		refreshRouteBookName();

		if (scrollView.getStatus() == PageScrollStatus.BOTTOM) {
			addNodeButton.setVisibility(View.VISIBLE);
		}
		// 更新mode
		RoutePopupOverlay.getInstance().setMode(uiMode);
	}

	/**
	 * 进入【重新规划】模式
	 */
	public void enterReCalMode() {
		// Mode 2 hides the picker and add button and scrolls the sheet to TOP. While uiMode is 2,
		// RouteBookToggleEvent is ignored.
		uiMode = 2;
		pickPointLayout.setVisibility(View.GONE);
		centerPointImage.setVisibility(View.GONE);
		hideAddNodeButton();

		mDetailLayout.enterEditMode();
		scrollView.scrollToStatus(PageScrollStatus.TOP, true, "");
		scrollView.setUiMode(uiMode);
	}

	/**
	 * 进入浏览模式
	 */
	public void enterExloperMode() {
		// For VALUE_0 only the import text is shown. For VALUE_1, rightText reads "编辑" and the
		// share icon depends on mSid and network state. Both cases hide the picker and the add
		// button.
		uiMode = 1;
		scrollView.setUiMode(uiMode);
		refreshRouteBookName();
		if (mWorkMode == ButtonId.VALUE_0) { // 经典
			rightLongText.setVisibility(View.VISIBLE);
			rightText.setVisibility(View.GONE);
			midRightImage.setVisibility(View.GONE);
		} else if (mWorkMode == ButtonId.VALUE_1) { // 个人
			rightLongText.setVisibility(View.GONE);
			rightText.setVisibility(View.VISIBLE);
			rightText.setText("编辑");
			updateShareButtonVisibility();
		}

		mDetailLayout.exitEditMode();
		pickPointLayout.setVisibility(View.GONE);
		centerPointImage.setVisibility(View.GONE);
		hideAddNodeButton();

		// 更新mode
		RoutePopupOverlay.getInstance().setMode(uiMode);
	}

	/**
	 * 获取路书名
	 */
	public String getRouteBookNameFormUI() {
		return titleText.getText().toString();
	}

	public void setRouteBookName(String name) {
		titleText.setText(name);
	}

	/**
	 * 更新路书的命名
	 */
	private void refreshRouteBookName() {
		// An empty controller name keeps the current title, so a new book keeps its placeholder
		// name.
		String name = dataManager.getRouteBookName();
		if (!TextUtils.isEmpty(name)) {
			titleText.setText(name);
		}
	}

	/**
	 * 更新右上角按钮能否点击
	 */
	public void updateTopRightTextView(boolean enable) {
		// Enabled text is opaque white; disabled text is white at alpha 0x7f. initTopBar starts
		// rightText disabled, and this method is the only way shown to enable it.
		if (enable) {
			rightText.setTextColor(Color.parseColor("#ffffffff"));
		} else {
			rightText.setTextColor(Color.parseColor("#7fffffff"));
		}
		rightText.setEnabled(enable);
	}

	/**
	 * 初始化top_bar
	 */
	private void initTopBar(View view) {
		// 返回按钮
		View backView = view.findViewById(R.id.iv_topbar_back);
		backView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				RBMyRouteDetailPage.this.onExitRequested();
			}
		});

		// 标题栏
		this.titleText = ((TextView) view.findViewById(R.id.tv_topbar_title));

		this.rightLongText = ((TextView) view.findViewById(R.id.tv_topbar_right_long_text));
		this.rightLongText.setText("导入");
		this.rightLongText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The log tag follows mRouteBookType. Import works only in VALUE_0: a logged-in
				// user saves immediately, and anyone else gets login dialog 3.
				if (mRouteBookType == 1)
					ControlLogStatistics.getInstance().addLog("RBDetailPG.classicImport");
				else if (mRouteBookType == 0)
					ControlLogStatistics.getInstance().addLog("RBDetailPG.personalImport");
				if (mWorkMode == RBMyRouteDetailPage.ButtonId.VALUE_0) {
					if (AccountManager2.getInstance().isLogin()) {
						saveBook(false);
					} else {
						showAlertDialog(3);
					}
				}
			}
		});

		// 编辑按钮
		this.rightText = (TextView) view.findViewById(R.id.tv_topbar_right);
		this.rightText.setVisibility(View.VISIBLE);
		this.rightText.setEnabled(false);
		this.rightText.setTextColor(Color.parseColor("#7fffffff"));
		this.rightText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// In edit mode, unchanged content returns to browse mode without a save, and
				// changed content goes to checkBeforeSave. In browse mode the baseline MD5 is
				// taken first, so the next save compares against the content at the moment editing
				// began.
				if (mWorkMode == RBMyRouteDetailPage.ButtonId.VALUE_1) {
					if (uiMode == RBMyRouteDetailPage.ActionCode.VALUE_0) {
						ControlLogStatistics.getInstance().addLog("RBDetailPG.bookSave");
						String curContetMD5 = RBMyRouteDetailPage.this.dataManager.computeNodeMd5();
						if (TextUtils.equals(curContetMD5, orginContentMd5)) {
							enterExloperMode();
						} else {
							checkBeforeSave();
						}
					} else if (uiMode == RBMyRouteDetailPage.ActionCode.VALUE_1) {
						ControlLogStatistics.getInstance().addLog("RBDetailPG.bookEdit");
						orginContentMd5 = RBMyRouteDetailPage.this.dataManager
								.computeNodeMd5();
						enterEditMode();
					}

				}

			}
		});

		// 分享按钮
		this.midRightImage = (ImageView) view.findViewById(R.id.iv_topbar_midright);
		// A synced book asks for a short link at once. Otherwise dialog 2 offers to upload first,
		// and the share continues in onEventMainThread.
		this.midRightImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ControlLogStatistics.getInstance().addLog("RBDetailPG.share");
				RouteBookModel routeModel = RBMyRouteDetailPage.this.dataManager.getRouteModel();
				if (routeModel != null) {
					if (RouteBookUtils.isSynced(routeModel.getSyncState())) {
						shareRouteBookLink();
					} else {
						RBMyRouteDetailPage.this.showAlertDialog(2);
					}
				}
			}
		});
		this.midRightImage.setImageResource(R.drawable.routebook_share);
		updateShareButtonVisibility();

	}

	private void updateShareButtonVisibility() {
		// Evaluated only in initTopBar and enterExloperMode, so a later loss of network is not
		// reflected until one of these runs again.
		if (TextUtils.isEmpty(mSid) || NetworkUtils.isOffline(getActivity())) {
			midRightImage.setVisibility(View.GONE);
		} else {
			midRightImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Starts the SMS login activity. Nothing on this page reacts to its result.
	 */
	private void gotoLogin() {
		Intent intent = new Intent();
		intent.setClass(this.getActivity(), SmsLoginActivity.class);
		startActivity(intent);
	}
	/**
	 * 按返回键
	 */
	@Override
	public boolean onBackPressed() {
		// Always consumes the back key and routes it through the same unsaved-change check as the
		// back button.
		onExitRequested();
		return true;
	}

	public void updateScrollView(PageScrollStatus status) {
		if (this.scrollView != null) {
			this.scrollView.scrollToStatus(status, true, "");
		}
	}

	/**
	 * Normalised to "" rather than null. An empty cid also selects the "init" centring path in
	 * moveMapToMid.
	 */
	private String cid = "";
	public String mSid = "";
	private String addressText = "";

	/**
	 * Stays -1 until onCreateView sets it: 1 for a supplied model, 0 otherwise. A successful save
	 * turns 1 into 0. It only selects log tags.
	 */
	public int mRouteBookType = -1;

	/**
	 * 初始化scrollview
	 */
	private void initScrollView(View view) {
		this.scrollView = ((RBCustomScrollView) view.findViewById(R.id.rb_scroll));
		// Recomputed the same way on ScreenHeightChangeEvent, so both places must stay in step.
		mHeight = DisplayUtil.getUsableHeight(this.getActivity()) - DisplayUtil.dipToPx(bottomHeight, this.getActivity());
		this.scrollView.setBlankHeight(mHeight);
		this.scrollView.setBounds(mHeight, RouteBookUtils.getHalfScreenWidth(this.getActivity()), 0);
		LogUtil2.log("tag", "initScrollView height:" + mHeight);
		this.scrollView.setScrollChangeListener(new RBCustomScrollView.ScrollChangeListener() {
			public void onStatusChanged(PageScrollStatus oldStatus, PageScrollStatus newStatus, String extra) {
				LogUtil2.log("tag", "onStatusChanged:newSt:" + newStatus + "oldSt:" + oldStatus + "extra:" + extra);
				// Only real status changes are acted on, so scrolling to the current status does
				// nothing here.
				if (oldStatus != newStatus) {
					switch (newStatus) {
						// In edit mode the add button appears; in browse mode the button and
						// picker are hidden. The extra "userGuide" reveals the second guide, and
						// "change" clicks the add button to toggle the picker. The map then fits
						// the routes into 90% of mHeight.
						case BOTTOM:
							mDetailLayout.pauseDetailBar();
							if (uiMode == RBMyRouteDetailPage.ActionCode.VALUE_0) {
								if (isScrollActive) {
									RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) addNodeButton.getLayoutParams();
									para.height = dataManager.getAddButtonMaxSize();
									para.width = dataManager.getAddButtonMaxSize();
									addNodeButton.setLayoutParams(para);
								}
								showAddNodeButtonAnimated();
							} else if (uiMode == RBMyRouteDetailPage.ActionCode.VALUE_1) {
								hideAddNodeButton();
								hidePickPointLayout();
							}
							if (TextUtils.equals("userGuide", extra))
								userGuide2.setVisibility(View.VISIBLE);
							if (TextUtils.equals("change", extra)) {
								addNodeButton.performClick();
							}

							moveMapToBottom();
							break;
						// Hides the picker and the button, restarts the detail bar and fits the
						// routes into 30% of mHeight. Resetting addButtonShown lets the next
						// downward scroll reveal the button again.
						case MID:
							hidePickPointLayout();
							hideAddNodeButton();
							mDetailLayout.resumeDetailBar();

							mDetailLayout.showStuffFooter();

							moveMapToMid(extra);
							addButtonShown = false;
							break;
						case TOP:
							pickPointLayout.setVisibility(View.GONE);
							centerPointImage.setVisibility(View.GONE);
							mDetailLayout.stopDetailBar();
							mDetailLayout.hideStuffFooter();
							// 隐藏按钮
							hideAddNodeButton();
							break;
						default:
							break;
					}
				}
			}

			// Scroll state private to this listener. lastScrollY tells whether the sheet moved up
			// or down since the last call.
			private boolean addButtonShown = false;
			private int lastScrollY = 0; // 上次滚动到的位置

			// Every step is skipped while isScrollActive is false.
			public void onScroll(int scrollY) {
				if (isScrollActive) {
					// Debounce: each call drops the pending MSG_SCROLL_STOP and posts a new one 80
					// ms later, so the reset runs only after scrolling pauses.
					messageHandler.removeMessages(MSG_SCROLL_STOP);
					messageHandler.sendEmptyMessageDelayed(MSG_SCROLL_STOP, 80);

					LogUtil2.log("tag", "XXX onScroll:" + scrollY + "pos:" + mDetailLayout.getFooterY());
					if (scrollY > lastScrollY) { // 向上滚动
						if (scrollView.getStatus() == PageScrollStatus.BOTTOM) {
							if (addNodePending) {
								addNodeButton.performClick();
							}
						}

						// The button shrinks in proportion to scroll distance. For example, with a
						// half width of 540 and scrollY of 135 the scale is 0.25, so a 150 px
						// maximum becomes 112 px. Shrinking stops once the height falls below the
						// minimum, and the button hides once its window y reaches the footer's y.
						float scale = (float) scrollY / RouteBookUtils.getHalfScreenWidth(getActivity());
						if (scrollView.getStatus() == PageScrollStatus.BOTTOM
								|| scrollView.getStatus() == PageScrollStatus.MID) {
							int yPos = mDetailLayout.getFooterY();
							if (getAddBtnPos() >= yPos) {
								addNodeButton.setVisibility(View.GONE);
							}

							// 缩小加号
							RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) addNodeButton
									.getLayoutParams();
							if (para.height >= dataManager.getAddButtonMinSize()) {
								para.height = (int) (dataManager.getAddButtonMaxSize() * (1 - scale));
								para.width = (int) (dataManager.getAddButtonMaxSize() * (1 - scale));
							}
							addNodeButton.setLayoutParams(para);
						}
						lastScrollY = scrollY;
					} else if (scrollY < lastScrollY) {// 向下滚动
						float scale = (float) scrollY / RouteBookUtils.getHalfScreenWidth(getActivity());
						if (scrollView.getStatus() == PageScrollStatus.MID
								|| scrollView.getStatus() == PageScrollStatus.BOTTOM) {
							int yPos = mDetailLayout.getFooterY(); // footer
							// 刚要显示
							if (yPos >= DisplayUtil.getUsableHeight(getActivity())
									&& !addButtonShown) {
								addButtonShown = true;
								RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) addNodeButton
										.getLayoutParams();
								para.height = dataManager.getAddButtonMinSize();
								para.width = dataManager.getAddButtonMinSize();
								para.bottomMargin = 0;
								addNodeButton.setLayoutParams(para);
								addNodeButton.setVisibility(View.VISIBLE);
							}

							// Growth happens only when scrollY crosses a multiple of 10. For
							// example, 305 to 298 gives 30 versus 29 and grows size and margin by
							// 1 dp. A move from 298 to 291 stays within 29 and changes nothing.
							int intervel = scrollY / 10;
							int lastInterval = lastScrollY / 10;
							if (intervel != lastInterval) {
								// 放大
								RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) addNodeButton
										.getLayoutParams();
								if (para.height <= dataManager.getAddButtonMaxSize()) {
									para.height += DisplayUtil.dipToPx(1, getActivity());
									para.width += DisplayUtil.dipToPx(1, getActivity());
								}
								int maxMagrin = dataManager.getAddButtonMaxMargin();
								if (para.bottomMargin <= maxMagrin) {
									para.bottomMargin += DisplayUtil.dipToPx(1, getActivity());
								}
								addNodeButton.setLayoutParams(para);
							}
						}
						lastScrollY = scrollY;
					}
				}
			}
		});
	}

	private boolean isScrollActive = false;

	/**
	 * 获取加号位置
	 */
	public int getAddBtnPos() {
		// Returns the top edge of the button in window coordinates, for comparison with the footer
		// y.
		int location[] = new int[2];
		addNodeButton.getLocationInWindow(location);
		return location[1];

	}

	private void hideAddNodeButton() {
		// The fill-after animations leave their transform applied until cleared, so the animation
		// is cleared before the view is hidden.
		addNodeButton.clearAnimation();
		addNodeButton.setVisibility(View.GONE);
	}

	/**
	 * 移动地图到底层样式
	 */
	private void moveMapToBottom() {
		// Runs on a new thread. With walk plans, it fits them into screen width by 90% of mHeight
		// (1650 gives 1485) with no y offset. Without plans, it only resets the y offset.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (dataManager.walkPlanMaps != null
						&& dataManager.walkPlanMaps.size() != 0) {
					MapStatus status = RouteMapController.getInstance()
							.computeWalkStatus(
									DisplayUtil.getScreenWidth(getActivity()),
									(int) (mHeight * 0.9),
									dataManager.getWalkPlans());
					status.yOffset = 0;
					mapView.animateTo(status, 200);
				} else {
					MapStatus status = mapView.getMapStatus();
					status.yOffset = 0;
					mapView.setMapStatus(status);
				}
			}
		}).start();
	}

	/**
	 * 移动地图到中间样式
	 */
	private void moveMapToMid(final String extra) {
		// The "init" extra with no cid centres on ptx and pty at mapLevel, but only when both are
		// nonzero. Otherwise it fits the walk plans into 30% of mHeight (1650 gives 495) using the
		// controller's y offset. With no plans it does nothing.
		new Thread(new Runnable() {
			@Override
			public void run() {

				if ("init".equals(extra) && TextUtils.isEmpty(cid)) {
					if(mapCenterX != 0 && mapCenterY != 0) {
						MapStatus stat = mapView.getMapStatus();
						stat.centerPtX = mapCenterX;
						stat.centerPtY = mapCenterY;
						stat.yOffset = 0;
						stat.level = mapLevel;
						mapView.animateTo(stat, 200);
					}
				} else {
					if (dataManager.walkPlanMaps == null || dataManager.walkPlanMaps.size() == 0)
						return;
					MapStatus midStatus = RouteMapController.getInstance().computeWalkStatus(
							DisplayUtil.getScreenWidth(getActivity()), (int) (mHeight * 0.3),
							dataManager.getWalkPlans());
					midStatus.yOffset = dataManager.getMapYOffset();
					mapView.animateTo(midStatus, 200);
				}
			}
		}).start();
	}

	/**
	 * True while the picker is open through the add button. When the button reappears at BOTTOM it
	 * is clicked again, so a picker hidden by a MID or TOP change reopens.
	 */
	private boolean addNodePending = false; // 选点布局是否处于展开状态

	private void showAddNodeButtonAnimated() {
		if (isScrollActive) {
			addNodeButton.setVisibility(View.VISIBLE);
			if (addNodePending) {
				addNodeButton.performClick();
			}
		} else {
			// addNodeButton出现的动画 300毫秒
			TranslateAnimation anim = new TranslateAnimation(0, 0, dataManager.getAddButtonMaxSize(), -0);// 动画的开始位置Y
			// 和结束位置Y单位点数
			anim.setDuration(300);
			// 保持动画结束状态
			anim.setFillAfter(true);
			addNodeButton.startAnimation(anim);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					addNodeButton.setVisibility(View.VISIBLE);
					addNodeButton.clearAnimation();

					if (addNodePending) {
						addNodeButton.performClick();
					}

				}
			});
		}

	}

	private void showPickPointLayout() {
		// The pick guide is shown only the first time, and the preference is cleared at once. The
		// route popup is hidden while picking.
		if (RouteBookPrefs.getInstance().isFirstPick()) {
			pickGuide.setVisibility(View.VISIBLE);
			RouteBookPrefs.getInstance().setFirstPick(false);
		}
		pickPointLayout.setVisibility(View.VISIBLE);
		centerPointImage.setVisibility(View.VISIBLE);
		RoutePopupOverlay.getInstance().hide();
	}

	private void hidePickPointLayout() {
		pickPointLayout.setVisibility(View.GONE);
		centerPointImage.setVisibility(View.GONE);
	}

	/**
	 * 初始化底层详情列表
	 */
	private void initDetailLayout() {
		// Inflated without a parent and attached into the scroll view, so initScrollView must run
		// first. The detail view shares the page's controller.
		detailContentView = LayoutInflater.from(getActivity()).inflate(R.layout.routebook_detail_content_layout,
				null);
		scrollView.attachContent(detailContentView);
		mDetailLayout = new RouteDetailView(getActivity(), detailContentView, dataManager);
	}

	/**
	 * 滚动选定的点
	 */
	private Animation.AnimationListener animationEndListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			pickPointLayout.clearAnimation();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	/**
	 * 选中的点向上/向下滚动的动画
	 */
	public void pickPointLayoutAnimation(int direction) {
		// Does nothing while the picker is GONE. Upward moves it to -40 and keeps it there.
		// Downward animates it from -40 back to 0 and clears hasScrolled, so the next drag can
		// lift it again.
		if (pickPointLayout.getVisibility() != View.GONE) {
			if (direction == ScrollDirection.VALUE_0) {// 向上
				TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -40);// 动画的开始位置Y
				// 和结束位置Y单位点数
				anim.setDuration(300);
				// 保持动画结束状态
				anim.setFillAfter(true);
				pickPointLayout.startAnimation(anim);
			} else if (direction == ScrollDirection.VALUE_1) {// 向下
				TranslateAnimation anim = new TranslateAnimation(0, 0, -40, 0);// 动画的开始位置Y
				// 和结束位置Y单位点数
				anim.setDuration(300);
				// 保持动画结束状态
				anim.setFillAfter(true);
				pickPointLayout.startAnimation(anim);
				anim.setAnimationListener(animationEndListener);
				hasScrolled = false; // 好了之后，在将标志位置为false
			}
		}
	}

	/**
	 * 初始化选点布局
	 */
	private void initPickPointViews(View view) {
		pickPointLayout = (LinearLayout) view.findViewById(R.id.pick_point_layout);
		centerPointImage = (ImageView) view.findViewById(R.id.center_point);
		poiNameText = (TextView) view.findViewById(R.id.poi_name);
		rightContentView = view.findViewById(R.id.right_content);
		rightContentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adds a node at the current map centre, using the last geocoded address, and
				// moves the map afterwards.
				ControlLogStatistics.getInstance().addLog("RBDetailPG.selPtInput");

				GeoPoint centerPt = mapView.getMapCenter();
				addPointAt(new Point(centerPt.getLongitude(), centerPt.getLatitude()), addressText,
						true);
			}
		});
	}

	private void addPointAt(Point point, String addr, boolean isNeedMoveMap) {
		// On success, if requested, the map pans so that the point 150 px above the screen centre
		// becomes the centre. The node row is added either way, and a failure is ignored.
		dataManager.addPoint(point, addr, new RouteBookController.AddCallback() {

			@Override
			public void onAdded() {
				if (isNeedMoveMap) {
					MapStatus stat = mapView.getMapStatus();
					int x = DisplayUtil.getScreenWidth(getActivity()) / 2;
					int y = DisplayUtil.getScreenHeight(getActivity()) / 2;
					GeoPoint geo = mapView.getProjection().fromPixels(x, y - 150);
					stat.centerPtX = geo.getLongitude();
					stat.centerPtY = geo.getLatitude();

					mapView.animateTo(stat, 200);
				}
				mDetailLayout.addNode(point, addr);

			}

			@Override
			public void onAddFailed() {

			}
		});
	}

	/**
	 * 初始化View
	 */
	private void initViews(View view) {
		// Order is required: the scroll view must exist before the detail layout attaches to it.
		// initTopBar runs while mSid is still "", so the share icon starts hidden.
		initPickPointViews(view);
		initTopBar(view);
		initScrollView(view);
		initDetailLayout();
		initAddNodeButton(view);
		initGuideViews(view);

		initMapLayout();
	}

	/**
	 * 初始化地图控件布局
	 */
	private void initMapLayout() {
		mapLayout = (DefaultMapLayout) rootView.findViewById(R.id.rb_default_map_layout);
		mapLayout.setPageTag(this.getPageLogTag());
		mapLayout.attachMapView();
		mapLayout.setClearButtonVisible(false);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
		param.bottomMargin = DisplayUtil.dipToPx(bottomHeight, getActivity());
		mapLayout.setLayoutParams(param);
		// The default listener is kept so that release can put it back after RouteMapViewListener
		// has replaced it.
		defaultMapListener = mapLayout.getMapViewListener();
		mapLayout.setMapViewListener(new RouteMapViewListener());

		// 调整放大按钮的位置
		LinearLayout zoom_layout = (LinearLayout) mapLayout.findViewById(R.id.ll_zoom);
		Context context = TaskManagerFactory.getTaskManager().getContext();
		// Bottom padding for the zoom controls. At density 3, pxToDip(154) is about 51 dp, halved
		// to 25, plus 10 gives 35 dp, which is 105 px. It applies only when zoomRightFlag is set.
		int r = DisplayUtil.pxToDip(154, context) / 2 + 10;
		int paddingLeftHidden = DisplayUtil.dipToPx(r, context);
		if (SimpleMapLayout.zoomRightFlag) {
			zoom_layout.setPadding(0, 0, 0, paddingLeftHidden);
		}

		mapLayout.setLayerButtonVisible(false); // 隐藏底图上的图层按钮
	}

	/**
	 * 按退出按钮
	 */
	private void onExitRequested() {
		// Leaves at once when not in edit mode or with no controller. In edit mode it leaves if
		// the MD5 is unchanged or there are no walk plans, and otherwise shows save prompt 0.
		// goBack always runs before release.
		if (uiMode != RBMyRouteDetailPage.ActionCode.VALUE_0 || dataManager == null) {
			goBack();
			release();
			return;
		}
		String curContentMd5 = dataManager.computeNodeMd5();
		if (TextUtils.equals(curContentMd5, orginContentMd5)) {
			goBack();
			release();
		} else {
			int nodeSize = 0;
			if (dataManager.getWalkPlans() != null) {
				nodeSize = dataManager.getWalkPlans().size();
			}
			if (nodeSize != 0) {
				showAlertDialog(0);
			} else {
				goBack();
				release();
			}
		}
	}

	private void shareRouteBookLink() {
		if (shareManager == null) {
			shareManager = new RouteBookLinks();
		}
		// Asks for a short link to mSid. Cancelling the progress dialog cancels the request. The
		// listener captures sid at call time and, on success, shares the book name, sid and link.
		shareManager.requestShortUrl(mSid, 0);
		MProgressDialog.show(getActivity(), new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if (shareManager != null) {
					shareManager.cancel();
				}
			}
		});
		final String sid = mSid;
		shareManager.setShareListener(new RouteBookLinks.ShareListener() {

			@Override
			public void onShortUrlReady(String url) {
				MProgressDialog.dismiss();
				RouteBookShare.shareRouteBook(getActivity(), dataManager.getRouteBookName(),
						sid, 0, url);
			}

			@Override
			public void onShareFailed(int error) {
				MProgressDialog.dismiss();
				MToast.show(getActivity(), R.string.rb_share_failed);
			}
		});
	}

	/**
	 * 初始化引导蒙版
	 */
	private void initGuideViews(View view) {
		userGuide1 = (RelativeLayout) view.findViewById(R.id.user_guide1);
		// The guides form a chain. Tapping the first scrolls to BOTTOM with "userGuide", which
		// makes the status handler show the second. Tapping the second returns the sheet to MID.
		userGuide1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				userGuide1.setVisibility(View.GONE);
				scrollView.scrollToStatus(PageScrollStatus.BOTTOM, true, "userGuide");
			}
		});

		userGuide2 = (RelativeLayout) view.findViewById(R.id.user_guide2);
		userGuide2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				userGuide2.setVisibility(View.GONE);
				scrollView.scrollToStatus(PageScrollStatus.MID, true, "");
			}
		});

		pickGuide = (RelativeLayout) view.findViewById(R.id.pick_guide);
		pickGuide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickGuide.setVisibility(View.GONE);
			}
		});
	}

	private void showUserGuide() {
		userGuide1.setVisibility(View.VISIBLE);
	}

	/**
	 * type为-1时输入路书名字，否则输入对应节点的备注
	 */
	public void inputNameOrMemo(int type) {
		// The dialog is created once and reused, so hint, limits, text and listener are reset on
		// every call. A name allows up to 15 characters and may not be empty, and confirming saves
		// at once. A node memo allows up to 30 characters, may be empty and starts with the
		// existing comment.
		if (inputDialog == null) {
			inputDialog = SingleInputDialog.create2(getActivity());
		}

		int max = 15; // 路书名字的最大字数
		String content = "";
		if (type == -1) {
			inputDialog.setHint(R.string.rb_input_bookname_hint);
			inputDialog.setAllowEmpty(false);
		} else {
			max = 30;
			String comment = mDetailLayout.getNodeComment(type);
			if (!TextUtils.isEmpty(comment))
				content = comment;
			inputDialog.setHint(R.string.rb_input_memo_hint);
			inputDialog.setAllowEmpty(true);
		}
		inputDialog.setText(content);
		inputDialog.setMaxWordCount(max);
		inputDialog.setConfirmListener(new SingleInputDialog.InputConfirmListener() {

			@Override
			public void onInputConfirmed(String text) {
				if (type == -1) {
					setRouteBookName(text);
					saveBook(false);
				} else {
					mDetailLayout.setNodeComment(type, text);
				}
			}
		});
		inputDialog.show();
	}

	/**
	 * 检查名字，不为空直接保存；否则输入路书名字
	 */
	private void checkBeforeSave() {
		// 如果在最底层或者是中间层模式下
		if (scrollView.getStatus() == PageScrollStatus.BOTTOM) {
			moveMapToMid("");
		} else if (scrollView.getStatus() == PageScrollStatus.MID) {
			moveMapToMid("");
		}
		if (dataManager.getRouteModel() != null
				&& !TextUtils.isEmpty(dataManager.getRouteModel().getName())) {
			saveBook(true);
		} else {
			inputNameOrMemo(-1);
		}
	}

	private void saveBook(boolean isDelayed) {
		// Hides the location overlay before saving. On success the book becomes the user's own in
		// browse mode. If the sheet is already at BOTTOM no status change fires, so the map is
		// moved directly.
		MProgressDialog.show(getActivity(), null);
		closeCompassOverlay();

		dataManager.saveRouteBook(new RouteBookController.SaveCallback() {

			@Override
			public void onSaved() {
				MProgressDialog.dismiss();
				if (RBMyRouteDetailPage.this.mRouteBookType == 1) {
					RBMyRouteDetailPage.this.mRouteBookType = 0;
				}
				mWorkMode = RBMyRouteDetailPage.ButtonId.VALUE_1;
				enterExloperMode();
				if (scrollView.getStatus() != PageScrollStatus.BOTTOM) {
					scrollView.scrollToStatus(PageScrollStatus.BOTTOM, true, "");
				} else {
					moveMapToBottom();
				}

			}

			@Override
			public void onSaveFailed() {
				MProgressDialog.dismiss();
				MToast.show(getActivity(), "保存失败，请检查网络连接");
			}
		}, isDelayed);
	}

	/**
	 * 初始化添加点按钮
	 */
	private void initAddNodeButton(View view) {
		this.addNodeButton = (FrameLayout) view.findViewById(R.id.add_node_btn);
		// Toggles the picker. The visibility check reads the state before the animation, while
		// hiding or showing and the change to addNodePending happen only at animation end. Opening
		// also starts a reverse geocode of the centre.
		addNodeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pickPointLayout.getVisibility() == View.VISIBLE) {

					Animation animation = AnimationUtils.loadAnimation(getActivity(),
							R.anim.rb_rotate2);
					animation.setFillAfter(true);
					addNodeButton.startAnimation(animation);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							hidePickPointLayout();
							addNodePending = false;
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});

				} else {

					Animation animation = AnimationUtils.loadAnimation(getActivity(),
							R.anim.rb_rotate);
					animation.setFillAfter(true);
					addNodeButton.startAnimation(animation);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							updateCenterAddress();
							showPickPointLayout();
							addNodePending = true;
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});

				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Overlays and route cache stay when mGotoDetailSugFlag is set, but both buses are always
		// unregistered.
		if (!mGotoDetailSugFlag) {
			RouteNodeOverlay.getInstance().hide();
			RoutePopupOverlay.getInstance().hide();
			dataManager.clearRouteCache();
		}

		EventBus.getDefault().unregister(this);
		BMEventBus.getInstance().unregist(this);
	}

	public void release() {
		// Restores the map snapshot, clears both overlays, releases the controller, puts back the
		// default map listener and resets the static climbMode.
		disableCompassOverlay();

		RouteNodeOverlay.getInstance().clear();
		RouteNodeOverlay.getInstance().hide();

		RoutePopupOverlay.getInstance().clear();
		RoutePopupOverlay.getInstance().hide();

		dataManager.release();
		dataManager.clearRouteCache();

		mapLayout.setMapViewListener(defaultMapListener);
		RouteDetailView.climbMode = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// 视图会被缓存，页面销毁时需要将视图从父布局中移除
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
	}

	public void showAlertDialog(int type) {
		// Returns without doing anything if the activity is gone. Any open dialog is dismissed
		// first, so at most one is shown. Types 0 to 3 build a dialog; any other type only
		// dismisses the old one.
		final Activity activity = getActivity();
		if (activity == null || activity.isFinishing())
			return;

		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		if (type == 0) { // 路径未保存，提示一下
			alertDialog = new BMAlertDialog.Builder(activity)
					.setTitle(activity.getString(R.string.string_attention))
					.setMessage(activity.getString(R.string.routebook_exit_hint))
					.setPositiveButton(activity.getString(R.string.wn_yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							checkBeforeSave();
						}
					}).setNegativeButton(activity.getString(R.string.wn_no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							goBack();
							release();
						}
					}).create();
		} else if (type == 1) { // 导入路书提示
			alertDialog = new BMAlertDialog.Builder(activity)
					.setTitle(activity.getString(R.string.string_attention))
					.setMessage(activity.getString(R.string.import_hint))
					.setPositiveButton(activity.getString(R.string.wn_yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Accepting import takes the baseline MD5 and enters edit mode.
							// Declining leaves the page.
							orginContentMd5 = dataManager.computeNodeMd5();
							enterEditMode();
						}
					}).setNegativeButton(activity.getString(R.string.wn_no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							goBack();
							release();
						}
					}).create();
		} else if (type == 2) { // 分享，没有同步
			alertDialog = new BMAlertDialog.Builder(activity)
					.setTitle(activity.getString(R.string.string_attention))
					.setMessage(activity.getString(R.string.string_share_hint))
					.setPositiveButton(activity.getString(R.string.wn_yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Starts the upload and sets pendingShare. The share continues when
							// RouteBookSyncEvent arrives.
							MProgressDialog.show(getActivity(), null);
							dataManager.shareRouteBook();
							pendingShare = true;
						}
					}).setNegativeButton(activity.getString(R.string.wn_no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create();
		} else if (type == 3) { //登陆框
			alertDialog = new BMAlertDialog.Builder(activity)
					.setTitle(activity.getString(R.string.string_attention))
					.setMessage(activity.getString(R.string.login_hint))
					.setPositiveButton(activity.getString(R.string.wn_yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							gotoLogin();
						}
					}).setNegativeButton(activity.getString(R.string.wn_no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
		}
		if (alertDialog != null) {
			alertDialog.show();
		}
	}

	private void loadRouteBookBySid(String sid) {
		// Without a network it shows a toast and leaves before any request is made.
		if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
			MToast.show(AppContextHolder.getContext(), R.string.rb_net_unlink);
			goBack();
		} else {
			fetchDetailData(sid);
		}

	}

	private void fetchDetailData(String sid) {
		// 请求数据
		MProgressDialog.show(getActivity(), null, "加载数据中...",
				mSearchCancelListener);
		if (detailFetcher == null) {
			detailFetcher = new DetailLoader();
		}
		detailFetcher.setCallback(this);
		detailFetcher.load(sid, false);
	}

	public DialogInterface.OnCancelListener mSearchCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialogInterface) {
			if (detailFetcher != null) {
				detailFetcher.cancel();
			}
			MProgressDialog.dismiss();
			goBack();
		}
	};

	/**
	 * Set only when an upload was started for sharing. It lets a RouteBookSyncEvent continue into
	 * shareRouteBookLink.
	 */
	private boolean pendingShare = false;

	private SearchResponse searchResponseListener = new SearchResponse() {

		@Override
		public void onSearchError(SearchError error) {
			MProgressDialog.dismiss();
			MToast.show(getActivity(), "路线规划失败，请重试");
		}

		@Override
		public void onSearchComplete(SearchResponseResult result) {
			int resultType = SearchControl.typeToResultKey(result.getResultType());
			// Only results with result key 25 whose requestId matches the controller's latest
			// request are applied, so an answer to an older request is dropped. Totals are
			// refreshed after the segment row.
			if (resultType == 25) {
				LogUtil2.log("rb search recv id:" + result.requestId);
				if (result.requestId == dataManager.getRequestId()) {
					if (dataManager.searchRoute(25)) {
						MProgressDialog.dismiss();
						WalkPlan answer = BikeRouteUtils.getCurrentWalkPlan();
						dataManager.onRouteResult(answer, result.requestId);
						updateWalkPlanDetail();
						updateTotalDisTimeAndClimb();
					}
				}
			}
		}
	};

	@Override
	public void onDataDetailOk(DetailData data) {
		MProgressDialog.dismiss();
		// Forwarded through messageHandler so the mode change and setDetailData run on the
		// handler's looper rather than the caller's thread.
		messageHandler.obtainMessage(MSG_DETAIL_OK, data).sendToTarget();
	}

	@Override
	public void onDataFetchFail(int reason) {
		MProgressDialog.dismiss();
		messageHandler.obtainMessage(MSG_DETAIL_FAIL, reason, -1).sendToTarget();
	}

	/**
	 * greenrobot EventBus delivers onEventMainThread on the main thread. Every event type is
	 * dispatched here, including ScreenHeightChangeEvent forwarded from BMEventBus.
	 */
	public void onEventMainThread(Object event) {
		if (event instanceof RouteBookChangedEvent) {
			hidePickPointLayout();
		} else if (event instanceof RouteBookToggleEvent) { // 切换底部bar
			if (uiMode != 2) {
				if (scrollView.getStatus() == PageScrollStatus.BOTTOM) {
					scrollView.scrollToStatus(PageScrollStatus.MID, true, "");
				} else {
					scrollView.scrollToStatus(PageScrollStatus.BOTTOM, true, "");
				}
			}
		} else if (event instanceof RouteBookSyncEvent) { // 上传了数据
			// A successful sync continues the share only if one was pending. A failed sync always
			// shows a toast, clears the flag and dismisses the progress dialog.
			if (((RouteBookSyncEvent) event).resultCode == 0) {
				if (pendingShare) { // 等待上传状态
					MProgressDialog.dismiss();
					pendingShare = false;
					shareRouteBookLink();
				}
			} else {
				MToast.show(getActivity(), "同步失败");
				pendingShare = false;
				MProgressDialog.dismiss();
			}
		} else if (event instanceof ScreenHeightChangeEvent) {
			mHeight = DisplayUtil.getUsableHeight(getActivity()) - DisplayUtil.dipToPx(bottomHeight, getActivity());
			scrollView.setBlankHeight(mHeight);
			scrollView.setBounds(mHeight, RouteBookUtils.getHalfScreenWidth(getActivity()), 0);
			mDetailLayout.layoutListView();
			LogUtil2.log("tag", "ScreenHeightChangeEvent height:" + mHeight);
		} else if (event instanceof RouteBookSwitchEvent) {
			String cid = ((RouteBookSwitchEvent) event).cid;
			dataManager.setCid(cid);
		}
	}

	@Override
	public void onEvent(Object event) {
		// BMEventBus is registered only for ScreenHeightChangeEvent, and this routes it into the
		// same handling as EventBus events.
		if (event instanceof ScreenHeightChangeEvent) {
			onEventMainThread(event);
		}
	}

	private int keepsakeKey;

	/**
	 * Created lazily around the shared map view. State is saved at view creation, the location
	 * overlay is hidden while saving, and the state is restored in release.
	 */
	private MapStateSnapshot compassOverlay;

	public void openCompassOverlay() {
		if (compassOverlay != null) {
			compassOverlay.showLocationOverlay();
		}
	}

	public void closeCompassOverlay() {
		if (compassOverlay == null) {
			compassOverlay = new MapStateSnapshot(MapViewFactory.getInstance().getMapView());
		}
		compassOverlay.hideLocationOverlay();
	}

	private void enableCompassOverlay() {
		if (compassOverlay == null) {
			compassOverlay = new MapStateSnapshot(MapViewFactory.getInstance().getMapView());
		}
		compassOverlay.saveState();
	}

	private void disableCompassOverlay() {
		if (compassOverlay != null) {
			compassOverlay.restoreState();
		}
	}

	@Override
	public void goBack() {
		// Always hands keepsakeKey back to the previous page, whatever path led to leaving.
		Bundle args = new Bundle();
		args.putInt("rb_keepsake_key", keepsakeKey);
		super.goBack(args);
	}
}
