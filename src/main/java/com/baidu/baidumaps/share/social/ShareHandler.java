/*
 * Declares the calls a share handler must support (readiness, activity results, start and stop, a
 * listener) plus three integer type constants.
 */
package com.baidu.baidumaps.share.social;

import android.content.Intent;

public interface ShareHandler {
    int typeWeibo = 1;
    int typeWeixin = 2;
    int typeTimeline = 3;

    boolean isReady();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onStart();
    void onStop();
    void setListener(ShareListener listener);
}
