// Stand-in for the car-navigation SDK's road-event server requests (not served).
package com.baidu.navisdk.module.ugc.https;

import org.json.JSONObject;

public class UgcHttps {
    public interface UgcHttpsResultCallBack {
        void onUgcInfoReportUpLoadSuccess(JSONObject result);

        void onUgcInfoReportUpLoadFail(String message);
    }
}
