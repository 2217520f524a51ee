package com.baidu.baiduwalknavi.routebook.request;

import com.baidu.baiduwalknavi.routebook.controller.RouteBookManager;
import com.baidu.baiduwalknavi.routebook.data.RouteBookModel;

/**
 * Loads a route book by cid from the book store.
 */
public class RouteModelLoader {
    /** Event ids handed to the callback. */
    public static final int EVENT_LOAD = 1;

    public interface LoadCallback {
        void onLoaded(Object object, int eventId);

        void onLoadFailed(int eventId);
    }

    public void load(String cid, LoadCallback callback) {
        RouteBookModel stored = RouteBookManager.find(cid);
        if (callback == null) {
            return;
        }
        if (stored == null) {
            callback.onLoadFailed(EVENT_LOAD);
        } else {
            callback.onLoaded(new com.baidu.baiduwalknavi.routebook.model.RouteBookModel(stored), EVENT_LOAD);
        }
    }
}
