/*
 * Tracks display state for each nearby bar item, keyed by materiel id. The stayed and exited flags
 * live only in memory sets. Click counts, show counts and disappear times are saved in the
 * "nearby_bar" preferences under a prefix plus the id, so they outlast the process. reset clears
 * both kinds of state for one id.
 */
package com.baidu.baidumaps.nearby.bar;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.platform.comapi.map.config.Preferences;

import java.util.HashSet;

public class MaterielStore {
    private static class SingletonHolder {
        static final MaterielStore INSTANCE = new MaterielStore();
    }

    public static MaterielStore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * An id is never in both sets, because each mark method adds it to one set and removes it from
     * the other.
     */
    private final HashSet<Integer> stayedIds = new HashSet<>();
    private final HashSet<Integer> exitedIds = new HashSet<>();
    private Preferences preferences;
    private MaterielStore() {
        preferences = Preferences.build(BaiduMapApplication.getInstance(), "nearby_bar");
    }

    public void markStayed(int materielId) {
        stayedIds.add(materielId);
        exitedIds.remove(materielId);
    }

    public boolean isStayed(int materielId) {
        return stayedIds.contains(materielId);
    }

    public void markExited(int materielId) {
        exitedIds.add(materielId);
        stayedIds.remove(materielId);
    }

    public boolean isExited(int materielId) {
        return exitedIds.contains(materielId);
    }

    /**
     * Missing keys read as 0, so an unknown id has no clicks.
     */
    public int getClickCount(int materielId) {
        return preferences.getInt("click_" + materielId, 0);
    }

    public void incrementClickCount(int materielId) {
        preferences.putInt("click_" + materielId,getClickCount(materielId) + 1);
    }

    public void clearClickCount(int materielId) {
        preferences.removeKey( "click_" + materielId);
    }

    public int getShowCount(int materielId) {
        return preferences.getInt("show_num_" + materielId, 0);
    }

    public void incrementShowCount(int materielId) {
        preferences.putInt("show_num_" + materielId, getShowCount(materielId) + 1);
    }

    public void clearShowCount(int materielId) {
        preferences.removeKey( "show_num_" + materielId);
    }

    /**
     * A value of 0 means no disappear time is recorded; MaterielModel checks for 0 before
     * recording one.
     */
    public long getDisappearTime(int materielId) {
        return preferences.getLong("dis_time_" + materielId, 0);
    }

    public void recordDisappearTime(int materielId) {
        // Stores wall-clock milliseconds, matching the period that MaterialParser has scaled to
        // milliseconds.
        preferences.putLong("dis_time_" + materielId, System.currentTimeMillis());
    }

    public void clearDisappearTime(int materielId) {
        preferences.removeKey("dis_time_" + materielId);
    }

    public void reset(int materielId) {
        clearClickCount(materielId);
        clearShowCount(materielId);
        clearDisappearTime(materielId);

        exitedIds.remove(materielId);
        stayedIds.remove(materielId);
    }
}
