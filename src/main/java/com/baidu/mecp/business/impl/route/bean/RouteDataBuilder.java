/*
 * Pairs each leg of a car result's first route with the traffic leg at the same index, producing a
 * single RouteDataSet whose two lists always have equal size and may hold nulls. A route leg with
 * no steps falls back to the same leg of the route list cached on this builder. That cache is
 * refreshed whenever the current result has steps for a leg.
 */
package com.baidu.mecp.business.impl.route.bean;

import com.baidu.entity.pb.Car;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RouteDataBuilder {

	private List<Car.Routes> cachedRoutes = new LinkedList<Car.Routes>();

	public List<RouteDataSet> buildRouteDataSets(Car car) {
		LinkedList<RouteDataSet> resultRoutes = new LinkedList<RouteDataSet>();
		RouteDataSet routeData = new RouteDataSet();
		routeData.routeLegs = new ArrayList<Car.Routes.Legs>();
		routeData.trafficLegs = new ArrayList<Car.Traffic.Routes.Legs>();
		// Route 0 must exist in both the result and its traffic. The longer leg count sets the
		// size, so legs missing on one side appear as null.
		int size = Math.max(car.getRoutes(0).getLegsCount(), car.getTraffic()
				.getRoutes(0).getLegsCount());
		for (int i = 0; i < size; i++) {
			routeData.routeLegs.add(getRouteLegs(car, 0, i));
			routeData.trafficLegs.add(getTrafficLegs(car.getTraffic(), 0, i));
		}
		// routeLegs was just assigned, so this always adds the set.
		if (routeData.routeLegs != null) {
			resultRoutes.add(routeData);
		}
		return resultRoutes;
	}
	/**
	 * Returns the current leg if it has steps, else a cached leg with steps, else null.
	 */
	private Car.Routes.Legs getRouteLegs(Car car, int routeIndex, int legIndex) {
		boolean isCurrentDataHas = false;
		if (car.getRoutesCount() > routeIndex
				&& car.getRoutes(routeIndex).getLegsCount() > legIndex
				&& car.getRoutes(routeIndex).getLegs(legIndex).getStepsCount() > 0) {
			isCurrentDataHas = true;
		}
		boolean isCacheDataHas = false;
		if (cachedRoutes != null && cachedRoutes.size() > routeIndex
				&& cachedRoutes.get(routeIndex).getLegsCount() > legIndex
				&& cachedRoutes.get(routeIndex).getLegs(legIndex).getStepsCount() > 0) {
			isCacheDataHas = true;
		}
		Car.Routes.Legs legs = null;
		if (isCurrentDataHas) {
			cachedRoutes = car.getRoutesList();
			legs = car.getRoutes(routeIndex).getLegs(legIndex);
		} else if (isCacheDataHas) {
			legs = cachedRoutes.get(routeIndex).getLegs(legIndex);
		}
		return legs;
	}
	/**
	 * Returns null when the traffic data lacks the route or the leg.
	 */
	private Car.Traffic.Routes.Legs getTrafficLegs(Car.Traffic trafficData, int routeIndex,
                                 int legIndex) {
		if (trafficData.getRoutesCount() > routeIndex
				&& trafficData.getRoutes(routeIndex).getLegsCount() > legIndex) {
			return trafficData.getRoutes(routeIndex).getLegs(legIndex);
		}
		return null;
	}
	class RouteDataSet {
		ArrayList<Car.Routes.Legs> routeLegs;
		ArrayList<Car.Traffic.Routes.Legs> trafficLegs;
	}
}
