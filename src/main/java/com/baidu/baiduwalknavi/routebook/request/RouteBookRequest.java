package com.baidu.baiduwalknavi.routebook.request;

import com.baidu.baiduwalknavi.routebook.controller.RouteBookManager;
import com.baidu.baiduwalknavi.routebook.data.RouteBookModel;

/**
 * Saves, renames and deletes route books in the book store and tells the caller how it went.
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
        if (state == STATE_DELETED) {
            RouteBookManager.remove(cid);
        }
        succeed(callback);
    }

    public void rename(String cid, String name, RequestCallback callback) {
        RouteBookModel model = RouteBookManager.find(cid);
        if (model == null || name == null || name.length() == 0) {
            fail(callback);
            return;
        }
        model.setName(name);
        RouteBookManager.save(model);
        succeed(callback);
    }

    private static void succeed(RequestCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private static void fail(RequestCallback callback) {
        if (callback != null) {
            callback.onFailure();
        }
    }
}
