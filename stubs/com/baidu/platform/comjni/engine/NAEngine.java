// Stand-in for the native engine's start-up calls (JNI); records that they ran.
package com.baidu.platform.comjni.engine;

public class NAEngine {
    private static boolean viInited;
    private static boolean socketStarted;

    public static boolean initVI() {
        viInited = true;
        return true;
    }

    public static void startSocketProc() {
        socketStarted = true;
    }

    public static boolean isVIInited() {
        return viInited;
    }

    public static boolean isSocketStarted() {
        return socketStarted;
    }
}
