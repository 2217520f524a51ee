package com.baidu.baiduwalknavi.routebook.controller;

import android.os.Handler;
import android.os.Message;

import com.baidu.baiduwalknavi.routebook.data.RouteBookModel;
import com.baidu.baiduwalknavi.routebook.model.RouteBrief;
import com.baidu.baiduwalknavi.routebook.sync.RouteBookSyncQueue;
import com.baidu.wnplatform.util.WNaviPreference;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Serves "my route books" from the route-book server: lists them page by page, reloads one, and
 * syncs them (by hand or once a day). Results go to the handler as messages: 3 a page of books (obj List of RouteBrief), 4
 * listing failed, 5 a reloaded book (obj), 6 the book is gone, 8 sync done, 9 sync failed,
 * 10 books changed.
 */
public class RouteBookSyncManager {
    public static final int MSG_LIST_OK = 3;
    public static final int MSG_LIST_FAIL = 4;
    public static final int MSG_RELOADED = 5;
    public static final int MSG_DELETED = 6;
    public static final int MSG_SYNC_OK = 8;
    public static final int MSG_SYNC_FAIL = 9;
    public static final int MSG_CHANGED = 10;

    private static final String KEY_LAST_AUTO_SYNC = "ROUTEBOOK_LAST_AUTO_SYNC";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private Handler mHandler;
    private volatile boolean mSyncing = false;

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    private void send(int what, Object obj) {
        Handler handler = mHandler;
        if (handler != null) {
            Message.obtain(handler, what, obj).sendToTarget();
        }
    }

    public void requestMyBooks(String bduss, int before, int count) {
        if (bduss == null || bduss.length() == 0) {
            send(MSG_LIST_FAIL, null);
            return;
        }
        final String form = "act=list&bduss=" + RouteBookSyncQueue.enc(bduss) + "&before=" + before + "&count=" + count;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = RouteBookSyncQueue.request(form);
                if (answer == null) {
                    send(MSG_LIST_FAIL, null);
                } else {
                    send(MSG_LIST_OK, RouteBookSyncQueue.fromJson(answer.optJSONArray("books")));
                }
            }
        }).start();
    }

    public void reloadBook(String cid) {
        final RouteBookModel model = RouteBookManager.find(cid);
        if (model == null || model.sid == null || model.sid.length() == 0) {
            send(model == null ? MSG_DELETED : MSG_RELOADED, model == null ? null : new com.baidu.baiduwalknavi.routebook.model.RouteBookModel(model));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int[] status = new int[1];
                JSONObject answer = RouteBookSyncQueue.request("act=detail&sid=" + RouteBookSyncQueue.enc(model.sid), status);
                // The server answers 404 for a book it no longer keeps; any other failure keeps the book.
                if (answer == null && status[0] == 404) {
                    send(MSG_DELETED, null);
                } else {
                    send(MSG_RELOADED, answer == null ? new com.baidu.baiduwalknavi.routebook.model.RouteBookModel(model) : RouteBookSyncQueue.fromJson(answer.optJSONObject("book")));
                }
            }
        }).start();
    }

    /**
     * Syncs all books. Returns false when a sync already runs.
     */
    public boolean startSync() {
        if (mSyncing) {
            return false;
        }
        mSyncing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = RouteBookSyncQueue.getInstance().enqueue(new ArrayList<Object>(RouteBookManager.all()));
                mSyncing = false;
                send(result == 0 ? MSG_SYNC_OK : MSG_SYNC_FAIL, null);
            }
        }).start();
        return true;
    }

    /** Syncs at most once a day. */
    public void startAutoSync() {
        WNaviPreference pref = new WNaviPreference();
        long last = pref.getBoolean(KEY_LAST_AUTO_SYNC + "_" + (System.currentTimeMillis() / DAY_MS), false) ? 1 : 0;
        if (last == 0) {
            pref.putBoolean(KEY_LAST_AUTO_SYNC + "_" + (System.currentTimeMillis() / DAY_MS), true);
            startSync();
        }
    }

    /** A renamed or deleted book goes to the server as a sync sends it (without the sync's toast), then 10. */
    public void onBookChanged() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RouteBookSyncQueue.getInstance().enqueue(new ArrayList<Object>(RouteBookManager.all()));
                send(MSG_CHANGED, null);
            }
        }).start();
    }

    public void release() {
        mHandler = null;
    }
}
