/*
 * Holds shared string and number constants for the open-API entry code; the nested interface
 * groups parameter keys together with the values used with them.
 */
package com.baidu.baidumaps.entry.parse.newopenapi;

public class NewOpenApiConstants {

    public static final String logTag = "NewOpenApi";

    public static final String thirdPartySource = "da_thirdpar";

    public static final int maxCount = 15;

    public static final String extPrefix = "ext_";

    public interface OpenApiParamKeys {
        String trafficKey = "traffic";
        String onValue = "on";
        String offValue = "off";
        String zoomKey = "zoom";
        String boundsKey = "bounds";
        String coordTypeKey = "coord_type";
        String centerKey = "center";
    }
}
