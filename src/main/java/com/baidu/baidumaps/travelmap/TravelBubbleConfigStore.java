/*
 * Keeps the list of city bubble show times as one JSON string in a named preference file, read and
 * written whole under a single key. The instance is built lazily through a holder and takes the
 * application context at that moment.
 */
package com.baidu.baidumaps.travelmap;

import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.config.Preferences;

public class TravelBubbleConfigStore {
    private static final String BUBBLE_CONFIG_NAME = "travel_explorer_bubble_config";
    private static final String BUBBLE_LIST_KEY = "travel_explorer_bubble_list";

    public static TravelBubbleConfigStore getInstance() {
        return BubbleStoreHolder.INSTANCE;
    }

    private final Preferences preferences;

    private TravelBubbleConfigStore() {
        preferences = Preferences.build(AppContextHolder.getContext(), BUBBLE_CONFIG_NAME);
    }

    public String getBubbleList() {
        // Before anything is saved this returns an empty JSON array, which parses to no entries.
        return preferences.getString(BUBBLE_LIST_KEY, "[]");
    }

    public void saveBubbleList(String data) {
        preferences.putString(BUBBLE_LIST_KEY, data);
    }

    private static class BubbleStoreHolder {
        static final TravelBubbleConfigStore INSTANCE = new TravelBubbleConfigStore();
    }

}
