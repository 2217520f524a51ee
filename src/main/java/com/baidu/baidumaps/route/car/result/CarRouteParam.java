/*
 * Adds an extras map for car route options such as "prefer". copy and reInit install a new empty
 * map, while copyFrom shares the source's map, so changes made through either object are seen by
 * both.
 */
package com.baidu.baidumaps.route.car.result;

import com.baidu.mapframework.common.search.CommonSearchParam;

import java.util.HashMap;

public class CarRouteParam extends CommonSearchParam {
    public HashMap<String, Object> extras = null;

    public static final String JSON_STRING = "json_string";
    public static final String RESULT_TYPE = "result_type";

    @Override
    public void copy(CommonSearchParam src) {
        super.copy(src);
        this.extras = new HashMap<String, Object>();
    }

    public void copyFrom(CarRouteParam src) {
        super.copy(src);
        this.extras = src.extras;
    }

    @Override
    public void reInit() {
        super.reInit();
        this.extras = new HashMap<String, Object>();
    }

}
