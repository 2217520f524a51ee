package com.baidu.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Handler on the main thread for the picture and comment upload screens. The screen (or
 * application) that sets it passes its context; the context is not kept, so a closed screen is
 * not held alive by the shared field it is stored in.
 */
public class ActivityHelper extends Handler {

    public ActivityHelper(Context context) {
        super(Looper.getMainLooper());
    }
}
