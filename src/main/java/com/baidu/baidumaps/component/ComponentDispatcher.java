/*
 * Builds component-framework requests and sends them through the ComponentManager singleton,
 * either as DISPATCH or as INVOKE, which returns a value. sendRequest is the generic path: it
 * picks the request type, fills a ComBaseParams with the target and the base, entity and ext
 * parameters, then logs any ComException rather than throwing it, so callers get false back on
 * failure. The other helpers build requests by hand for fixed component ids. createThenInvoke asks
 * the manager to create a component and invokes it once creation reports SUCCESS. loadCarpoolView
 * feeds it saved home and company preferences plus the start and end nodes of the current route
 * search.
 */
package com.baidu.baidumaps.component;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComCreateCallback;
import com.baidu.mapframework.component.comcore.manager.ComCreateStatus;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component3.loader.ComPlatform;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.map.config.Preferences;

import java.util.HashMap;

import org.json.JSONObject;

public class ComponentDispatcher {

	/**
	 * Receives the value of the INVOKE that createThenInvoke runs after creation succeeds; this is
	 * false if the invoke threw ComException.
	 */
	public interface DispatchCallback {
		void onResult(Object result);
	}

	/**
	 * 组件平台就绪后再分发请求
	 */
	public static void dispatchWhenReady(final String comId, final String target, final HashMap<String, Object> baseParam) {
		// The DISPATCH is sent from onFinish, when the platform manager reports the component
		// platform ready, not during this call.
		ComPlatformManager.getInstance().addCallback(new ComPlatformManager.PlatformReadyCallback() {
			@Override
			public void onFinish(ComPlatform platform) {
				sendRequest(comId, target, baseParam, null, null, "DISPATCH");
			}
		});
	}

	/**
	 * The dispatch result comes back as false when the manager throws ComException, because
	 * sendRequest starts from false.
	 */
	public static boolean dispatchForResult(String comId, String target, HashMap<String, Object> baseParam) {
		return (boolean) sendRequest(comId, target, baseParam, null, null, "DISPATCH");
	}

	public static Object invokeComponent(String comId, String target, HashMap<String, Object> baseParam) {
		return sendRequest(comId, target, baseParam, null, null, "INVOKE");
	}

	/**
	 * Only the exact string "DISPATCH" selects dispatch; any other value, including null, builds
	 * and sends an INVOKE request. Entity and ext maps may be null, and their entries are then
	 * simply not added.
	 */
	public static Object sendRequest(String comId, String target, HashMap<String, Object> baseParam,
									 HashMap<String, Object> entityParam, HashMap<String, Object> extParam, String method) {
		DefaultComRequestFactory factory = new DefaultComRequestFactory();
		ComParams params = null;
		ComRequest request = null;
		// This is what the caller receives when dispatch or invoke throws, so failures show up as
		// false rather than as an exception.
		Object result = false;

		// Calling equals on the literal lets a null method fall through to INVOKE without a
		// NullPointerException.
		if ("DISPATCH".equals(method)) {
			request = factory.newComRequest(comId, "DISPATCH");
		} else {
			request = factory.newComRequest(comId, "INVOKE");
		}

		params = new ComBaseParams();
		params.setTargetParameter(target);

		// The base map is handed over whole in one call, while entity and ext entries are copied
		// below one key at a time.
		if (baseParam != null) {
			params.setBaseParameters(baseParam);
		}
		if (entityParam != null) {
			for (java.util.Map.Entry<String, Object> entry : entityParam.entrySet()) {
				params.putEntityParameter(entry.getKey(), entry.getValue());
			}
		}
		if (extParam != null) {
			for (java.util.Map.Entry<String, Object> entry : extParam.entrySet()) {
				params.putExtParameter(entry.getKey(), entry.getValue());
			}
		}

		request.setParams(params);

		try {
			// The call must match the request type chosen above, so the same test on method is
			// repeated here.
			if ("DISPATCH".equals(method)) {
				result = ComponentManager.getComponentManager().dispatch(request);
			} else {
				result = ComponentManager.getComponentManager().invoke(request);
			}
		} catch (ComException exception) {
			LogUtil2.logException(comId, "exception", exception);
		}
		return result;
	}

	/**
	 * createComponentEntity returns a status and may also report through the callback. Each path
	 * invokes the component only when its status is SUCCESS. Any other status, or a ComException
	 * that is only logged, means callBack is never called.
	 */
	public static void createThenInvoke(final String comId, final String target,
										final HashMap<String, Object> baseParam, final DispatchCallback callBack) {
		try {
			ComCreateStatus status = ComponentManager.getComponentManager().createComponentEntity(comId, new ComCreateCallback() {
				@Override
				public void onComCreateFinished(ComCreateStatus status) {
					if (ComCreateStatus.SUCCESS.equals(status)) {
						// 在主线程调用组件
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								Object result = invokeComponent(comId, target, baseParam);
								if (callBack != null) {
									callBack.onResult(result);
								}
							}
						});
					}
				}
			});

			// A SUCCESS returned directly means the component is invoked here on the caller's
			// thread, and the callback runs there too.
			if (ComCreateStatus.SUCCESS.equals(status)) {
				Object result = invokeComponent(comId, target, baseParam);
				if (callBack != null) {
					callBack.onResult(result);
				}
			}
		} catch (ComException e) {
			LogUtil2.logError("初始化失败!");
		}
	}

	/**
	 * Builds a "rentcar" DISPATCH by copying only the keys present in the bundle, each with a
	 * typed setter: coordinates as doubles, texts as plain parameters and flags as ints. A null
	 * bundle sends the request with no params set.
	 */
	public static void dispatchRentcar(Bundle bundle) {
		ComRequest request = new DefaultComRequestFactory().newComRequest("rentcar", "DISPATCH");
		if (bundle != null) {
			ComParams param = new ComBaseParams();

			// Each key is checked first, so absent keys never reach the component as default
			// values.
			if (bundle.containsKey("target")) {
				param.setTargetParameter(bundle.getString("target"));
			}
			if (bundle.containsKey("category_from")) {
				param.putBaseParameter("category_from", bundle.getString("category_from"));
			}
			if (bundle.containsKey("ldata")) {
				param.putBaseParameter("ldata", bundle.getString("ldata"));
			}
			if (bundle.containsKey("taxi_from_where_loc_lat")) {
				param.setDoubleParameter("taxi_from_where_loc_lat", bundle.getDouble("taxi_from_where_loc_lat"));
			}
			if (bundle.containsKey("taxi_from_where_loc_lng")) {
				param.setDoubleParameter("taxi_from_where_loc_lng", bundle.getDouble("taxi_from_where_loc_lng"));
			}
			if (bundle.containsKey("taxi_from_where_text")) {
				param.setParameter("taxi_from_where_text", bundle.getString("taxi_from_where_text"));
			}
			if (bundle.containsKey("source_from")) {
				// The default of 0 only applies if the stored value is not an int, since the key
				// is known to exist.
				param.setIntParameter("source_from", bundle.getInt("source_from", 0));
			}
			if (bundle.containsKey("taxi_from_has_airport")) {
				param.setIntParameter("taxi_from_has_airport", bundle.getInt("taxi_from_has_airport", 0));
			}
			if (bundle.containsKey("taxi_go_where_loc_lat")) {
				param.setDoubleParameter("taxi_go_where_loc_lat", bundle.getDouble("taxi_go_where_loc_lat"));
			}
			if (bundle.containsKey("taxi_go_where_loc_lng")) {
				param.setDoubleParameter("taxi_go_where_loc_lng", bundle.getDouble("taxi_go_where_loc_lng"));
			}
			if (bundle.containsKey("taxi_go_where_text")) {
				param.setParameter("taxi_go_where_text", bundle.getString("taxi_go_where_text"));
			}
			if (bundle.containsKey("taxi_go_has_airport")) {
				param.setIntParameter("taxi_go_has_airport", bundle.getInt("taxi_go_has_airport", 0));
			}
			request.setParams(param);
		}

		try {
			ComponentManager.getComponentManager().dispatch(request);
		} catch (ComException exception) {
			LogUtil2.logException(ComponentDispatcher.class.getSimpleName(), "exception", exception);
		}
	}


	/**
	 * Dispatches to "mainmap" with target poi_deep_detail_page and one base parameter "param", a
	 * JSON string such as
	 * {"page":"noticeDetailPage","pageParam":{"msgid":msgId,"name":mid,"headimg":headImg,"from":source}}.
	 * If building the JSON throws, the error is logged and the request goes out with only the
	 * target.
	 */
	public static void openNoticeDetail(String msgId, String mid, String headImg, String source) {
		ComRequest request = new DefaultComRequestFactory().newComRequest("mainmap", "DISPATCH");
		ComParams params = new ComBaseParams();
		params.setTargetParameter("poi_deep_detail_page");
		try {
			HashMap<String, Object> map = new HashMap<>();

			JSONObject msgJson = new JSONObject();
			msgJson.put("page", "noticeDetailPage");
			JSONObject pageParamJson = new JSONObject();
			// pageParamJson is attached before it is filled; the fields put afterwards still
			// appear because msgJson holds the same object and serializes it only at toString.
			msgJson.put("pageParam", pageParamJson);
			pageParamJson.put("msgid", msgId);
			pageParamJson.put("name", mid);
			pageParamJson.put("headimg", headImg);
			pageParamJson.put("from", source);

			map.put("param", msgJson.toString());
			params.setBaseParameters(map);
		} catch (Exception exception) {
			LogUtil2.logException(ComponentDispatcher.class.getSimpleName(), "exception", exception);
		}
		request.setParams(params);
		try {
			ComponentManager.getComponentManager().dispatch(request);
		} catch (ComException exception) {
			LogUtil2.logException(ComponentDispatcher.class.getSimpleName(), "exception", exception);
		}

	}

	/**
	 * Same shape as openNoticeDetail, but with page "noticeListPage" and the id under "uid". A
	 * JSON failure here is swallowed without logging, and the request is still dispatched with
	 * only the target.
	 */
	public static void openNoticeList(String uiduk, String mid, String headImg, String source) {
		ComRequest request = new DefaultComRequestFactory().newComRequest("mainmap", "DISPATCH");
		ComParams params = new ComBaseParams();
		params.setTargetParameter("poi_deep_detail_page");

		try {
			HashMap<String, Object> map = new HashMap<>();

			JSONObject msgJson = new JSONObject();
			msgJson.put("page", "noticeListPage");
			JSONObject pageParamJson = new JSONObject();
			msgJson.put("pageParam", pageParamJson);
			pageParamJson.put("uid", uiduk);
			pageParamJson.put("name", mid);
			pageParamJson.put("headimg", headImg);
			pageParamJson.put("from", source);

			map.put("param", msgJson.toString());
			params.setBaseParameters(map);
		} catch (Exception exception) {
		}
		request.setParams(params);
		try {
			ComponentManager.getComponentManager().dispatch(request);
		} catch (ComException exception) {
			LogUtil2.logException(ComponentDispatcher.class.getSimpleName(), "exception", exception);
		}

	}

	/**
	 * A null sceneUID sends the "scenery" DISPATCH without any params. Otherwise it targets
	 * scenery_route_guide_page with the uid and from set to "fromMap".
	 */
	public static void openSceneryRouteGuide(String sceneUID) {
		ComRequest request = new DefaultComRequestFactory().newComRequest("scenery", "DISPATCH");
		if (sceneUID != null) {
			ComParams params = new ComBaseParams();
			params.setTargetParameter("scenery_route_guide_page");
			HashMap<String, String> baseParams = new HashMap<>();
			baseParams.put("uid", sceneUID);
			baseParams.put("from", "fromMap");
			// The base parameters take Object values, so the String map is copied into a new
			// HashMap<String, Object>.
			params.setBaseParameters(new java.util.HashMap<String, Object>(baseParams));
			request.setParams(params);
		}

		try {
			ComponentManager.getComponentManager().dispatch(request);
		} catch (ComException exception) {
			LogUtil2.logException(ComponentDispatcher.class.getSimpleName(), "exception", exception);
		}
	}

	/**
	 * Sends the tab index as base parameter "which_tab" to the rentcar component; a ComException
	 * is ignored without logging.
	 */
	public static void tellCarpoolTab(int tab) {
		ComRequest request = new DefaultComRequestFactory().newComRequest("map.android.baidu.rentcar", "DISPATCH");
		ComBaseParams params = new ComBaseParams();
		params.setTargetParameter("tell_carpool_which_tab");
		params.putBaseParameter("which_tab", tab);
		request.setParams(params);

		try {
			ComponentManager.getComponentManager().dispatch(request);
		} catch (ComException e) {
		}
	}

	/**
	 * Synchronous INVOKE of load_carpool_view with the parent view and the saved home and company
	 * names and geo strings. Each of these defaults to "" when unset. Any exception is printed and
	 * false is returned.
	 */
	public static boolean invokeLoadCarpoolView(View parentView) {
		Preferences pref = Preferences.build(BaiduMapApplication.getInstance().getApplicationContext());
		boolean result = false;
		ComRequest request = new DefaultComRequestFactory().newComRequest("map.android.baidu.rentcar", "INVOKE");
		ComBaseParams params = new ComBaseParams();
		params.setTargetParameter("load_carpool_view");
		params.putBaseParameter("parent_view", parentView);

		params.putBaseParameter("home_name", pref.getString("shortcut_home_address", ""));
		params.putBaseParameter("home_pt", pref.getString("shortcut_home_geo", ""));
		params.putBaseParameter("company_name", pref.getString("shortcut_company_address", ""));
		params.putBaseParameter("company_pt", pref.getString("shortcut_company_geo", ""));

		request.setParams(params);

		try {
			result = (boolean) ComponentManager.getComponentManager().invoke(request);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return result;
	}

	/**
	 * Asynchronous counterpart of invokeLoadCarpoolView. It adds the legacy route search's start
	 * and end points and names to the same preference values, then goes through createThenInvoke,
	 * so the result reaches callBack only after creation succeeds.
	 */
	public static void loadCarpoolView(View parentView, DispatchCallback callBack) {
		Preferences pref = Preferences.build(BaiduMapApplication.getInstance().getApplicationContext());
		HashMap<String, Object> param = new HashMap<>();
		param.put("parent_view", parentView);
		param.put("home_name", pref.getString("shortcut_home_address", ""));
		param.put("home_pt", pref.getString("shortcut_home_geo", ""));
		param.put("company_name", pref.getString("shortcut_company_address", ""));
		param.put("company_pt", pref.getString("shortcut_company_geo", ""));

		// Coordinates are read only when the singleton, its legacy search param, the node and its
		// point all exist. Otherwise 0 and 0 are put, so start_x and start_y are always present.
		if (RouteSearchManager.getInstance() != null && RouteSearchManager.getInstance().getLegacySearchParam() != null
				&& RouteSearchManager.getInstance().getLegacySearchParam().mStartNode != null
				&& RouteSearchManager.getInstance().getLegacySearchParam().mStartNode.pt != null) {
			param.put("start_x", RouteSearchManager.getInstance().getLegacySearchParam().mStartNode.pt.getIntX());
			param.put("start_y", RouteSearchManager.getInstance().getLegacySearchParam().mStartNode.pt.getIntY());
		} else {
			param.put("start_x", 0);
			param.put("start_y", 0);
		}
		// start_name needs only the node, not its point, and is left out of the map entirely when
		// the node is missing.
		if (RouteSearchManager.getInstance() != null && RouteSearchManager.getInstance().getLegacySearchParam() != null
				&& RouteSearchManager.getInstance().getLegacySearchParam().mStartNode != null) {
			param.put("start_name", RouteSearchManager.getInstance().getLegacySearchParam().mStartNode.keyword);
		}
		if (RouteSearchManager.getInstance() != null && RouteSearchManager.getInstance().getLegacySearchParam() != null
				&& RouteSearchManager.getInstance().getLegacySearchParam().mEndNode != null
				&& RouteSearchManager.getInstance().getLegacySearchParam().mEndNode.pt != null) {
			param.put("end_x", RouteSearchManager.getInstance().getLegacySearchParam().mEndNode.pt.getIntX());
			param.put("end_y", RouteSearchManager.getInstance().getLegacySearchParam().mEndNode.pt.getIntY());
		} else {
			param.put("end_x", 0);
			param.put("end_y", 0);
		}
		// end_name follows the same rule as start_name: present whenever the end node exists, even
		// if its point is null.
		if (RouteSearchManager.getInstance() != null && RouteSearchManager.getInstance().getLegacySearchParam() != null
				&& RouteSearchManager.getInstance().getLegacySearchParam().mEndNode != null) {
			param.put("end_name", RouteSearchManager.getInstance().getLegacySearchParam().mEndNode.keyword);
		}
		createThenInvoke("map.android.baidu.rentcar", "load_carpool_view", param, callBack);
	}
}
