/*
 * Wires debug-flag checkboxes on a preference screen to the shared DebugConfig and to DebugHelper.
 * refresh registers this object as the change listener and loads the current states, and
 * onPreferenceChange writes each toggled value back, so refresh must run before any toggle is
 * saved.
 */
package com.baidu.baidumaps.debug.settings;

import android.app.Application;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.baidu.baidumaps.debug.DebugHelper;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.DebugConfig;

public class DebugFlagsPrefController extends PrefController implements Preference.OnPreferenceChangeListener{

    public DebugFlagsPrefController(@org.jetbrains.annotations.NotNull PreferenceScreen screen) {
        super(screen);
    }

    @Override
    public void refresh() {
        // These four keys must exist on the screen, because the result of findPreference is used
        // here without a null check.
        screen.findPreference("page_name_display").setOnPreferenceChangeListener(this);
        screen.findPreference("show_page_velocity").setOnPreferenceChangeListener(this);
        screen.findPreference("memory_leak").setOnPreferenceChangeListener(this);
        screen.findPreference("write_log_to_file").setOnPreferenceChangeListener(this);

        CheckBoxPreference cb = (CheckBoxPreference) screen.findPreference("https_scheme");
        if (cb != null) {
            cb.setOnPreferenceChangeListener(this);
            // Both the default and the checked state follow the config, as done for memory_leak below.
            cb.setDefaultValue(DebugConfig.getInstance().isHttpsScheme());
            cb.setChecked(DebugConfig.getInstance().isHttpsScheme());
        }

        // memory_leak already got this listener above, so setting it again changes nothing. Once
        // the helper is enabled the box is shown checked and disabled, so it cannot be switched
        // off from this screen.
        CheckBoxPreference pref = (CheckBoxPreference) screen.findPreference("memory_leak");
        if (pref != null) {
            pref.setOnPreferenceChangeListener(this);
            pref.setChecked(DebugHelper.isEnabled());
            if (pref.isChecked()) {
                pref.setEnabled(false);
            }
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Each checkbox key delivers a Boolean newValue, which is stored in DebugConfig under the
        // same key.
        String key = preference.getKey();
        if ("https_scheme".equals(key)) {
            DebugConfig.getInstance().setBoolean("https_scheme", (Boolean) newValue);
        } else if ("page_name_display".equals(key)) {
            DebugConfig.getInstance().setBoolean("page_name_display", (Boolean) newValue);
        } else if ("show_page_velocity".equals(key)) {
            DebugConfig.getInstance().setBoolean("show_page_velocity", (Boolean) newValue);
        } else if ("write_log_to_file".equals(key)) {
            DebugConfig.getInstance().setBoolean("write_log_to_file", (Boolean) newValue);
        } else if ("memory_leak".equals(key)) {
            // Only the off-to-on change acts: the box is locked and the helper is started with the
            // application context. Unchecking does nothing here.
            if ((Boolean) newValue) {
                screen.findPreference("memory_leak").setEnabled(false);
                DebugHelper.init((Application) AppContextHolder.getContext());
            }
        }
        // Returning true for every key, known or not, lets the preference accept and persist the
        // new value.
        return true;
    }
}
