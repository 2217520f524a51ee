package com.baidu.baiduwalknavi.routebook.model;

import com.baidu.baiduwalknavi.routebook.controller.RouteBookManager;
import com.baidu.baiduwalknavi.routebook.data.RouteBookModel;

/**
 * Loads a route book's details by its shared id (sid) from the book store. Classic books are not
 * stored here, so they fail with ERROR_NOT_FOUND.
 */
public class DetailLoader {
    public static final int ERROR_NOT_FOUND = 1;

    public interface DetailCallback {
        void onDataDetailOk(DetailData data);

        void onDataFetchFail(int errCode);
    }

    private DetailCallback mCallback;
    private boolean mCancelled = false;

    public void setCallback(DetailCallback callback) {
        mCallback = callback;
    }

    public void requestDetail(String sid, boolean withCache) {
        mCancelled = false;
        RouteBookModel found = findBySid(sid);
        DetailCallback cb = mCallback;
        if (cb == null || mCancelled) {
            return;
        }
        if (found == null) {
            cb.onDataFetchFail(ERROR_NOT_FOUND);
        } else {
            cb.onDataDetailOk(new DetailData(found, found.isMine));
        }
    }

    public void cancel() {
        mCancelled = true;
    }

    /** The stored book whose sid is sid; null when none. */
    public static RouteBookModel findBySid(String sid) {
        if (sid == null || sid.length() == 0) {
            return null;
        }
        for (RouteBookModel book : RouteBookManager.all()) {
            if (sid.equals(book.sid)) {
                return book;
            }
        }
        return null;
    }
}
