/*
 * Models one travel top menu parsed from the trip_get reply, together with its child items and
 * their actions. The constructor reads the top menu's own fields, and TravelExplorerConfig fills
 * children afterwards. Each level can test its own time window with isActive.
 */
package com.baidu.baidumaps.travelmap;

import java.util.ArrayList;

import org.json.JSONObject;

import com.baidu.baidumaps.nearby.action.NearbyUtils;

public class TravelMenuItem {

    public int materielId;
    public int priority;
    public String title;
    public String icon;
    /**
     * Starts empty with capacity 3; TravelExplorerConfig fills it and sorts it by priority.
     */
    public ArrayList<MenuChildItem> children;

    private long startTime;
    private long endTime;

    /**
     * When both bounds are 0 there is no window, so the item is always active; otherwise now must
     * lie within both bounds, inclusive. A start of 0 with an end keeps it active until the end,
     * while a start with an end of 0 fails now <= 0 and is never active.
     */
    public boolean isActive() {
        if (startTime == 0 && endTime == 0) {
            return true;
        }
        long now = System.currentTimeMillis();
        return now >= startTime && now <= endTime;
    }

    public enum ActionType {
        TRIP_QUERY, HOTEL_QUERY
    }

    public static class MenuAction {
        public final ActionType type;
        public final String actionKey;
        public final String scheme;
        public final String backup;
        public final String nonet;
        /** What a query item searches for: the action's scheme text. */
        public final String keyword;

        public MenuAction(String actionKey, String actionScheme, String actionBackup,
                          String actionNonet) {
            // Only the exact key hotel_query gives HOTEL_QUERY; any other key, empty included,
            // gives TRIP_QUERY.
            type = "hotel_query".equals(actionKey) ? ActionType.HOTEL_QUERY : ActionType.TRIP_QUERY;
            this.actionKey = actionKey;
            this.scheme = actionScheme;
            this.backup = actionBackup;
            this.nonet = actionNonet;
            this.keyword = actionScheme;
        }
    }

    public static class MenuChildItem {
        public final int materielId;
        public final String title;
        public final String icon;
        public final MenuAction action;

        public final int priority;
        private final long startTime;
        private final long endTime;

        public MenuChildItem(int materielId, String title, String icon,
                             MenuAction action, int priority, String start, String end) {
            this.materielId = materielId;
            this.title = title;
            this.icon = icon;
            this.action = action;
            this.priority = priority;
            this.startTime = NearbyUtils.parseTime(start);
            this.endTime = NearbyUtils.parseTime(end);
        }

        /**
         * Same window rule as the top menu's isActive.
         */
        public boolean isActive() {
            if (startTime == 0 && endTime == 0) {
                return true;
            }
            long now = System.currentTimeMillis();
            return now >= startTime && now <= endTime;
        }
    }

    public TravelMenuItem(JSONObject topMenu) {
        this.children = new ArrayList<>(3);
        materielId = topMenu.optInt("materiel_id");
        priority = topMenu.optInt("priority");
        // A missing rule, expire or show_res object makes optJSONObject return null and the next
        // call throw, which TravelExplorerConfig's parse catches.
        JSONObject expireJson = topMenu.optJSONObject("rule").optJSONObject("expire");
        startTime = NearbyUtils.parseTime(expireJson.optString("start_time"));
        endTime = NearbyUtils.parseTime(expireJson.optString("end_time"));
        JSONObject show_res = topMenu.optJSONObject("show_res");
        title = show_res.optString("title");
        icon = show_res.optString("icon");
    }

}
