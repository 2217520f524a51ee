/*
 * Asks for confirmation before the update is downloaded over a mobile connection, and reuses
 * UpdateDisplay's download, progress dialog and result reporting. UpdateDisplay shows it when the
 * user accepts an update while Wi-Fi is not active. Confirming calls startUpdate. Declining during
 * an automatic check records a mobile-update decline through CacheManager, and every decline or
 * dismissal is reported to the listener as a cancel.
 */
package com.meizu.update.display;

import android.content.Context;

import com.meizu.update.UpdateInfo;
import com.meizu.update.check.CacheManager;
import com.meizu.update.component.R;
import com.meizu.update.component.UpdateCallback;
import com.meizu.update.stats.UpdateStats;
import com.meizu.update.stats.UpdateStats.Event;
import com.meizu.update.util.AppUtils;

public class WifiUpdateDisplay extends UpdateDisplay {

    public WifiUpdateDisplay(Context rootView, UpdateCallback listener,
            UpdateInfo updateInfo, boolean systemAlert,
            boolean showSkipBtn) {
        super(rootView, listener, updateInfo, systemAlert,
                showSkipBtn);
    }
    
    @Override
    public DisplayInfo getDisplayInfo() {
        // The prompt shows a fixed mobile-network title, with no variation for a required update
        // or for base-class overrides.
        String title = rootView.getResources().getString(R.string.mzuc_update_mobile_network);
        // The package size goes in the second DisplayInfo slot, the one UpdateDisplay fills with
        // its subtitle, and the third slot is left null.
        String msg = updateInfo.mSize;
        String positiveText = rootView.getString(R.string.mzuc_download);
        String negativeText = rootView.getString(R.string.mzuc_cancel);
        // The alert event is logged without the manual flag, unlike the yes and no events below.
        UpdateStats.getInstance(rootView).onEvent(Event.WifiDisplay_Alert,
                updateInfo.mVersionName, AppUtils.getAppVersion(rootView, rootView.getPackageName()));
        return new DisplayInfo(title, msg, null, positiveText,
                negativeText, null, new DisplayInfo.AlertListener() {
                    
                    @Override
                    public void onAlertResult(
                            AlertResult code) {
                        switch (code) {
                        case POSITIVE:
                            UpdateStats.getInstance(rootView).onEvent(Event.WifiAlert_Yes,
                                    updateInfo.mVersionName,
                                    AppUtils.getAppVersion(rootView, rootView.getPackageName()),
                                    getManual());
                            startUpdate();
                            break;
                        case NEGATIVE:
                            UpdateStats.getInstance(rootView).onEvent(Event.WifiAlert_No,
                                    updateInfo.mVersionName,
                                    AppUtils.getAppVersion(rootView, rootView.getPackageName()),
                                    getManual());
                            // As in UpdateDisplay, only an automatic check records the decline,
                            // here as a mobile-network decline rather than a per-version one.
                            if (!getManual()) {
                                CacheManager.markMobileUpdateDeclined(rootView);
                            }
                            notifyCanceled();
                            break;
                        // Dismissing this prompt logs no event and records no decline; it only
                        // reports a cancel.
                        case CANCELED:
                            notifyCanceled();
                            break;
                        default:
                            break;
                        }
                    }
                });
    }

}
