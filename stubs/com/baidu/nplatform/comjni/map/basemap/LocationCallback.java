// Stand-in for the navigation map engine's location layer callback (JNI); keeps the last
// location-overlay JSON it is handed.
package com.baidu.nplatform.comjni.map.basemap;

public class LocationCallback {
    private static String sData;

    public static void setData(String json) {
        sData = json;
    }

    public static String getData() {
        return sData;
    }
}
