package com.baidu.baiduwalknavi.routebook.controller;

import com.baidu.baiduwalknavi.routebook.data.RouteBookModel;
import com.baidu.baiduwalknavi.routebook.model.RouteBrief;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The route books kept on this device (by cid, newest first) and the books the user liked.
 */
public class RouteBookManager {
    private static final Map<String, RouteBookModel> sBooks = new LinkedHashMap<String, RouteBookModel>();
    private static final Set<String> sLiked = new HashSet<String>();

    /** Stores (or replaces) a book under its cid; a book without cid gets its uuid as cid. */
    public static synchronized void save(RouteBookModel model) {
        if (model == null) {
            return;
        }
        if (model.cid == null || model.cid.length() == 0) {
            model.cid = model.uuid;
        }
        if (model.cid == null) {
            return;
        }
        model.modifyTime = (int) (System.currentTimeMillis() / 1000);
        sBooks.remove(model.cid);
        sBooks.put(model.cid, model);
    }

    public static synchronized RouteBookModel find(String cid) {
        return cid == null ? null : sBooks.get(cid);
    }

    public static synchronized boolean remove(String cid) {
        return cid != null && sBooks.remove(cid) != null;
    }

    /** The user's books changed before time (0 for all), newest first, at most count. */
    public static synchronized List<RouteBrief> list(long before, int count) {
        List<RouteBookModel> all = new ArrayList<RouteBookModel>(sBooks.values());
        List<RouteBrief> result = new ArrayList<RouteBrief>();
        for (int i = all.size() - 1; i >= 0 && result.size() < count; i--) {
            RouteBookModel m = all.get(i);
            if (before <= 0 || m.modifyTime < before) {
                result.add(m);
            }
        }
        return result;
    }

    public static synchronized List<RouteBookModel> all() {
        return new ArrayList<RouteBookModel>(sBooks.values());
    }

    /**
     * Likes (or un-likes) the book uuid. Returns false when nothing changed.
     */
    public boolean sendLike(String uuid, boolean like) {
        if (uuid == null) {
            return false;
        }
        synchronized (RouteBookManager.class) {
            return like ? sLiked.add(uuid) : sLiked.remove(uuid);
        }
    }

    public static synchronized boolean isLiked(String uuid) {
        return uuid != null && sLiked.contains(uuid);
    }
}
