package com.baidu.baiduwalknavi.routebook.sync;

import com.baidu.baiduwalknavi.routebook.controller.RouteBookManager;
import com.baidu.baiduwalknavi.routebook.data.RouteBookModel;
import com.baidu.baiduwalknavi.routebook.event.RouteBookSyncEvent;
import com.baidu.baiduwalknavi.routebook.request.RouteBookRequest;

import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import de.greenrobot.event.EventBus;

/**
 * Syncs the route books handed in with the route-book server (getRouteBookUrl), one batch at a
 * time, keeps what it answers in the book store, and posts a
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

    /** Returns the batch's result: 0 success. */
    public int enqueue(List<Object> books) {
        if (books == null || books.isEmpty()) {
            return 0;
        }
        int result = 0;
        for (Object o : books) {
            if (o instanceof RouteBookModel) {
                RouteBookModel model = (RouteBookModel) o;
                JSONObject answer = request("act=sync&bduss=" + enc(AccountManager2.getInstance().getBduss())
                        + "&book=" + enc(toJson(model).toString()));
                if (answer == null || answer.optJSONObject("book") == null) {
                    result = 1;
                    continue;
                }
                model.copyFrom(fromJson(answer.optJSONObject("book")));
                model.setSyncState(RouteBookModel.SYNC_DONE);
                if (model.getState() == RouteBookRequest.STATE_DELETED) {
                    RouteBookManager.remove(model.cid);
                    continue;
                }
                RouteBookManager.save(model);
            } else {
                result = 1;
            }
        }
        EventBus.getDefault().post(new RouteBookSyncEvent(result));
        return result;
    }

    /** Posts form to the route-book server; its JSON answer, null when it can't be had. */
    public static JSONObject request(String form) {
        return request(form, new int[1]);
    }

    /** As request(form); status[0] gets the server's HTTP status, 0 when none came. */
    public static JSONObject request(String form, int[] status) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(UrlProviderFactory.getUrlProvider().getRouteBookUrl()).openConnection();
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            try {
                out.write(form.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            status[0] = c.getResponseCode();
            if (status[0] != 200) {
                return null;
            }
            Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
            try {
                return new JSONObject(in.hasNext() ? in.next() : "");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    public static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** The book's public fields as JSON, the form the server keeps and answers. */
    public static JSONObject toJson(RouteBookModel model) {
        JSONObject json = new JSONObject();
        for (Field f : RouteBookModel.class.getFields()) {
            try {
                if (!Modifier.isStatic(f.getModifiers()) && f.get(model) != null) {
                    json.put(f.getName(), f.get(model));
                }
            } catch (Exception e) {
                // a field that can't be read is left out
            }
        }
        return json;
    }

    public static com.baidu.baiduwalknavi.routebook.model.RouteBookModel fromJson(JSONObject json) {
        com.baidu.baiduwalknavi.routebook.model.RouteBookModel model = new com.baidu.baiduwalknavi.routebook.model.RouteBookModel();
        for (Field f : RouteBookModel.class.getFields()) {
            try {
                if (Modifier.isStatic(f.getModifiers()) || !json.has(f.getName())) {
                    continue;
                }
                f.set(model, f.getType() == int.class ? json.optInt(f.getName())
                        : f.getType() == boolean.class ? json.optBoolean(f.getName()) : (Object) json.optString(f.getName()));
            } catch (Exception e) {
                // a field that can't be set keeps its default
            }
        }
        return model;
    }

    public static List<com.baidu.baiduwalknavi.routebook.model.RouteBrief> fromJson(JSONArray array) {
        List<com.baidu.baiduwalknavi.routebook.model.RouteBrief> books = new ArrayList<com.baidu.baiduwalknavi.routebook.model.RouteBrief>();
        for (int i = 0; array != null && i < array.length(); i++) {
            books.add(fromJson(array.optJSONObject(i)));
        }
        return books;
    }
}
