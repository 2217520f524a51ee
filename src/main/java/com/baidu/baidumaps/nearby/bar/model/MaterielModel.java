/*
 * Holds the final fields that describe one bar item, along with the checks that decide whether it
 * may appear. isInActiveRange applies the location radius and the time window, and isInCity
 * applies the city list. shouldShow applies the click, show and period limits, reading and
 * updating counters in MaterielStore. recordShow starts the disappear timer once the show limit is
 * reached. rule is null when the content had no rule object, and then every check lets the item
 * through.
 */
package com.baidu.baidumaps.nearby.bar.model;

import com.baidu.baidumaps.nearby.bar.MaterielStore;
import com.baidu.baidumaps.nearby.bar.model.NearbyTab.Action;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.List;

import org.json.JSONObject;

public class MaterielModel {
    public final int materielId;
    public final int priority;
    public final Action action;
    public final ShowRes showRes;
    public final Rule rule;
    public final JSONObject ext;

    public static class Rule{
        public final long startTime;
        public final long endTime;
        public final DisappearRule disappear;
        public final LocRule locDisappear;
        /**
         * A raw list that MaterialParser fills with Integer values, so contains with an int
         * argument matches after autoboxing.
         */
        public final List cityIds;

        public Rule(long start, long end, DisappearRule dis, LocRule locRule, List cityIds){
            startTime = start;
            endTime = end;
            this.disappear = dis;
            this.locDisappear = locRule;
            this.cityIds = cityIds;
        }

        public static class DisappearRule{
            /**
             * In milliseconds, already scaled by MaterialParser.
             */
            public final long period;
            public final int clickNum;
            public final int showNum;

            public DisappearRule(long period, int click, int show){
                this.period = period;
                clickNum = click;
                showNum = show;
            }
        }

        public static class LocRule{
            /**
             * A radius of 0 or less turns the location check off.
             */
            public final int radius;
            public final int centerX;
            public final int centerY;

            public LocRule(int radius, int x, int y){
                this.radius = radius;
                centerX = x;
                centerY = y;
            }
        }
    }

    public static class ShowRes{
        public final String title;
        public final String activityContent;
        public final String icon;
        /** The same title, activity text and icon under the names the nearby bar reads. */
        public final String text;
        public final String badgeText;
        public final String iconUrl;

        public ShowRes(String title, String activityContent, String icon){
            this.title = title;
            this.activityContent = activityContent;
            this.icon = icon;
            this.text = title;
            this.badgeText = activityContent;
            this.iconUrl = icon;
        }
    }

    public MaterielModel(int materielId, int priority, Action action, ShowRes showRes, Rule rule, JSONObject ext) {
        this.materielId = materielId;
        this.priority = priority;
        this.action = action;
        this.showRes = showRes;
        this.rule = rule;
        this.ext = ext;
    }

    public boolean isInActiveRange() {
        if (rule == null) {
            return true;
        }

        // With a positive radius, an unknown location hides the item. The distance is truncated to
        // int, so with radius 500 a distance of 500.9 passes and 501 fails.
        if (rule.locDisappear != null && rule.locDisappear.radius > 0) {
            if (!LocationManager.getInstance().isLocationValid()) {
                return false;
            }
            LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
            Point curPoint = new Point(loc.longitude, loc.latitude);
            Point cenPoint = new Point(rule.locDisappear.centerX, rule.locDisappear.centerY);
            int dis = (int) AppTools.getDistanceByMc(curPoint, cenPoint);
            if (dis > rule.locDisappear.radius) {
                return false;
            }
        }

        // A rule without a time window never counts as active
        boolean ret = false;
        if (rule.startTime != 0 || rule.endTime != 0){
            // Rule times are compared in seconds. With start 1000 and end 2000, times 1000 through
            // 2000 pass, and a nonzero start with an end of 0 never matches.
            long cur = System.currentTimeMillis() / 1000;
            ret = cur >= rule.startTime && cur <= rule.endTime;
        }
        return ret;
    }

    public boolean shouldShow() {
        if (rule == null || rule.disappear == null) {
            return true;
        }

        // The show limit is skipped while the item is marked stayed; the click limit applies
        // either way.
        if (rule.disappear.clickNum > 0 && MaterielStore.getInstance().getClickCount(materielId) >= rule.disappear.clickNum
                ||
                rule.disappear.showNum > 0
                        && !MaterielStore.getInstance().isStayed(materielId)
                        && MaterielStore.getInstance().getShowCount(materielId) >= rule.disappear.showNum) {
            // An item is marked exited only once, and the exit statistic is logged only when no
            // disappear time was stored yet.
            if (!MaterielStore.getInstance().isExited(materielId)) {
                MaterielStore.getInstance().markExited(materielId);
                if (MaterielStore.getInstance().getDisappearTime(materielId) == 0) {
                    MaterielStore.getInstance().recordDisappearTime(materielId);

                    ControlLogStatistics.getInstance().addArg("materiel_id", materielId);
                    ControlLogStatistics.getInstance().addLog("BaseMapPG.bottomBarExit");
                }
            }

            // With period 3600000 and a disappear time one hour ago, the item resets, gets a show
            // count of 1 and returns true. With a period of 0, the item reappears on the same call
            // that used up its limit.
            if (System.currentTimeMillis() - MaterielStore.getInstance().getDisappearTime(materielId) >= rule.disappear.period) {
                boolean wasExited = MaterielStore.getInstance().isExited(materielId)
                        && !MaterielStore.getInstance().isStayed(materielId);
                // reset clears the counts, the timestamp and both flags, so later calls start over
                // apart from the show counted just below.
                MaterielStore.getInstance().reset(materielId);
                if (wasExited) {
                    MaterielStore.getInstance().incrementShowCount(materielId);
                    recordShow();
                }
                return true;
            }

            return false;
        }

        return true;
    }

    public boolean isInCity(int mapCityId) {
        if (rule != null) {
            // A null list rejects every city, and a list holding the value 1 matches any
            // mapCityId.
            if (rule.cityIds == null || !rule.cityIds.contains(mapCityId) && !rule.cityIds.contains(1) ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Does not change the show count itself; shouldShow increments it. This only starts the
     * disappear timer the first time the count reaches showNum.
     */
    public void recordShow() {
        if (rule == null || rule.disappear == null) {
            return;
        }
        if (rule.disappear.showNum > 0
                && MaterielStore.getInstance().getShowCount(materielId) >= rule.disappear.showNum
                && MaterielStore.getInstance().getDisappearTime(materielId) == 0) {
            MaterielStore.getInstance().recordDisappearTime(materielId);
        }
    }
}
