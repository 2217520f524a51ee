package com.baidu.platform.comapi.util.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platform.comapi.AppContextHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * Map look settings kept on the device ("map_settings" preferences): the map theme and style
 * mode, the current/downloading/downloaded skins and themes, forced (campaign) skins with their
 * dates, red dots, skin effects and tip switches.
 */
public class MapSettings {
    private static final MapSettings INSTANCE = new MapSettings();

    public static MapSettings getInstance() {
        return INSTANCE;
    }

    protected MapSettings() {
    }

    protected SharedPreferences prefs() {
        Context c = AppContextHolder.getContext();
        return c == null ? null : c.getSharedPreferences("map_settings", Context.MODE_PRIVATE);
    }

    protected int getInt(String key, int def) {
        SharedPreferences sp = prefs();
        return sp == null ? def : sp.getInt(key, def);
    }

    protected void putInt(String key, int v) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putInt(key, v).apply();
        }
    }

    protected long getLong(String key, long def) {
        SharedPreferences sp = prefs();
        return sp == null ? def : sp.getLong(key, def);
    }

    protected void putLong(String key, long v) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putLong(key, v).apply();
        }
    }

    protected String getString(String key, String def) {
        SharedPreferences sp = prefs();
        return sp == null ? def : sp.getString(key, def);
    }

    protected void putString(String key, String v) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(key, v).apply();
        }
    }

    protected boolean getBoolean(String key, boolean def) {
        SharedPreferences sp = prefs();
        return sp == null ? def : sp.getBoolean(key, def);
    }

    protected void putBoolean(String key, boolean v) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean(key, v).apply();
        }
    }

    /** Map theme: 1 day, 2 night (others are special themes). */
    public int getMapTheme() {
        return getInt("map_theme", 1);
    }

    public void setMapTheme(int theme) {
        putInt("map_theme", theme);
    }

    public void setMapStyle(int style) {
        putInt("map_style", style);
    }

    public void setMapStyleMode(int mode) {
        putInt("map_style", mode);
    }

    public void setSkinStyleMode(int mode) {
        putInt("skin_style_mode", mode);
    }

    public void setModeUrl(String url) {
        putString("mode_url", url);
    }

    public void setMapModeUrl(String url) {
        putString("mode_url", url);
    }

    public int getSkinId() {
        return getInt("skin_id", 0);
    }

    public void setSkinId(int id) {
        putInt("skin_id", id);
    }

    public void setUserSkinId(int id) {
        putInt("user_skin_id", id);
    }

    public int getCurrentSkinId() {
        return getInt("current_theme_id", 0);
    }

    public void setCurrentSkinId(int id) {
        putInt("current_theme_id", id);
    }

    public int getThemeId() {
        return getCurrentThemeId();
    }

    public int getCurrentThemeId() {
        return getInt("current_theme_id", 0);
    }

    public void setCurrentThemeId(int id) {
        putInt("current_theme_id", id);
    }

    public int getDownloadingSkinId() {
        return getInt("downloading_theme_id", -1);
    }

    public void setDownloadingSkinId(int id) {
        putInt("downloading_theme_id", id);
    }

    public int getDownloadingThemeId() {
        return getInt("downloading_theme_id", -1);
    }

    public void setDownloadingThemeId(int id) {
        putInt("downloading_theme_id", id);
    }

    private Set<String> downloaded() {
        SharedPreferences sp = prefs();
        Set<String> s = sp == null ? null : sp.getStringSet("downloaded_skins", null);
        return s == null ? new HashSet<String>() : new HashSet<String>(s);
    }

    public void addDownloadedSkin(String id) {
        Set<String> s = downloaded();
        s.add(id);
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putStringSet("downloaded_skins", s).apply();
        }
    }

    public boolean isSkinDownloaded(String id) {
        return downloaded().contains(id);
    }

    public void setDownloadedThemeId(String id) {
        addDownloadedSkin(id);
    }

    public void setSkinLevel(int level) {
        putInt("level_id", level);
    }

    public void setLevelId(int level) {
        putInt("level_id", level);
    }

    public int getSkinVersion() {
        return getInt("skin_version", 0);
    }

    public void setSkinUrl(String url) {
        putString("skin_url", url);
    }

    public void setSkinVersion(int version) {
        putInt("skin_version", version);
    }

    public void setEffectType(int type) {
        putInt("effect_type", type);
    }

    public boolean isCustomSkinActive() {
        return getBoolean("custom_skin_active", false);
    }

    public void setCustomSkinActive(boolean active) {
        putBoolean("custom_skin_active", active);
    }

    public boolean isTravelTheme() {
        return getBoolean("custom_skin_active", false);
    }

    public void setTravelTheme(boolean travel) {
        putBoolean("custom_skin_active", travel);
    }

    /** A red dot shows for a skin until it is marked shown. */
    public boolean hasRedNode(int id) {
        return getBoolean("red_node_" + id, true);
    }

    public void setSkinRedNode(int id, boolean show) {
        putBoolean("red_node_" + id, show);
    }

    public void setRedNodeShown(int id, boolean show) {
        setSkinRedNode(id, show);
    }

    public int getForceSkinId() {
        return getInt("force_skin_id", 0);
    }

    public void setForceSkinId(int id) {
        putInt("force_skin_id", id);
    }

    public void setForceSkinPath(String path) {
        putString("force_skin_path", path);
    }

    public long getForceSkinStartDate() {
        return getLong("force_skin_start", 0);
    }

    public void setForceSkinStartDate(long date) {
        putLong("force_skin_start", date);
    }

    public long getForceSkinEndDate() {
        return getLong("force_skin_end", 0);
    }

    public void setForceSkinEndDate(long date) {
        putLong("force_skin_end", date);
    }

    public void clearForceSkin() {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().remove("force_skin_id").remove("force_skin_path").remove("force_skin_start")
                    .remove("force_skin_end").apply();
        }
    }
}
