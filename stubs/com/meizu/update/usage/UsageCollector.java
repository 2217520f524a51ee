// Stand-in for the usage collector of the outside app update SDK: no statistics server is there,
// so it records nothing.
package com.meizu.update.usage;

import android.content.Context;

public class UsageCollector {
    private static final UsageCollector INSTANCE = new UsageCollector();

    public static UsageCollector get(Context context) {
        return INSTANCE;
    }

    public void onCheckUpdate(String packageName, String version, String checkInterval) {
    }
}
