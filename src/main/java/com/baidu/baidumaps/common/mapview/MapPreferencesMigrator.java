/*
 * Moves map settings from the "map_pref" preferences into MapViewConfig and GlobalConfig. Each key
 * holding a non-default value is copied over and then reset to its default, so a second call finds
 * nothing to move for that key.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.config.Preferences;

public final class MapPreferencesMigrator {

    public static void restorePreferences() {
        // Any exception ends the migration silently; keys after the failing one stay untouched
        // until a later call.
        try {
            Preferences pref = Preferences.build(AppContextHolder.getContext(), "map_pref");
            boolean traffic_open = pref.getBoolean("trafficopen", false);
            if (traffic_open) {
                pref.putBoolean("trafficopen", false);
                MapViewConfig.getInstance().setTraffic(true);
            }

            // The read default is true, so only a stored false is migrated, and it turns the
            // favourite layer off.
            boolean bubble_open = pref.getBoolean("favopen", true);
            if (!bubble_open) {
                pref.putBoolean("favopen", true);
                GlobalConfig.getInstance().setFavouriteLayerOnOff(false);
            }

            int mapX = pref.getInt("x", 0);
            // Example: a stored x of 12345 sets the center X to 12345 and writes 0 back, so later
            // runs skip it.
            if (mapX != 0) {
                pref.putInt("x", 0);
                MapViewConfig.getInstance().setCenterPtX(mapX);
            }

            int mapY = pref.getInt("y", 0);
            if (mapY != 0) {
                pref.putInt("y", 0);
                MapViewConfig.getInstance().setCenterPtY(mapY);
            }

            int rotation = pref.getInt("rotation", -1);
            if (rotation != -1) {
                pref.putInt("rotation", -1);
                MapViewConfig.getInstance().setRotation(rotation);
            }


            int overlook = pref.getInt("overlook", -1);
            if (overlook != -1) {
                pref.putInt("overlook", -1);
                MapViewConfig.getInstance().setOverlook(overlook);
            }


            // 14 is both the read default and the reset value, so only a stored level other than
            // 14 is moved.
            int level = pref.getInt("level", 14);
            if (level != 14) {
                pref.putInt("level", 14);
                MapViewConfig.getInstance().setLevel(level);
            }

        } catch (Exception e) {
        }
    }


}
