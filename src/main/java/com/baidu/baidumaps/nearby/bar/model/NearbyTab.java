/*
 * Data types for a nearby tab. A NearbyTab has its own time window and lists of sub-tabs,
 * sub-items, cards and titled actions. Action bundles an ActionType with key, scheme, backup and
 * no-network strings and is also used by MaterielModel. NearbyTab and SubTab both turn their start
 * and end strings into times through NearbyUtils.parseTime. Both expose only isActive, which
 * compares those times with the current time in milliseconds.
 */
package com.baidu.baidumaps.nearby.bar.model;

import com.baidu.baidumaps.nearby.action.NearbyUtils;

import java.util.ArrayList;

public class NearbyTab extends BaseItem {
    public String tab;//tab ID
    public String tabName;//tab名称
    public int materielId;
    public String activity;

    private long startTime;
    private long endTime;

    /**
     * Public mutable lists that start empty and are filled by callers; nothing here keeps them
     * consistent with each other.
     */
    public ArrayList<SubTab> items = new ArrayList<SubTab>();
    public ArrayList<SubTab.SubItem> subItems = new ArrayList<SubTab.SubItem>();
    public ArrayList<SubTab.CardInfo> cards = new ArrayList<SubTab.CardInfo>();
    public ArrayList<SubTab.TitledAction> titledActions = new ArrayList<SubTab.TitledAction>();

    public static class SubTab {
        public final int materielId;
        public final String tabName;
        public final String icon;
        public final Action action;
        public final String activity;
        public final String subtitle;
        public final String image;

        /**
         * Read only through isActive.
         */
        private final long startTime;
        private final long endTime;

        public static class CardInfo {
            public final int materielId;
            public final String title;
            public final String subtitle;
            public final String icon;
            public final String bigImage;
            public final int show;
            public final int redNode;
            public final int model;
            public final int level;
            public final Action action;

            public CardInfo(int materielId, String title, String subTitle, String icon, String bigImage, int show, int redNode, int model, int level, Action action) {
                this.materielId = materielId;
                this.title = title;
                this.subtitle = subTitle;
                this.icon = icon;
                this.bigImage = bigImage;
                this.show = show;
                this.redNode = redNode;
                this.model = model;
                this.level = level;
                this.action = action;
            }
        }

        public static class TitledAction {
            public final int materielId;
            public final String title;
            public final Action action;

            public TitledAction(int materielId, String title, Action action) {
                this.materielId = materielId;
                this.title = title;
                this.action = action;
            }
        }

        public static class SubItem {
            public final int materielId;
            public final String tabName;
            public final Action action;

            public SubItem(int materielId, String tabName, Action action) {
                this.materielId = materielId;
                this.tabName = tabName;
                this.action = action;
            }
        }

        /**
         * Starts empty and is filled by callers after construction.
         */
        public final ArrayList<SubItem> subItems = new ArrayList<SubItem>();

        public SubTab(int materielId, String tabName, String icon, String activity, Action action, String startTime, String endTime, String subtitle, String img) {
            this.materielId = materielId;
            this.tabName = tabName;
            this.icon = icon;
            this.image = img;
            this.activity = activity;
            this.action = action;
            this.subtitle = subtitle;
            this.startTime = NearbyUtils.parseTime(startTime);
            this.endTime = NearbyUtils.parseTime(endTime);
        }

        public boolean isActive() {
            boolean ret = true;
            // When both times are 0 there is no window and the sub-tab is always active, unlike
            // MaterielModel.isInActiveRange, where a missing window means inactive. If only the
            // start is set, the end stays 0 and cur <= 0 fails, so the sub-tab is inactive.
            if (startTime != 0 || endTime != 0) {
                long cur = System.currentTimeMillis();
                ret = cur >= startTime && cur <= endTime;
            }
            return ret;
        }
    }

    /**
     * These are the values NearbyUtils.parseActionType returns when MaterialParser reads
     * action_type.
     */
    public static enum ActionType {
        SEARCH, COMPONENT, BROWSER, OPENAPI, APS
    }

    public static class Action {
        public final ActionType type;
        public final String key;
        public final String scheme;
        public final String backup;
        public final String nonet;

        public Action(ActionType type, String key, String scheme, String backup, String nonet) {
            this.type = type;
            this.key = key;
            this.scheme = scheme;
            this.backup = backup;
            this.nonet = nonet;
        }
    }

    /**
     * Leaves both times at 0, so isActive returns true.
     */
    public NearbyTab() {
    }

    public NearbyTab(String tab, String tabName, int materielId, String activity, String startTime, String endTime) {
        this.tab = tab;
        this.tabName = tabName;
        this.materielId = materielId;

        this.activity = activity;
        this.startTime = NearbyUtils.parseTime(startTime);
        this.endTime = NearbyUtils.parseTime(endTime);
    }

    /**
     * Uses the same rule as SubTab.isActive: no window means active, and both bounds are inclusive
     * milliseconds.
     */
    public boolean isActive() {
        boolean ret = true;
        if (startTime != 0 || endTime != 0) {
            long cur = System.currentTimeMillis();
            ret = cur >= startTime && cur <= endTime;
        }
        return ret;
    }
}
