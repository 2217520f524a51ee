/*
 * Controller with an empty refresh, used where a preference screen needs no values or listeners
 * bound.
 */
package com.baidu.baidumaps.debug.settings;

import android.preference.PreferenceScreen;

public class PlaceholderPrefController extends PrefController {
    public PlaceholderPrefController(@org.jetbrains.annotations.NotNull PreferenceScreen screen) {
        super(screen);
    }

    @Override
    public void refresh() {
    }
}
