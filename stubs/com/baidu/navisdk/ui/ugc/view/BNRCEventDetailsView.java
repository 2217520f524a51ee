// Stand-in for the car-navigation SDK's road-event detail view callbacks.
package com.baidu.navisdk.ui.ugc.view;

public class BNRCEventDetailsView {
    public interface UgcRCEvnetCallback {
        void onLoadingStart();

        void onLoadingEnd();

        void onFinish();

        void onShowUserINfo(String url);
    }
}
