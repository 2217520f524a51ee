/*
 * Process-wide set of MapRunnable tasks, created lazily through the Holder class, that
 * MapViewEventHandler runs after a map init event; tasks stay in the set after running, so each
 * later runAll repeats them until removed or cleared.
 */
package com.baidu.baidumaps.common.mapview;

import java.util.HashSet;

public final class MapInitTasks {

    public static MapInitTasks getInstance() {

        return Holder.INSTANCE;

    }

    private static final int CAPACITY = 3;

    private HashSet<MapRunnable> tasks = new HashSet<MapRunnable>(CAPACITY);

    public void add(MapRunnable task) {
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
    }

    public void remove(MapRunnable task) {
        tasks.remove(task);
    }

    public void runAll() {
        // HashSet iteration has no fixed order, so tasks must not depend on running in any
        // sequence.
        for (MapRunnable task : tasks) {
            task.run();
        }
    }

    public void clear() {
        tasks.clear();
    }

    static final class Holder {
        static final MapInitTasks INSTANCE = new MapInitTasks();
    }

}
