// Stand-in for the car-navigation SDK's cruise map control; keeps the state handed to it.
package com.baidu.navisdk.ui.cruise.control;

import android.content.Context;

public class CruiseMapController {
    private static CruiseMapController sInstance = null;
    private Context mContext;
    private boolean mEngineStarted;
    private Object mMapView;

    public static synchronized CruiseMapController getInstance() {
        if (sInstance == null) {
            sInstance = new CruiseMapController();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void setCruiseEngineStarted(boolean started) {
        mEngineStarted = started;
    }

    public void initMapStatus() {
    }

    public void restoreMapView() {
    }

    public void setCruiseMapView(Object mapView) {
        mMapView = mapView;
    }
}
