// Stand-in for the car-navigation SDK's map report panel callbacks.
package com.baidu.navisdk.ui.ugc.view;

public class MapPageUgcResportView {
    public interface UgcResportCallback {
        void onUgcFinish();

        void onLoadUrlToShowRCEventList(String url);

        void onUgcBtnClick(int eventType);

        void onUgcMapPointBtnClick();

        void onUgcReportSucessCallBack(org.json.JSONObject result);
    }
}
