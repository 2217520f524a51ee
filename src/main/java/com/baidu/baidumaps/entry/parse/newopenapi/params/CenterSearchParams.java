/*
 * Parses a search-around request: query, radius, src and an optional "center" point. A valid
 * center makes the search centered there, with a title taken from its name or a fixed fallback.
 * Otherwise the center stays null and the source becomes MY_LOCATION. parseCustomParams and
 * getCenter both return the same field.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import com.baidu.baidumaps.entry.parse.newopenapi.ApiUtils;
import com.baidu.platform.comapi.basestruct.Point;

public class CenterSearchParams extends BaseUrlParams {

    public enum PointSource {
        MY_LOCATION,
        CENTER_POINT
    }

    private Point centerPoint;
    private String title;
    private PointSource source;

    private String query;
    private int radius;
    private String src;

    public CenterSearchParams(String aUrl) {
        super(aUrl);

        // The center value is split using the "latlng" and "name" keys and converted with the
        // URL's coordType.
        ApiUtils.CompositePoint compositePoint = ApiUtils.parseCompositePoint(params.get("center"), coordType,
                "latlng", "name");
        if (ApiUtils.isValidPoint(compositePoint.point)) {
            centerPoint = compositePoint.point;
            title = ApiUtils.defaultIfEmpty(compositePoint.name, "中心点位置");
            source = PointSource.CENTER_POINT;
        } else {
            title = "我的位置";
            source = PointSource.MY_LOCATION;
        }

        query = getParam("query");
        // The int cast drops the fraction, so a parsed 1500.7 becomes a radius of 1500.
        radius = (int) ApiUtils.parseDouble(getParam("radius"));
        src = getParam("src");
    }

    public Point parseCustomParams() {
        return centerPoint;
    }

    public String getTitle() {
        return title;
    }

    public PointSource getSource() {
        return source;
    }

    public String getQuery() {
        return query;
    }

    public int getRadius() {
        return radius;
    }

    public String getSrc() {
        return src;
    }

    /**
     * The "center" point given in the URL, or null when the search is around my location.
     */
    public Point getCenter() {
        return centerPoint;
    }
}
