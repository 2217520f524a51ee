/*
 * Lookup from shortcut action strings to page classes. The map is filled once in the private
 * constructor and read through hasShortcut and getShortcutPage; nothing adds entries afterwards.
 */
package com.baidu.baidumaps.entry;

import com.baidu.baidumaps.poi.page.MorePoiPage;
import com.baidu.baidumaps.route.rtbus.page.BusLineSubscribeRemindPage;
import com.baidu.baidumaps.setting.about.SettingPage;
import com.baidu.mapframework.app.fpstack.Page;

import java.util.HashMap;

/**
 * Singleton map from shortcut actions to the pages they open: NEARBY, RTBUS and SETTING are
 * registered.
 */
public class ShortcutRegistry {

    public static final String NEARBY = "shortcut_nearby";
    public static final String SHARE_LOCATION = "shortcut_sharelocation";
    public static final String MOVIE = "shortcut_movie";
    public static final String RTBUS = "shortcut_rtbus";
    public static final String SETTING = "shortcut_setting";

    /**
     * SHARE_LOCATION and MOVIE have constants but no entry. So hasShortcut returns false and
     * getShortcutPage returns null for them, as for any unknown or null action.
     */
    private HashMap<String, Class<? extends Page>> shortcuts = new HashMap<>();

    private ShortcutRegistry() {
        shortcuts.put(NEARBY, MorePoiPage.class);
        shortcuts.put(RTBUS, BusLineSubscribeRemindPage.class);
        shortcuts.put(SETTING, SettingPage.class);
    }

    public static ShortcutRegistry getInstance() {
        return Holder.INSTANCE;
    }

    public boolean hasShortcut(String action) {
        return shortcuts.containsKey(action);
    }

    public Class<? extends Page> getShortcutPage(String action) {
        return shortcuts.get(action);
    }

    /**
     * The JVM initialises Holder on first access, so the map is built on the first getInstance
     * call rather than when ShortcutRegistry loads.
     */
    private static class Holder{
        private static final ShortcutRegistry INSTANCE = new ShortcutRegistry();
    }

}
