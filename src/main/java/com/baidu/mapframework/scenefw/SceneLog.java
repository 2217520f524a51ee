/*
 * Writes warnings and errors under the SceneFlow tag only while the public static enabled flag is
 * true.
 */
package com.baidu.mapframework.scenefw;

import android.util.Log;

public class SceneLog {
    /**
     * Defaults to false, so nothing is logged until some caller sets it, which turns logging on
     * for the whole process.
     */
    public static boolean enabled = false;
    public static void warn(String msg)
    {
        if(enabled)
            Log.w("SceneFlow", msg);
    }

    public static void error(String msg)
    {
        if(enabled)
            Log.e("SceneFlow", msg);
    }

    public static void errorWithException(String msg, Exception e)
    {
        if(enabled)
            Log.e("SceneFlow", msg, e);
    }
}
