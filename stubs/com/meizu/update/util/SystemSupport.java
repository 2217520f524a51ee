// Stand-in for the system check of the outside app update SDK: this machine's system has no app
// upgrade service of its own.
package com.meizu.update.util;

public class SystemSupport {
    public static boolean isAppUpgradeSupported() {
        return false;
    }
}
