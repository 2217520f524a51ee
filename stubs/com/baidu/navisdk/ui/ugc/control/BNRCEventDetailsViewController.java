// Stand-in for the car-navigation SDK's road-event detail screen. The event server is not
// served, so no detail view is built.
package com.baidu.navisdk.ui.ugc.control;

import android.content.Context;
import android.view.View;

import com.baidu.navisdk.ui.ugc.view.BNRCEventDetailsView;

public class BNRCEventDetailsViewController {
    private static BNRCEventDetailsViewController sInstance = null;
    private BNRCEventDetailsView.UgcRCEvnetCallback mCallback = null;

    public static synchronized BNRCEventDetailsViewController getInstance() {
        if (sInstance == null) {
            sInstance = new BNRCEventDetailsViewController();
        }
        return sInstance;
    }

    public View getView(Context context, String eventId, String bduss, BNRCEventDetailsView.UgcRCEvnetCallback callback) {
        mCallback = callback;
        return null;
    }

    public void onDestroy() {
        mCallback = null;
    }
}
