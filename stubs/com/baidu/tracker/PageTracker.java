// Stand-in for the outside page-tracking SDK: it counts the resumes it is told of and sends nothing.
package com.baidu.tracker;

import android.app.Activity;

public final class PageTracker {
    private PageTracker() {
    }

    public static void onResume(Activity activity) {
        ResumeTracker.resumes++;
    }
}
