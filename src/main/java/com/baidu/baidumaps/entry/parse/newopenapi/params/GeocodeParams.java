/*
 * Chooses between forward and reverse geocoding. A non-empty "address" selects forward geocoding.
 * Otherwise a parsed "location" selects reverse geocoding, and with neither the type stays null.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import android.text.TextUtils;

import com.baidu.baidumaps.entry.parse.newopenapi.ApiUtils;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * 解析地址编码和地址反编码参数类： geocoder ,reversegeocoder
 */
public class GeocodeParams extends BaseUrlParams {
    public enum GeoCoderType {
        GEO_CODER_TYPE,           // 地址编码
        REVERSE_GEO_CODER_TYPE    // 反地址编码
    }

    private String address;
    private Point location;
    private GeoCoderType type;

    public GeocodeParams(String url) {
        super(url);
        address = params.get("address");
        // Parsed in the coordinate type taken from the URL's coord_type.
        location = ApiUtils.parsePoint(params.get("location"), coordType);

        // Address wins when both are given: "address=X&location=..." gives GEO_CODER_TYPE.
        if (!TextUtils.isEmpty(address)) {
            type = GeoCoderType.GEO_CODER_TYPE;
        } else if (location != null){
            type = GeoCoderType.REVERSE_GEO_CODER_TYPE;
        }
    }

    public String getAddress() {
        return address;
    }


    public Point getLocation() {
        return location;
    }

    public int getZoom() {
        return zoom;
    }

    public GeoCoderType getType() {
        return type;
    }

    /**
     * The address to geocode, or null when only a location was given.
     */
    public String parseCustomParams() {
        return address;
    }
}
