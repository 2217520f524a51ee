package com.baidu.baiduwalknavi.routebook.sync;

import com.baidu.baiduwalknavi.routebook.controller.RouteBookManager;
import com.baidu.baiduwalknavi.routebook.data.RouteBookModel;

import java.util.ArrayList;

/**
 * Syncs every stored route book when the program's sync runs.
 */
public class RouteBookSyncManager {
    private static RouteBookSyncManager sInstance = null;

    public static synchronized RouteBookSyncManager getInstance() {
        if (sInstance == null) {
            sInstance = new RouteBookSyncManager();
        }
        return sInstance;
    }

    /** Returns true when a sync was started (there were books). */
    public boolean startSync() {
        ArrayList<Object> books = new ArrayList<Object>(RouteBookManager.all());
        if (books.isEmpty()) {
            return false;
        }
        RouteBookSyncQueue.getInstance().enqueue(books);
        return true;
    }

    /** Syncing is done in one step, so there is nothing running to stop. */
    public void stopSync() {
    }

    public void release() {
    }

    public static boolean isSynced(RouteBookModel model) {
        return model != null && model.getSyncState() == RouteBookModel.SYNC_DONE;
    }
}
