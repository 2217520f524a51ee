/*
 * Turns component-framework requests, each keyed by a target string, into page navigations,
 * account and configuration lookups, share flows, navigation-engine launches and deferred
 * responses. The framework enters through handleDispatch for fire-and-forget actions, handleInvoke
 * for values returned at once, and handleRequest for calls that are answered later through a
 * ComResponseHandler. Deferred calls park a PendingResponse in pendingResponses under their
 * target, or in pendingSearches under a search request id. EventBus events, weather and search
 * callbacks, or routeHandler later look the entry up and answer it. The constructor registers with
 * EventBus and doRelease unregisters, so the onEventMainThread handlers only run between those
 * calls, and most remaining private methods copy chosen params into Bundles, often under renamed
 * keys, for the pages they open.
 */
package com.baidu.baidumaps.component;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.base.localmap.LocalMapManager2;
import com.baidu.baidumaps.bubble.MyMapController;
import com.baidu.baidumaps.common.crashreport.CrashLogger;
import com.baidu.baidumaps.common.util.ErrorReportParams;
import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.ReenterGuardPage;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.baidumaps.poi.item.SearchHistoryRecorder;
import com.baidu.baidumaps.poi.page.MorePoiPage;
import com.baidu.baidumaps.poi.page.PlaceCommentEditPage;
import com.baidu.baidumaps.poi.page.PlaceDeepDetailPage;
import com.baidu.baidumaps.poi.page.PoiBugReportPage;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.page.CommonAddrSearchPage2;
import com.baidu.baidumaps.route.result.RouteResultManager;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.util.RouteMapController;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.share.ShareIntentLauncher;
import com.baidu.baidumaps.share.ShareManager;
import com.baidu.baidumaps.share.social.dispatch.ShareDispatcher;
import com.baidu.baidumaps.share.social.item.OpenWeixinShare;
import com.baidu.baidumaps.share.social.item.ResolveShare;
import com.baidu.baidumaps.share.social.item.SmsShare;
import com.baidu.baidumaps.share.social.item.WeChatFriendImage;
import com.baidu.baidumaps.share.social.item.WeChatFriendWeb;
import com.baidu.baidumaps.share.social.item.WeiboShare;
import com.baidu.baidumaps.share.social.item.WeixinMomentsLinkShare;
import com.baidu.baidumaps.share.social.item.WeixinMomentsShare;
import com.baidu.baidumaps.share.social.platform.content.ShareContent;
import com.baidu.baidumaps.share.social.platform.content.ShareImage;
import com.baidu.baidumaps.track.helper.TrackTrafficRecorder;
import com.baidu.baidumaps.track.page.TrackListPage;
import com.baidu.baidumaps.track.page.TrackMainPage;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrPage;
import com.baidu.baidumaps.ugc.commonplace.CommonplaceShortcut;
import com.baidu.baidumaps.ugc.favourite.FavoritePage;
import com.baidu.baidumaps.ugc.usercenter.api.PoiSubmitHelper;
import com.baidu.baidumaps.ugc.usercenter.goout.SubscribeItem;
import com.baidu.baidumaps.ugc.usercenter.goout.SubscribeManager;
import com.baidu.baidumaps.ugc.usercenter.page.AchieveSharePage;
import com.baidu.baidumaps.ugc.usercenter.page.AnnouncementEditPage;
import com.baidu.baidumaps.ugc.usercenter.page.CalDisPage;
import com.baidu.baidumaps.ugc.usercenter.page.LandlordSharePage;
import com.baidu.baidumaps.ugc.usercenter.page.OrderAccountCheckPage;
import com.baidu.baidumaps.ugc.usercenter.page.OrderPage;
import com.baidu.baidumaps.ugc.usercenter.page.QuestionAnswerPage;
import com.baidu.baidumaps.ugc.usercenter.page.SubscribeDetailPage;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterWebViewPage;
import com.baidu.baidumaps.ugc.usercenter.page.UserInfoPage;
import com.baidu.baidumaps.ugc.usercenter.page.UserQuestionPage;
import com.baidu.baidumaps.ugc.usercenter.page.UserSysLvSignPage;
import com.baidu.baidumaps.ugc.usercenter.page.UsersysBarragePage;
import com.baidu.baidumaps.userinfo.UserInfo;
import com.baidu.baidumaps.userinfo.UserInfoManager;
import com.baidu.baidumaps.sync.SyncManager;
import com.baidu.baidumaps.voice.VolumeKeyHandler;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.NavGeoPoint;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.baidunavis.wrapper.LogUtil;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.baiduwalknavi.navigation.WalkNaviLauncher;
import com.baidu.baiduwalknavi.navigation.WalkNaviManager;
import com.baidu.baiduwalknavi.navigation.WalkNaviStarter;
import com.baidu.components.uploadpic.UploadPicHelper;
import com.baidu.geo.CityCodeUtil;
import com.baidu.hybrid.bridge.HybridBridge;
import com.baidu.mapframework.api.AppUtilsApi;
import com.baidu.mapframework.api.ComAPIManager;
import com.baidu.mapframework.api.ComSearchApi;
import com.baidu.mapframework.api.ICallBack;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.account.UserHeadUrlEvent;
import com.baidu.mapframework.common.beans.AdvertUpdatedEvent;
import com.baidu.mapframework.common.beans.EventEntryShowEvent;
import com.baidu.mapframework.common.beans.ImageReadyEvent;
import com.baidu.mapframework.common.cloudcontrol.CloudControlManager;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.sensor.OrientationManager;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.common.weather.WeatherInfo;
import com.baidu.mapframework.common.weather.WeatherListener;
import com.baidu.mapframework.common.weather.WeatherManager;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.ComBaseResponse;
import com.baidu.mapframework.component.comcore.impl.message.ComBaseResponseEntity;
import com.baidu.mapframework.component.comcore.impl.message.ComBaseResponseStatus;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComEntity;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.manager.Session;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseEntity;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component.comcore.message.ComResponseStatus;
import com.baidu.mapframework.component.comcore.message.ResponseEntityType;
import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.mapframework.component3.update.ComUpdater;
import com.baidu.mapframework.component3.update.UpdateUtils;
import com.baidu.mapframework.favorite.FavoritePois;
import com.baidu.mapframework.favorite.FavoriteRoutes;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.route.RouteNewNaviController;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mecp.wear.connection.ComponentExitForWear;
import com.baidu.platform.comapi.PlatformContext;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.ShareUrlResult;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.MD5;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.URLEncodeUtils;
import com.baidu.sapi2.callback.DynamicPwdLoginCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.DynamicPwdLoginResult;
import com.baidu.sapi2.result.GetDynamicPwdResult;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiAccountResponse;
import com.baidu.sapi2.shell.response.SapiResponse;
import com.baidu.sapi2.ui.activity.BindWidgetActivity;
import com.baidu.sapi2.ui.activity.LoginActivity;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;
import com.baidu.sapi2.ui.activity.UserProfileActivity;
import com.baidu.sapi2.ui.util.BindPhoneNumEvent;
import com.baidu.sapi2.utils.enums.BindWidgetAction;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entity that the component framework calls with requests for the main map component; it holds
 * per-instance state, namely the pending-response maps, the last share dispatcher and the
 * POI-detail fields, so callers must keep using the same instance for replies to reach them.
 */
public class MainComEntity extends ComEntity {
    /**
     * Target strings compared against ComParams.getTargetParameter() in the three handle methods.
     * Callers must send these exact string values, so a value can only change together with every
     * caller, while the constant names can be renamed freely.
     */
    private static final String EVENT_ENTRY_SHOW = "event_entry_show";
	private static final String EVENT_ADV_DOWNLOAD = "event_adv_download";
	private static final String REQUEST_USER_HEAD_URL = "request_user_head_url";
	private static final String REQUEST_ROUTE_LANDING = "request_route_landing";
	private static final String REQUEST_POI_DETAIL_MAP_PAGE = "request_poi_detail_map_page";
	private static final String REQUEST_POI_DETAIL_PAGE = "request_poi_detail_page";
	private static final String REQUEST_BIND_WIDGET_INFO = "request_bind_widget_info";
	private static final String REQUEST_WEATHER_INFO = "request_weather_info";
	private static final String REQUEST_SUBSCRIBE_ON = "request_subscribe_on";
	private static final String ADD_POI_PAGE = "add_poi_page";
	private static final String ROUTE_SEARCH_PAGE = "route_search_page";
	private static final String POI_DETAIL_MAP_PAGE = "poi_detail_map_page";
	private static final String POI_LIST_PAGE = "poi_list_page";
	private static final String POI_DETAIL_PAGE = "poi_detail_page";
	private static final String POI_DEEP_DETAIL_PAGE = "poi_deep_detail_page";
	private static final String NEARBY_PAGE = "nearby_page";
	private static final String PLACE_COMMENT_EDIT_PAGE = "place_comment_edit_page";
	private static final String POI_SCENES_PAGE = "poi_scenes_page";
	private static final String POI_REPORT_PAGE = "poi_report_page";
	private static final String MAP_FRAME_PAGE = "map_frame_page";
	private static final String UPLOAD_PHOTO_PAGE = "upload_photo_page";
	private static final String POI_SHARE = "poi_share";
	private static final String PROMOTE_WEB_PAGE = "promote_web_page";
	private static final String POI_SEARCH_PAGE = "poi_search_page";
	private static final String USER_CENTER_WEBVIEW_PAGE = "user_center_webview_page";
	private static final String WEB_SHELL_PAGE = "web_shell_page";
	private static final String USER_QUESTION_PAGE = "user_question_page";
	private static final String USER_ANSWER_PAGE = "user_answer_page";
	private static final String SIRI_SETTING = "siri_setting";
	private static final String SIRI_REQUEST = "siri_request";
	private static final String DISPATCH_MY_ORDER = "dispatch_my_order";
	private static final String NAVIGATION_UNREGISTER_PAGE = "navigation_unregister_page";
	private static final String GET_USER_PHOTO_URL = "get_user_photo_url";
	/**
	 * The string value, spelled as it stands, is what callers must send, and it is also the
	 * pendingResponses key that routeHandler looks up when navigation-engine messages arrive.
	 */
	private static final String REQUEST_NAVI_CALC_ROUTE = "requst_navi_cacl_route";
	private static final String NAVIGATION_MULTI_ROUTES = "navagation_multi_routes";
	private static final String SINA_CALLBACK = "sina_callback";
	private static final String APS_PLUGIN_INVOKE = "aps_plugin_invoke";
	/**
	 * Thumbnail sizes that shareContent appends to the thumbnail URL as width and height query
	 * parameters, giving 150 by 150 for the Weixin cards and 460 by 250 for the derived Weibo
	 * image.
	 */
	private static final int WEIBO_THUMB_WIDTH = 460;
	private static final int WEIBO_THUMB_HEIGHT = 250;
	private static final int WEIXIN_THUMB_WIDTH = 150;
	private static final int WEIXIN_THUMB_HEIGHT = 150;
	private static final int SHARE_IMAGE_MAX_SIZE = 300;
	/**
	 * Values accepted in the bus_strategy parameter; buildRouteSearchBundle maps each of 0 to 3
	 * onto the native value of the matching RoutePlanByBusStrategy, and any other value adds no
	 * busStrategy key.
	 */
	private static final int BUS_STRATEGY_LESS_TIME = 0;
	private static final int BUS_STRATEGY_LESS_STOP = 1;
	private static final int BUS_STRATEGY_LESS_WALK = 2;
	private static final int BUS_STRATEGY_NO_SUBWAY = 3;

	/**
	 * Target for shareContent, which builds and launches share items from the request parameters.
	 */
	private final static String SOCIAL_SHARE = "social_share";
	
	/**
	 * Target whose url parameter is handed to OpenApiUrlHandler; an empty url makes handleDispatch
	 * return false.
	 */
	private static final String OPEN_API = "open_api"; 
	
	private static final String SHORTCUT_SETTING_PAGE = "shortcut_setting_page";
	private static final String CRUISER_PAGE = "cruiser_page";
	private static final String CALC_DISTANCE_PAGE = "calc_distance_page";
	private static final String USERSYS_ACHIEVE_PAGE = "usersys_achieve_page";
	private static final String USERSYS_LANDLORD_ANNOUNCE_PAGE = "usersys_landlord_announce_page";
	private static final String USERSYS_LANDLORD_PAGE = "usersys_landlord_page";
	private static final String USERSYS_BARRAGE_PAGE = "usersys_barrage_page";
	private static final String USERSYS_EDIT_USER_INFO_PAGE = "usersys_edit_user_info_page";
	private static final String USERSYS_CHECKIN_PAGE = "usersys_checkin_page";
	private static final String RECOMMAND_SCREETSCAPE_PAGE = "recommand_screetscape_page"; //全景推荐
	private static final String TRAFFIC_VIOLATION_PAGE = "traffic_violation_page";//交通违章推送
	private static final String NAVIGATION_ENTRANCE_PAGE = "navigation_entrance_page"; //路线导航入口，根据类型
	private static final String PUSH_RESULT_DETAIL_MAP_PAGE = "push_result_detail_map_page"; //根据消息推送结果展示
	private static final String TRACK_LIST_PAGE = "track_list_page";
	private static final String TRACK_DATA_LIST_PAGE = "track_data_list_page";
	private static final String NAVIGATION_PAGE = "navigation_page"; //驾车导航
	private static final String WALKNAVI_PAGE = "walknavi_page";	//步行导航
	private static final String BIKENAVI_PAGE = "bikenavi_page";	//骑行导航
	private static final String FAVORITE_PAGE = "favorite_page";	// 收藏夹
	private static final String MY_ORDER_PAGE = "my_order_page";	// 打车账单
	private static final String ADDR_INPUT_PAGE = "addr_input_page"; //添加路线地址页面
    private static final String MODIFY_HEAD_PIC = "modify_head_pic";
    private static final String USER_INFO_PAGE = "user_info_page";
    private static final String MSG_SUBSCRIBE_PAGE = "msg_subscribe_page";

	/**
	 * Small selector values reused in several places: share_range and share_type in shareContent,
	 * POI type codes in sharePoi (1 and 3 add a station suffix), and the car focus index in
	 * buildRouteResultBundle.
	 */
	private static final int OPTION_0 = 0;
	private static final int OPTION_1 = 1;
	private static final int OPTION_2 = 2;
	private static final int OPTION_3 = 3;
	private static final int OPTION_4 = 4;
	private static final int OPTION_5 = 5;
	
	/**
	 * Target for handleRequest; it is also the pendingResponses key that a later ComponentInfo
	 * event must carry in its name to answer the waiting caller.
	 */
	private static final String REQUEST_LOGIN_INFO = "request_login_info";

	/**
	 * Targets from here down to IMAGE_READY are mostly served synchronously by handleInvoke, which
	 * returns the value directly instead of answering through a response handler.
	 */
	private static final String INVOKE_IS_LOGIN = "invoke_is_login";
	private static final String INVOKE_GET_DYNIC_PWD = "invoke_get_dynic_pwd";
	private static final String INVOKE_DYNIC_PWD_LOGIN = "invoke_dynic_pwd_login";
    private static final String INVOKE_GET_DYNIC_PWD_NEW = "invoke_get_dynic_pwd_new";
    private static final String INVOKE_DYNIC_PWD_LOGIN_NEW = "invoke_dynic_pwd_login_new";
    private static final String INVOKE_DYNIC_PWD_LOGIN_BEFORE_SUCCESS = "invoke_dynic_pwd_login_before_success";
	private static final String INVOKE_LOGIN_UID = "invoke_login_uid";
	private static final String INVOKE_LOGOUT = "invoke_logout";
	private static final String INVOKE_CLOUD_CONTROL = "invoke_cloud_control";
	private static final String INVOKE_LOGIN_BDUSS = "invoke_login_bduss";
	private static final String INVOKE_LOGIN_DISPLAY_NAME = "invoke_login_display_name";
	private static final String IMPORT_LOCAL_MAP = "import_local_map";
	private static final String SAVE_COMMOM_PLACE = "save_commom_place";
	private static final String INVOKE_GET_SIGN_MD5 = "invoke_get_sign_md5";
	private static final String INVOKE_GET_URL_ENCODE = "invoke_get_url_encode";
	private static final String INVOKE_ADD_COMPONENT = "invoke_add_component";
	private static final String INVOKE_REMOVE_COMPONENT = "invoke_remove_component";
    private static final String INVOKE_TRACK_START_RECORD = "invoke_track_start_record";
    private static final String INVOKE_TRACK_STOP_RECORD = "invoke_track_stop_record";
    private static final String INVOKE_MAIN_PAGE_LITTLE_YELLOW = "invoke_main_page_little_yellow";

    private static final String LOCATION_SHARE_DETECT_CLIP_BOARD = "location_share_detect_clip_board";

    private static final String IMAGE_READY = "image_ready" ;

	/**
	 * Log tag used by the component add and remove branches of handleInvoke.
	 */
	private static final String CLASS_NAME = MainComEntity.class.getName();
	
	/**
	 * Dispatcher created by sharePoi or lazily by handleSinaCallback; keeping it in a field lets
	 * an activity result delivered later through the SINA_CALLBACK invoke reach the same
	 * dispatcher that started the share. shareContent uses a local ShareManager of the same name,
	 * not this field.
	 */
	private ShareDispatcher shareHelper;

    /**
     * Records which POI detail or add-POI target handleDispatch served most recently.
     */
    private String callBackTarget;

	/**
	 * Callers waiting for a deferred answer, keyed by request target. Because the key is the
	 * target, a second request for the same target before the first is answered overwrites the
	 * earlier entry, and only the newer caller is answered.
	 */
	private HashMap<String, PendingResponse> pendingResponses = new HashMap<String, PendingResponse>();
	/**
	 * Registering here is what lets the onEventMainThread methods receive BindPhoneNumEvent,
	 * ComponentInfo and UserHeadUrlEvent; it must be paired with the unregister in doRelease.
	 */
	public MainComEntity() {
		EventBus.getDefault().register(this);
	}

	@Override
	public void doRelease() {
		// Without unregistering, the event bus would keep a reference to this entity and keep
		// delivering events to it after release.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Snapshot of a deferred call taken when the request arrives, so a later callback can build a
	 * ComBaseResponse that carries the caller's original session to the caller's handler.
	 */
	private class PendingResponse {
		ComResponseHandler<?> handler;
		Session session;
		ComRequest request;
	}

	/**
	 * Main-looper handler that handleNaviCalcRoute gives to the navigation manager; each message
	 * it receives is forwarded whole to the caller parked under REQUEST_NAVI_CALC_ROUTE.
	 */
	private Handler routeHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The entry is read but not removed, so every later message on this handler goes to
			// the same waiting caller until another request replaces it.
			if (pendingResponses.containsKey(REQUEST_NAVI_CALC_ROUTE)) {
				PendingResponse responseInfo = pendingResponses
						.get(REQUEST_NAVI_CALC_ROUTE);
				if (responseInfo != null) {
					ComResponseHandler handler = responseInfo.handler;
					if (handler != null) {
						ComResponseStatus status = new ComBaseResponseStatus(0);
						ComResponseEntity entity = new ComBaseResponseEntity(
								ResponseEntityType.OBJECT);
						// The Message itself becomes the OBJECT entity with status 0, so the
						// receiver must decode what and obj on its own.
						entity.setEntityContent(msg);
						ComResponse response = new ComBaseResponse(status,
								entity, responseInfo.session);
						handler.handleResponse(response);
					}
				}
			}
		}

	};

	/**
	 * Main-looper handler that startDrivingNavi installs only when the navigation manager has no
	 * map handler yet; every message goes straight to RouteResultManager.
	 */
	private Handler naviHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			RouteResultManager.getInstance().dispatchMessage(msg);
		}
	};

    /**
     * Routes asynchronous requests by target and returns the session it was given, so the
     * framework can match later responses to it. Targets not listed here are ignored and their
     * caller gets no response.
     */
    @SuppressWarnings("unchecked")
    @Override
	public Session handleRequest(ComRequest request,
			ComResponseHandler<?> responseHandler, Session session) {
		ComParams params = request.getParams();
        String target = params.getTargetParameter();
		if (REQUEST_LOGIN_INFO.equals(target)) {
			handleLoginInfo(params, request, responseHandler, session);
		} else if (REQUEST_USER_HEAD_URL.equals(target)) {
			handleUserHeadUrl(params, request, responseHandler, session);
		} else if (REQUEST_ROUTE_LANDING.equals(target)) {
			handleRouteLanding(params, request, responseHandler, session);
		} else if (REQUEST_NAVI_CALC_ROUTE.equals(target)) {
			// Building the route nodes casts many raw parameters, so a missing map or a value of
			// the wrong type throws; the exception is logged here and the caller gets no response,
			// even though its pending entry may already be stored.
			try {
				handleNaviCalcRoute(params, request, responseHandler, session);
			} catch (Exception e) {
                CrashLogger.logException(e);
			}
		} else if (REQUEST_BIND_WIDGET_INFO.equals(target)) {
			handleBindWidget(params, request, responseHandler, session);
		} else if (REQUEST_WEATHER_INFO.equals(target)) {
			handleWeatherInfo(params, request, responseHandler, session);
		} else if (REQUEST_SUBSCRIBE_ON.equals(target)) {
			handleSubscribeOn(params, request, responseHandler, session);
		} else if (POI_SEARCH_PAGE.equals(target)) {
			// Only a search_from of "voice" starts a search on this path; any other value builds
			// the bundle and returns without searching or responding.
			Bundle bundle = buildPoiSearchBundle(params);
			bundle.putBoolean("is_sdk", false);
			if ("voice".equals(bundle.getString("search_from"))) {
			    // The handler and session go to PoiSearchManager before search() so it can answer
			    // the caller itself, and the bundle is cleared afterwards so a later search does
			    // not reuse this one.
			    PoiSearchManager.getInstance().setResponseHandler(responseHandler, session);
                PoiSearchManager.getInstance().setSearchBundle(bundle);
                PoiSearchManager.getInstance().search();
                PoiSearchManager.getInstance().clearSearchBundle();
            }
		}
		return session;
	}

	/**
	 * Opens the SMS login activity from the container activity, used when a logged-out user asks
	 * for their orders. Without a container activity nothing happens; without a network only a
	 * toast appears.
	 */
	private void openSmsLogin(){
        Context context = TaskManagerFactory.getTaskManager().getContainerActivity();
        if (context != null) {
			if (!NetworkUtil.isNetworkAvailable(context)) {
				MToast.show(context, R.string.no_network_txt);
			} else {
				Intent intent = new Intent();
				intent.setClass(context, SmsLoginActivity.class);
				TaskManagerFactory.getTaskManager().navigateToTask(context, intent);
			}
        }
    }
	/**
	 * Builds a route search from explicit start and end coordinates and keywords and opens the
	 * route page. start_x, start_y, end_x and end_y must be present Integers, because unboxing a
	 * missing value throws a NullPointerException.
	 */
	private void handleRouteLanding(ComParams params, ComRequest request,
			ComResponseHandler<?> responseHandler, Session session)  {
		int startx = (Integer) params.getBaseParameter("start_x");
		int starty = (Integer) params.getBaseParameter("start_y");
		String  startKeyword = (String) params.getBaseParameter("start_keyword");
		// Both city ids start from the last located city and are overridden independently; for
		// example, with only start_city_id given, the end node keeps the last located city.
		int startCityId = GlobalConfig.getInstance().getLastLocationCityCode();

		int endx = (Integer) params.getBaseParameter("end_x");
		int endy = (Integer) params.getBaseParameter("end_y");
		int endCityId = GlobalConfig.getInstance().getLastLocationCityCode();
		String endKeyword = (String) params.getBaseParameter("end_keyword");

		if (params.containsParameter("start_city_id")) {
			startCityId = (Integer) params.getBaseParameter("start_city_id");
		}
		if (params.containsParameter("end_city_id")) {
			endCityId = (Integer) params.getBaseParameter("end_city_id");
		}
		// route_type defaults to 0 and is passed to gotoRoutePage as the page type.
		int type = 0;
		if (params.containsParameter("route_type")) {
			type = (Integer) params.getBaseParameter("route_type");
		}
		if (params.containsParameter("strategy")) {
			int strategy = (Integer) params.getBaseParameter("strategy");
		}
		if (params.containsParameter("play")) {
			// Stored in a field rather than in the bundle because onGetResult reads it later, when
			// a route search result arrives, and then resets it to false.
			pendingPlay = (Boolean) params.getBaseParameter("play");
		}
		
		CommonSearchParam param = new CommonSearchParam();
		// Map level 12 and node type 1 are fixed here for both nodes regardless of the request.
		param.mMapLevel = 12;
		param.mStartNode.keyword = startKeyword;
		param.mStartNode.pt = new Point(startx, starty);
		param.mStartNode.type = 1;
		param.mStartNode.cityId = startCityId;

		param.mEndNode.keyword = endKeyword;
		param.mEndNode.pt = new Point(endx, endy);
		param.mEndNode.type = 1;
		param.mEndNode.cityId = endCityId;
		RouteSearchController.getInstance().setRouteSearchParam(param);
		
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_clear_stack", false);
		// Same entryType value that buildRouteSearchBundle sets, and is_clear_stack false keeps
		// the existing page stack under the route page.
		bundle.putInt("entryType", 29);
		RouteNewNaviController.getInstance().gotoRoutePage(PlatformContext.getContext(), type, true, bundle);
	}
	
	/**
	 * A count of zero is taken to mean the subscription list is not loaded yet, so the status
	 * lookup waits for runWhenReady; a load failure answers the caller with status -1.
	 */
	private void handleSubscribeOn(final ComParams params,
			final ComRequest request, final ComResponseHandler<?> responseHandler,
			final Session session) {
		if(SubscribeManager.getInstance().getCount() == 0) {
			SubscribeManager.getInstance().runWhenReady(new SubscribeManager.SubscribeListener() {
				@Override
				public void onSuccess() {
					handleSubscribeStatus(params,request,responseHandler,session);
				}
				@Override
				public void onFailure() {
					sendFailedResponse(responseHandler,session);
				}
			});
		}else {
			handleSubscribeStatus(params,request,responseHandler,session);
		}
		
	}
	
	/**
	 * Answers with a Bundle whose "on" key holds the item's subscribed flag and status 0, or with
	 * status -1 when no item matches the category.
	 */
	private void handleSubscribeStatus(ComParams params, ComRequest request,
			ComResponseHandler<?> responseHandler, Session session) {
		String category = (String)params.getBaseParameter("category");
		SubscribeItem item = SubscribeManager.getInstance().findByCategory(category);
		if(item == null) {
			sendFailedResponse(responseHandler,session);
		}else {
			Bundle bundle = new Bundle();
			bundle.putBoolean("on", item.subscribed);
			ComResponseEntity comResponseEntity = new ComBaseResponseEntity(
					ResponseEntityType.OBJECT);
			comResponseEntity.setEntityContent(bundle);
			ComResponseStatus status = new ComBaseResponseStatus(0);
			ComResponse comResp = new ComBaseResponse(status,
					comResponseEntity, session);
			responseHandler.handleResponse(comResp);
		}
	}

	/**
	 * Failure reply with status -1 and a null entity, so callers must check the status before
	 * reading any entity content.
	 */
	private void sendFailedResponse(ComResponseHandler<?> responseHandler,Session session) {
		ComResponseStatus status = new ComBaseResponseStatus(-1);
		ComResponse comResp = new ComBaseResponse(status, null,session);
		responseHandler.handleResponse(comResp);
	}

	/**
	 * Logged-out users get an immediate reply with an empty user_head_url and status 0; otherwise
	 * the caller is parked and the account manager is asked to fetch the URL.
	 */
	private void handleUserHeadUrl(ComParams params,
			ComRequest request, ComResponseHandler<?> responseHandler,
			Session session) {
        if (!AccountManager2.getInstance().isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putString("user_head_url", "");
            ComResponseEntity comResponseEntity = new ComBaseResponseEntity(
                    ResponseEntityType.OBJECT);
            comResponseEntity.setEntityContent(bundle);
            ComResponseStatus status = new ComBaseResponseStatus(0);
            ComResponse comResp = new ComBaseResponse(status,
                    comResponseEntity, session);
            responseHandler.handleResponse(comResp);
        } else {
            PendingResponse comReponseInfo = new PendingResponse();
            comReponseInfo.handler = responseHandler;
            comReponseInfo.request = request;
            comReponseInfo.session = session;
            String target = params.getTargetParameter();
            pendingResponses.put(target, comReponseInfo);
            Bundle bundle = new Bundle();
            // The target travels with the request so the resulting UserHeadUrlEvent can carry it
            // back and find this entry in pendingResponses.
            bundle.putString("target", target);
			AccountManager2.getInstance().requestUserHeadUrl(bundle);
        }
	}

	/**
	 * Logged-in users get uid, bduss and display name at once with status 0; otherwise the caller
	 * is parked and a login activity opens, and the answer comes later through the ComponentInfo
	 * event whose name equals this target.
	 */
	private void handleLoginInfo(ComParams params,
			ComRequest request, ComResponseHandler<?> responseHandler,
			Session session) {
        if (AccountManager2.getInstance().isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_login", true);
            bundle.putString("uid", AccountManager2.getInstance().getUid());
            bundle.putString("bduss", AccountManager2.getInstance().getBduss());
            bundle.putString("display_name", AccountManager2.getInstance().getDisplayName());
            ComResponseEntity comResponseEntity = new ComBaseResponseEntity(
                    ResponseEntityType.OBJECT);
            comResponseEntity.setEntityContent(bundle);
            ComResponseStatus status = new ComBaseResponseStatus(0);
            ComResponse comResp = new ComBaseResponse(status,
                    comResponseEntity, session);
            responseHandler.handleResponse(comResp);
        } else {
            PendingResponse comReponseInfo = new PendingResponse();
            comReponseInfo.handler = responseHandler;
            comReponseInfo.request = request;
            comReponseInfo.session = session;
            String target = params.getTargetParameter();
            Object ob =  params.getBaseParameters();
            String login_page = "";
            String srcValue = "";
            Object isThirdLoginEnable = null;
            // Params may arrive as a JSONObject, read with opt accessors so missing keys give an
            // empty string or null, or as ordinary params, where a missing key gives null and a
            // wrong type throws on the cast.
            if(ob instanceof JSONObject){
                try {
                    login_page = ((JSONObject)ob).optString("login_page");
                    isThirdLoginEnable=((JSONObject)ob).opt("third_login_enable");
                    srcValue=((JSONObject)ob).optString("loginsourcetype");
                } catch (Exception e) {
                }
            }else{
                login_page = (String) params.getBaseParameter("login_page");
                isThirdLoginEnable = params.getBaseParameter("third_login_enable");
                srcValue = (String) params.getBaseParameter("loginsourcetype");
            }
            pendingResponses.put(params.getTargetParameter(), comReponseInfo);
            Context context = TaskManagerFactory.getTaskManager().getContainerActivity();
            Intent intent = new Intent();
			intent.putExtra("target", target);
			// The login source is forwarded only when non-empty, so an absent loginsourcetype
			// leaves no src extra on the intent.
			if(!TextUtils.isEmpty(srcValue)){
				intent.putExtra("src", srcValue);
			}

            // login_page picks the login screen; values other than "sms_login" and "normal_login"
            // leave the intent without a component class.
            if("sms_login".equals(login_page)){
                intent.setClass(context, SmsLoginActivity.class);
            }else if("normal_login".equals(login_page)){
                intent.setClass(context, LoginActivity.class);
            }

            // Third-party login is turned off only by a Boolean false; for example, the string
            // "false" or a missing key both lead to is_third_login_enable true.
            if (isThirdLoginEnable != null && isThirdLoginEnable instanceof Boolean && !(Boolean)isThirdLoginEnable) {
                intent.putExtra("is_third_login_enable", false);
                TaskManagerFactory.getTaskManager().navigateToTask(context, intent);
            } else {
                intent.putExtra("is_third_login_enable", true);
                TaskManagerFactory.getTaskManager().navigateToTask(context, intent);
            }
        }
	}

    /**
     * Parks the caller, builds start and end RouteNodes from the "star_node" and "end_node"
     * HashMaps, and asks the navigation manager to calculate a route from the supplied pb data.
     * Nothing happens without a response handler, since no one could receive the result.
     */
    private void handleNaviCalcRoute(ComParams params, ComRequest request,
            ComResponseHandler<?> responseHandler, Session session) {
        if (responseHandler != null) {
            PendingResponse comReponseInfo = new PendingResponse();
            comReponseInfo.handler = responseHandler;
            comReponseInfo.request = request;
            comReponseInfo.session = session;
            String target = params.getTargetParameter();
            pendingResponses.put(params.getTargetParameter(), comReponseInfo);
            HashMap startNode = (HashMap) params.getBaseParameter("star_node");
            RouteNode start = new RouteNode();
            // Every map value read below must be a boxed Integer or String as cast; a Long or
            // Double in the map throws ClassCastException, which handleRequest catches and logs.
            start.mFromType = (Integer) startNode.get("from_type");
            start.mName = (String) startNode.get("name");
            start.mAddr = (String) startNode.get("address");
            start.mUID = (String) startNode.get("uid");
            start.mProvinceID = (Integer) startNode.get("provinceid");
            start.mCityID = (Integer) startNode.get("cityid");
            start.mGeoPoint = new NavGeoPoint();
            start.mGeoPoint.setLatitudeE6((Integer) startNode.get("latitude"));
            start.mGeoPoint.setLongitudeE6((Integer) startNode.get("longitude"));

            HashMap endNode = (HashMap) params.getBaseParameter("end_node");
            RouteNode end = new RouteNode();
            end.mFromType = (Integer) endNode.get("from_type");
            end.mName = (String) endNode.get("name");
            end.mAddr = (String) endNode.get("address");
            end.mUID = (String) endNode.get("uid");
            end.mProvinceID = (Integer) endNode.get("provinceid");
            end.mCityID = (Integer) endNode.get("cityid");
            end.mGeoPoint = new NavGeoPoint();
            end.mGeoPoint.setLatitudeE6((Integer) endNode.get("latitude"));
            end.mGeoPoint.setLongitudeE6((Integer) endNode.get("longitude"));

            byte[] pbData = (byte[]) params.getBaseParameter("pbdata");
            int pblength = (Integer) params.getBaseParameter("pblength");
            int preference = (Integer) params.getBaseParameter("preference");

            // The map handler must be set before the calculation starts so its messages reach
            // routeHandler; this replaces any handler set earlier, including naviHandler from
            // startDrivingNavi.
            BaiduNaviManager.getInstance().setMapHandler(routeHandler);
            BaiduNaviManager.getInstance().calcRouteWithPBData(start, end, null,
                    preference, pbData, pblength);
        }
    }
	
	/**
	 * Always parks the caller and opens BindWidgetActivity with the given bduss and action; the
	 * answer arrives later as a BindPhoneNumEvent carrying this target.
	 */
	private void handleBindWidget(ComParams params,
			ComRequest request, ComResponseHandler<?> responseHandler,
			Session session) {
		PendingResponse comReponseInfo = new PendingResponse();
		comReponseInfo.handler = responseHandler;
		comReponseInfo.request = request;
		comReponseInfo.session = session;
		String target = params.getTargetParameter();
		String bduss = (String)params.getBaseParameter("bduss");
		BindWidgetAction bindWidgetAction  = (BindWidgetAction) params.getBaseParameter("action");

			pendingResponses.put(params.getTargetParameter(), comReponseInfo);
			Context context = TaskManagerFactory.getTaskManager().getContainerActivity();
			Intent intent = new Intent();
			intent.putExtra("target", target);
			intent.putExtra("EXTRA_BDUSS", bduss);
			intent.putExtra("action", bindWidgetAction);
			intent.setClass(context,BindWidgetActivity.class);
			TaskManagerFactory.getTaskManager().navigateToTask(context, intent);
		}

	/**
	 * Requests weather for the given theme and answers through the listener. theme must be a
	 * present Integer; with an empty target nothing is parked, so both callbacks find no entry and
	 * the caller is never answered.
	 */
	private void handleWeatherInfo(ComParams params,
			ComRequest request, ComResponseHandler<?> responseHandler,
			Session session) {
		PendingResponse comReponseInfo = new PendingResponse();
		comReponseInfo.handler = responseHandler;
		comReponseInfo.request = request;
		comReponseInfo.session = session;
		final String target = params.getTargetParameter();
		int theme = (Integer)params.getBaseParameter("theme");
		// keep the pending response so the weather callbacks can answer it
		if (!TextUtils.isEmpty(target)) {
			pendingResponses.put(target, comReponseInfo);
		}

		WeatherManager.getInstance().requestWeather(
				new WeatherListener() {

					// Each callback answers at most once and removes the entry, so a second
					// callback for the same target finds nothing and does nothing.
					@Override
					public void onWeatherError(int errNo, Throwable e) {
						if (!TextUtils.isEmpty(target)&&pendingResponses
								.containsKey(target)) {
							PendingResponse comReponseInfo = pendingResponses
									.get(target);

							// The error reply still carries the bundle of an empty WeatherInfo, so
							// callers reading keys from it get default values alongside status -1.
							WeatherInfo weatherInfo = new WeatherInfo();
							ComResponseStatus status = new ComBaseResponseStatus(-1);
							ComResponseEntity comResponseEntity = new ComBaseResponseEntity(
									ResponseEntityType.OBJECT);
							comResponseEntity.setEntityContent(weatherInfo.toBundle());
							comReponseInfo.handler.handleResponse(new ComBaseResponse(
									status, comResponseEntity, comReponseInfo.session));
							pendingResponses.remove(target);
						}
					}

					@Override
					public void onWeatherReceived(WeatherInfo info) {
                        if (!TextUtils.isEmpty(target)&&pendingResponses
                                .containsKey(target)) {
                            PendingResponse comReponseInfo = pendingResponses
                                    .get(target);
                            ComResponseStatus status = new ComBaseResponseStatus(0);

                            ComResponseEntity comResponseEntity = new ComBaseResponseEntity(
                                    ResponseEntityType.OBJECT);
                            comResponseEntity.setEntityContent(info.toBundle());
                            comReponseInfo.handler.handleResponse(new ComBaseResponse(
                                    status, comResponseEntity, comReponseInfo.session));
                            pendingResponses.remove(target);
                        }
					}

				}, theme);
	}

	/**
	 * Starts a POI detail search by uid and shows a progress dialog; the placeholder stored under
	 * the target has no handler, so onGetResult navigates but sends no response for it. The level
	 * parameter is a numeric string, for example "17" becomes 17, while "abc" throws
	 * NumberFormatException.
	 */
	private void requestPoiDetail(ComParams params) {
		if (params != null) {
			final PendingResponse comReponseInfo = new PendingResponse();
			pendingResponses.put(params.getTargetParameter(), comReponseInfo);
			String uid = (String) params.getBaseParameter("uid");
			if (params.containsParameter("level")) {
				// Unlike adsBusinessInfo, mapLevel, floorId and buildingId keep their previous
				// values when the parameter is missing, and fillPoiDetailBundle copies whatever
				// values they hold.
				mapLevel = Integer.parseInt((String) params.getBaseParameter("level"));
			}
			if (params.containsParameter("floor_id")) {
				floorId = (String) params.getBaseParameter("floor_id");
			}
			if (params.containsParameter("building_id")) {
				buildingId = (String) params.getBaseParameter("building_id");
			}
            // Reset before reading so that a request without ads_business_info cannot inherit the
            // previous one's value.
            adsBusinessInfo = null;
			if (params.containsParameter("ads_business_info")) {
                adsBusinessInfo = (String) params.getBaseParameter("ads_business_info");
			}
			Bundle bundle = new Bundle();
            // The container activity must be a FragmentActivity for the progress dialog;
            // cancelling the dialog only dismisses it and does not stop the search.
            Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
            MProgressDialog.show((FragmentActivity) activity, null,
                "正在搜索您所需的信息...", progressCancelListener);

			int requestId = SearchControl.searchRequest(
					new PoiDetailSearchWrapper(uid, bundle),
					new SearchResponse() {

						@Override
						public void onSearchError(SearchError error) {
                            MProgressDialog.dismiss();
                            // On error the dialog closes and the entry is removed by value, which
                            // matches this exact PendingResponse object; no response is sent.
                            pendingSearches.values().remove(comReponseInfo);
						}

						@Override
						public void onSearchComplete(SearchResponseResult result) {
							MainComEntity.this.onGetResult(result);
						}
					});
			// The request id returned by searchRequest is the key onGetResult uses to find this
			// entry when the result arrives.
			pendingSearches.put(requestId, comReponseInfo);
		}
	}

    /**
     * Indoor location and map level from the latest POI detail request, read by
     * fillPoiDetailBundle when the detail result arrives.
     */
    private String floorId;
    private String buildingId;
    private int mapLevel;

	/**
	 * Performs a one-shot action for the target and returns true when handled. It returns false
	 * for null params, unknown targets, a missing add-POI keyword, an empty open-API url, a voice
	 * search and unparsable plugin JSON. The target must be non-null, since it is compared with
	 * target.equals.
	 */
	@Override
	public boolean handleDispatch(ComRequest request) {
		ComParams params = request.getParams();
		if (params == null) {
			return false;
		}
		String target = params.getTargetParameter();
		if (target.equals(ROUTE_SEARCH_PAGE)) {
			Bundle bundle = buildRouteSearchBundle(params);
			// A missing route_type reads as 0 from the bundle and negative values are clamped to
			// 0; for example, -1 opens type 0 while 2 stays 2.
			RouteNewNaviController.getInstance().gotoRoutePage(PlatformContext.getContext(),
			        bundle.getInt("route_type") <= 0 ? 0: bundle.getInt("route_type"),
					true, bundle);
		} else if (target.equals(POI_DETAIL_MAP_PAGE)) {
			Bundle bundle = buildPoiBundle(params);
			// The current time is passed as the third argument, so its value differs on every
			// call.
			navigateTo(getComId(), PoiDetailMapPage.class.getName(), String.valueOf(System.currentTimeMillis()), bundle);
		}else if (target.equals(REQUEST_POI_DETAIL_MAP_PAGE)) {
			callBackTarget = REQUEST_POI_DETAIL_MAP_PAGE;
			requestPoiDetail(params);
		} else if (target.equals(REQUEST_POI_DETAIL_PAGE)) {
			callBackTarget = REQUEST_POI_DETAIL_PAGE;
			requestPoiDetail(params);
		} else if (target.equals(ADD_POI_PAGE)) {
			callBackTarget = ADD_POI_PAGE;
			// A missing keyword returns false, while an empty keyword returns true without opening
			// anything.
			if (!params.containsParameter("keyword")) {
				return false;
			}
			String keyword = (String) params.getBaseParameter("keyword");
			if (!TextUtils.isEmpty(keyword)) {
				HashMap<String, String> pageParam = new HashMap<String,String>();
				pageParam.put("name", keyword);
				Context context = TaskManagerFactory.getTaskManager().getContainerActivity();
				if(context != null){
					PoiSubmitHelper.openWebShell(context, pageParam);
				}
			}
		} else if (target.equals(POI_LIST_PAGE)) {
			Bundle bundle = buildPoiListBundle(params);
			// Uses a fixed component id string here rather than getComId(), and the same id is
			// used for the POI detail and POI search pages below.
			navigateTo("map.android.baidu.mainmap",PoiListPage.class.getName(), null, bundle);
		} else if (target.equals(POI_DETAIL_PAGE)) {
			Bundle bundle = buildPoiDetailBundle(params);
			// The uid becomes the third navigateTo argument; it stays null when the bundle is
			// null, which happens when params are not ComBaseParams.
			String uid = null;
			if (bundle != null) {
			    uid = bundle.getString("uid");
			}
			navigateTo("map.android.baidu.mainmap",PoiDetailMapPage.class.getName(), uid, bundle);
		} else if (target.equals(POI_DEEP_DETAIL_PAGE)) {
			Bundle bundle = buildDeepDetailBundle(params);
			navigateTo(getComId(), PlaceDeepDetailPage.class.getName(), ""+System.currentTimeMillis(), bundle);
		} else if (target.equals(NEARBY_PAGE)) {
			Bundle bundle = buildNearbyBundle(params);
			// Missing coordinates default to 0. A point whose city code is 0 or negative falls
			// back to the roaming city; for example, a lookup returning 0 uses GlobalConfig's roam
			// city id instead.
			int x = 0;
			int y = 0;
			int cityId;
			if (bundle.containsKey("center_pt_x")) {
				x = bundle.getInt("center_pt_x");
			}
			if (bundle.containsKey("center_pt_y")) {
				y = bundle.getInt("center_pt_y");
			}
			int tmpCity = CityCodeUtil.getCityCodeByPoint(x, y);
			if (tmpCity <= 0) {
				cityId = GlobalConfig.getInstance().getRoamCityId();
			} else {
				cityId = CityCodeUtil.getCityCodeByPoint(x, y);
			}
			// Cities that fail isSupportedCity open MorePoiPage with the nearby bundle; supported
			// ones go to dispatchInternationalNearby with the name and coordinates.
			if (!PoiComponentDispatcher.getInstance().isSupportedCity(x, y, cityId)) {
				navigateTo(getComId(), MorePoiPage.class.getName(), null, bundle);
			} else {
				String name = bundle.getString("nearby_name");
				PoiComponentDispatcher.getInstance().dispatchInternationalNearby(name, x, y, cityId);
			}
		} else if (target.equals(PLACE_COMMENT_EDIT_PAGE)) {
			Bundle bundle = buildPlaceCommentBundle(params);
			navigateTo(getComId(), PlaceCommentEditPage.class.getName(), null, bundle);
		} else if (target.equals(POI_SCENES_PAGE)) {
			Bundle bundle = buildCityBundle(params);
			navigateTo(getComId(), MorePoiPage.class.getName(), null, bundle);
		} else if (target.equals(POI_REPORT_PAGE)) {
			Bundle bundle = buildPoiReportBundle(params);
			navigateTo(getComId(), PoiBugReportPage.class.getName(), null, bundle);
		} else if (target.equals(MAP_FRAME_PAGE)) {
			Bundle bundle = paramsToBundle(params);
			navigateTo(getComId(), MapFramePage.class.getName(), null, bundle);
		} else if (target.equals(UPLOAD_PHOTO_PAGE)) {
			UploadPicHelper.startUpload(getComId(), params);
		} else if (target.equals(POI_SHARE)) {
			sharePoi(params);
		} else if (target.equals(PROMOTE_WEB_PAGE)) {
			Bundle bundle = buildPromoteWebBundle(params);
			navigateTo(getComId(), WebShellPage.class.getName(), null, bundle);
		} else if (target.equals(POI_SEARCH_PAGE)) {
			Bundle bundle = buildPoiSearchBundle(params);
			boolean isFromSdk = false;
			// A launch_from ext parameter starting with "sdk_" marks the request as coming from
			// the SDK.
			if(request.getParams().getExtParameter("launch_from")!=null){
				String tmpStr = (String) request.getParams().getExtParameter("launch_from");
				if(tmpStr.startsWith("sdk_")){
					isFromSdk = true;
				}
			}
			bundle.putBoolean("is_sdk", false);
			// Voice searches run at once and return false without opening a page; because this
			// check comes before the SDK flag is applied, voice searches always carry is_sdk
			// false.
			if ("voice".equals(bundle.getString("search_from"))) {
				PoiSearchManager.getInstance().setSearchBundle(bundle);
				PoiSearchManager.getInstance().search();
				PoiSearchManager.getInstance().clearSearchBundle();
				return false;
			}
			if (isFromSdk) {
				bundle.putBoolean("is_sdk", true);
			}
			navigateTo("map.android.baidu.mainmap",PoiSearchPage.class.getName(), null, bundle);
		} else if (target.equals(USER_CENTER_WEBVIEW_PAGE)) {
			Bundle bundle = buildWebviewBundle(params);
			navigateTo(getComId(), UserCenterWebViewPage.class.getName(), null, bundle);
		} else if (target.equals(WEB_SHELL_PAGE)) {
			Bundle bundle = buildWebShellBundle(params);
			navigateTo(getComId(), WebShellPage.class.getName(), null, bundle);
		} else if (target.equals(SOCIAL_SHARE)) {
			shareContent(params);
		} else if (target.equals(TRACK_LIST_PAGE)) { 
			navigateTo(getComId(), TrackMainPage.class.getName(), null, null);
		} else if (target.equals(TRACK_DATA_LIST_PAGE)) {
			navigateTo(getComId(), TrackListPage.class.getName(), null, null);
		} else if (OPEN_API.equals(target)){ // 地图适配的open开头的接口 
			String url = (String) params.getBaseParameter("url");
			if(TextUtils.isEmpty(url)){
				return false;
			}
			ActivityEntry activityEntry = new ActivityEntry(TaskManagerFactory.getTaskManager().getContainerActivity());
			// The URL handler is built on the container activity so it can open pages from it.
			OpenApiUrlHandler urlHandler = new OpenApiUrlHandler(activityEntry);
			urlHandler.handleUrl(url);
		}else if(SHORTCUT_SETTING_PAGE.equals(target)) {
			navigateTo(getComId(), CommonAddrPage.class.getName(), null, null);
		} else if (CRUISER_PAGE.equals(target)) {
            // The statistics log entry is written before the cruiser starts, whether or not the
            // navigation engine later initialises.
            ControlLogStatistics.getInstance().addLog("MainComEntity.eDog");
			startCruiser();
		} else if (CALC_DISTANCE_PAGE.equals(target)) {
			navigateTo(getComId(), CalDisPage.class.getName(), null, null);
		} else if (RECOMMAND_SCREETSCAPE_PAGE.equals(target)) {
			openStreetscape();
		} else if(TRAFFIC_VIOLATION_PAGE.equals(target)) {
			pushViolation();
		}else if (NAVIGATION_ENTRANCE_PAGE.equals(target)) {
			startRouteByType(params);
		} else if (PUSH_RESULT_DETAIL_MAP_PAGE.equals(target)) {
			Bundle bundle = buildRouteResultBundle(params);
            // The bundle is null when the stored route result cannot be parsed, and then nothing
            // opens.
            if (bundle != null) {
                bundle.putBoolean("hasRouteResult", true);
                RouteNewNaviController.getInstance().gotoRoutePage(PlatformContext.getContext(), 0, true, bundle);
            }
		}else if (DISPATCH_MY_ORDER.equals(target)) {
			// Logged-out users are sent to SMS login instead of the order page.
			if(AccountManager2.getInstance().isLogin()) {
				navigateTo(getComId(), OrderAccountCheckPage.class.getName(), null, null);
			} else {
				openSmsLogin();
			}
		} else if (NAVIGATION_MULTI_ROUTES.equals(target)) {
			selectRouteToNavi2(params);
		} else if (NAVIGATION_PAGE.equals(target)) {
			startDrivingNavi(params);
		} else if (FAVORITE_PAGE.equals(target)) {
			showImportFavDialog(params);
		} else if (MSG_SUBSCRIBE_PAGE.equals(target)) {
			openMsgSubscribe(params);
		} else if (MY_ORDER_PAGE.equals(target)) {
			Bundle bundle = buildMyOrderBundle(params);
			navigateTo(getComId(), OrderPage.class.getName(), null, bundle);
		} else if (USERSYS_ACHIEVE_PAGE.equals(target)) {
			Bundle bundle = buildAchieveBundle(params);
			navigateTo(getComId(), AchieveSharePage.class.getName(), null, bundle);
		} else if (USERSYS_BARRAGE_PAGE.equals(target)) {
			Bundle bundle = buildBarrageBundle(params);
			navigateTo(getComId(), UsersysBarragePage.class.getName(), null, bundle);
		} else if (USERSYS_LANDLORD_ANNOUNCE_PAGE.equals(target)) {
			Bundle bundle = buildLandlordAnnounceBundle(params);
			navigateTo(getComId(), AnnouncementEditPage.class.getName(), null, bundle);
		} else if (USERSYS_LANDLORD_PAGE.equals(target)) {
			navigateTo(getComId(), LandlordSharePage.class.getName(), null, null);
		} else if (USERSYS_EDIT_USER_INFO_PAGE.equals(target)) {
			navigateTo(getComId(), UserInfoPage.class.getName(), null, null);
		} else if (USERSYS_CHECKIN_PAGE.equals(target)) {
            Bundle bundle =  new Bundle();
            bundle.putBoolean("prefer_signined", true);
            navigateTo(getComId(), UserSysLvSignPage.class.getName(), null, bundle);
		} else if (WALKNAVI_PAGE.equals(target)) {
			startWalkNavi(params);
		} else if (BIKENAVI_PAGE.equals(target)) {
			startBikeNavi(params);
		} else if (ADDR_INPUT_PAGE.equals(target)) {
			openAddrInput();
		} else if (MODIFY_HEAD_PIC.equals(target)) {
            openUserProfile();
        } else if (USER_ANSWER_PAGE.equals(target)) {
            navigateUserAnswer(params);
        } else if (USER_QUESTION_PAGE.equals(target)) {
            navigateUserQuestion(params);
        } else if (USER_INFO_PAGE.equals(target)) {
            openUserInfo();
        } else if (APS_PLUGIN_INVOKE.equals(target)) {
            // The "json" string must contain compid and comppage, since getString throws without
            // them; every key, including those two, is copied into the bundle as a string. For
            // example, {"compid":"a","comppage":"b","x":1} yields x as "1". Any exception returns
            // false.
            String jsonParams = (String) params.getParameter("json");
            try {
                Bundle bundle = new Bundle();
                JSONObject jsonObject = new JSONObject(jsonParams);
                String compId = jsonObject.getString("compid");
                String compPage = jsonObject.getString("comppage");
                Iterator<String> iterator = jsonObject.keys();
                while ((iterator.hasNext())) {
                    String key = iterator.next();
                    bundle.putString(key, jsonObject.get(key).toString());
                }
                HybridBridge.openComponent(compId, compPage, bundle);
            } catch (Exception e) {
                return false;
            }
        } else if(target.equals("exit_from_uber") || target.equals("drive_exit") || target.equals("cancelcar_from_uber")){
        	// These three literal targets are forwarded unchanged to the wear connection.
        	ComponentExitForWear.getIntance().sentMessageToWear(target);
        }else if(EVENT_ADV_DOWNLOAD.equals(target)){
        	// Only posts an AdvertUpdatedEvent; listeners on BMEventBus do the actual refresh.
        	BMEventBus.getInstance().post(new AdvertUpdatedEvent());
        }else {
			return false;
		}
		return true;
	}

    /**
     * Request code 1000 means the result goes to the container activity's onActivityResult, not to
     * this entity.
     */
    private void openUserProfile() {
        Intent intent = new Intent();
        Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity() ;
        intent.setClass(activity,UserProfileActivity.class);
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * Returns every parameter of a ComBaseParams as a Bundle, or null for null or other ComParams
     * types; callers that read the result directly need ComBaseParams.
     */
    private Bundle paramsToBundle(ComParams params) {
		Bundle bundle = null;
		if (params == null || !(params instanceof ComBaseParams)) {
			return bundle;
		}
		ComBaseParams baseParams = (ComBaseParams) params;
		bundle = baseParams.toBundle();
		return bundle;
	}

    /**
     * Copies all params, sets result_key to 1, adds snake_case aliases for legacy keys, and nests
     * the renamed POI keys from buildPoiBundle under "mapbundle".
     */
    private Bundle buildPoiListBundle(ComParams params) {
		Bundle bundle = null;
		if (params == null || !(params instanceof ComBaseParams)) {
			return bundle;
		}
		ComBaseParams baseParams = (ComBaseParams) params;
		bundle = baseParams.toBundle();
		bundle.putInt("result_key", 1);
		normalizeBundleKeys(bundle);
		Bundle mapbundle = buildPoiBundle(params);
		bundle.putBundle("mapbundle", mapbundle);
		return bundle;
	}

	private Bundle buildPoiDetailBundle(ComParams params) {
		Bundle bundle = null;
		if (params == null || !(params instanceof ComBaseParams)) {
			return bundle;
		}
		ComBaseParams baseParams = (ComBaseParams) params;
		bundle = baseParams.toBundle();
		normalizeBundleKeys(bundle);
		return bundle;
	}

	/**
	 * A HashMap in "param" is replaced by its JSON text; if conversion throws JSONException, the
	 * map stays in the bundle unchanged.
	 */
	private Bundle buildDeepDetailBundle(ComParams params) {
		Bundle bundle = null;
		if (params == null || !(params instanceof ComBaseParams)) {
			return bundle;
		}
		ComBaseParams baseParams = (ComBaseParams) params;
		bundle = baseParams.toBundle();
		if (bundle.containsKey("param") && bundle.get("param") instanceof HashMap) {
			HashMap map = (HashMap)bundle.get("param");
			JSONObject json = null;
			try {
				json = mapToJson(map);
				bundle.putString("param", json.toString());
			} catch (JSONException e) {
			}
		}
		return bundle;
	}
	
	/**
	 * Converts nested HashMaps recursively and puts other values as they are; for example
	 * {"a":{"b":1}} becomes the JSON object {"a":{"b":1}}. A key that JSONObject rejects throws
	 * JSONException to the caller.
	 */
	private JSONObject mapToJson(HashMap<String, Object> map)throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for (String key : map.keySet()) {
            Object value = map.get(key);
            if (value instanceof HashMap && value != null) {
                jsonObject.put(key, mapToJson((HashMap)value));
            } else {
                jsonObject.put(key, value);
            }
        }
        return jsonObject;
    }
	
	/**
	 * Adds snake_case copies of four legacy camel-case keys, while keys that already exist in
	 * snake_case are kept as they are. For example, a bundle holding only PbData gains pb_data
	 * with the same bytes and still keeps PbData. It returns false only for a null bundle or a
	 * wrong value type.
	 */
	private boolean normalizeBundleKeys(Bundle bundle) {
		boolean boolResult = false;
		if (bundle != null) {
			try{
				if (bundle.containsKey("isNearbySearch") && !bundle.containsKey("is_nearby_search")) {
					bundle.putBoolean("is_nearby_search", bundle.getBoolean("isNearbySearch"));
				}
				if (bundle.containsKey("PbData") && !bundle.containsKey("pb_data")) {
					bundle.putByteArray("pb_data", bundle.getByteArray("PbData"));
				}
				if (bundle.containsKey("ScopeString") && !bundle.containsKey("scope_string")) {
					bundle.putString("scope_string", bundle.getString("ScopeString"));
				}
				if (bundle.containsKey("KeywordString") && !bundle.containsKey("keyword_string")) {
					bundle.putString("keyword_string", bundle.getString("KeywordString"));
				}
				boolResult = true;
			} catch(ClassCastException e) {

			}
		}
		return boolResult;
	}

	/**
	 * Packs the display options into one integer: bit 1 when webview_apply_webback is true, 2 when
	 * bottom display is false, 4 when share show is false, 8 when attach setinfo is true, and 0x10
	 * when attach info is false. For example, bottom false, share false and webback true give
	 * 1|2|4 = 7; missing options leave their bits clear.
	 */
	private Bundle buildWebShellBundle(ComParams params) {
		Bundle bundle = new Bundle();
		if (params.containsParameter("webview_url")) {
			bundle.putString("webview_url", (String) params
					.getBaseParameter("webview_url"));
		}
		if (params.containsParameter("webview_from")) {
			bundle.putString("webview_from", (String) params
					.getBaseParameter("webview_from"));
		}
		int flag = 0;
		if (params.containsParameter("webshell_is_bottom_display")) {
			if (!((Boolean)params.getBaseParameter("webshell_is_bottom_display"))){
				flag |= 2;
			}
		}
		if (params.containsParameter("webshell_is_share_show")) {
			if (!((Boolean) params.getBaseParameter("webshell_is_share_show"))){
				flag |= 4;
			}
		}
		if (params.containsParameter("webview_apply_webback")) {
			if (((Boolean) params.getBaseParameter("webview_apply_webback"))){
				flag |= 1;
			}
		}
		if (params.containsParameter("webshell_attach_setinfo")) {
		    if (((Boolean) params.getBaseParameter("webshell_attach_setinfo"))){
		        flag |= 8;
		    }
		}
		if (params.containsParameter("webshell_attach_info")) {
		    if (!((Boolean) params.getBaseParameter("webshell_attach_info"))){
		        flag |= 0x10;
		    }
		}
        if (params.containsParameter("webview_from_promote")) {
            bundle.putBoolean("webview_from_promote", (Boolean)params.getBaseParameter("webview_from_promote"));
        }
	    bundle.putInt("webshell_flag_key", flag);
		return bundle;
	}

	/**
	 * Copies the four webview options as strings when present; a non-String value throws on the
	 * cast.
	 */
	private Bundle buildWebviewBundle(ComParams params) {
		Bundle bundle = new Bundle();
		if (params.containsParameter("webview_url")) {
			bundle.putString("webview_url",
					(String) params.getBaseParameter("webview_url"));
		}
		if (params.containsParameter("webview_title")) {
			bundle.putString("webview_title",
					(String) params.getBaseParameter("webview_title"));
		}
		if (params.containsParameter("webview_content_type")) {
			bundle.putString("webview_content_type",
					(String) params.getBaseParameter("webview_content_type"));
		}
		if (params.containsParameter("webview_client_type")) {
			bundle.putString("webview_client_type",
					(String) params.getBaseParameter("webview_client_type"));
		}

		return bundle;
	}

	/**
	 * Copies nine optional search keys under the same names; each value must have the cast type or
	 * the cast throws.
	 */
	private Bundle buildPoiSearchBundle(ComParams params) {
		Bundle bundle = new Bundle();
		if (params.containsParameter("search_key")) {
			bundle.putString("search_key",
					(String) params.getBaseParameter("search_key"));
		}
		if (params.containsParameter("is_direct_search")) {
			bundle.putBoolean("is_direct_search",
					(Boolean) params.getBaseParameter("is_direct_search"));
		}
		if (params.containsParameter("center_pt_x")) {
			bundle.putInt("center_pt_x",
					(Integer) params.getBaseParameter("center_pt_x"));
		}
		if (params.containsParameter("center_pt_y")) {
			bundle.putInt("center_pt_y",
					(Integer) params.getBaseParameter("center_pt_y"));
		}
		if (params.containsParameter("is_direct_area_search")) {
			bundle.putBoolean("is_direct_area_search",
					(Boolean) params.getBaseParameter("is_direct_area_search"));
		}
		if (params.containsParameter("search_radius")) {
			bundle.putInt("search_radius",
					(Integer) params.getBaseParameter("search_radius"));
		}
		if (params.containsParameter("is_from_nearby")) {
			bundle.putBoolean("is_from_nearby",
					(Boolean) params.getBaseParameter("is_from_nearby"));
		}
		if (params.containsParameter("nearby_name")) {
			bundle.putString("nearby_name",
					(String) params.getBaseParameter("nearby_name"));
		}
		if (params.containsParameter("search_from")) {
			bundle.putString("search_from",
					(String) params.getBaseParameter("search_from"));
		}
		return bundle;
	}

	/**
	 * The request's url is stored under webview_url, the key the web shell page reads.
	 */
	private Bundle buildPromoteWebBundle(ComParams params) {
		Bundle bundle = new Bundle();
		if (params.containsParameter("url")) {
			bundle.putString("webview_url", (String) params
					.getBaseParameter("url"));
		}
		return bundle;
	}

	/**
	 * Reads the stored route search result of kind 18 as JSON and parses it into a
	 * CommonSearchParam. On success it focuses the first car route, keeps the optional play flag
	 * and stores the param without notifying listeners; on failure it returns null.
	 */
	private Bundle buildRouteResultBundle(ComParams params) {
		Bundle bundle = null;
		String jsonString = (String) SearchResolver.getInstance()
				.querySearchResult(18, 0);
		CommonSearchParam param = new CommonSearchParam();
		if (RouteSearchManager.getInstance().handleSearchResult(jsonString,
				18, true, param)) {

			RouteSearchManager.getInstance().setCarFocus(OPTION_0);
			bundle = new Bundle();
			if (params != null && params.containsParameter("play")) {
				bundle.putBoolean("play", (Boolean) params
						.getBaseParameter("play"));
			}
			RouteSearchController.getInstance().setRouteSearchParamWithoutNotify(param);
			bundle.putInt("result_type", 18);
		}
		return bundle;
	}

	/**
	 * from_comentity is always set; the end point is added only when both end coordinates are
	 * present, as Integers.
	 */
	private Bundle buildRouteEndBundle(ComParams params) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("from_comentity", true);
		if(params.containsParameter("type")){
			bundle.putInt("type", params.getIntParameter("type", 0));
		}

        if (params.containsParameter("end_longitude")
                && params.containsParameter("end_latitude")) {
            int x = (Integer) params.getBaseParameter("end_longitude");
            int y = (Integer) params.getBaseParameter("end_latitude");
            Point point = new Point(x, y);
            bundle.putSerializable("end_point", point);
        }

        if (params.containsParameter("end_key")) {
			bundle.putString("end_key",
					(String) params.getBaseParameter("end_key"));
		}
		return bundle;
	}
	
	/**
	 * timeDim and cat_name are turned into strings by concatenation, so an Integer 3 becomes "3"
	 * and a null value becomes "null".
	 */
	private Bundle buildMyOrderBundle(ComParams params) {
		Bundle bundle = new Bundle();
		if (params != null) {
			if (params.containsParameter("timeDim")) {
				bundle.putString("timeDim", "" + params.getBaseParameter("timeDim"));
			}
			if (params.containsParameter("cat_name")) {
				bundle.putString("cat_name", "" + params.getBaseParameter("cat_name"));
			}
			if (params.containsParameter("hide_filter_btn")) {
				bundle.putBoolean("hide_filter_btn", 
						(Boolean) params.getBaseParameter("hide_filter_btn"));
			}
		}
		return bundle;
	}
	
	private Bundle buildAchieveBundle(ComParams params) {
		Bundle bundle = new Bundle();
		if (params != null && params.containsParameter("content")) {
			bundle.putString("content", (String) params.getBaseParameter("content"));
		}
		return bundle;
	}
	
	private Bundle buildBarrageBundle(ComParams params) {
		Bundle bundle = new Bundle();
		if (params != null) {
			if (params.containsParameter("poi_uid")) {
				bundle.putString("poi_uid", (String) params.getBaseParameter("poi_uid"));
			}
			if (params.containsParameter("poi_name")) {
				bundle.putString("poi_name", (String) params.getBaseParameter("poi_name"));
			}
		}
		return bundle;
	}
	
	private Bundle buildLandlordAnnounceBundle(ComParams params) {
		Bundle bundle = new Bundle();
		if (params != null && params.containsParameter("content")) {
			bundle.putString("content", (String) params.getBaseParameter("content"));
		}
		return bundle;
	}
    /**
     * The optional param string is passed to the answer page unchanged.
     */
    private void navigateUserAnswer(ComParams params) {
        Bundle bundle = new Bundle();
        if (params != null && params.containsParameter("param")) {
            bundle.putString("param", (String) params.getBaseParameter("param"));
        }
        navigateTo(getComId(), QuestionAnswerPage.class.getName(), null, bundle);
    }
    private void navigateUserQuestion(ComParams params) {
        Bundle bundle = new Bundle();
        if (params != null && params.containsParameter("param")) {
            bundle.putString("param", (String) params.getBaseParameter("param"));
        }
        navigateTo(getComId(), UserQuestionPage.class.getName(), null, bundle);
    }

    /**
     * Has two results: it stores a CommonSearchParam in RouteSearchController as a side effect and
     * returns a bundle of page options. It also writes the end keyword and uid to search history
     * on every call.
     */
    private Bundle buildRouteSearchBundle(ComParams params) {
		CommonSearchParam routeSearchParam = new CommonSearchParam();

		if (params.containsParameter("map_level")) {
			routeSearchParam.mMapLevel = (Integer) params
					.getBaseParameter("map_level");
		}
		// start
		if (params.containsParameter("start_type")) {
			routeSearchParam.mStartNode.type = (Integer) params
					.getBaseParameter("start_type");
		}
		if (params.containsParameter("start_uid")) {
			routeSearchParam.mStartNode.uid = (String) params
					.getBaseParameter("start_uid");
		}

		// Coordinates may come as Integer or Double and are set per axis; a missing coordinate
		// leaves that axis of the point unchanged.
		setPointCoords(routeSearchParam.mStartNode.pt,
                params.getBaseParameter("start_longitude"),
                params.getBaseParameter("start_latitude"));

		if (params.containsParameter("start_city_id")) {
			routeSearchParam.mStartNode.cityId = (Integer) params
					.getBaseParameter("start_city_id");
		}
		if (params.containsParameter("start_keyword")) {
			routeSearchParam.mStartNode.keyword = (String) params
					.getBaseParameter("start_keyword");
		}
		if (params.containsParameter("start_floor")) {
			routeSearchParam.mStartNode.floorId = (String) params
					.getBaseParameter("start_floor");
		}
		if (params.containsParameter("start_building")) {
			routeSearchParam.mStartNode.buildingId = (String) params.
					getBaseParameter("start_building");
		}

		// end
		if (params.containsParameter("end_type")) {
			routeSearchParam.mEndNode.type = (Integer) params
					.getBaseParameter("end_type");
		}
		if (params.containsParameter("end_uid")) {
			routeSearchParam.mEndNode.uid = (String) params
					.getBaseParameter("end_uid");
		}

		setPointCoords(routeSearchParam.mEndNode.pt,
                params.getBaseParameter("end_longitude"),
                params.getBaseParameter("end_latitude"));
		
		if (params.containsParameter("end_city_id")) {
			routeSearchParam.mEndNode.cityId = (Integer) params
					.getBaseParameter("end_city_id");
		}
		if (params.containsParameter("end_keyword")) {
			routeSearchParam.mEndNode.keyword = (String) params
					.getBaseParameter("end_keyword");
		}
		if (params.containsParameter("end_floor")) {
			routeSearchParam.mEndNode.floorId = (String) params
					.getBaseParameter("end_floor");
		}
		if (params.containsParameter("end_building")) {
			routeSearchParam.mEndNode.buildingId = (String) params.
					getBaseParameter("end_building");
		}

		if (params.containsParameter("current_city_id")) {
			routeSearchParam.mCurrentCityId = (Integer) params
					.getBaseParameter("current_city_id");
		}

		// History is written before navigation, even when the end keyword and uid are both null.
		SearchHistoryRecorder.getInstance().saveSearchHistory(
                routeSearchParam.mEndNode.keyword, null, routeSearchParam.mEndNode.uid);

		Bundle bundle = new Bundle();
		RouteSearchController.getInstance().setRouteSearchParam(routeSearchParam);

		if (params.getExtParameter("launch_from") != null) {
			String isfromSdk = (String) params.getExtParameter("launch_from");
			// Only a launch_from starting with "sdk_" sets isFromSDK; other values add nothing.
			if (!isfromSdk.isEmpty()
					&& isfromSdk.startsWith("sdk_")) {
				bundle.putBoolean("isFromSDK", true);
			}
		}

		// prefer type
		if (params.containsParameter("mcar_prefer_type")) {
			bundle.putInt("mcar_prefer_type", (Integer) params
					.getBaseParameter("mcar_prefer_type"));
		}
		if (params.containsParameter("route_type")) {
			bundle.putInt("route_type", (Integer) params
					.getBaseParameter("route_type"));
		}
		if (params.containsParameter("result_type")) {
			bundle.putInt("result_type", (Integer) params
					.getBaseParameter("result_type"));
		}
		if (params.containsParameter("searchinput_is_has_update")) {
			bundle
					.putBoolean(
							"searchinput_is_has_update",
							(Boolean) params
									.getBaseParameter("searchinput_is_has_update"));
		}

		if (params.getExtParameter("from") != null) {
			bundle.putString("from", (String) params.getExtParameter("from"));
		}
		if (params.getExtParameter("is_clear_stack") != null) {
			bundle.putBoolean("is_clear_stack", (Boolean) params
					.getExtParameter("is_clear_stack"));
		}
		
		if (params.containsParameter("tts_play_duration")) {
			bundle.putBoolean("tts_play_duration", (Boolean) params.getBaseParameter("tts_play_duration"));
		}
		if (params.containsParameter("bus_strategy")) {
			int strategy = (Integer) params.getBaseParameter("bus_strategy");
			// Each accepted code is translated to the native strategy value the route page
			// expects; other codes leave busStrategy absent.
			switch (strategy) {
			case BUS_STRATEGY_LESS_TIME:
				bundle.putInt("busStrategy", RoutePlanByBusStrategy.LESS_TIME.getNativeValue());
				break;//此处注意一定要使用break;
			case BUS_STRATEGY_LESS_STOP:
				bundle.putInt("busStrategy", RoutePlanByBusStrategy.LESS_STOP.getNativeValue());
				break;
			case BUS_STRATEGY_LESS_WALK:
				bundle.putInt("busStrategy", RoutePlanByBusStrategy.LESS_WALK.getNativeValue());
				break;
			case BUS_STRATEGY_NO_SUBWAY:
				bundle.putInt("busStrategy", RoutePlanByBusStrategy.NO_SUBWAY.getNativeValue());
				break;
			default:
				break;
			}
		}
		if (params.containsParameter("cross_city_bus_strategy")) {
			bundle.putInt("crossCityBusStrategy", (Integer) params.getBaseParameter("cross_city_bus_strategy"));
		}
        // Set on every call, independent of the request.
        bundle.putInt("entryType", 29);
		return bundle;

	}

    /**
     * A null point is a no-op, and values that are neither Integer nor Double leave that axis
     * untouched. For example, x as Integer 5 and y as Double 2.5 set x through setIntX and y
     * through setDoubleX.
     */
    private static void setPointCoords(Point pt, Object x, Object y) {
        if (null == pt) {
            return;
        }
        if (x instanceof Integer) {
            pt.setIntX((Integer) x);
        } else if (x instanceof Double) {
            pt.setDoubleX((Double) x);
        }
        if (y instanceof Integer) {
            pt.setIntY((Integer) y);
        } else if (y instanceof Double) {
            pt.setDoubleY((Double) y);
        }
    }

	/**
	 * Shares a POI only when both uid and name are non-empty. It first asks the search API for a
	 * share URL, then builds the share text and bundle in the callback and hands them to a new
	 * ShareDispatcher.
	 */
	private void sharePoi(ComParams params) {

		String uid = "";
		int poiX = 0;
		int poiY = 0;
		if (params.containsParameter("uid")) {
			uid = (String) params.getBaseParameter("uid");
		}
		String poiName = "";
		if (params.containsParameter("poi_name")) {
			poiName = (String) params.getBaseParameter("poi_name");
		}
		int poiType = 0;
		if (params.containsParameter("type")) {
			poiType = (Integer) params.getBaseParameter("type");
		}
		String tel = "";
		if (params.containsParameter("poi_tel")) {
			tel = (String) params.getBaseParameter("poi_tel");
		}
		String poiAddr = "";
		if (params.containsParameter("poi_addr")) {
			poiAddr = (String) params.getBaseParameter("poi_addr");
		}
		String imageUrl = "";
		if (params.containsParameter("poi_img_url")) {
			imageUrl = (String) params.getBaseParameter("poi_img_url");
		}

		if (params.containsParameter("pt_x")) {
			poiX = (Integer) params.getBaseParameter("pt_x");
		}
		if (params.containsParameter("pt_y")) {
			poiY = (Integer) params.getBaseParameter("pt_y");
		}

		if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(poiName)) {
			final String addr = poiAddr;
			final String name = poiName;
			final int type = poiType;
			final String poiUid = uid;
			final String imgUrl = imageUrl;
			final String phone = tel;
			final int geoX = poiX;
			final int geoY = poiY;
			ICallBack callBack = new ICallBack() {

				@Override
				public void onComplete(String url, Object result) {
					// The share URL is read back from SearchResolver's stored result rather than
					// from the url argument of the callback.
					ShareUrlResult shareResult = (ShareUrlResult) SearchResolver
							.getInstance().querySearchResult(7, 1);
					String shareUrl = shareResult.mUrl;
					if (!TextUtils.isEmpty(shareUrl)) {
						StringBuilder sb = new StringBuilder(128);
						String title = "示例导航";
						String img = "";
						String address = addr;
						sb.append("这里是：");
						sb.append(name);
						Bundle bundle = new Bundle();
						// Type 1 adds the bus-stop suffix and type 3 the subway-station suffix;
						// for example, name "A", type 3 and address "B" give "这里是：A-地铁站，B，详情："
						// followed by the URL and " -[示例导航]".
						switch (type) {
						case OPTION_1:
							sb.append("-公交车站");
							bundle.putString("poi_name", name + "-公交车站");
							break;
						case OPTION_3:
							sb.append("-地铁站");
							bundle.putString("poi_name", name + "-地铁站");
							break;
						default:
							bundle.putString("poi_name", name);
							break;
						}
						bundle.putString("uid", poiUid);
						if (!TextUtils.isEmpty(address)) {
							// Because the name is non-empty here, the buffer always differs from
							// the bare prefix, so the comma is added whenever an address exists.
							if (!sb.toString().equals("这里是：")) {
								sb.append("，");
							}
							sb.append(address);
						}
						sb.append("，详情：");
						sb.append(shareUrl);
						sb.append(" -[示例导航]");
						bundle.putString("poi_addr", address);
						bundle.putString("subject", title);
						bundle.putString("content", sb.toString());
						bundle.putString("filepath", img);
						bundle.putString("img_url", imgUrl);
						bundle.putString("share_url", shareUrl);
						bundle.putString("tel", phone);
						bundle.putInt("poi_x", geoX);
						bundle.putInt("poi_y", geoY);

						// Stored in the field so a later SINA_CALLBACK invoke reaches this
						// dispatcher through handleSinaCallback.
						shareHelper = new ShareDispatcher(
								TaskManagerFactory
										.getTaskManager()
										.getContext(),
								2);
						shareHelper.share(bundle);
					}
				}

				// Errors and cancellation are ignored here; without network, checkNetwork has
				// already shown a toast.
				@Override
				public void onError(String msg) {
				}

				@Override
				public void onCancel() {
				}

			};
			shareUrl(uid, callBack);
		}
	}

	/**
	 * Without network it shows a toast and reports the same message to the callback's onError,
	 * then returns false so no request is made.
	 */
	private boolean checkNetwork(ICallBack callBack) {
		boolean isAvail = true;
		if (!AppUtilsApi.getInstance().isNetworkAvailable()) {
			MToast.show(TaskManagerFactory.getTaskManager()
					.getContainerActivity(), TaskManagerFactory
					.getTaskManager().getContainerActivity().getResources()
					.getString(R.string.component_radar_tips_net_fail));
			if (null != callBack) {
				callBack.onError(TaskManagerFactory.getTaskManager()
						.getContainerActivity().getResources().getString(
								R.string.component_radar_tips_net_fail));
			}
			isAvail = false;
		}
		return isAvail;
	}

	/**
	 * The share request is issued only when checkNetwork passes; the callback receives the result.
	 */
	public void shareUrl(String uid, ICallBack callBack) {
		if (checkNetwork(callBack)) {
			ComSearchApi searchProxy = ComAPIManager.getComAPIManager().getSearchAPI();
			searchProxy.sharePoi(uid, callBack);
		}
	}

	/**
	 * Checks the target against a series of independent branches. A branch that returns decides
	 * the result; branches that do not return, such as SINA_CALLBACK, SAVE_COMMOM_PLACE and
	 * NAVIGATION_UNREGISTER_PAGE, fall through to later checks and end with null. Null params
	 * return null.
	 */
	@Override
	public Object handleInvoke(ComRequest request) {
		ComParams params = request.getParams();
		if (params == null) {
			return null;
		}
		String target = params.getTargetParameter();
		// Matches by suffix, so any target ending in this string qualifies; only type "newstreet"
		// returns the config, and other types fall through.
		if (target.endsWith(INVOKE_CLOUD_CONTROL)) {
			String type = (String) params.getBaseParameter("type");
			if ("newstreet".equals(type)) {
				return CloudControlManager.getInstance().getConfig();
			}
		}
		// Returns an empty string, never null, when logged out or when the uid is empty; the bduss
		// and display-name branches below follow the same rule.
		if (target.equals(INVOKE_LOGIN_UID)) {
			if(AccountManager2.getInstance().isLogin()) {
				String uid = AccountManager2.getInstance().getUid();
				return TextUtils.isEmpty(uid)? "" : uid;
			}else {
				return "";
			}
		}
		if (target.equals(INVOKE_LOGIN_BDUSS)) {
			if(AccountManager2.getInstance().isLogin()) {
				String bduss = AccountManager2.getInstance().getBduss();
				return TextUtils.isEmpty(bduss) ? "" : bduss;
			}else {
				return "";
			}
		}
		if (target.equals(INVOKE_IS_LOGIN)) {
			return AccountManager2.getInstance().isLogin();
		}
		if (target.equals(INVOKE_LOGIN_DISPLAY_NAME)) {
			if(AccountManager2.getInstance().isLogin()) {
				String name = AccountManager2.getInstance().getDisplayName();
				return TextUtils.isEmpty(name)? "" : name;
			}else {
				return "";
			}
		}
		if (target.equals(SINA_CALLBACK)) {
			// Both codes must be present Integers; the result Intent comes from the entity
			// parameters rather than the base ones.
			int requestCode = (Integer)params.getBaseParameter("request_code");
			int resultCode = (Integer)params.getBaseParameter("result_code");
			Intent data = (Intent)params.getEntityParameter("data");
			handleSinaCallback(TaskManagerFactory.getTaskManager().getContext(),requestCode,resultCode,data);
		}
		/*invoke for Sapi2 begin*/
		if(target.equals(INVOKE_GET_DYNIC_PWD))
		{
		    // The older account callbacks return whatever AccountManager2 returns; a
		    // ClassCastException is logged and the branch falls through, so the invoke ends with
		    // null.
		    try {
		        SapiCallBack<SapiResponse> callback = (SapiCallBack<SapiResponse>) params.getBaseParameter("callback");
		        String phoneNum = (String) params.getBaseParameter("phone_num");
		        return AccountManager2.getInstance().sendSmsCode(callback, phoneNum);
		    }catch (ClassCastException e) {
				LogUtil2.error(MainComEntity.class.getSimpleName(), "exception", e);
			}
		}

        if(target.equals(INVOKE_GET_DYNIC_PWD_NEW))
        {
            // The newer callback style reports its outcome through the callback, so the invoke
            // returns true once the request is sent and false if a cast fails.
            try {
                SapiCallback<GetDynamicPwdResult> callback = (SapiCallback<GetDynamicPwdResult>) params.getBaseParameter("callback");
                String phoneNum = (String) params.getBaseParameter("phone_num");
                AccountManager2.getInstance().sendDynamicPwd(callback, phoneNum);
                return true;
            }catch (ClassCastException e) {
                LogUtil2.error(MainComEntity.class.getSimpleName(), "exception", e);
            }
            return false;
        }

		if(target.equals(INVOKE_DYNIC_PWD_LOGIN))
		{
			try {
				SapiCallBack<SapiAccountResponse> callback = (SapiCallBack<SapiAccountResponse>) params.getBaseParameter("callback");
				String phoneNum = (String) params.getBaseParameter("phone_num");
				String password = (String) params.getBaseParameter("password");
				return AccountManager2.getInstance().loginWithPassword(callback, phoneNum, password);
			}catch (ClassCastException e) {
				LogUtil2.error(MainComEntity.class.getSimpleName(), "exception", e);
			}
		}

        if(target.equals(INVOKE_DYNIC_PWD_LOGIN_NEW))
        {
            try {
                SapiCallback<DynamicPwdLoginResult> callback = (SapiCallback<DynamicPwdLoginResult>) params.getBaseParameter("callback");
                String phoneNum = (String) params.getBaseParameter("phone_num");
                String password = (String) params.getBaseParameter("password");
                AccountManager2.getInstance().loginWithDynamicPwd(callback, phoneNum, password);
                return true;
            }catch (ClassCastException e) {
                LogUtil2.error(MainComEntity.class.getSimpleName(), "exception", e);
            }
            return false;
        }

        if(target.equals(INVOKE_DYNIC_PWD_LOGIN_BEFORE_SUCCESS))
        {
            try {
                DynamicPwdLoginCallback callback = (DynamicPwdLoginCallback) params.getBaseParameter("callback");
                String phoneNum = (String) params.getBaseParameter("phone_num");
                String password = (String) params.getBaseParameter("password");
                AccountManager2.getInstance().loginWithDynamicPwdAlt(callback, phoneNum, password);
                return true;
            }catch (ClassCastException e) {
                LogUtil2.error(MainComEntity.class.getSimpleName(), "exception", e);
            }
            return false;
        }

        if(target.equals(SAVE_COMMOM_PLACE))
        {
            try {
                // address, geo and type are all required; an empty one returns false. A duplicate
                // address only shows a toast, and the invoke then ends with null.
                String address = (String) params.getBaseParameter("address");
                String geoStr = (String) params.getBaseParameter("geo");
                String type = (String)params.getBaseParameter("type");

                if(TextUtils.isEmpty(address) || TextUtils.isEmpty(geoStr) || TextUtils.isEmpty(type)) {
                    return false;
                }

                CommonplaceShortcut.AddResult state = CommonplaceShortcut.addAddress(address, geoStr, type);
                if(state == CommonplaceShortcut.AddResult.DUPLICATE) {
                    Context mContext = TaskManagerFactory.getTaskManager().getContainerActivity();
                    Toast.makeText(mContext, mContext.getString(R.string.user_add_duplicate), Toast.LENGTH_SHORT).show();
                }
            } catch (ClassCastException e) {
                LogUtil2.error(MainComEntity.class.getSimpleName(), "exception", e);
            }
        }
        /*invoke for Sapi2 end*/
		if (target.equals("walknavi_set_pano_layerid")) {
			// A layer id of 0 is ignored, so the current pano layer stays unchanged.
			if (params.containsParameter("layerid")) {
				int layerid = (Integer)params.getBaseParameter("layerid");
				if (layerid != 0) {
					WalkNaviManager.getInstance().setPanoLayerId(layerid);
				}
			}
			
		}
		// Logs out, clears synced POI and route favourites, refreshes the overlay only when the
		// favourite layer is on, and logs out the sync manager; the result is true only when both
		// favourite cleanups succeed.
		if (INVOKE_LOGOUT.equals(target)) {
			AccountManager2.getInstance().logout();
			boolean isClearPoiSuccess = FavoritePois.getPoiInstance()
					.cleanAccountSyncData();
			boolean isClearRouteSuccess = FavoriteRoutes.getRouteInstance()
					.cleanAccountSyncData();
			if (GlobalConfig.getInstance().isFavouriteLayerOn()) {
				MyMapController.getInstance().refreshOverlayClear(true);
			}
			SyncManager.getInstance().logout();
			return isClearPoiSuccess && isClearRouteSuccess;
		}
		// Missing parameters default to 0; the filled bundle is returned only when the lookup
		// succeeds, otherwise the invoke ends with null.
		if (target.equals("walknavi_get_cur_panorama_route")) {
			Bundle bundle = new Bundle();
			boolean ret;
			int layerid = 0;
			int centerx = 0;
			int centery = 0;
			int radius = 0;
			if (params.containsParameter("layerid")) {
				layerid = (Integer)params.getBaseParameter("layerid");
			}
			if (params.containsParameter("centerx")) {
				centerx = (Integer)params.getBaseParameter("centerx");
			}
			if (params.containsParameter("centery")) {
				centery = (Integer)params.getBaseParameter("centery");
			}
			if (params.containsParameter("radius")) {
				radius = (Integer)params.getBaseParameter("radius");
			}
			ret = WalkNaviManager.getInstance().getCurPanoramaRoute(layerid, centerx, centery, radius, bundle);
			if (ret) {
				return bundle;
			}
		}
		if (target.equals(IMPORT_LOCAL_MAP)) {
			// Defaults are dialog off, notification off, delete_failed on and offline import on; a
			// value of the wrong type stops the reading at that key, keeping the values already
			// read and the defaults for the rest.
			boolean showImportDialog = false;
			boolean showImportNoti = false;
			boolean showOnlyFailedNoti = true;
			boolean importOffline = true;
			try{
				if (params.containsParameter("show_dialog")) {
					showImportDialog = (Boolean)params.getBaseParameter("show_dialog");
				}
				if (params.containsParameter("show_notification")) {
					showImportNoti = (Boolean)params.getBaseParameter("show_notification");
				}
				if (params.containsParameter("delete_failed")) {
					showOnlyFailedNoti = (Boolean)params.getBaseParameter("delete_failed");
				}
				if (params.containsParameter("off_import")) {
					importOffline = (Boolean)params.getBaseParameter("off_import");
				}
			} catch(ClassCastException e) {

			}
			LocalMapManager2.getInstance().importLocalMap(
					showImportDialog, showImportNoti,
					showOnlyFailedNoti, importOffline);
			return true;
		}

		if (INVOKE_GET_SIGN_MD5.equals(target)) {
			String signParams = (String) params.getBaseParameter("params");
			// Returns the signature MD5 computed by MD5.getSignMD5String over the params string.
			String md5 = MD5.getSignMD5String(signParams);
			return md5;
		}

		if (INVOKE_GET_URL_ENCODE.equals(target)) {
			String value = (String) params.getBaseParameter("value");
			String urlEncodeString = URLEncodeUtils.urlEncode(value);
			return urlEncodeString;
		}
		if (INVOKE_ADD_COMPONENT.equals(target)) {
			// latch.await blocks the calling thread until the updater's callback runs, which is
			// why calls on the UI thread are refused with false.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				LogUtil2.warn(CLASS_NAME,  "INVOKE_ADD_COMPONENT" + ", should not call in UI thread");
				return false;
			}
			if (!ComPlatformManager.getInstance().isReady()) {
				LogUtil2.warn(CLASS_NAME, "INVOKE_ADD_COMPONENT" + ", platform not init");
				return false;
			}
			try {
				String comPath = (String) request.getParams().getBaseParameter(
						"com_path");
				// A one-element array serves as a mutable result the anonymous callback can write,
				// since captured locals must be effectively final.
				final boolean[] result = new boolean[1];
				result[0] = false;
				final CountDownLatch latch = new CountDownLatch(1);
				ComPlatformManager.getInstance().getUpdater().addCom(
						UpdateUtils.createComponentFromFile(new File(comPath)),
						new ComUpdater.ComActionCallback() {
	
							@Override
							public void onSuccess(ComDescriptor com) {
								result[0] = true;
								latch.countDown();
							}
	
							@Override
							public void onFailure(ComDescriptor com) {
								result[0] = false;
								latch.countDown();
							}
						});
				// Waits until onSuccess or onFailure counts down; any Throwable, including
				// interruption or a missing com_path, returns false.
				latch.await();
				return result[0];
			} catch (Throwable e) {
				return false;
			}

		}
		// Same blocking pattern as adding a component: refused on the UI thread or before the
		// platform is ready, then waits for the removal callback.
		if (INVOKE_REMOVE_COMPONENT.equals(target)) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				LogUtil2.warn(CLASS_NAME, "INVOKE_REMOVE_COMPONENT"+ ", should not call in UI thread");
				return false;
			}
			if (!ComPlatformManager.getInstance().isReady()) {
				LogUtil2.warn(CLASS_NAME,  "INVOKE_REMOVE_COMPONENT" + ", platform not init");
				return false;
			}
			try {
				String comPath = (String) request.getParams().getBaseParameter("com_path");
				final boolean[] result = new boolean[1];
				result[0] = false;
				final CountDownLatch latch = new CountDownLatch(1);
				ComPlatformManager.getInstance().getUpdater().removeCom(
						UpdateUtils.createComponentFromFile(new File(comPath)),
						new ComUpdater.ComActionCallback() {
	
							@Override
							public void onSuccess(ComDescriptor com) {
								result[0] = true;
								latch.countDown();

							}
	
							@Override
							public void onFailure(ComDescriptor com) {

								result[0] = false;
								latch.countDown();

							}
						});
				latch.await();
				return result[0];
			} catch (Throwable e) {
				return false;
			}

		}
        if (INVOKE_TRACK_START_RECORD.equals(target)) {
            TrackTrafficRecorder.startTrackFromTraffic();
            return true;
        }
        if (INVOKE_TRACK_STOP_RECORD.equals(target)) {
            TrackTrafficRecorder.stopTrackFromTraffic();
            return true;
        }

        // The type parameter is passed into the ImageReadyEvent for listeners on BMEventBus.
        if (IMAGE_READY.equals(target)) {
            BMEventBus.getInstance().post(new ImageReadyEvent((String) params.getBaseParameter("type")));
            return true;
        }

        if (EVENT_ENTRY_SHOW.equals(target)) {
        	 BMEventBus.getInstance().post(new EventEntryShowEvent());
        	 return true ;
        }
        
        if(target.equals(SIRI_SETTING)){
        	if (params.containsParameter("siri_on")) {
        		// The setting changes only when siri_on is present, but the branch returns true
        		// either way.
        		boolean isSiriOn = params.getBooleanParameter("siri_on", false);
        		GlobalConfig.getInstance().setIsSiriOn(isSiriOn);
        	}
        	return true;
        }
        if(target.equals(SIRI_REQUEST)){
        	boolean isSiriOn = GlobalConfig.getInstance().isSiriOn();
        	return isSiriOn;
        }
        if(NAVIGATION_UNREGISTER_PAGE.equals(target)){
        	// isregister must be a present Boolean; it toggles both the volume-key voice page flag
        	// and RouteSearchHelper registration, then falls through to null.
        	boolean isregister = (Boolean)params.getBaseParameter("isregister");
        	if(isregister){
        		VolumeKeyHandler.getInstance().setVoicePageVisible(true);
        		RouteSearchHelper.getInstance().register();
        	}else{
        		VolumeKeyHandler.getInstance().setVoicePageVisible(false);
        		RouteSearchHelper.getInstance().unregister();
        	}
        }
        // Logged-out users get null; otherwise the cached user info's headUrl is returned when
        // user info exists, and GlobalConfig's portrait URL for the uid when it does not.
        if(GET_USER_PHOTO_URL.equals(target)){
        	if(!AccountManager2.getInstance().isLogin()){
        		return null;
        	}
        	UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        	if (userInfo != null ) {
        		return userInfo.headUrl;
			}
        	return GlobalConfig.getInstance().getMeizuPortraitUrl(AccountManager2.getInstance().getUid());
        }
		return null;
	}

	/**
	 * Cancellation is not supported: it returns false and leaves pending entries in place.
	 */
	@Override
	public boolean handleCancelRequest(Session session) {
		return false;
	}

	/**
	 * Creates a dispatcher if no share started one in this instance, so the activity result still
	 * has a receiver.
	 */
	public void handleSinaCallback(Context context,int requestCode,int resultCode,Intent data) {
		if(shareHelper == null) {
			shareHelper = new ShareDispatcher(TaskManagerFactory.getTaskManager().getContext(), 2);
		}
		shareHelper.onActivityResult(requestCode, resultCode,data);
	}


	/**
	 * Renames POI keys for the report page (poi_name to poiname, poi_addr to poiaddress, poi_tel
	 * to poitel), derives the report url from the uid, and always adds post data, device, version,
	 * OS and passport uid.
	 */
	private Bundle buildPoiReportBundle(ComParams params) {
		Bundle bundle = null;

		if (params == null) {
			return null;
		} else {
			bundle = new Bundle();
		}

		if (params.containsParameter("title")) {
			bundle.putString("title", (String) params.getBaseParameter("title"));
		}

		if (params.containsParameter("poi_name")) {
			bundle.putString("poiname", (String) params
					.getBaseParameter("poi_name"));
		}
		if (params.containsParameter("poi_addr")) {
			bundle.putString("poiaddress", (String) params
					.getBaseParameter("poi_addr"));
		}
		if (params.containsParameter("poi_tel")) {
			bundle.putString("poitel", (String) params
					.getBaseParameter("poi_tel"));
		}
		if (params.containsParameter("uid")) {
			String uid = (String) params.getBaseParameter("uid");
			bundle.putString("uid", uid);
			bundle.putString("url", ErrorReportParams.getUrl(uid));
		}
		bundle.putString("post_data", ErrorReportParams.getPostData());
		bundle.putString("mobile_cuid", SysOSAPIv2.getInstance().getCuid());
		bundle
				.putString("mobile_type", SysOSAPIv2.getInstance()
						.getPhoneType());
		bundle.putString("mobile_version", SysOSAPIv2.getInstance()
				.getVersionName());
		bundle.putString("mobile_os", SysOSAPIv2.getInstance().getOSVersion());
		bundle.putString("passport_uid", AccountManager2.getInstance().getUid());
		return bundle;

	}

	/**
	 * from_source chooses which keys are copied and how they are renamed, for example pt_x to
	 * poi_x, position_x to loc_x and movedir to move_dir; an unknown source or a missing
	 * from_source returns null.
	 */
	private Bundle buildLocationBundle(ComParams params) {
		Bundle bundle = null;

		if (params == null || !params.containsParameter("from_source")) {
			return null;
		} else {
			bundle = new Bundle();
		}

		String from_source = (String) params.getBaseParameter("from_source");

		if ("poi".equals(from_source)) {

			bundle.putString("from_source", "poi");

			if (params.containsParameter("uid")) {
				bundle.putString("uid", (String) params
						.getBaseParameter("uid"));
			}
			if (params.containsParameter("poi_name")) {
				bundle.putString("poi_name", (String) params
						.getBaseParameter("poi_name"));
			}
			if (params.containsParameter("pt_x")) {

				bundle.putInt("poi_x", (Integer) params
						.getBaseParameter("pt_x"));
			}
			if (params.containsParameter("pt_y")) {
				bundle.putInt("poi_y", (Integer) params
						.getBaseParameter("pt_y"));
			}
			if (params.containsParameter("have_indoor_pano")) {
				bundle.putInt("has_indoor", (Integer) params
						.getBaseParameter("have_indoor_pano"));
			}
			if (params.containsParameter("book_type")) {
				bundle.putString("book_type",
						(String) params.getBaseParameter("book_type"));
			}
			if (params.containsParameter("movie_num")) {
				bundle.putInt("movie_count",
						(Integer) params.getBaseParameter("movie_num"));
			}
			if (params.containsParameter("book_tel")) {
				bundle.putString("book_tel",
						(String) params.getBaseParameter("book_tel"));
			}
			if (params.containsParameter("book_web")) {
				bundle.putString("book_web",
						(String) params.getBaseParameter("book_web"));
			}
		}

		else if ("map".equals(from_source)) {

			bundle.putString("from_source", "map");
			if (params.containsParameter("position_x")) {
				bundle.putInt("loc_x", (Integer) params
						.getBaseParameter("position_x"));
			}
			if (params.containsParameter("position_y")) {
				bundle.putInt("loc_y", (Integer) params
						.getBaseParameter("position_y"));
			}
			if (params.containsParameter("position_z")) {
				bundle.putInt("loc_z", (Integer) params
						.getBaseParameter("position_z"));
			}
			if (params.containsParameter("mode")) {
				bundle.putString("mode", (String) params
						.getBaseParameter("mode"));
			}
			if (params.containsParameter("move_dir")) {
				bundle.putInt("move_dir", (Integer) params
						.getBaseParameter("move_dir"));
			}
			if (params.containsParameter("pitch")) {
				bundle.putInt("pitch", (Integer) params
						.getBaseParameter("pitch"));
			}
			if (params.containsParameter("pano_id")) {
				bundle.putString("panoid", (String) params
						.getBaseParameter("pano_id"));
			}

		} else if ("usercenter".equals(from_source)
				|| "geo".equals(from_source)) {

			if ("usercenter".equals(from_source)) {
				bundle.putString("from_source", "usercenter");
			} else {
				bundle.putString("from_source", "geo");
			}

			if (params.containsParameter("loc_x")) {
				bundle.putInt("loc_x", (Integer) params
						.getBaseParameter("loc_x"));
			}
			if (params.containsParameter("loc_y")) {
				bundle.putInt("loc_y", (Integer) params
						.getBaseParameter("loc_y"));
			}
			if (params.containsParameter("pano_id")) {
				bundle.putString("panoid", (String) params
						.getBaseParameter("pano_id"));
			}
			if (params.containsParameter("mode")) {
				bundle.putString("mode", (String) params
						.getBaseParameter("mode"));
			}
			if (params.containsParameter("movedir")) {
				bundle.putInt("move_dir", (Integer) params
						.getBaseParameter("movedir"));
			}
			if (params.containsParameter("pitch")) {
				bundle.putInt("pitch", (Integer) params
						.getBaseParameter("pitch"));
			}

		} else if ("share".equals(from_source)) {
			bundle.putString("from_source", "share");

			if (params.containsParameter("pano_id")) {
				bundle.putString("panoid", (String) params
						.getBaseParameter("pano_id"));
			}
			if (params.containsParameter("heading")) {
				bundle.putInt("heading", (Integer) params
						.getBaseParameter("heading"));
			}
			if (params.containsParameter("pitch")) {
				bundle.putInt("pitch", (Integer) params
						.getBaseParameter("pitch"));
			}
		} else {
			bundle = null;
		}

		return bundle;

	}

	/**
	 * Copies city id, centre point and the nearby flag under their own names; null params return
	 * null.
	 */
	private Bundle buildCityBundle(ComParams params) {
		Bundle bundle = null;

		if (params == null) {
			return null;
		} else {
			bundle = new Bundle();
		}

		if (params.containsParameter("city_id")) {
			bundle.putInt("city_id", (Integer) params
					.getBaseParameter("city_id"));
		}
		if (params.containsParameter("center_pt_x")) {
			bundle.putInt("center_pt_x", (Integer) params
					.getBaseParameter("center_pt_x"));
		}
		if (params.containsParameter("center_pt_y")) {
			bundle.putInt("center_pt_y", (Integer) params
					.getBaseParameter("center_pt_y"));
		}
		if (params.containsParameter("is_from_nearby")) {
			bundle.putBoolean("is_from_nearby", (Boolean) params
					.getBaseParameter("is_from_nearby"));
		}
		return bundle;
	}

	/**
	 * Marks the bundle as coming from a component and renames place_deep_url to placedeepurl; the
	 * other keys keep their names.
	 */
	private Bundle buildPlaceCommentBundle(ComParams params) {
		Bundle bundle = null;

		if (params == null) {
			return null;
		} else {
			bundle = new Bundle();
		}

		bundle.putBoolean("isFromComponent", true);

		if (params.containsParameter("place_deep_url")) {
			bundle.putString("placedeepurl", (String) params
					.getBaseParameter("place_deep_url"));
		}

		if (params.containsParameter("poi_name")) {
			bundle.putString("poi_name", (String) params
					.getBaseParameter("poi_name"));
		}

		if (params.containsParameter("uid")) {
			bundle.putString("uid", (String) params.getBaseParameter("uid"));
		}

		if (params.containsParameter("place_name")) {
			bundle.putString("place_name", (String) params
					.getBaseParameter("place_name"));
		}

		if (params.containsParameter("tel")) {
			bundle.putString("tel", (String) params.getBaseParameter("tel"));
		}

		if (params.containsParameter("loc_x")) {
			bundle.putInt("loc_x", (Integer) params.getBaseParameter("loc_x"));
		}

		if (params.containsParameter("loc_y")) {
			bundle.putInt("loc_y", (Integer) params.getBaseParameter("loc_y"));
		}
		return bundle;
	}

	/**
	 * Renames poi_name to nearby_name, pt_x and pt_y to center_pt_x and center_pt_y, and
	 * search_key to direct_nearbysearch_key; handleDispatch treats missing centre keys as 0.
	 */
	private Bundle buildNearbyBundle(ComParams params) {
		Bundle bundle = null;

		if (params == null) {
			return null;
		} else {
			bundle = new Bundle();
		}

		bundle.putString("wherefrom", "poipoint");
		if (params.containsParameter("poi_name")) {
			bundle.putString("nearby_name", (String) params
					.getBaseParameter("poi_name"));
		}
		if (params.containsParameter("pt_x")) {
			bundle
					.putInt("center_pt_x", (Integer) params
							.getBaseParameter("pt_x"));
		}
		if (params.containsParameter("pt_y")) {
			bundle
					.putInt("center_pt_y", (Integer) params
							.getBaseParameter("pt_y"));
		}
		if (params.containsParameter("search_key")) {
			bundle.putString("direct_nearbysearch_key", (String) params
					.getBaseParameter("search_key"));
		}
		return bundle;
	}

	/**
	 * Starts from a full copy of the params and then adds renamed keys, so both forms appear; for
	 * example fav_key is kept and also copied to FavKey.
	 */
	private Bundle buildPoiBundle(ComParams params) {
		Bundle bundle = null;

		if (params == null) {
			return null;
		} else {
			// Unlike paramsToBundle, this cast is unchecked, so params must be ComBaseParams or a
			// ClassCastException follows.
			bundle = ((ComBaseParams)params).toBundle();
		}
		
		if (params.containsParameter("from_search")) {
			bundle.putBoolean("search_box", (Boolean) params
					.getBaseParameter("from_search"));
		}
		if (params.containsParameter("frompb")) {
			bundle.putBoolean("frompb", (Boolean) params
					.getBaseParameter("frompb"));
		}
		if (params.containsParameter("is_from_travel")) {
			bundle.putBoolean("fromtravel", (Boolean) params
					.getBaseParameter("is_from_travel"));
		}
		if (params.containsParameter("is_from_map")) {
			bundle.putBoolean("from_map", (Boolean) params
					.getBaseParameter("is_from_map"));
		}
		if (params.containsParameter("is_from_regeo")) {
			bundle.putBoolean("from_geo", (Boolean) params
					.getBaseParameter("is_from_regeo"));
		}
		if (params.containsParameter("is_from_json")) {
			bundle.putBoolean("from_json", (Boolean) params
					.getBaseParameter("is_from_json"));
		}
		if (params.containsParameter("from_fav")) {
			bundle
					.putInt("fromfav", (Integer) params
							.getBaseParameter("from_fav"));
		}
		if (params.containsParameter("is_from_recommend_detail")) {
			bundle.putBoolean("is_from_listRecommendDetails",
					(Boolean) params
							.getBaseParameter("is_from_recommend_detail"));
		}
		// Defaults to true when the caller does not say otherwise.
		if (params.containsParameter("is_poilist")) {
			bundle.putBoolean("is_poilist", (Boolean) params
					.getBaseParameter("is_poilist"));
		}else {
			bundle.putBoolean("is_poilist", true);
		}
		if (params.containsParameter("is_from_detailpage")) {
			bundle.putBoolean("is_from_detailpage", (Boolean) params
					.getBaseParameter("is_from_detailpage"));
		}
		if (params.containsParameter("is_nearby_search")) {
			bundle.putBoolean("is_nearby_search", (Boolean) params
					.getBaseParameter("is_nearby_search"));
		}

		if (params.containsParameter("search_type")) {
			bundle.putInt("search_type",
					(Integer) params.getBaseParameter("search_type"));
		}

		if (params.containsParameter("loc_x")) {
			bundle.putInt("loc_x", (Integer) params.getBaseParameter("loc_x"));
		}

		if (params.containsParameter("loc_y")) {
			bundle.putInt("loc_y", (Integer) params.getBaseParameter("loc_y"));
		}

		if (params.containsParameter("map_level")) {
			bundle.putInt("map_level", (Integer) params
					.getBaseParameter("map_level"));
		}
		if (params.containsParameter("search_key")) {
			bundle.putString("search_key", (String) params
					.getBaseParameter("search_key"));
		}

		if (params.containsParameter("fav_key")) {
			bundle.putString("FavKey", (String) params
					.getBaseParameter("fav_key"));
		}
		if (params.containsParameter("place_type")) {
			bundle.putString("place_type", (String) params
					.getBaseParameter("place_type"));
		}
		if (params.containsParameter("search_from")) {
			bundle.putString("search_from", (String) params
					.getBaseParameter("search_from"));
		}
		if (params.containsParameter("poi_name")) {
			bundle.putString("poi_name", (String) params
					.getBaseParameter("poi_name"));
		}
		if (params.containsParameter("node_type")) {
			bundle.putInt("node_type", (Integer) params
					.getBaseParameter("node_type"));
		}
		if (params.containsParameter("pano")) {
			bundle.putInt("pano", (Integer) params
					.getBaseParameter("pano"));
		}

		if (params.containsParameter("indoor_pano")) {
			bundle.putString("indoor_pano", (String) params
					.getBaseParameter("indoor_pano"));
		}

		if (params.containsParameter("json_data")) {
			bundle.putString("JsonData", (String) params
					.getBaseParameter("json_data"));
		}

		// When both are supplied, the legacy PbData bytes win over pb_data.
		if (params.containsParameter("PbData")) {
			bundle.putByteArray("pb_data", (byte[]) params
					.getBaseParameter("PbData"));
		} else if (params.containsParameter("pb_data")) {
			bundle.putByteArray("pb_data", (byte[]) params
					.getBaseParameter("pb_data"));
		}
		if (params.containsParameter("hotel_recommend")) {
			bundle.putString("isRecommand", (String) params
					.getBaseParameter("hotel_recommend"));
		}

		if (params.containsParameter("place_name")) {
			bundle.putString("place_name", (String) params
					.getBaseParameter("place_name"));
		}

		if (params.containsParameter("place_rate")) {
			bundle.putString("place_rate", (String) params
					.getBaseParameter("place_rate"));
		}

		if (params.containsParameter("price")) {
			bundle.putString("price", (String) params
					.getBaseParameter("price"));
		}

		if (params.containsParameter("strategy")) {
			bundle.putString("strategy", (String) params
					.getBaseParameter("strategy"));
		}

		if (params.containsParameter("qid")) {
			bundle.putString("qid", (String) params
					.getBaseParameter("qid"));
		}

		if (params.containsParameter("have_fav")) {
			bundle.putInt("havafav", (Integer) params
					.getBaseParameter("have_fav"));
		}

		if (params.containsParameter("poi_index")) {
			bundle.putInt("poi_index", (Integer) params
					.getBaseParameter("poi_index"));
		}
		if (params.containsParameter("page_index")) {
			bundle.putInt("page_index", (Integer) params
					.getBaseParameter("page_index"));
		}
		if (params.containsParameter("pb_data_list_page_index")) {
			bundle.putInt("pb_data_list_page_index", (Integer) params
					.getBaseParameter("pb_data_list_page_index"));
		}
		if (params.containsParameter("pb_data_list")) {
			// The raw list is stored as a string list, so its elements must be Strings for the
			// receiving page to read them.
			bundle.putStringArrayList("pb_data_list", (ArrayList)params.getBaseParameter("pb_data_list"));
		}
		if (params.containsParameter("center_pt_x")) {
			bundle.putInt("center_pt_x", (Integer) params
					.getBaseParameter("center_pt_x"));
		}
		if (params.containsParameter("center_pt_y")) {
			bundle.putInt("center_pt_y", (Integer) params
					.getBaseParameter("center_pt_y"));
		}
		if (params.containsParameter("is_my_loc")) {
			bundle.putBoolean("is_my_loc", (Boolean) params
					.getBaseParameter("is_my_loc"));
		}

		if (params.containsParameter("uid")) {
			bundle.putString("uid", (String) params.getBaseParameter("uid"));
		}

		if (params.containsParameter("image_url")) {
			bundle.putString("ImageUrl", (String) params
					.getBaseParameter("image_url"));
		}

		if (params.containsParameter("comment_num")) {
			bundle.putInt("CommentNum", (Integer) params
					.getBaseParameter("comment_num"));
		}
		if (params.containsParameter("fav_poi_name")) {
			bundle.putString("fav_poi_name",
					(String) params.getBaseParameter("fav_poi_name"));
		}
		if (params.containsParameter("poi_name")) {
			bundle.putString("poi_name",
					(String) params.getBaseParameter("poi_name"));
		}
		if (params.containsParameter("poi_addr")) {
			bundle.putString("poi_addr",
					(String) params.getBaseParameter("poi_addr"));
		}
		if (params.containsParameter("poi_type")) {

			bundle.putInt("poi_type", (Integer) params
					.getBaseParameter("poi_type"));

		}
		if (params.containsParameter("city_id")) {
			bundle.putInt("city_id",
					(Integer) params.getBaseParameter("city_id"));
		}
		if (params.containsParameter("poi_geo_x")) {
			bundle.putInt("poi_x", (Integer) params
					.getBaseParameter("poi_geo_x"));
		}
		if (params.containsParameter("poi_geo_y")) {
			bundle.putInt("poi_y", (Integer) params
					.getBaseParameter("poi_geo_y"));
		}
		if (params.containsParameter("tel")) {
			bundle.putString("tel", (String) params.getBaseParameter("tel"));
		}

		if (params.containsParameter("street_id")) {
			bundle.putString("street_id", (String) params
					.getBaseParameter("street_id"));
		}

		if (params.containsParameter("acc_flag")) {
			bundle.putInt("acc_flag", (Integer) params
					.getBaseParameter("acc_flag"));
		}
		if (params.containsParameter("is_back_enable")) {
			bundle.putBoolean("IsBackEnable", (Boolean) params
					.getBaseParameter("is_back_enable"));
		}
		if (params.containsParameter("back_from_search")) {
			bundle.putBoolean("BackFromSearch", (Boolean) params
					.getBaseParameter("back_from_search"));
		}
		if (params.containsParameter("back_from_json")) {
			bundle.putBoolean("BackFromJson", (Boolean) params
					.getBaseParameter("back_from_json"));
		}
		if (params.containsParameter("back_poi_index")) {
			bundle.putInt("BackPoiIndex", (Integer) params
					.getBaseParameter("back_poi_index"));
		}
		if (params.containsParameter("back_search_type")) {
			bundle.putInt("BackSearchType", (Integer) params
					.getBaseParameter("back_search_type"));
		}

		if (params.containsParameter("back_poi_uid")) {
			bundle.putString("BackPoiUid", (String) params
					.getBaseParameter("back_poi_uid"));
		}
		
		// extBundle is kept only as a String or a Bundle; other types are dropped.
		if (params.containsParameter("extBundle")) {
			Object obj = params.getBaseParameter("extBundle");
			if (obj instanceof String) {
				bundle.putString("extBundle", (String)obj);
			} else if (obj instanceof Bundle) {
				bundle.putBundle("extBundle", (Bundle)obj);
			}
		}
		return bundle;
	}

	/**
	 * Builds per-channel share items from the params, adds them to a ShareManager according to
	 * share_range, then share_type picks one action: 0 launches a share intent with all content, 1
	 * to 4 share a single Weibo, Weixin, Moments or SMS item, and 5 opens Weixin.
	 */
	private void shareContent(ComParams params) {
		int share_type = 0;
		if (params.containsParameter("share_type")) {
			try {
				share_type = (Integer) params.getBaseParameter("share_type");
				// Out-of-range or non-Integer values fall back to 0; for example, 7 becomes 0.
				if (share_type < 0 || share_type > 5) {
					share_type = 0;
				}
			} catch (Exception e) {
				share_type = 0;
			}
		}

		String weibo_title = "";
		String weixin_title = "";
		String weixin_des = "";
		String weixin_timeline_title = "";
		String title_default = "";
		String content_default = "";
		String url_default = "";
		String img_url_default = "";
		String img_local_path_default = "";
		String img_url_weibo = "";
		String img_url_weixin = "";

		String thumb_imgUrl_weixin = "";

		int share_range = 0;
		boolean is_weixin_send_url = true;

		WeChatFriendImage shareContentWeixinImg = null;
		WeChatFriendWeb shareContentWeixin = null;
		WeixinMomentsShare shareContentWeixinTimeline = null;
		WeixinMomentsLinkShare shareContentWeixinUrlTimeline = null;
		WeiboShare shareContentWeibo = null;
		ResolveShare shareContentIntent = null;
		SmsShare shareContentSms = null;

		// Local manager for this call only; the field of the same name is not touched.
		ShareManager shareHelper = new ShareManager();
		if (params.containsParameter("weixin_send_url")) {
			is_weixin_send_url = (Boolean) params
					.getBaseParameter("weixin_send_url");
		}

		if (params.containsParameter("title")) {
			title_default = (String) params.getBaseParameter("title");
		}
		if (params.containsParameter("content")) {
			content_default = (String) params.getBaseParameter("content");
		}
		if (params.containsParameter("url")) {
			url_default = (String) params.getBaseParameter("url");
		}
		if (params.containsParameter("img_path")) {
			img_local_path_default = (String) params.getBaseParameter("img_path");
		}
		if (params.containsParameter("weibo_title")) {
			weibo_title = (String) params.getBaseParameter("weibo_title");
		}
		if (params.containsParameter("weixin_title")) {
			weixin_title = (String) params.getBaseParameter("weixin_title");
		}
		if (params.containsParameter("weixin_description")) {
			weixin_des = (String) params.getBaseParameter("weixin_description");
		}
		if (params.containsParameter("weixin_timeline_title")) {
			weixin_timeline_title = (String) params.getBaseParameter("weixin_timeline_title");
		}
		if (params.containsParameter("thumb_img_url")) {
			thumb_imgUrl_weixin = (String) params.getBaseParameter("thumb_img_url");
		}
		if (params.containsParameter("weibo_img_url")) {
			img_url_weibo = (String) params.getBaseParameter("weibo_img_url");
		}
		if (params.containsParameter("img_url")) {
			img_url_default = (String) params.getBaseParameter("img_url");
		}

		if (params.containsParameter("share_range")) {
			share_range = (Integer) params.getBaseParameter("share_range");
		}

		// 封装数据
		shareContentWeibo = new WeiboShare(content_default);
		if (!TextUtils.isEmpty(img_url_default) && !is_weixin_send_url) {
			shareContentWeibo.setImageFromUrl(img_url_default, 0, 0);

			shareContentWeixinImg = new WeChatFriendImage(img_url_default, 0, 0);
			shareContentWeixinTimeline = new WeixinMomentsShare(img_url_default, 0, 0);

			shareContentSms = new SmsShare(content_default, img_url_default, 0, 0);
			shareContentIntent = new ResolveShare(content_default, img_url_default, 0, 0);

		} else if (!TextUtils.isEmpty(img_local_path_default)) {

			shareContentSms = new SmsShare(content_default, img_local_path_default);
			shareContentIntent = new ResolveShare(content_default, img_local_path_default);

			shareContentWeibo.setImagePath(img_local_path_default);
			shareContentWeixinImg = new WeChatFriendImage(img_local_path_default);
			shareContentWeixinTimeline = new WeixinMomentsShare(img_local_path_default);

		} else if (!TextUtils.isEmpty(url_default) && is_weixin_send_url) {
			// The web cards need a title, and weixin_title is preferred over title; Moments can
			// use its own timeline title.
			if (!TextUtils.isEmpty(weixin_title) || !TextUtils.isEmpty(title_default)) {
				String title = TextUtils.isEmpty(weixin_title) ? title_default : weixin_title;
				shareContentWeixin = new WeChatFriendWeb(title, weixin_des, url_default);
				if (!TextUtils.isEmpty(weixin_timeline_title)) {
					title = weixin_timeline_title;
				}
				shareContentWeixinUrlTimeline = new WeixinMomentsLinkShare(title, weixin_des, url_default);

				if (!TextUtils.isEmpty(thumb_imgUrl_weixin)) {
					// The size query is appended with "?" or "&" depending on whether a query
					// exists; for example "a.png" becomes "a.png?width=150&height=150" and
					// "a.png?v=1" becomes "a.png?v=1&width=150&height=150".
					if (thumb_imgUrl_weixin.indexOf('?') == -1) {
						thumb_imgUrl_weixin = thumb_imgUrl_weixin + "?";
					} else {
						thumb_imgUrl_weixin = thumb_imgUrl_weixin + "&";
					}

					img_url_weixin = thumb_imgUrl_weixin + "width="
							+ WEIXIN_THUMB_WIDTH + "&" + "height="
							+ WEIXIN_THUMB_HEIGHT;
					shareContentWeixin.setImage(ShareImage.ofSizedUrl(img_url_weixin, WEIXIN_THUMB_WIDTH, WEIXIN_THUMB_HEIGHT));
					shareContentWeixinUrlTimeline.setImage(ShareImage.ofSizedUrl(img_url_weixin, WEIXIN_THUMB_WIDTH, WEIXIN_THUMB_HEIGHT));
					
					// The Weibo image is derived at 460 by 250 from the same thumbnail only when
					// no weibo_img_url was given.
					if (TextUtils.isEmpty(img_url_weibo)) {
						img_url_weibo = thumb_imgUrl_weixin + "width=" + WEIBO_THUMB_WIDTH + "&" + "height=" + WEIBO_THUMB_HEIGHT;						
					}
					
					shareContentWeibo.setImageFromUrl(img_url_weibo, 0, 0);
					
				}

			}
		} else if (!is_weixin_send_url && TextUtils.isEmpty(img_url_default)
				&& TextUtils.isEmpty(img_local_path_default)
				&& (!TextUtils.isEmpty(weixin_title) || !TextUtils.isEmpty(title_default))) {
			String title = TextUtils.isEmpty(weixin_title) ? title_default : weixin_title;
			shareContentWeixin = new WeChatFriendWeb(title);
			if (!TextUtils.isEmpty(weixin_timeline_title)) {
				title = weixin_timeline_title;
			}
			shareContentWeixinUrlTimeline = new WeixinMomentsLinkShare(title);

			shareContentWeixin.setMode(ShareContent.ShareMode.TEXT);
			shareContentWeixinUrlTimeline.setMode(ShareContent.ShareMode.TEXT);
		}

		// Range 0 adds SMS, falling back to a text-only SMS, then Weibo; ranges 0 and 1 add the
		// Weixin items; range 0 ends with the generic share intent. Other ranges add nothing to
		// the list.
		if (share_range == OPTION_0) {

			if (shareContentSms != null) {
				shareHelper.addItem(shareContentSms);
			} else {
				shareContentSms = new SmsShare(content_default);
				shareHelper.addItem(shareContentSms);
			}
			if (shareContentWeibo != null) {
				shareHelper.addItem(shareContentWeibo);
			}
		}
		if (share_range == OPTION_0 || share_range == OPTION_1) {

			// When sending a URL, only the web-card items are added; otherwise image items come
			// first, followed by any web or text cards.
			if (is_weixin_send_url) {
				if (null != shareContentWeixin) {
					shareHelper.addItem(shareContentWeixin);
				}
				if (null != shareContentWeixinUrlTimeline) {
					shareHelper.addItem(shareContentWeixinUrlTimeline);
				}
			} else {
				if (null != shareContentWeixinImg) {
					shareHelper.addItem(shareContentWeixinImg);
				}
				if (null != shareContentWeixinTimeline) {
					shareHelper.addItem(shareContentWeixinTimeline);
				}
				if (null != shareContentWeixin) {
					shareHelper.addItem(shareContentWeixin);
				}
				if (null != shareContentWeixinUrlTimeline) {
					shareHelper.addItem(shareContentWeixinUrlTimeline);
				}
			}

		}

		if (share_range == OPTION_0) {
			if (shareContentIntent != null) {
				shareHelper.addItem(shareContentIntent);
			} else {
				shareHelper.addItem(new ResolveShare(content_default));
			}
		}

		// share orientation for default
		switch (share_type) {
		case OPTION_0:
			// Later puts of img_url_default and img_local_path_default overwrite earlier ones, so
			// the explicit img_url parameter, put last when non-empty, wins over image-derived
			// values.
			Intent intent = new Intent();
			if (shareContentWeibo != null) {
				intent.putExtra("title_weibo", weibo_title);
				intent.putExtra("content_weibo", shareContentWeibo.getContent());
				intent.putExtra("url_weibo", shareContentWeibo.getUrl());

				if (shareContentWeibo.getImage() != null) {
					if (shareContentWeibo.getImage().getSource() == ShareImage.ImageSource.URL) {
						intent.putExtra("img_url_default", shareContentWeibo.getImage().getLocation());
					} else if (shareContentWeibo.getImage().getSource() == ShareImage.ImageSource.PATH) {
						intent.putExtra("img_local_path_default", shareContentWeibo.getImage().getLocation());
					}
				}
			}

			if (shareContentWeixin != null) {
				intent.putExtra("title_weixin", shareContentWeixin.getTitle());
				intent.putExtra("content_weixin", shareContentWeixin.getDescription());
				intent.putExtra("url_weixin", shareContentWeixin.getUrl());
				// img_url_weixin stays empty unless a thumbnail URL was derived above.
				intent.putExtra("thumb_imgUrl_weixin", img_url_weixin);
			}

			if (shareContentWeixinImg != null && shareContentWeixinImg.getImage() != null) {
				if (shareContentWeixinImg.getImage().getSource() == ShareImage.ImageSource.URL) {
					intent.putExtra("img_url_default", shareContentWeixinImg.getImage().getLocation());
				} else if (shareContentWeixinImg.getImage().getSource() == ShareImage.ImageSource.PATH) {
					intent.putExtra("img_local_path_default", shareContentWeixinImg.getImage().getLocation());
				}
			}

			if (shareContentWeixinUrlTimeline != null) {
				intent.putExtra("title_timeline",
						shareContentWeixinUrlTimeline.getTitle());
				intent.putExtra("content_timeline",
						shareContentWeixinUrlTimeline.getDescription());
				intent.putExtra("url_timeline",
						shareContentWeixinUrlTimeline.getUrl());
				intent.putExtra("thumb_imgUrl_timeline", img_url_weixin);
			}

			if (shareContentWeixinTimeline != null && shareContentWeixinTimeline.getImage() != null) {
				if (shareContentWeixinTimeline.getImage().getSource() == ShareImage.ImageSource.URL) {
					intent.putExtra("img_url_default", shareContentWeixinTimeline.getImage().getLocation());
				} else if (shareContentWeixinTimeline.getImage().getSource() == ShareImage.ImageSource.PATH) {
					intent.putExtra("img_local_path_default", shareContentWeixinTimeline.getImage().getLocation());
				}
			}

			intent.putExtra("title_default", title_default);
			intent.putExtra("content_default", content_default);
			intent.putExtra("url_default", url_default);
			if (!TextUtils.isEmpty(img_url_default)) {
				intent.putExtra("img_url_default", img_url_default);
			}

			intent.putExtra("intent_share_is_use_default", false);

			new ShareIntentLauncher().launchShare(intent);
			break;
		case OPTION_1:
			if (null != shareContentWeibo) {
				shareHelper.shareSingleItem(TaskManagerFactory
						.getTaskManager().getContainerActivity(),
						shareContentWeibo);
			}
			break;
		case OPTION_2:
			// With URL sending the friend web card is shared; otherwise the image item is
			// preferred, falling back to the text card.
			if (is_weixin_send_url) {
				if (null != shareContentWeixin) {
					shareHelper.shareSingleItem(TaskManagerFactory
							.getTaskManager().getContainerActivity(),
							shareContentWeixin);
				}
			} else {
				if (null != shareContentWeixinImg) {
					shareHelper.shareSingleItem(TaskManagerFactory
							.getTaskManager().getContainerActivity(),
							shareContentWeixinImg);
				} else if (null != shareContentWeixin) {
					shareHelper.shareSingleItem(TaskManagerFactory
							.getTaskManager().getContainerActivity(),
							shareContentWeixin);
				}
			}
			break;
		case OPTION_3:
			if (is_weixin_send_url) {
				if (null != shareContentWeixinUrlTimeline) {
					shareHelper.shareSingleItem(TaskManagerFactory
							.getTaskManager().getContainerActivity(),
							shareContentWeixinUrlTimeline);
				}
			} else {
				if (null != shareContentWeixinTimeline) {
					shareHelper.shareSingleItem(TaskManagerFactory
							.getTaskManager().getContainerActivity(),
							shareContentWeixinTimeline);
				} else if (null != shareContentWeixinUrlTimeline) {
					shareHelper.shareSingleItem(TaskManagerFactory
							.getTaskManager().getContainerActivity(),
							shareContentWeixinUrlTimeline);
				}
			}
			break;
		case OPTION_4:
			if (null != shareContentSms) {
				shareHelper.shareSingleItem(TaskManagerFactory
						.getTaskManager().getContainerActivity(),
						shareContentSms);
			}
			break;
		case OPTION_5:
			// Only opens Weixin with a fixed label; no content is shared.
			shareHelper.shareSingleItem(TaskManagerFactory
					.getTaskManager().getContainerActivity(),
					new OpenWeixinShare("打开微信"));
			break;
		default:
			shareHelper.showShareDialog(TaskManagerFactory
					.getTaskManager().getContainerActivity());
			break;
		}

	}

	/**
	 * Launches the cruiser after making sure the navigation engine is initialised. When it is not,
	 * the listener shows a progress dialog on start, launches on success, and shows a toast on
	 * failure; all UI work goes through runOnUiThread.
	 */
	private void startCruiser() {
		final Activity activity = TaskManagerFactory
				.getTaskManager().getContainerActivity();
		if (!BaiduNaviManager.sIsBaseEngineInitialized) {
			BaiduNaviManager.getInstance().initBaseEngine(activity,
					new NaviEngineInitListener() {

						public void engineInitSuccess() {
							LogUtil.e("SDKHelper", "engineInitSuccess");
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									MProgressDialog.dismiss();
									BaiduNaviManager.getInstance()
											.launchCruiser(activity, false);

								}
							});
						}

						public void engineInitStart() {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									MProgressDialog
											.show(
													(FragmentActivity) activity,
													"",
													activity.getString(R.string.nav_engine_is_initializing));

								}
							});
						}

						public void engineInitFail() {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									MToast.show(PlatformContext.getContext(),
											R.string.nav_can_not_use);
									MProgressDialog.dismiss();
								}
							});
						}

					});
		} else {
			BaiduNaviManager.getInstance().launchCruiser(activity, false);
		}
	}

	/**
	 * Opens the streetscape recommendation in the user-center web view; without network only a
	 * toast appears, and without a platform context nothing happens.
	 */
	private void openStreetscape() {
        ControlLogStatistics.getInstance().addLog("map_streetscape_userinfo_in");
		if (PlatformContext.getContext() != null) {
			if (!NetworkUtil.isNetworkAvailable(PlatformContext
					.getContext())) {
				MToast.show(PlatformContext.getContext(), com.baidu.BaiduMap.R.string.no_network_txt);
			} else {
				// The query from buildStreetscapeQuery starts with "?", so it is appended directly
				// to the base address.
				String httpUrlComment = "https://client.map.example/streetscape/index.html" + buildStreetscapeQuery();
				Bundle bundle = new Bundle();
				bundle.putString("webview_url", httpUrlComment);
				bundle.putString("webview_title", "全景推荐");
				bundle.putString("webview_content_type", "com.baidu.BaiduMap.STREETSCAPE_RECOMMAND_BUNDLE");
				bundle.putString("webview_client_type", "street_scape_type");
				navigateTo(getComId(), UserCenterWebViewPage.class.getName(), null, bundle);
			}
		}
	}

	/**
	 * Dispatches a new request to the violation component with violation_push_click "0"; a
	 * ComException is logged and not rethrown.
	 */
	private void pushViolation() {
		ComRequest comRequest = new DefaultComRequestFactory().newComRequest("violation",
				"DISPATCH");
		ComBaseParams params = new ComBaseParams();
		params.setTargetParameter("violation");
		params.putBaseParameter("violation_push_click", "0");
		comRequest.setParams(params);
		try {
			ComponentManager.getComponentManager().dispatch(comRequest);
		} catch (ComException e) {
			LogUtil2.error(MainComEntity.class.getSimpleName(), "exception", e);
		}
	}

	/**
	 * Works in two phases: without an initialised engine it shows progress, initialises, and on
	 * success calls itself again on the UI thread, now taking the second branch. On failure it
	 * shows a toast and finishes the container activity. The second phase parses origin and
	 * destination, builds route nodes and starts route calculation.
	 */
	private void startDrivingNavi(final ComParams params) {
    	final Activity activity = TaskManagerFactory
				.getTaskManager().getContainerActivity();
		LogUtil.e("SDKHelper", "initEngine sIsBaseEngineInitial="
				+ BaiduNaviManager.sIsBaseEngineInitial);
		if (!BaiduNaviManager.sIsBaseEngineInitialized) {
			MProgressDialog.show(
					(FragmentActivity) activity,
					"",
					activity.getString(R.string.nav_engine_is_initializing));
			BaiduNaviManager.getInstance().initBaseEngine(activity,
					new NaviEngineInitListener() {

						public void engineInitSuccess() {
							LogUtil.e("SDKHelper", "engineInitSuccess");
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									MProgressDialog.dismiss();
									startDrivingNavi(params);
								}
							});
						}

						public void engineInitStart() {
							LogUtil.e("SDKHelper",
									"engineInitStart sIsBaseEngineInitialized is "
											+ BaiduNaviManager.sIsBaseEngineInitialized);
						}

						public void engineInitFail() {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									MToast.show(PlatformContext.getContext(),
											R.string.nav_can_not_use);
									MProgressDialog.dismiss();
									activity.finish();
								}
							});
						}

					});
		} else {
			Bundle bundle = paramsToBundle(params);
			if (bundle != null) {
				// destination and origin are decoded and, together with the normalised coord_type,
				// turned into composite points using their "latlng" and "name" fields.
				String destination  = ApiUtils.decodeParam(bundle.getString("destination"));
				String origin = ApiUtils.decodeParam(bundle.getString("origin"));
				String coord_type = bundle.getString("coord_type");

				coord_type = ApiUtils.normalizeCoordType(coord_type);
				// An empty or unknown type gives preference 4; see parseNaviType.
				int preference = parseNaviType(bundle.getString("type"));

				ApiUtils.CompositePoint end = ApiUtils.buildCompositePoint(destination, coord_type, "latlng", "name");
				ApiUtils.CompositePoint start = ApiUtils.buildCompositePoint(origin, coord_type, "latlng", "name");

				Point endPoint = end.point;
				Point startPoint = start.point;

				// Installs naviHandler only when no map handler exists, so a handler set earlier,
				// such as routeHandler, is kept.
				if ( BaiduNaviManager.getInstance().getMapHandler() == null ) {
					BaiduNaviManager.getInstance().setMapHandler(naviHandler);
				}
				RouteNode startNode = NavMapAdapter.getInstance().getRouteNode(
						startPoint != null ? NavMapAdapter.getInstance()
								.getGeoPoint(startPoint, false) : null,
						start.type, null);
				startNode.mFromType = startNode == null ? 2 : 1;
				// The start node carries the last orientation angle from OrientationManager.
				startNode.mGPSAngle = OrientationManager.getInstance().getLastAngle();
				RouteNode endNode = NavMapAdapter.getInstance().getRouteNode(
						endPoint != null ? NavMapAdapter.getInstance()
								.getGeoPoint(endPoint, false) : null,
						end.type, null);
				endNode.mFromType = endNode == null ? 2 : 1;

				// When the task manager has no latest record, a ReenterGuardPage is pushed before
				// the calculation starts.
				if (TaskManagerFactory.getTaskManager().getLatestRecord() == null) {
					TaskManagerFactory.getTaskManager().navigateTo(activity,
							ReenterGuardPage.class.getName(), new Bundle());
				}
				BaiduNaviManager.getInstance().calcRouteToNaviRoute(
						startNode, endNode, null,
						preference, 15, 120, 1, 3);
			}
		}
	}

	/**
	 * Maps the type string to a route preference: BLK gives 16, TIME 2, FEE 8, and empty or other
	 * values 4; for example "DIS" gives 4.
	 */
	private int parseNaviType(String type) {
		int pref = 4;
		if (TextUtils.isEmpty(type)) return pref;

		if (type.equals("BLK")) {
			pref = 16;
		} else if (type.equals("TIME")) {
			pref = 2;
		} else if (type.equals("FEE")) {
			pref = 8;
		}
        return pref;
    }


	/**
	 * routemrsl, pgsnavi and redirector must all be present with the cast types; any failure
	 * returns silently without starting navigation.
	 */
	private void selectRouteToNavi2(ComParams params) {
		try {
			String route_mrsl = (String) params.getBaseParameter("routemrsl");
			boolean isGpsNavi = (Boolean) params.getBaseParameter("pgsnavi");
			boolean redirector = (Boolean) params.getBaseParameter("redirector");
			BaiduNaviManager.getInstance().selectRouteToNavi(route_mrsl,
					isGpsNavi, redirector, null);
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Uses the same initialise-then-retry pattern as startDrivingNavi, then navigates from the
	 * current location. The type gives endType: TIME 2, DIS 4, FEE 8, BLK 16, DEFAULT 1, other
	 * strings 0, and an Integer is used as is.
	 */
	private void startRouteByType(final ComParams params) {
		final Activity activity = TaskManagerFactory
				.getTaskManager().getContainerActivity();
		LogUtil.e("SDKHelper", "initEngine sIsBaseEngineInitial="
				+ BaiduNaviManager.sIsBaseEngineInitial);
		if (!BaiduNaviManager.sIsBaseEngineInitialized) {
			MProgressDialog.show(
					(FragmentActivity) activity,
					"",
					activity.getString(R.string.nav_engine_is_initializing));
			BaiduNaviManager.getInstance().initBaseEngine(activity,
					new NaviEngineInitListener() {

						public void engineInitSuccess() {
							LogUtil.e("SDKHelper", "engineInitSuccess");
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									MProgressDialog.dismiss();
									startRouteByType(params);
								}
							});
						}

						public void engineInitStart() {
							LogUtil.e("SDKHelper",
									"engineInitStart sIsBaseEngineInitialized is "
											+ BaiduNaviManager.sIsBaseEngineInitialized);
						}

						public void engineInitFail() {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									MToast.show(PlatformContext.getContext(),
											R.string.nav_can_not_use);
									MProgressDialog.dismiss();
									activity.finish();
								}
							});
						}

					});
		} else {
			int endType = 0;
			Point startPoint = RouteSearchUtils2.getCurrentLocationPoint();
			Point endPoint = null;
			String end_key = null;

			if (params.containsParameter("type")) {
				Object typeObj = params.getBaseParameter("type");
				String type = null;
				if (typeObj instanceof String) {
					type = (String) typeObj;
					if ("TIME".equals(type)) {
						endType = 2;
					}
					if ("DIS".equals(type)) {
						endType = 4;
					}
					if ("FEE".equals(type)) {
						endType = 8;
					}
					if ("BLK".equals(type)) {
						endType = 16;
					}
					if ("DEFAULT".equals(type)) {
						endType = 1;
					}
				} else if (typeObj instanceof Integer) {
					endType = (Integer) typeObj;
				}
			}

				if (params.containsParameter("end_longitude")
						&& params.containsParameter("end_latitude")) {
					int x = (Integer) params.getBaseParameter("end_longitude");
					int y = (Integer) params.getBaseParameter("end_latitude");
					endPoint = new Point(x, y);
				}

				if (params.containsParameter("end_key")) {
					end_key = (String) params.getBaseParameter("end_key");
				}

			// A valid coordinate end point wins; otherwise a non-empty end_key is searched as a
			// keyword, and with neither nothing starts.
			if(ApiUtils.isValidEndPoint(endPoint)){
				RouteSearchManager.getInstance().startNaviToPointWithEntry(startPoint , endPoint, null,
                        null, null, endType, 7);
			} else if(!TextUtils.isEmpty(end_key)){
				RouteSearchManager.getInstance().startNaviToPointWithEntry(startPoint , null, end_key,
                        null, null, endType, 7);
			}
		}
	}

	/**
	 * Parses origin and destination the same way as startDrivingNavi and starts bus-to-foot
	 * navigation between the two points; a null bundle does nothing.
	 */
	private void startWalkNavi(ComParams params) {
		final Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();


		Bundle bundle = paramsToBundle(params);

		if (bundle != null) {

			String destination  = ApiUtils.decodeParam(bundle.getString("destination"));
			String origin = ApiUtils.decodeParam(bundle.getString("origin"));
			String coord_type = bundle.getString("coord_type");

			coord_type = ApiUtils.normalizeCoordType(coord_type);

			ApiUtils.CompositePoint end = ApiUtils.buildCompositePoint(destination, coord_type, "latlng", "name");
			ApiUtils.CompositePoint start = ApiUtils.buildCompositePoint(origin, coord_type, "latlng", "name");

			Point endPoint = end.point;
			Point startPoint = start.point;

			RouteNode startNode = NavMapAdapter.getInstance().getRouteNode(
					startPoint != null ? NavMapAdapter.getInstance()
							.getGeoPoint(startPoint, false) : null,
					start.type, null);
			startNode.mFromType = startNode == null ? 2 : 1;
			startNode.mGPSAngle = OrientationManager.getInstance().getLastAngle();
			RouteNode endNode = NavMapAdapter.getInstance().getRouteNode(
					endPoint != null ? NavMapAdapter.getInstance()
							.getGeoPoint(endPoint, false) : null,
					end.type, null);
			endNode.mFromType = endNode == null ? 2 : 1;

			WalkNaviStarter starter = new WalkNaviStarter(activity);
			starter.startBusToFootNavi(startPoint, endPoint, null);
		}
	}


	/**
	 * Same parsing as startWalkNavi, but hands the points to WalkNaviLauncher.navigateTo.
	 */
	private void startBikeNavi(ComParams params) {
		final Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
		Bundle bundle = paramsToBundle(params);

		if (bundle != null) {

			String destination  = ApiUtils.decodeParam(bundle.getString("destination"));
			String origin = ApiUtils.decodeParam(bundle.getString("origin"));
			String coord_type = bundle.getString("coord_type");

			coord_type = ApiUtils.normalizeCoordType(coord_type);

			ApiUtils.CompositePoint end = ApiUtils.buildCompositePoint(destination, coord_type, "latlng", "name");
			ApiUtils.CompositePoint start = ApiUtils.buildCompositePoint(origin, coord_type, "latlng", "name");

			Point endPoint = end.point;
			Point startPoint = start.point;

			RouteNode startNode = NavMapAdapter.getInstance().getRouteNode(
					startPoint != null ? NavMapAdapter.getInstance()
							.getGeoPoint(startPoint, false) : null,
					start.type, null);
			startNode.mFromType = startNode == null ? 2 : 1;
			startNode.mGPSAngle = OrientationManager.getInstance().getLastAngle();
			RouteNode endNode = NavMapAdapter.getInstance().getRouteNode(
					endPoint != null ? NavMapAdapter.getInstance()
							.getGeoPoint(endPoint, false) : null,
					end.type, null);
			endNode.mFromType = endNode == null ? 2 : 1;

			WalkNaviLauncher bNaviHelper = new WalkNaviLauncher(activity);
			bNaviHelper.navigateTo(startPoint, endPoint);
		}
	}


	private void openAddrInput() {
		navigateTo(getComId(), CommonAddrSearchPage2.class.getName(), null, null);
	}

    private void openUserInfo(){
        navigateTo(getComId(), UserInfoPage.class.getName(), null, null);
    }



    /**
     * Asks whether to import the favourites passed in "data". The bundle must be non-null, so
     * params must be ComBaseParams, and a missing count shows 0. Confirming parses the JSON array,
     * imports it and opens FavoritePage with is_sdk true; bad JSON or cancelling finishes the
     * container activity.
     */
    private void showImportFavDialog(ComParams params) {
		final Bundle bundle = paramsToBundle(params);
        final Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();

		String from = bundle.getString("from");
		int count = bundle.getInt("count");

		BMAlertDialog.Builder builder = new BMAlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage("是否将来自来自" + from + "的" + count + "个点导入收藏夹?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					JSONArray jsonArray = new JSONArray(bundle.getString("data"));
					importFavorites(jsonArray);
					Bundle sdkBundle = new Bundle();
					sdkBundle.putBoolean("is_sdk", true);
					navigateTo(getComId(), FavoritePage.class.getName(), null, sdkBundle);
				} catch (JSONException exception) {
					MToast.show(activity, "来源数据错误");
					activity.finish();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		builder.create().show();
	}

	/**
	 * Opens the subscription detail for the category, waiting for the subscription list when its
	 * count is 0; a load failure is silent.
	 */
	private void openMsgSubscribe(ComParams params) {
		final String category = (String)params.getBaseParameter("category");

		if(SubscribeManager.getInstance().getCount() == 0) {
			SubscribeManager.getInstance().runWhenReady(new SubscribeManager.SubscribeListener() {
				@Override
				public void onSuccess() {
					openUserCenterCategory(category);
				}
				@Override
				public void onFailure() {
				}
			});
		}else {
			openUserCenterCategory(category);
		}

	}

	/**
	 * An unknown category opens nothing.
	 */
	private void openUserCenterCategory(String category) {
		SubscribeItem item = SubscribeManager.getInstance().findByCategory(category);
		if(item != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("data", item);
			navigateTo(getComId(), SubscribeDetailPage.class.getName(), null, bundle);
		} 
	}

	/**
	 * Each element needs name, ptx and pty, or it is skipped through JSONException; addr and uid
	 * are optional. A result of 1 counts as success and -2 stops the import: with 5 entries and
	 * the store full at the fourth after 3 successes, the toast reports 3 and auto-sync is not
	 * enabled.
	 */
	private void importFavorites(JSONArray onsfav) {
        Activity activity  = TaskManagerFactory.getTaskManager().getContainerActivity();
		int success = 0;
		FavoritePois favorites = FavoritePois.getPoiInstance();
		for(int i = 0; i < onsfav.length(); i++) {
			try {
				JSONObject one = onsfav.getJSONObject(i);
				FavSyncPoi fav = new FavSyncPoi();
				fav.poiName = one.getString("name");
				Point pt = new Point(one.getInt("ptx"), one.getInt("pty"));
				fav.pt = pt;
				fav.content = one.optString("addr");
				fav.poiId = one.optString("uid");
				
				int result = favorites.addFavPoiInfo(fav.poiName, fav);
				switch(result) {
				case 1:
					++success;
					break;
				case -2:
					MToast.show(activity, "本地收藏夹已满, 共添加： " + success + "条记录");
					return;
				default:
					break;
				}
			} catch(JSONException exception) {
				exception.printStackTrace();
			}
		}
        // Auto-sync of POIs is enabled only after at least one favourite was added.
        if(success > 0) {
        	MToast.show(activity, "添加成功, 共添加： " + success + "条记录");
        	GlobalConfig.getInstance().setAutoSyncPoi(true);
        }
	}

	/**
	 * Builds the query string beginning with "?", with system type, cuid, map-centre city and the
	 * current time, plus sysbduss only for a logged-in user.
	 */
	private String buildStreetscapeQuery() {
		String url;
		StringBuilder builder = new StringBuilder();
		builder.append("?systemtype=android");
		String cuid = SysOSAPIv2.getInstance().getCuid();
		builder.append("&cuid=").append(cuid);
		builder.append("&cityid=").append(MapInfoProvider.getMapInfo().getMapCenterCity());
		builder.append("&t=").append(System.currentTimeMillis());
		if (AccountManager2.getInstance().isLogin()) {
			builder.append("&sysbduss=").append(AccountManager2.getInstance().getBduss());
		}
		url = String.valueOf(builder);
        return url;
    }

	/**
	 * Pending POI detail searches keyed by search request id; filled by requestPoiDetail and
	 * cleared by onGetResult or by the search error callback.
	 */
	private HashMap<Integer, PendingResponse> pendingSearches = new HashMap<Integer, PendingResponse>();
    /**
     * Play flag kept between handleRouteLanding and the route result it leads to; onGetResult
     * consumes and resets it.
     */
    private Boolean pendingPlay = false;
    /**
     * Only dismisses the progress dialog; the search itself keeps running.
     */
    public DialogInterface.OnCancelListener progressCancelListener = new DialogInterface.OnCancelListener() {

		public void onCancel(DialogInterface dialog) {
            MProgressDialog.dismiss();
		}
	};

	/**
	 * Ignores results whose request id is not pending. Result type 801 opens the route result page
	 * with the stored play flag, and type 6 opens the POI detail map page. A waiting handler then
	 * gets status -1 for a SearchError and 0 otherwise, and the entry is removed.
	 */
	public void onGetResult(AbstractSearchResult result) {
		int requestId = result.getRequestId();
		if (pendingSearches.containsKey(requestId)) {
			MProgressDialog.dismiss();
			
			if (result.getResultType() == 801) {
				ComParams params = new ComBaseParams();
				params.putBaseParameter("play", pendingPlay);
				pendingPlay = false;
				Bundle bundle = buildRouteResultBundle(params);
                if (bundle != null) {
                    RouteMapController.getInstance().showCarRoute();
                    bundle.putBoolean("hasRouteResult", true);
                    RouteNewNaviController.getInstance().gotoRoutePage(PlatformContext.getContext(), 0, true, bundle);
                }
			} else if (result.getResultType() == 6) {
				// The "panel" status is set only when no ads business info came with the request.
				boolean panel = true;
				Bundle bundle = new Bundle();
                if(adsBusinessInfo != null){
                    panel = false;
                }
                bundle = fillPoiDetailBundle(bundle);
				if (bundle != null) {
					if (panel) {
						bundle.putString("poidmpstatus", "panel");
					}
					navigateTo(getComId(), PoiDetailMapPage.class.getName(), String.valueOf(System.currentTimeMillis()), bundle);
				}
			}
			PendingResponse info = pendingSearches.get(requestId);
			ComResponseHandler<?> handler = info.handler;
			if (handler != null) {
				ComResponseStatus status = null;
				if (result instanceof SearchError) {
					status = new ComBaseResponseStatus(-1);
				}
				else {
					status = new ComBaseResponseStatus(0);
				}
				ComResponse comResp = new ComBaseResponse(status, null, info.session);
				handler.handleResponse(comResp);
			}
			pendingSearches.remove(requestId);
		}
	}

    private String adsBusinessInfo;
	/**
	 * Reads the POI detail result of kind 6; when it is missing, null is returned and no page
	 * opens. Otherwise it fills name, position, search type and the stored floor, building and
	 * level, and clears adsBusinessInfo so the ads info applies to one result only.
	 */
	private Bundle fillPoiDetailBundle(Bundle bundle) {
		PoiDetailInfo detail = (PoiDetailInfo) SearchResolver.getInstance().querySearchResult(6, 1);
		if (detail == null) {
			bundle = null;
		}
		else {
			bundle.putBoolean("search_box", true);
			bundle.putBoolean("is_poilist", false);
			bundle.putString("search_key", detail.name);
			bundle.putInt("poi_x", detail.geo.getIntX());
			bundle.putInt("poi_y", detail.geo.getIntY());
			bundle.putInt("search_type", 6);
			bundle.putString("floor_id", floorId);
			bundle.putString("building_id", buildingId);
			bundle.putInt("map_level", mapLevel);
            if(adsBusinessInfo != null){
                bundle.putString("ads_business_info", adsBusinessInfo);
            }
            adsBusinessInfo = null;
		}

		return bundle;
	}

    /**
     * A non-empty result answers with status 0 and the result; an empty one answers with status -1
     * and an empty result. Events whose target has no parked caller are ignored.
     */
    public void onEventMainThread(BindPhoneNumEvent event) {
        if (pendingResponses.containsKey(event.target)) {
            PendingResponse comReponseInfo = pendingResponses.get(event.target);
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(event.result)) {
                bundle.putString("result", event.result);
                ComResponseStatus status = new ComBaseResponseStatus(0);

                ComResponseEntity comResponseEntity = new ComBaseResponseEntity(
                        ResponseEntityType.OBJECT);
                comResponseEntity.setEntityContent(bundle);
                comReponseInfo.handler
                        .handleResponse(new ComBaseResponse(
                                status, comResponseEntity, comReponseInfo.session));
            } else {
                bundle.putString("result", "");
                ComResponseStatus status = new ComBaseResponseStatus(-1);

                ComResponseEntity comResponseEntity = new ComBaseResponseEntity(
                        ResponseEntityType.OBJECT);
                comResponseEntity.setEntityContent(bundle);
                comReponseInfo.handler
                        .handleResponse(new ComBaseResponse(
                                status, comResponseEntity, comReponseInfo.session));
            }
            pendingResponses.remove(event.target);
        }
    }

    /**
     * Answers a parked login request using the login state at the time of the event; logged-out
     * users get status -1 with empty strings.
     */
    public void onEventMainThread(ComponentInfo event) {
        if (pendingResponses.containsKey(event.name)) {
            PendingResponse comReponseInfo = pendingResponses.get(event.name);
            Bundle bundle = new Bundle();
            ComResponseStatus status;
            if(AccountManager2.getInstance().isLogin()){
                bundle.putBoolean("is_login", true);
                bundle.putString("uid", AccountManager2.getInstance()
                        .getUid());
                bundle.putString("bduss", AccountManager2.getInstance()
                        .getBduss());
                bundle.putString("display_name", AccountManager2.getInstance().getDisplayName());
                status = new ComBaseResponseStatus(0);
            }else{
                bundle.putBoolean("is_login", false);
                bundle.putString("uid", "");
                bundle.putString("bduss", "");
                bundle.putString("display_name", "");
                status = new ComBaseResponseStatus(-1);
            }
            ComResponseEntity comResponseEntity = new ComBaseResponseEntity(
                    ResponseEntityType.OBJECT);
            comResponseEntity.setEntityContent(bundle);

            comReponseInfo.handler
                    .handleResponse(new ComBaseResponse(
                            status, comResponseEntity, comReponseInfo.session));
            pendingResponses.remove(event.name);
        }
    }

    /**
     * The portrait URL is included even on error, with status -1 when isError is set and 0
     * otherwise.
     */
    public void onEventMainThread(UserHeadUrlEvent userHeadUrlEvent) {
        String target = userHeadUrlEvent.target;
        if(pendingResponses.containsKey(target)) {
            PendingResponse comReponseInfo = pendingResponses.get(target);
            Bundle bundle = new Bundle();
            ComResponseStatus status;
            bundle.putString("user_head_url", userHeadUrlEvent.portraitUrl);
            if(!userHeadUrlEvent.isError){
                status = new ComBaseResponseStatus(0);
            }else{
                status = new ComBaseResponseStatus(-1);
            }
            ComResponseEntity comResponseEntity = new ComBaseResponseEntity(
                    ResponseEntityType.OBJECT);
            comResponseEntity.setEntityContent(bundle);

            comReponseInfo.handler
                    .handleResponse(new ComBaseResponse(
                            status, comResponseEntity, comReponseInfo.session));
            pendingResponses.remove(target);
        }
    }

}
