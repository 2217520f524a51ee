/*
 * Static checks on the running app's environment: whether the signing certificate's hash matches a
 * fixed value, whether the package is debuggable, whether a debugger is attached, and whether
 * build properties look like an emulator. The methods are independent of one another and read only
 * the given Context or system state. debugLog only adds log output.
 */
package com.baidu.mapframework.verify;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Debug;

import com.baidu.platform.comapi.util.LogUtil2;

import org.b.a.d;

public class EnvironmentChecker {

    private static boolean debugLog = false;

    /**
     * 验证包被更改（resign）
     */
    public static boolean isSignatureValid(@d Context context) {
        return matchesSignature(context);
    }

    /**
     * 验证签名
     */
    private static boolean matchesSignature(@d Context context) {
        // Compares the int hashCode of the first signature with the stored constant. A failed
        // lookup gives 0, which does not match it.
        return signatureHash(context) == expectedSignatureHash;
    }

    /**
     * 获取签名hashcode
     */
    private static int signatureHash(@d Context context) {
        PackageManager pm = context.getPackageManager();
        int hash = 0;

        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is used. Any exception, such as a missing package or an
            // empty signatures array, is caught and gives 0.
            Signature signature = packageInfo.signatures[0];
            hash = signature.hashCode();
        } catch (Exception ee) {
            hash = 0;
        }

        return hash;
    }

    /**
     * 期望的签名hashcode
     */
    private final static int expectedSignatureHash = 621133959;

    /**
     * 判断是否DEBUG包
     */
    public static boolean isDebuggable(@d Context context) {
        // Reads FLAG_DEBUGGABLE from the application's flags, so the result follows the installed
        // package's build flag rather than the device.
        boolean debuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        return debuggable;
    }

    /**
     * 判断调试模式
     */
    public static boolean isDebuggerAttached() {
        if (debugLog) {
            LogUtil2.e("Verify", "isDebuggerConnected:" + Debug.isDebuggerConnected());
        }
        // Reflects whether a debugger is connected at the moment of the call; a debugger attached
        // later is not seen until the next call.
        return Debug.isDebuggerConnected();
    }

    /**
     * 是否模拟器
     */
    public static boolean isEmulator() {
        if (debugLog) {
            String msg =
                    "model:" + Build.MODEL +
                            " brand:" + Build.BRAND +
                            " product:" + Build.PRODUCT +
                            " device:" + Build.DEVICE +
                            " tags:" + Build.TAGS;
            LogUtil2.e("Verify", msg);
        }

        // Comparisons ignore case, and any single matching property makes the result true.
        return
                Build.MODEL.equalsIgnoreCase("sdk") ||
                        Build.MODEL.equalsIgnoreCase("google_sdk") ||
                        Build.PRODUCT.equalsIgnoreCase("sdk") ||
                        Build.DEVICE.equalsIgnoreCase("generic") ||
                        Build.PRODUCT.equalsIgnoreCase("vbox86p");
    }
}
