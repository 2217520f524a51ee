/*
 * Declares four Application-style callbacks for an implementer: attaching the base context,
 * creation, memory trimming at a given level, and low memory.
 */
package com.baidu.baidumaps;

import android.content.Context;

public interface ApplicationLifecycle {

    void attachBaseContext(Context baseContext);

    void onCreate();

    void onTrimMemory(int level);

    void onLowMemory();
}
