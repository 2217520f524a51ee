/*
 * Reads a point to show on the map: its location in the URL's coordType, title, content, status
 * and uid, plus level and price as doubles. parseCustomParams returns the location. getDescription
 * and getFlag return the traffic and zoom fields kept by BaseUrlParams.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import com.baidu.baidumaps.entry.parse.newopenapi.ApiUtils;
import com.baidu.platform.comapi.basestruct.Point;

public class PoiParams extends BaseUrlParams {

    private Point location;
    private String title;
    private String content;
    /**
     * This field is final, unlike its neighbours, so status is fixed once the constructor reads
     * it.
     */
    private final String status;
    private double level;
    private double price;
    private String uid;

    public PoiParams(String aUrl) {
        super(aUrl);

        location = ApiUtils.parsePoint(params.get("location"), coordType);
        title = params.get("title");
        content = params.get("content");
        status = params.get("status");
        level = ApiUtils.parseDouble(params.get("level"));
        price = ApiUtils.parseDouble(params.get("price"));
        uid = params.get("uid");
    }

    public Point parseCustomParams() {
        return location;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public double getLevel() {
        return level;
    }

    public double getPrice() {
        return price;
    }

    public String getUid() {
        return uid;
    }

    public String getDescription() {
        return traffic;
    }

    public int getFlag() {
        return zoom;
    }

}
