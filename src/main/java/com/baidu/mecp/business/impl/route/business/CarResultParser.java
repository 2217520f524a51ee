/*
 * Reads the car route result stored in SearchResolver under message type 18, splits it into routes
 * and builds a JSON congestion summary for the first route with CongestionCalculator. It then adds
 * that route's duration and distance to the summary. getInstance hands out a shared parser, and
 * each parseCarResult call replaces the public cars field with the latest stored result.
 */
package com.baidu.mecp.business.impl.route.business;

import com.baidu.baidumaps.route.util.CarRouteUtil;
import com.baidu.entity.pb.Car;
import com.baidu.entity.pb.Cars;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mecp.business.impl.route.bean.CongestionCalculator;
import com.baidu.mecp.util.Logger;
import com.baidu.platform.comapi.newsearch.util.CarRoutesSplitter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarResultParser {

	/**
	 * Set on every parseCarResult call; null when SearchResolver held no car result, and other
	 * code can read it directly.
	 */
	public Cars cars = null;

	private CarRoutesSplitter splitter;
	private static CarResultParser instance;

	public CarResultParser(){
		splitter = new CarRoutesSplitter();
	}

	/**
	 * Creates the shared parser on first use; synchronized so two threads calling at once still
	 * get the same instance.
	 */
	public synchronized static CarResultParser getInstance(){
		if (instance == null){
			instance = new CarResultParser();
		}
		return instance;
	}

	public JSONObject parseCarResult() {
		Logger.info("parseCarResult");
		cars = (Cars) SearchResolver.getInstance()
				.queryMessageLiteResult(18);

		JSONObject dAta = null;
		if (cars != null) {
			List<Car> carList = splitter.splitRoutes(cars);
			Logger.debug("Mcp", "carList" + carList + "size:" + carList.size()
					+ "carlist 0 :" + String.valueOf(carList.get(0)));
			Car currentRoute = carList.get(0);
			if (currentRoute != null) {
				CongestionCalculator provider = new CongestionCalculator(
						carList.get(0));
				provider.processRoute(carList.get(0));
				dAta = provider.getCongestionSummary();
				// Duration and distance come from the unsplit Cars result at index 0, not from the
				// split route object.
				long duration = CarRouteUtil.getDuration(cars, 0);
				long distance = CarRouteUtil.getDistance(cars, 0);
				try {
					dAta.put("duration", duration);
					dAta.put("distance", distance);
				} catch (JSONException e) {
					e.printStackTrace();

				}
			}
		}

		// Null when no result was stored or the first split route is null; otherwise the summary
		// with "duration" and "distance" added.
		return dAta;
	}

}
