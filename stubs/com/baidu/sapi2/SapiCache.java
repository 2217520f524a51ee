// Stand-in for the outside account sign-in SDK: its page cache, which this stand-in does not keep.
package com.baidu.sapi2;

import android.content.Context;

public final class SapiCache {
    private SapiCache() {
    }

    public static void init(Context context) {
    }
}
