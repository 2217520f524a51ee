/*
 * Process-wide singleton holding a list of items, a position, a checked tab id and two independent
 * change flags. The list object is never replaced, only cleared and refilled, so references
 * obtained from getDatas stay current.
 */
package com.baidu.baidumaps.track.model;

import java.util.ArrayList;

public class TrackDataCache {

    /**
     * getDatas and getItems hand out this live list, so changes made through them act on the cache
     * directly.
     */
    private ArrayList<Object> datas      = new ArrayList<>();

    private int               position;

    private int               checkedTabId;

    private boolean           dataModified;

    private boolean           changed;

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    private TrackDataCache() {}

    /**
     * The holder class is initialised on the first call, which creates the single instance lazily
     * under the JVM's class-initialisation locking.
     */
    public static TrackDataCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ArrayList<Object> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<Object> datas) {
        // Copies the elements in. Passing null throws, and because clear runs first, passing this
        // cache's own list leaves it empty.
        this.datas.clear();
        this.datas.addAll(datas);
    }

    public void clearDatas() {
        datas.clear();
        // Also resets position to 0; the tab id and both flags are left unchanged.
        position = 0;
    }

    public void setCheckedTabId(int checkedTabId) {
        this.checkedTabId = checkedTabId;
    }

    public int getCheckedTabId() {
        return checkedTabId;
    }

    public void setDataModified(boolean isDataModified) {
        this.dataModified = isDataModified;
    }

    public boolean isDataModified() {
        return dataModified;
    }

    private static class InstanceHolder {
        final static TrackDataCache INSTANCE = new TrackDataCache();
    }

    /** Same as isChanged. */
    public boolean isDataChanged() {
        return changed;
    }

    /** Same as setChanged. */
    public void setDataChanged(boolean changed) {
        this.changed = changed;
    }

    /** Same as getDatas. */
    public ArrayList<Object> getItems() {
        return datas;
    }

    /** Same as setPosition. */
    public void setSelectedPosition(int position) {
        this.position = position;
    }

    /** Keeps a copy of the items; same as setDatas. */
    public void setItems(java.util.List<Object> items) {
        // Null becomes an empty list. Copying first lets getItems() be passed back without being
        // emptied by setDatas's clear.
        setDatas(items == null ? new ArrayList<Object>() : new ArrayList<Object>(items));
    }
}
