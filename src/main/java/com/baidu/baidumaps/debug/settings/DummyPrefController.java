/*
 * Does nothing on refresh, so a preference screen can be handled like the others without binding
 * anything.
 */
package com.baidu.baidumaps.debug.settings;

import android.preference.PreferenceScreen;

public class DummyPrefController extends PrefController {
    public DummyPrefController(@org.jetbrains.annotations.NotNull PreferenceScreen screen) {
        super(screen);
    }

    @Override
    public void refresh() {
    }
}
