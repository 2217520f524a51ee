// Stand-in for the shrunk multi-dex installer kept under this name. Under Robolectric every
// class is on one class path, so there are no secondary dex files to install.
package android.support.multidex;

import android.content.Context;

public final class b {
    /** The failure of the last install, or null. */
    public static Exception b_3;
    /** True while this start extracted secondary dex files, which slows the first launch. */
    public static boolean c_4;

    private b() {
    }

    public static void a(Context context) {
        b_3 = null;
        c_4 = false;
    }
}
