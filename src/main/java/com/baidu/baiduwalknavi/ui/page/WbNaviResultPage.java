package com.baidu.baiduwalknavi.ui.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.track.model.CustomRoute;
import com.baidu.baidumaps.track.model.MapLayerSwitcher;
import com.baidu.baidumaps.track.model.TrackShareHelper;
import com.baidu.baidumaps.track.navi.NaviRecord;
import com.baidu.baidumaps.track.navi.NaviResultParser;
import com.baidu.baidumaps.track.navi.TrackDataLoader;
import com.baidu.baidumaps.track.navi.TrackRouteLayer;
import com.baidu.baidumaps.track.navi.promote.PromoteDataCache;
import com.baidu.baidumaps.track.page.TrackListPage;
import com.baidu.baidumaps.ugc.usercenter.api.NaviRecordUploader;
import com.baidu.baiduwalknavi.operate.promote.PromoteController;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.util.net.NetworkUtils;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.RouteOverlay;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Random;

import org.json.JSONObject;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class WbNaviResultPage extends BasePage implements View.OnClickListener, PromoteController.DisplayCallback {

	private static final int ROUTE_PADDING_TOP = 60;
	private static final int ROUTE_PADDING_BOTTOM = 50;
	private static final int ROUTE_PADDING_SIDE = 60;
	/**
	 * 0.5 is added before each int cast so that non-negative pixel values round instead of
	 * truncating.
	 */
	private static final double ROUNDING_OFFSET = 0.5;
	// 地图边缘 dp
	private static int MAP_EDGE_DP = 4;
	// dp
	private static int HEADER_DP = 114 / 2;
	private static final int REQUEST_LOGIN = 2033;

	public static final String OPERATE_ID = "operate_id";
	public static final String OPERATE_KEY = "operate_key";
	public static final String CLICK_URL = "click_url";

	public static final String JSONSTRING_BUNDLE_KEY = "jsonstring_bundle_key";

	public static final String PROVOKE_TYPE_BUNDLE_KEY = "provoke_type_bundle_key";
	public static final String PROVOKE_TYPE_WALK = "provoke_type_walk";
	public static final String PROVOKE_TYPE_BIKE = "provoke_type_bike";
	public static final String HAS_GPS_MOCK_BUNDLE_KEY = "has_gps_mock";
	public static final String NAV_ID = "nav_id";
	public static final String ENERGY_REQUESTID_BUNDLE_KEY = "energy_requestid_bundle_key";
	public static final String NEED_UPLOAD = "need_upload";
	public static final String GIFT_TEXT = "get_gift_hint_text";
	public static final String GIFT_TEXT_COLOR = "get_gift_hint_color";
	public String topBgPic;

	private MapLayerSwitcher trackHelper= new MapLayerSwitcher(); // 轨迹显示, 覆盖物切换
	private TrackShareHelper shareHelper= new TrackShareHelper(); // 轨迹分享
	private TrackRouteLayer navOverlay;
	private TrackDataLoader trackNaviHelper; // 数据加载

	private MapGLSurfaceView mapView;
	private View rootView;

	private View headerContainer = null;
	private View footerContainer = null;
	private TextView headerTitle;
	private TextView headerDesc;
	private TextView mainValue;
	private TextView mainUnit;
	private TextView subTitleMain;

	private ImageView leftIcon1;
	private TextView leftTitle1;
	private TextView leftSubTitle1;
	private ImageView rightIcon1;
	private TextView rightTitle1;
	private TextView rightSubTitle1;

	private ImageView leftIcon2;
	private TextView leftTitle2;
	private TextView leftSubTitle2;
	private ImageView rightIcon2;
	private TextView rightTitle2;
	private TextView rightSubTitle2;

	private PromoteController promoteHelper;

	private NaviResultParser navDataHandler;

	private NaviRecord navModel;

	private int navId;

	private int navMode = 0;

	private boolean hasGpsMock;

	private ResultHandler resultHandler = null;

	private WalkUiModel walkModel;
	private BikeUiModel bikeModel;

	@Override
	public boolean onBackPressed() {
		// Back is always consumed here; closeNavi restores the map and then leaves the page
		// itself.
		closeNavi();
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated only once; later calls return the same view with its filled-in
		// values.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.wb_navi_result_page, container,
					false);
			initViews();
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initMap();
		// On a navigate-back the cached rootView and navModel are reused instead of parsing again.
		// If no model was ever delivered, the page leaves.
		if (!isNavigateBack()) {

			MProgressDialog.show(getActivity(), "", "数据整理中", new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					goBack();
				}
			});
			// The handler is recreated for each fresh result so the parser posts to a handler
			// bound to this page instance.
			if (resultHandler != null) {
				resultHandler = null;
			}
			NaviRecordUploader.getInstance().uploadRecords(false);
			resultHandler = new ResultHandler(this);
			Bundle arg = getArguments();
			// The promote cache is filled before parsing starts, so it is set before the load
			// message reaches showResult.
			if(arg != null)
			{
				navId = arg.getInt(NAV_ID);
				PromoteDataCache.getInstance().operateKey = arg.getInt(OPERATE_KEY,0);
				PromoteDataCache.getInstance().needUpload = arg.getInt(NEED_UPLOAD,0);
				PromoteDataCache.getInstance().clickUrl = arg.getString(CLICK_URL,"");
				PromoteDataCache.getInstance().giftText =arg.getString(GIFT_TEXT,"");
				PromoteDataCache.getInstance().giftTextColor = arg.getString(GIFT_TEXT_COLOR,"");
			}
			// navMode is 1 for walk and 2 for bike. A missing or unknown provoke type leaves it at
			// 0, starts no parse, and keeps the progress dialog up until it is cancelled.
			if (arg !=null && arg.getString(PROVOKE_TYPE_BUNDLE_KEY) != null && arg.getString(PROVOKE_TYPE_BUNDLE_KEY).equals(PROVOKE_TYPE_WALK)) {
				navMode = 1;
				hasGpsMock = arg.getBoolean(HAS_GPS_MOCK_BUNDLE_KEY);

				HistoryRecord historyRecord = new HistoryRecord(MapsActivity.class.getName(), BWalkNaviPage.class.getName());
				// This drops the walk navigation page's record from the task history, so going
				// back from here does not return to it.
				TaskManagerFactory.getTaskManager().removeStackRecord(historyRecord);
				navDataHandler = new NaviResultParser(resultHandler);
				// The parser builds the NaviRecord and hands it back through resultHandler as
				// MSG_LOAD_MODEL, while parseWalkData fills the page-local step and pace values
				// from the same JSON.
				navDataHandler.parse(arg
						.getString(JSONSTRING_BUNDLE_KEY), false);
				parseWalkData(arg.getString(JSONSTRING_BUNDLE_KEY));

				ControlLogStatistics.getInstance().addLog("WalkNaviEndPGshow");

			} else if(arg !=null && arg.getString(PROVOKE_TYPE_BUNDLE_KEY) != null && arg.getString(PROVOKE_TYPE_BUNDLE_KEY).equals(PROVOKE_TYPE_BIKE)){

				navMode = 2;
				hasGpsMock = arg.getBoolean(HAS_GPS_MOCK_BUNDLE_KEY);

				HistoryRecord historyRecord = new HistoryRecord(MapsActivity.class.getName(), BikeNaviPage.class.getName());
				TaskManagerFactory.getTaskManager().removeStackRecord(historyRecord);
				navDataHandler = new NaviResultParser(resultHandler);
				navDataHandler.parse(arg.getString(JSONSTRING_BUNDLE_KEY), true);
				parseBikeData(arg.getString(JSONSTRING_BUNDLE_KEY));

				ControlLogStatistics.getInstance().addLog("BikeNaviEndPGshow");
			}
		} else if (navModel == null) {
			goBack();
		} else {
			if (promoteHelper != null) {
				promoteHelper.refresh();
				updateMapPadding();
			}
			navOverlay.showTrack(navModel);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MProgressDialog.dismiss();
		// 恢复地图状态
		navOverlay.detach();
		// Pending load and go-back messages are dropped so showResult or goBack cannot run against
		// a destroyed view.
		if (resultHandler != null) {
			resultHandler.removeMessages(ResultType.MSG_LOAD_MODEL);
			resultHandler.removeMessages(ResultType.MSG_GO_BACK);
		}
		if (promoteHelper != null) {
			promoteHelper.detach();
		}
		// rootView is kept across view destruction, so it must be detached from its old parent
		// before onCreateView returns it again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null && rootView != null) {
			parent.removeView(rootView);
		}
	}

	private void initMap() {
		mapView = MapViewFactory.getInstance().getMapView();
		trackHelper.suspendAll(); // 停止一些图层
		// The regular route overlay is hidden while the track is shown, and closeNavi turns it
		// back on.
		RouteOverlay routeOverlay = (RouteOverlay) mapView.getOverlay(RouteOverlay.class);
		if (routeOverlay != null) {
			routeOverlay.SetOverlayShow(false);
		}
		if (navOverlay == null) {
			navOverlay = new TrackRouteLayer();
		}
		navOverlay.attach();
	}

	// 退出
	private void closeNavi() {
		// 轨迹分享结束
		if (shareHelper != null) {
			shareHelper.reset();
		}
		// 其他点图层
		if (trackHelper != null) {
			// Map layers and the y offset are restored before goBack, so the next page gets the
			// map in its default state.
			trackHelper.restoreOverlays();
		}
		if (mapView != null) {
			RouteOverlay routeOverlay = (RouteOverlay) mapView.getOverlay(RouteOverlay.class);
			if (routeOverlay != null) {
				routeOverlay.SetOverlayShow(true);
			}
		}
		// 恢复默认的状态
		if (navOverlay != null) {
			navOverlay.detach();
		}
		resetMapOffset();
		// 处理工具 释放数据
		if (navDataHandler != null) {
			navDataHandler.release();
			navDataHandler = null;
		}
		// 数据加载
		if (trackNaviHelper != null) {
			trackNaviHelper.destroy();
			trackNaviHelper = null;
		}
		if (promoteHelper != null) {
			promoteHelper.release();
			promoteHelper = null;
		}
		goBack();
	}

	@Override
	public void display(boolean disp) {
		// The header title and description follow the promote controller's display flag.
		if(headerTitle !=null){
			if(disp) {
				headerTitle.setVisibility(View.VISIBLE);
			}else {
				headerTitle.setVisibility(View.GONE);
			}
		}

		if(headerDesc != null){
			if(disp){
				headerDesc.setVisibility(View.VISIBLE);
			}else{
				headerDesc.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_topbar_left_back:
				closeNavi();
				break;

			case R.id.tv_topbar_right_map:
				if (navModel != null) {
					if (!NetworkUtil.isNetworkAvailable(getActivity())) {
						MToast.show(getActivity(), "网络未连接");
						return;
					} else {
						if (navModel.mode == NaviRecord.NaviMode.WALK) {
							ControlLogStatistics.getInstance().addLog("WalkNaviEndPG.share");
						} else if (navModel.mode == NaviRecord.NaviMode.CUSTOM) {
							if(navModel.customData != null && navModel.customData.trackHolder != null && navModel.customData.trackHolder.getTrack() != null) {
								if(navModel.customData.trackHolder.getTrack().getRouteType() == CustomRoute.RouteType.REALRDING) {
									ControlLogStatistics.getInstance().addLog("BikeNaviEndPG.share");
								}
							}
						}
					}
					// Sharing is only offered for car, walk and custom records; other modes return
					// silently.
					if (navModel.mode != NaviRecord.NaviMode.CAR  && navModel.mode != NaviRecord.NaviMode.WALK && navModel.mode != NaviRecord.NaviMode.CUSTOM) {
						return;
					}
					shareHelper.share(navModel,getActivity());

				}
				break;
			case R.id.btn_history:// 底部，进入历史
				if(navModel != null){
					StatisticsManager.getInstance().logEvent("mycenterpg.footmarkbt");//端外统计
					if (navModel.mode == NaviRecord.NaviMode.CAR) {
						ControlLogStatistics.getInstance().addLog("FMCarNavPG.historyFM");
					} else if (navModel.mode == NaviRecord.NaviMode.WALK) {
						ControlLogStatistics.getInstance().addLog("FMWalkNavPG.historyFM");
					}

					if (navModel.mode == NaviRecord.NaviMode.WALK) {
						ControlLogStatistics.getInstance().addLog("WalkNaviEndPG.history");
					} else if (navModel.mode == NaviRecord.NaviMode.CUSTOM) {
						ControlLogStatistics.getInstance().addLog("BikeNaviEndPG.history");
					}
				}
				Bundle args = new Bundle();
				args.putString("track_list_type", getTrackListType());
				TaskManagerFactory.getTaskManager().navigateTo(this.getActivity(), TrackListPage.class.getName(), args);
				break;
			case R.id.iv_promote_image:
				logBannerClick();
				// With needUpload set to 1, the image requires a login before the promote action
				// runs. Otherwise it runs without a login.
				if(PromoteDataCache.getInstance().needUpload == 1){
					if(!AccountManager2.getInstance().isLogin()){
						gotoLogin();
					}else{
						if (promoteHelper != null) {
							promoteHelper.onPromoteClick();
						}
					}
				}else {
					if (promoteHelper != null) {
						promoteHelper.onPromoteClick();
					}
				}

				break;
			case R.id.bottom_promote_view:
				logBannerClick();
				// Unlike the image, the bottom view does nothing for a logged-out user unless
				// needUpload is 1.
				if (!AccountManager2.getInstance().isLogin()) {
					if(PromoteDataCache.getInstance().needUpload == 1) {
						gotoLogin();
					}
				} else {
					if (promoteHelper != null) {
						promoteHelper.onPromoteClick();
					}
				}
				break;
		}
	}

	private void logBannerClick() {
		if(navMode == 1){
			ControlLogStatistics.getInstance().addLog("WalkNaviEndPGbannerClick");
		}else if(navMode == 2){
			ControlLogStatistics.getInstance().addLog("BikeNaviEndPGbannerClick");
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
		rootView.findViewById(R.id.iv_topbar_left_back).setOnClickListener(this);
		View viewShare = rootView.findViewById(R.id.tv_topbar_right_map);
		viewShare.setOnClickListener(this);
		// The share button is hidden or shown once, when the view is first built.
		if (NetworkUtils.shouldHideShare(this.getActivity())) {
			viewShare.setVisibility(View.GONE);
		} else {
			viewShare.setVisibility(View.VISIBLE);
		}
		headerContainer = rootView.findViewById(R.id.header_container);
		footerContainer = rootView.findViewById(R.id.footer_container);
		headerTitle = (TextView) headerContainer.findViewById(R.id.tv_user_title);
		headerDesc = (TextView) headerContainer.findViewById(R.id.tv_user_desc);
		headerTitle.setText("");
		headerDesc.setText("");
		mainValue = (TextView) footerContainer.findViewById(R.id.title_main);
		mainUnit = (TextView) footerContainer.findViewById(R.id.title_main_unit);
		subTitleMain = (TextView) footerContainer.findViewById(R.id.sub_title_main);

		leftIcon1 = (ImageView) footerContainer.findViewById(R.id.left_title_icon_1);
		leftTitle1 = (TextView) footerContainer.findViewById(R.id.left_title_1);
		leftSubTitle1 = (TextView) footerContainer.findViewById(R.id.left_sub_title_1);
		rightIcon1 = (ImageView) footerContainer.findViewById(R.id.right_title_icon_1);
		rightTitle1 = (TextView) footerContainer.findViewById(R.id.right_title_1);
		rightSubTitle1 = (TextView) footerContainer.findViewById(R.id.right_sub_title_1);

		leftIcon2 = (ImageView) footerContainer.findViewById(R.id.left_title_icon_2);
		leftTitle2 = (TextView) footerContainer.findViewById(R.id.left_title_2);
		leftSubTitle2 = (TextView) footerContainer.findViewById(R.id.left_sub_title_2);
		rightIcon2 = (ImageView) footerContainer.findViewById(R.id.right_title_icon_2);
		rightTitle2 = (TextView) footerContainer.findViewById(R.id.right_title_2);
		rightSubTitle2 = (TextView) footerContainer.findViewById(R.id.right_sub_title_2);

		
	    footerContainer.findViewById(R.id.btn_history).setOnClickListener(this);
		footerContainer.findViewById(R.id.report_error_btn).setOnClickListener(this);
		
		promoteHelper = new PromoteController(headerContainer);
		promoteHelper.setOnClickListener(this);
		promoteHelper.setDisplayCallback(this);
	}

	private void showResult(NaviRecord record) {
		String totalTitle;
		String totalDesc;
		if (record.mode == NaviRecord.NaviMode.WALK) {
			double distance;
			// The distance is in kilometres: values under 1 are shown as whole metres, e.g. 0.35
			// becomes "350 米", and 2.46 becomes "2.5 公里". An unparseable distance falls back to 0.
			try {
				distance = Double.valueOf(record.walkData.distance);
			} catch (Exception e) {
				distance = 0;
			}
			// Example: 2.5 km gives 0.55, shown as "550克".
			double lowCarbon = distance * 0.22;
			if (distance < 1) {
				mainValue.setText("" + (int) (distance * 1000));
				mainUnit.setText("米");
			} else {
				mainValue.setText(String.format("%.1f", distance));
				mainUnit.setText("公里");
			}
			mainValue.setTextColor(Color.parseColor("#5fb700"));
			if (lowCarbon < 1000) {
				subTitleMain.setText(Html.fromHtml("节约碳排放" + RouteSearchUtils2.wrapFontColor("#5fb700", "" + (int) (lowCarbon * 1000)) + "克"));
			} else {
				subTitleMain.setText(Html.fromHtml("节约碳排放" + RouteSearchUtils2.wrapFontColor("#5fb700", String.format("%.1f", lowCarbon)) + "千克"));
			}
			leftIcon1.setImageResource(R.drawable.icon_wb_result_calorie);
			leftTitle1.setText(record.walkData.calorie);
			leftSubTitle1.setText("卡路里（大卡）");
			rightIcon1.setImageResource(R.drawable.icon_wb_result_time);
			rightTitle1.setText(record.walkData.duration);
			rightSubTitle1.setText("总用时");
			leftIcon2.setImageResource(R.drawable.icon_wb_result_bushu);
			leftTitle2.setText("" + walkModel.steps);
			leftSubTitle2.setText("步数");
			rightIcon2.setImageResource(R.drawable.icon_wb_result_peisu);
			rightTitle2.setText(walkModel.paceText);
			rightSubTitle2.setText("平均配速(分钟/公里)");

			totalTitle = record.walkData.trackHolder.getTrack().getTitle();
			totalDesc = record.walkData.trackHolder.getTrack().getDescription();
		} else if (record.mode == NaviRecord.NaviMode.CUSTOM) {
			double distance2;
			try {
				distance2 = Double.valueOf(record.customData.distance);
			} catch (Exception e) {
				distance2 = 0;
			}
			double lowCarbon2 = distance2 * 0.22;
			if (distance2 < 1) {
				mainValue.setText("" + (int) (distance2 * 1000));
				mainUnit.setText("米");
			} else {
				mainValue.setText(String.format("%.1f", distance2));
				mainUnit.setText("公里");
			}
			mainValue.setTextColor(Color.parseColor("#3ab0fc"));
			if (lowCarbon2 < 1000) {
				subTitleMain.setText(Html.fromHtml("节约碳排放" + RouteSearchUtils2.wrapFontColor("#5fb700", "" + (int) (lowCarbon2 * 1000)) + "克"));
			} else {
				subTitleMain.setText(Html.fromHtml("节约碳排放" + RouteSearchUtils2.wrapFontColor("#5fb700", String.format("%.1f", lowCarbon2)) + "千克"));
			}
			leftIcon1.setImageResource(R.drawable.icon_wb_result_calorie);
			leftTitle1.setText("" + bikeModel.calories);
			leftSubTitle1.setText("卡路里(大卡)");
			rightIcon1.setImageResource(R.drawable.icon_wb_result_time);
			rightTitle1.setText(record.customData.duration);
			rightSubTitle1.setText("总用时");
			leftIcon2.setImageResource(R.drawable.icon_wb_result_speed);
			leftTitle2.setText(record.customData.avgSpeed);
			leftSubTitle2.setText("平均速度(公里/时)");
			rightIcon2.setImageResource(R.drawable.icon_wb_result_peisu);
			rightTitle2.setText(record.customData.maxSpeed);
			rightSubTitle2.setText("最高速度(公里/时)");
			totalTitle = record.customData.trackHolder.getTrack().getTitle();
			totalDesc = record.customData.trackHolder.getTrack().getDescription();
		} else {
			MToast.show(getActivity(), "抱歉，数据错误");

			return;
		}
		if (!TextUtils.isEmpty(totalTitle)) {
			headerTitle.setText(totalTitle);
		}
		if (!TextUtils.isEmpty(totalDesc)) {
			headerDesc.setText(totalDesc);
		}
		// 数据
		if (promoteHelper != null) {
			promoteHelper.bindData(getActivity(), record, navMode, this);
			promoteHelper.refresh();
		}
		updateMapPadding();

		navOverlay.showTrack(record);
	}

	// 根据页面、广告和底部卡片的高度更新地图偏移
	private void updateMapPadding() {
		// 8 is the value of View.GONE, so without a promote controller the header gets no extra
		// banner space.
		int promotePadding = 8;
		if (promoteHelper != null) {
			promotePadding = promoteHelper.getVisibility();
		}
		// The heights are read from the current layout and are 0 if the views have not been
		// measured yet.
		int wholeItemPadding = rootView.getHeight();
		int headerItemPadding = 0;
		if (promotePadding == View.VISIBLE) {
			headerItemPadding = 100;
		}
		int footerItemPadding = footerContainer.getHeight();
		LogUtil2.e("tag","1:"+wholeItemPadding+"2:"+headerItemPadding+"3:"+footerItemPadding);
		applyMapPadding(wholeItemPadding, headerItemPadding, footerItemPadding);
	}

	// 为了避免 底部 card 和 轨迹 重叠
	private void applyMapPadding(int wholeItemPadding, int headerItemPadding, int footerItemPadding) {
		// 默认边缘

		double mapedgePx = DisplayUtil.dipToPx(MAP_EDGE_DP, AppContextHolder.getContext());

		// Header 区域高度
		double headerPadding = DisplayUtil.dipToPx(HEADER_DP, AppContextHolder.getContext()) + headerItemPadding - mapedgePx;

		// 轨迹可显示区域高度
		double mapShowPadding = ((double)wholeItemPadding) - headerPadding - ((double)footerItemPadding) + mapedgePx;

		// 0.5 为了四舍五入
		double tran_y = (double)(wholeItemPadding)/2.0d - headerPadding  - (mapShowPadding)/2.0d + ROUNDING_OFFSET ;
		// Worked example, assuming dipToPx gives 2 px per dp with the banner visible: edge 8,
		// header 114 + 100 - 8 = 206. With whole 1920 and footer 600, the visible band is 1920 -
		// 206 - 600 + 8 = 1122, and tran_y = 960 - 206 - 561 + 0.5 = 193.5, stored as 193. The
		// cast truncates toward zero, so the 0.5 rounds half up only for non-negative values.
		MapStatus mapStatus = mapView.getMapStatus();
		mapStatus.yOffset = (int)tran_y;
		mapView.setMapStatus(mapStatus);
		// The track layer is given the same visible band height that the y offset was computed
		// from, so the track fits between the header and the footer card.
		navOverlay.setVisibleHeight((int)( ROUNDING_OFFSET + mapShowPadding));
	}

	private void resetMapOffset() {
		if (mapView != null) {
			MapStatus mapStatus = mapView.getMapStatus();
			mapStatus.yOffset = 0;
			mapView.setMapStatus(mapStatus);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The promote request also proceeds when the user is already logged in, even if the login
		// activity did not return RESULT_OK.
		if (requestCode == REQUEST_LOGIN && (resultCode == Activity.RESULT_OK || AccountManager2.getInstance().isLogin()) && promoteHelper != null) {
			promoteHelper.showLoading("加载中...");
			switch (navMode) {
				case 1:
					promoteHelper.requestPromote(NaviRecord.NaviMode.WALK, navId);
					break;
				case 2:
					promoteHelper.requestPromote(NaviRecord.NaviMode.CUSTOM, navId);
					break;
				case 3:
					promoteHelper.requestPromote(NaviRecord.NaviMode.CAR, navId);
					break;
			}
		}
	}

	public void gotoLogin() {
		Intent intent = new Intent();
		intent.setClass(this.getActivity(), SmsLoginActivity.class);
		this.startActivityForResult(intent, REQUEST_LOGIN);
	}

	@Override
	public void goBack() {
		// 清除缓存
		PromoteDataCache.getInstance().clear();
		super.goBack();
	}

	private String getTrackListType() {
		String type = "";
		switch (navMode) {
			// navMode 0, the value when no provoke type matched, maps to the general "record"
			// list.
			case 0:
				type = "record";
				break;
			case 1:
				type = "walk";
				break;
			case 2:
				type = "ride";
				break;
			case 3:
				type = "car";
				break;
		}
		return type;
	}

	/**
	 * The page is held weakly so a queued message does not keep a closed page alive; messages
	 * arriving after it is collected are ignored.
	 */
	private static class ResultHandler extends Handler {

		private WeakReference<WbNaviResultPage> pageRef;

		ResultHandler(WbNaviResultPage page) {
			this.pageRef = new WeakReference<>(page);
		}

		@Override
		public void handleMessage(Message msg) {
			WbNaviResultPage page = pageRef.get();
			if (null == page) {
				return;
			}
			switch (msg.what) {
				case ResultType.MSG_LOAD_MODEL: {
					NaviRecord value = (NaviRecord) msg.obj;
					page.navModel = value;
					if (page.navModel == null || !page.navModel.isValid()) {
						MToast.show(page.getActivity(), "抱歉，数据错误");
						page.goBack();
						return;
					}
					switch (page.navModel.mode) {
						case WALK:
							// navId and hasGpsMock from the page arguments are copied onto the
							// parsed record. For custom records this happens only when the page
							// was opened for bike mode.
							page.navModel.walkData.naviInfo.navId = page.navId;
							page.navModel.walkData.naviInfo.hasGpsMock = page.hasGpsMock;
							break;
						case CUSTOM:
							if(page.navMode == 2){
								page.navModel.customData.naviInfo.navId = page.navId;
								page.navModel.customData.naviInfo.hasGpsMock = page.hasGpsMock;
							}
							break;
					}
					// The progress dialog is dismissed only on a valid model. The invalid path
					// leaves through goBack, and onDestroyView dismisses the dialog.
					MProgressDialog.dismiss();
					page.showResult(value);
					break;
				}

				case ResultType.MSG_GO_BACK:
					page.goBack();
					break;
			}
		}
	}

	public static class ResultType {
		public static final int MSG_LOAD_MODEL = 0;
		public static final int MSG_GO_BACK = 1;
	}

	/**
	 * Holds the walk values derived in parseWalkData: steps and the pace text.
	 */
	class WalkUiModel{
		public String paceText;//用时/总距离一公里
		public int steps;//步数
	}

	/**
	 * Holds the bike values derived in parseBikeData: calories and the pace text.
	 */
	class BikeUiModel{
		public int calories;
		public String paceText;
	}

	private void parseBikeData(String jsonString){
		BikeUiModel bikeUiModel = new BikeUiModel();

		try {
			JSONObject jsObject = new JSONObject(jsonString);
			double calorie = jsObject.getDouble("fCalorie");
			BigDecimal calorieBigdecimal = new BigDecimal(calorie);
			// Calories are rounded half up to whole units, e.g. 12.5 becomes 13.
			bikeUiModel.calories = (int) calorieBigdecimal.setScale(0,BigDecimal.ROUND_HALF_UP).doubleValue();
			double avgSpeed = jsObject.getDouble("fAverageSpeed") *3.6;
			double avgPace = 1/avgSpeed  * 3600;
			bikeUiModel.paceText = formatDuration("" + (int)avgPace);
		} catch (Exception e) {
			//-- just supressed
		}

		bikeModel = bikeUiModel;
	}

	/**
	 * 生成在 0.5 - 0.6 之间的随机数，用来计算步数
	 */
	private float randomRatio(){
		Random random = new Random();
		// nextInt(11) yields 0..10, so the ratio is 0.50..0.60 in steps of 0.01.
		int small = random.nextInt(11) + 50;
		float fSmall = (float) small;
		float result = fSmall /100.0f;
		LogUtil2.e("tag","random:"+result);
		return result;
	}

	private void  parseWalkData(String jsonString) {
		WalkUiModel walkUiModel = new WalkUiModel();

		try {
			JSONObject jsObject = new JSONObject(jsonString);
			double dis = jsObject.getDouble("dDistance");
			// Steps are distance divided by the random ratio, e.g. 1200 / 0.55 gives 2181. The
			// count differs each time the page parses a new result.
			walkUiModel.steps = (int) (dis / randomRatio());


			// Multiplying by 3.6 converts m/s to km/h, and 3600 / speed gives seconds per km. For
			// example, 1.25 m/s is 4.5 km/h, which gives 800 s and "13'20''". A speed of 0 gives
			// Infinity, which the int cast turns into Integer.MAX_VALUE.
			double avgSpeed = jsObject.getDouble("fAverageSpeed") *3.6;
			double avgPaceText = 1/avgSpeed  * 3600;
			String paceText = "" + (int)avgPaceText;
			walkUiModel.paceText = formatDuration(paceText);

		} catch (Exception e) {
			//-- just supressed
		}
		walkModel = walkUiModel;
	}

	/**
	 * 秒数格式化：>=6000s 返回 xx' (不显示秒)，否则返回 x'xx''
	 */
	private String formatDuration(String secondStr){
		// Examples: 330 gives "5'30''", 305 gives "5'5''" because seconds are not zero padded, and
		// 6000 gives "100'". A non-integer string throws NumberFormatException, which the callers
		// swallow.
		String result = "";
		int second = Integer.valueOf(secondStr).intValue();
		if (second >= 6000){
			result = String.valueOf(second / 60) + "'";
		}else{
			result = String.valueOf(second / 60) + "'" + String.valueOf(second % 60) + "''";
		}
		return result;
	}

}
