/*
 * Abstract base that keeps the preference screen for subclasses; each one implements refresh to
 * fill and wire that screen.
 */
package com.baidu.baidumaps.debug.settings;

import android.preference.PreferenceScreen;

public abstract class PrefController {
    protected PreferenceScreen screen;

    public PrefController(@org.jetbrains.annotations.NotNull PreferenceScreen screen) {
        this.screen = screen;
    }

    public abstract void refresh();
}
