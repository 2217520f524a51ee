package com.baidu.baiduwalknavi.routebook.request;

import android.os.Handler;
import android.os.Looper;

import com.baidu.baiduwalknavi.routebook.controller.RouteBookManager;
import com.baidu.baiduwalknavi.routebook.data.RouteBookModel;

/**
 * Saves, renames and deletes route books in the book store and tells the caller how it went, as
 * an answer does: afterwards, on the main thread.
 */
public class RouteBookRequest {
    /** Book states as the list reads them: 2 deleted. */
    public static final int STATE_DELETED = 2;

    public interface RequestCallback {
        void onSuccess();

        void onFailure();
    }

    public void send(RouteBookModel model, RequestCallback callback) {
        if (model == null) {
            fail(callback);
            return;
        }
        model.setSyncState(RouteBookModel.SYNC_CHANGED);
        RouteBookManager.save(model);
        succeed(callback);
    }

    public void updateState(String cid, int state, RequestCallback callback) {
        RouteBookModel model = RouteBookManager.find(cid);
        if (model == null) {
            fail(callback);
            return;
        }
        model.setState(state);
        // A deleted book stays marked until the sync has told the server (the sync then drops it).
        model.setSyncState(RouteBookModel.SYNC_CHANGED);
        RouteBookManager.save(model);
        succeed(callback);
    }

    public void rename(String cid, String name, RequestCallback callback) {
        RouteBookModel model = RouteBookManager.find(cid);
        if (model == null || name == null || name.length() == 0) {
            fail(callback);
            return;
        }
        model.setName(name);
        model.setSyncState(RouteBookModel.SYNC_CHANGED);
        RouteBookManager.save(model);
        succeed(callback);
    }

    private static void succeed(final RequestCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    private static void fail(final RequestCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure();
                }
            });
        }
    }
}
