package com.baidu.baidumaps.common.feature;

import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.config.Preferences;

/**
 * Which "new" markers on features the user has not opened yet are still shown.
 */
public class NewFeatureConfig {
    private static final String PREFS_NAME = "new_feature_config";
    private static final String KEY_VOICE_NEW_ICON = "voice_new_icon_show";
    private static final NewFeatureConfig INSTANCE = new NewFeatureConfig();

    private Preferences preferences;

    public static NewFeatureConfig getInstance() {
        return INSTANCE;
    }

    private NewFeatureConfig() {
    }

    private synchronized Preferences prefs() {
        if (preferences == null && AppContextHolder.getAppContext() != null) {
            preferences = Preferences.build(AppContextHolder.getAppContext(), PREFS_NAME);
        }
        return preferences;
    }

    /** True until the user has opened voice search once. */
    public boolean isVoiceNewIconShow() {
        Preferences p = prefs();
        return p == null || p.getBoolean(KEY_VOICE_NEW_ICON, true);
    }

    public void setVoiceNewIconShow(boolean show) {
        Preferences p = prefs();
        if (p != null) {
            p.putBoolean(KEY_VOICE_NEW_ICON, show);
        }
    }
}
