package com.baidu.platform.comapi.newsearch.util;

import com.baidu.entity.pb.Car;
import com.baidu.entity.pb.Cars;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a multi-route car answer into one Car per route (the route's bytes read as a Car
 * route), and keeps the road type of each route (0 until the answer says otherwise).
 */
public class CarRoutesSplitter {
    private final List<Integer> routeTypeList = new ArrayList<Integer>();

    public CarRoutesSplitter() {
    }

    public List<Car> splitRoutes(Cars cars) {
        List<Car> list = new ArrayList<Car>();
        routeTypeList.clear();
        if (cars == null || !cars.hasContent()) {
            return list;
        }
        for (Cars.Content.Routes route : cars.getContent().getRoutesList()) {
            Car car = new Car();
            Car.Routes carRoute = new Car.Routes();
            try {
                carRoute.mergeFrom(route.toByteArray());
            } catch (InvalidProtocolBufferMicroException e) {
                continue;
            }
            car.addRoutes(carRoute);
            list.add(car);
            routeTypeList.add(0);
        }
        return list;
    }

    public List<Integer> getRouteTypeList() {
        return routeTypeList;
    }
}
