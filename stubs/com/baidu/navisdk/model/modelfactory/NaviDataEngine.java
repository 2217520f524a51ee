// Stand-in for the car-navigation SDK's model registry; hands out one model per name.
package com.baidu.navisdk.model.modelfactory;

import java.util.HashMap;
import java.util.Map;

public class NaviDataEngine {
    private static NaviDataEngine sInstance = null;
    private final Map<String, Object> mModels = new HashMap<String, Object>();

    public static synchronized NaviDataEngine getInstance() {
        if (sInstance == null) {
            sInstance = new NaviDataEngine();
        }
        return sInstance;
    }

    public synchronized Object getModel(String name) {
        Object model = mModels.get(name);
        if (model == null && "RoutePlanModel".equals(name)) {
            model = new RoutePlanModel();
            mModels.put(name, model);
        }
        return model;
    }
}
