/*
 * Opens the map app's nearby-search page for a keyword by building a nearby URL with a centre, the
 * encoded query and a fixed 5000 radius. When MapLayerHelper reports the map in the foreground,
 * the URL is built on mHandler and dispatched as an open_api request to the mainmap component.
 * Otherwise it is built inline and launched as an ACTION_VIEW intent in a new task. Both branches
 * take the centre from the param coordinates or the current location, and they report 0, 15, 16 or
 * 19 through actionReturn.
 */
package com.baidu.mecp.business.impl.search.business;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mecp.business.framework.BaseBusiness;
import com.baidu.mecp.business.impl.search.param.NearbySearchParam;
import com.baidu.mecp.core.maplayer.MapLayerHelper;
import com.baidu.mecp.util.LocationHelper;
import com.baidu.mecp.util.Logger;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.preset.mecp.AppContextHolder;

public class SearchLaunchBusiness extends BaseBusiness {

	/**
	 * 跳转到附近搜索
	 * 
	 * @param param 控制参数
	 */
	public void launchNearbySearch(final NearbySearchParam param) {
		// An empty or null keyword reports 19, and no URL is built.
		if (TextUtils.isEmpty(param.getKeyword())) {
			actionReturn(19, "参数错误");
		} else {
			final String keyword = param.getKeyword();
			Logger.debug("附近检索关键词:" + keyword);
			String city = GlobalConfig.getInstance().getLastLocationCityName();
			if ("".equals(city)) {
			}

			if (MapLayerHelper.isForeground()) {

				// The work runs later on mHandler, so every actionReturn in this branch is
				// asynchronous, and each return inside run only exits the Runnable.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						DefaultComRequestFactory factory = new DefaultComRequestFactory();
						ComRequest request = factory.newComRequest("mainmap", "DISPATCH");
						ComBaseParams parameters = new ComBaseParams();
						parameters.setTargetParameter("open_api");

						StringBuilder url = new StringBuilder("baidumap://map/place/");
						url.append("nearby?");
						// 附近搜索需要提供中心点坐标，若未提供，需要从定位获取
						if (param.getX() > 0 && param.getY() > 0) {
							double x, y;
							// pointType 1 values are put in the URL as they are, with y first and
							// x second.
							if (param.getPointType() == 1) {
								x = param.getX();
								y = param.getY();
							} else if (param.getPointType() == 2) {
								// pointType 2 is treated as WGS84, converted by
								// Coordinate_encryptEx, and then turned back into longitude and
								// latitude by mc2ll.
								Point centerPoint = LocationMgr.getInstance()
										.Coordinate_encryptEx((float) param.getX(), (float) param.getY(), "wgs84");
								if (centerPoint == null) {
									actionReturn(16, "请求失败");
									return;
								}
								GeoPoint geoPoint = new GeoPoint(centerPoint.getDoubleY(), centerPoint.getDoubleX());
								GeoPoint pointLL = MapUtils.mc2ll(geoPoint);
								x = pointLL.getLongitude();
								y = pointLL.getLatitude();
							} else {
								actionReturn(19, "参数错误");
								return;
							}
							// Worked example: x=116.4 and y=39.9 produce "center=39.9,116.4".
							url.append("center=" + y + "," + x);
						} else {
							Point point = LocationHelper.getInstance().getCurrentPoint();
							if (point == null) {
								actionReturn(15, "无法定位当前坐标");
								return;
							} else {
								GeoPoint geoPoint = new GeoPoint(point.getDoubleY(), point.getDoubleX());
								GeoPoint pointLL = MapUtils.mc2ll(geoPoint);
								// The location-based centre uses a latlng: prefix and a name
								// label, unlike the bare pair used for explicit coordinates.
								url.append("center=latlng:" + pointLL.getLatitude() + "," + pointLL.getLongitude()
										+ "|name:我的位置");
							}
						}
						// Uri.encode escapes the keyword so that spaces, ampersands or non-ASCII
						// text cannot break the query; for example, "coffee shop" becomes
						// "coffee%20shop".
						url.append("&query=" + Uri.encode(keyword));
						// The radius is always 5000, and the param's own radius is not used here.
						String radius = "5000";
						url.append("&radius=" + radius);
						parameters.putBaseParameter("url", url.toString());
						request.setParams(parameters);
						try {
							// A false dispatch result and a ComException both report 16.
							boolean result = ComponentManager.getComponentManager().dispatch(request);
							if (result) {
								actionReturn(0, "请求成功");
							} else {
								actionReturn(16, "请求失败");
							}
						} catch (ComException e) {
							e.printStackTrace();
							actionReturn(16, "请求失败");
						}
					}
				});
			} else {

				// Any exception while building the URL or starting the activity is caught and
				// reported as 16.
				try {
					StringBuilder url = new StringBuilder("baidumap://map/place/");
					url.append("nearby?");
					// 附近搜索需要提供中心点坐标，若未提供，需要从定位获取
					if (param.getX() > 0 && param.getY() > 0) {
						double x, y;
						if (param.getPointType() == 1) {
							x = param.getX();
							y = param.getY();
						} else if (param.getPointType() == 2) {
							Point centerPoint = LocationMgr.getInstance().Coordinate_encryptEx((float) param.getX(),
									(float) param.getY(), "wgs84");
							GeoPoint pointLL = MapUtils
									.mc2ll(new GeoPoint(centerPoint.getDoubleY(), centerPoint.getDoubleX()));
							if (centerPoint == null) {
								actionReturn(16, "请求失败");
								return;
							} else {
								x = pointLL.getLongitude();
								y = pointLL.getLatitude();
							}
						} else {
							actionReturn(19, "参数错误");
							return;
						}
						url.append("center=" + y + "," + x);
					} else {
						Point point = LocationHelper.getInstance().getCurrentPoint();
						if (point == null) {
							actionReturn(15, "无法定位当前坐标");
							return;
						} else {
							GeoPoint pointLL = MapUtils.mc2ll(new GeoPoint(point.getDoubleY(), point.getDoubleX()));
							url.append("center=latlng:" + pointLL.getLatitude() + "," + pointLL.getLongitude()
									+ "|name:我的位置");
						}
					}
					url.append("&query=" + Uri.encode(keyword));
					String radius = "5000";
					url.append("&radius=" + radius);
					Logger.info("RouteSearchByTypeBusiness -> parseUri() url: " + url.toString());
					Intent proxyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
					// FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a
					// non-Activity context such as the application context.
					proxyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppContextHolder.getInstance().getContext().startActivity(proxyIntent);
				} catch (Exception e) {
					actionReturn(16, "请求失败");
					return;
				}
				// Success means only that startActivity returned without throwing, not that the
				// target page handled the URL.
				actionReturn(0, "请求成功");
			}
		}
	}
}
