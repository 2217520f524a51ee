// Stand-in for the car-navigation SDK's route-page banner tips; without offline data there is no
// offline-data tip to show.
package com.baidu.navisdk.module.car;

import android.app.Activity;

public class BNYellowBannerTipsController {
    private static BNYellowBannerTipsController sInstance = null;

    public static synchronized BNYellowBannerTipsController getInstance() {
        if (sInstance == null) {
            sInstance = new BNYellowBannerTipsController();
        }
        return sInstance;
    }

    public boolean shouldShowOfflineDataTips(Activity activity) {
        return false;
    }
}
