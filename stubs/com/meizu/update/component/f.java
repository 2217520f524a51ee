// Stand-in for the shrunk entry class of the outside app update SDK, kept under the name its
// caller uses. a() runs a background check through SilentUpdateChecker (the update server answers
// "no update"); c() shows the update prompt for a found update.
package com.meizu.update.component;

import android.app.Activity;

import com.meizu.update.UpdateInfo;
import com.meizu.update.check.SilentUpdateChecker;
import com.meizu.update.display.UpdateDisplayManager;

public class f {
    /** One automatic check a day at most. */
    private static final long CHECK_INTERVAL = 24L * 60 * 60 * 1000;

    /**
     * The callback runs on a background thread.
     */
    public static void a(Activity activity, final b callback) {
        new SilentUpdateChecker(activity, new CheckListener() {
            @Override
            public void onResult(int checkResult, UpdateInfo checkInfo) {
                if (callback != null) {
                    callback.a(checkResult, checkInfo);
                }
            }
        }, CHECK_INTERVAL).checkUpdate();
    }

    public static void c(Activity activity, UpdateInfo info) {
        if (activity != null && info != null && !activity.isFinishing()) {
            new UpdateDisplayManager(activity, null, info, false, true).show();
        }
    }
}
