package com.baidu.baiduwalknavi.routebook.controller;

import android.os.Handler;
import android.os.Message;

import com.baidu.baiduwalknavi.routebook.data.RouteBookModel;
import com.baidu.baiduwalknavi.routebook.model.RouteBrief;
import com.baidu.wnplatform.util.WNaviPreference;

import java.util.List;

/**
 * Serves "my route books": lists them page by page, reloads one, and syncs them (by hand or once
 * a day). Results go to the handler as messages: 3 a page of books (obj List of RouteBrief), 4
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
    private boolean mSyncing = false;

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
        List<RouteBrief> books = RouteBookManager.list(before, count);
        send(MSG_LIST_OK, books);
    }

    public void reloadBook(String cid) {
        RouteBookModel model = RouteBookManager.find(cid);
        if (model == null) {
            send(MSG_DELETED, null);
        } else {
            send(MSG_RELOADED, new com.baidu.baiduwalknavi.routebook.model.RouteBookModel(model));
        }
    }

    /**
     * Syncs all books. Returns false when a sync already runs.
     */
    public boolean startSync() {
        if (mSyncing) {
            return false;
        }
        mSyncing = true;
        com.baidu.baiduwalknavi.routebook.sync.RouteBookSyncManager.getInstance().startSync();
        mSyncing = false;
        send(MSG_SYNC_OK, null);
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

    public void onBookChanged() {
        send(MSG_CHANGED, null);
    }

    public void release() {
        mHandler = null;
    }
}
