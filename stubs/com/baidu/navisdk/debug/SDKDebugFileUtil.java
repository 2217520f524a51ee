// Stand-in for the car-navigation SDK's debug log files; no logs are written or uploaded.
package com.baidu.navisdk.debug;

public class SDKDebugFileUtil {
    private static SDKDebugFileUtil sInstance = null;
    public static boolean sIsWritingSystemLog = false;

    public static synchronized SDKDebugFileUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SDKDebugFileUtil();
        }
        return sInstance;
    }

    public static void end(String tag) {
    }

    /** Uploading is not served: always false. */
    public boolean uploadLogFile(int type, boolean withSystemLog, boolean async, long delay) {
        return false;
    }

    public void uploadSystemLog() {
    }
}
