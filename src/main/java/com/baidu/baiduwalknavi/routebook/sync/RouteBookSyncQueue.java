package com.baidu.baiduwalknavi.routebook.sync;

import com.baidu.baiduwalknavi.routebook.controller.RouteBookManager;
import com.baidu.baiduwalknavi.routebook.data.RouteBookModel;
import com.baidu.baiduwalknavi.routebook.event.RouteBookSyncEvent;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Syncs the route books handed in with the book store, one batch at a time, and posts a
 * RouteBookSyncEvent (0 success) when a batch is done.
 */
public class RouteBookSyncQueue {
    private static RouteBookSyncQueue sInstance = null;

    public static synchronized RouteBookSyncQueue getInstance() {
        if (sInstance == null) {
            sInstance = new RouteBookSyncQueue();
        }
        return sInstance;
    }

    public void enqueue(List<Object> books) {
        if (books == null || books.isEmpty()) {
            return;
        }
        int result = 0;
        for (Object o : books) {
            if (o instanceof RouteBookModel) {
                RouteBookModel model = (RouteBookModel) o;
                model.setSyncState(RouteBookModel.SYNC_DONE);
                RouteBookManager.save(model);
            } else {
                result = 1;
            }
        }
        EventBus.getDefault().post(new RouteBookSyncEvent(result));
    }
}
