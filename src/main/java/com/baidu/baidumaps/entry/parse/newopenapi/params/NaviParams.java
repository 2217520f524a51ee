/*
 * Parses a navigation request: a location converted with the URL's coordType, a query, an rsp
 * value and a route type code. parseCustomParams returns the location.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import android.text.TextUtils;

import com.baidu.baidumaps.entry.parse.newopenapi.ApiUtils;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * @ClassName NaviParams
 */

public class NaviParams extends BaseUrlParams {

    private Point location;
    private String query;
    /**
     * This field is public as well as exposed through getType, and it holds the code from
     * parseType.
     */
    public int type;
    private String rsp;

    public NaviParams(String aUrl) {
        super(aUrl);

        location = ApiUtils.parsePoint(params.get("location"), coordType);
        query = params.get("query");
        type = parseType(params.get("type"));
        rsp = params.get("rsp");
    }

    /**
     * 解析type
     */
    private int parseType(String naviType) {
        // Maps type names case-sensitively: BLK to 16, TIME to 2, FEE to 8, DIS to 4 and DEFAULT
        // to 1. An empty or null value, or any other value such as "time", gives 0.
        int type = 0;
        if (!TextUtils.isEmpty(naviType)) {
            if (naviType.equals("BLK")) {
                type = 16;
            } else if (naviType.equals("TIME")) {
                type = 2;
            }  else if (naviType.equals("FEE")) {
                type = 8;
            } else if (naviType.equals("DIS")) {
                type = 4;
            } else if (naviType.equals("DEFAULT")) {
                type = 1;
            }
        }
        return type;
    }

    public Point parseCustomParams() {
        return location;
    }

    public String getQuery() {
        return query;
    }

    public int getType() {
        return type;
    }

    public String getRsp() {
        return rsp;
    }
}
