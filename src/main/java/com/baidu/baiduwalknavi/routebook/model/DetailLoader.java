package com.baidu.baiduwalknavi.routebook.model;

import com.baidu.baiduwalknavi.routebook.controller.RouteBookManager;
import com.baidu.baiduwalknavi.routebook.data.RouteBookModel;
import com.baidu.baiduwalknavi.routebook.sync.RouteBookSyncQueue;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Loads a route book's details by its shared id (sid) from the route-book server (classic books
 * too), else from the book store; fails with ERROR_NOT_FOUND when neither has it.
 */
public class DetailLoader {
    public static final int ERROR_NOT_FOUND = 1;

    public interface DetailCallback {
        void onDataDetailOk(DetailData data);

        void onDataFetchFail(int errCode);
    }

    private DetailCallback mCallback;
    private boolean mCancelled = false;
    private int mGeneration = 0;

    public void setCallback(DetailCallback callback) {
        mCallback = callback;
    }

    public void requestDetail(final String sid, boolean withCache) {
        mCancelled = false;
        final int generation = ++mGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RouteBookModel found = fetch(sid);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        DetailCallback cb = mCallback;
                        if (cb == null || mCancelled || generation != mGeneration) {
                            return;
                        }
                        if (found == null) {
                            cb.onDataFetchFail(ERROR_NOT_FOUND);
                        } else {
                            cb.onDataDetailOk(new DetailData(found, found.isMine));
                        }
                    }
                });
            }
        }).start();
    }

    /** The book sid as the route-book server answers it, else the stored one; null when none. */
    public static RouteBookModel fetch(String sid) {
        JSONObject answer = sid == null || sid.length() == 0 ? null
                : RouteBookSyncQueue.request("act=detail&sid=" + RouteBookSyncQueue.enc(sid));
        return answer != null && answer.optJSONObject("book") != null ? RouteBookSyncQueue.fromJson(answer.optJSONObject("book")) : findBySid(sid);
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
