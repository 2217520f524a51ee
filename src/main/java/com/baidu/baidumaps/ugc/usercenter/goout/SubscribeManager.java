/*
 * Keeps the user's message subscription list as a process-wide singleton. A background task
 * fetches the list over HTTP, parseResponse turns the JSON into SubscribeItem objects held both in
 * server order and grouped by group id, and the list is serialized to a cache file that is read
 * back when the request fails. A screen picks a group with setCurrentGroup, which splits that
 * group into enabled and disabled lists; updateSubscribeStatus sends a change and, on success,
 * edits the shared item in place and re-splits. parseResponse, loadFromFile and the cache write
 * all lock on the manager, so the list is not cleared while it is written out.
 */
package com.baidu.baidumaps.ugc.usercenter.goout;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.baidumaps.common.app.NamedRunnable;
import com.baidu.baidumaps.ugc.common.OperationResult;
import com.baidu.baidumaps.ugc.common.SubscribeChangeEvent;
import com.baidu.baidumaps.ugc.usercenter.api.UrlConfig;
import com.baidu.mapframework.commonlib.asynchttp.SyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：从后台拉去并管理消息的类，主要包括拉取并可选择订阅的消息、订阅状态及推送状态
 */
public class SubscribeManager {

    /**
     * Eight-second timeout, applied only when syncFromServer is the call that creates the shared
     * client.
     */
    private static final int TIMEOUT_MS = 8000;
    /**
     * Together with CACHE_FILE_NAME and FILE_EXT this gives <app cache
     * dir>/MsgData/Subscribe_970.dat.
     */
    private static final String DATA_DIR = "MsgData";
    private static final String CACHE_FILE_NAME = "Subscribe_970";
    private static final String FILE_EXT = ".dat";
    /**
     * The qt parameter picks the request: subscribe_gc for the list, subscribe_scs for a status
     * change.
     */
    private static final String QUERY_TYPE_KEY = "qt";
    private static final String GC_QT_VALUE = "subscribe_gc";
    private static final String SCS_QT_VALUE = "subscribe_scs";
    /**
     * The list in server order; the reference is never replaced after the constructor, and
     * parseResponse and loadFromFile clear and refill it in place.
     */
    private volatile List<SubscribeItem> subscriptions;
    /**
     * Group id to that group's items in list order; every value list holds at least one item,
     * because a list is created only together with its first item.
     */
    private volatile Map<String, List<SubscribeItem>> groupedSubscriptions;
    /**
     * Set by setCurrentGroup and read by splitByEnabled; null until a group is chosen.
     */
    private String currentGroupId;
    /**
     * enabledItems and disabledItems are handed out as the same instances and refilled in place,
     * so a caller holding them sees each re-split.
     */
    private volatile List<SubscribeItem> enabledItems;
    private volatile List<SubscribeItem> disabledItems;
    public static boolean enabled = true;
    /**
     * Created lazily by whichever task runs first and then reused by all later requests.
     */
    private SyncHttpClient asyncHttpClient;

    /**
     * The holder class is initialized on the first getInstance call, and class initialization
     * makes that creation happen once, even across threads.
     */
    private static class InstanceHolder {
        static final SubscribeManager INSTANCE = new SubscribeManager();
    }

    public static SubscribeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Every list and map starts empty, so the getters never return null.
     */
    private SubscribeManager() {
        subscriptions = new ArrayList<SubscribeItem>();
        groupedSubscriptions = new HashMap<String, List<SubscribeItem>>();
        enabledItems = new ArrayList<SubscribeItem>();
        disabledItems = new ArrayList<SubscribeItem>();
    }

    // ===================================================================
    //
    // 获取服务器端的订阅列表
    //
    // ===================================================================
    public void syncFromServer() {
        // Fetches without reporting to anyone: on failure the cached file is loaded instead, and
        // on success the new list is written back to the cache.
        NamedRunnable task = new NamedRunnable("msg-subscribe") {
            @Override
            public void run() {

                if (asyncHttpClient == null) {
                    asyncHttpClient = new SyncHttpClient();
                    asyncHttpClient.setTimeout(TIMEOUT_MS);
                }

                asyncHttpClient.get(buildListUrl(), new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        loadFromFile();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
                        // parseResponse clears the in-memory list even when it fails, so after a
                        // bad response only the cache file still holds the earlier list.
                        if (parseResponse(res)) {
                            saveAsync();
                        }
                    }
                });
            }
        };

        ThreadUtil.execute(task);
    }

    /**
     * Call after the list is loaded; an unknown group id leaves the previous split as it was.
     */
    public void setCurrentGroup(String groupId) {
        currentGroupId = groupId;
        splitByEnabled();
    }

    /**
     * Returns "" for an unknown group, otherwise the name stored on the group's first item.
     */
    public String getGroupName(String groupId) {
        if (!groupedSubscriptions.containsKey(groupId)) {
            return "";
        }
        return groupedSubscriptions.get(groupId).get(0).groupName;
    }

    // ===================================================================
    //
    // 根据订阅分组将订阅的消息按订阅状态分组（已订阅的和未订阅的）
    //
    // ===================================================================
    private void splitByEnabled() {
        List<SubscribeItem> subs = groupedSubscriptions.get(currentGroupId);
        if (subs == null) {
            // No group opened yet (a change from the message centre): nothing to split.
            return;
        }
        // Both lists are cleared and refilled rather than replaced, keeping the instances callers
        // already hold.
        enabledItems.clear();
        disabledItems.clear();
        for (SubscribeItem sub : subs) {
            if (sub.enabled) {
                enabledItems.add(sub);
            } else {
                disabledItems.add(sub);
            }
        }
    }

    public List<SubscribeItem> getDisabledItems() {
        return disabledItems;
    }

    public List<SubscribeItem> getEnabledItems() {
        return enabledItems;
    }

    // ===================================================================
    //
    // 获得订阅消息中的各分组的第一个元素
    //
    // ===================================================================
    public List<SubscribeItem> getGroupHeads() {
        // Collects the first item of each group; HashMap iteration order is unspecified, and the
        // sort then orders the heads by ascending groupOrder.
        List<SubscribeItem> items = new ArrayList<SubscribeItem>();
        Set<String> groupIds = groupedSubscriptions.keySet();
        for (String groupId : groupIds) {
            items.add(groupedSubscriptions.get(groupId).get(0));
        }

        Collections.sort(items, new SubscribeOrderComparator());
        return items;
    }

    /**
     * Like syncFromServer, but posts OperationResult(true) on the event bus only when the server
     * or the cache yields a non-empty list, and false otherwise.
     */
    public void refreshWithEvent() {

        Runnable task = new NamedRunnable("msg-subscribe") {

            @Override
            public void run() {
                if (asyncHttpClient == null) {
                    asyncHttpClient = new SyncHttpClient();
                }

                asyncHttpClient.get(buildListUrl(), new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        boolean success = loadFromFile();
                        if (success && !subscriptions.isEmpty()) {
                            BMEventBus.getInstance().post(new OperationResult(true));
                            // Rewrites the cache with the list just read from it.
                            saveAsync();
                        } else {
                            BMEventBus.getInstance().post(new OperationResult(false));
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
                        boolean success = parseResponse(res);
                        // A response that parses but lists nothing still counts as a failure here.
                        if (success && !subscriptions.isEmpty()) {
                            BMEventBus.getInstance().post(new OperationResult(true));
                            saveAsync();
                        } else {
                            BMEventBus.getInstance().post(new OperationResult(false));
                        }
                    }
                });
            }
        };

        ThreadUtil.execute(task);
    }

    /**
     * Reports to the listener instead of the event bus and never writes the cache. The two paths
     * differ: a server reply succeeds whenever it parses, even with no items, while the cache
     * fallback also needs a non-empty list.
     */
    public void refreshWithListener(final SubscribeListener subscribeListener) {

        Runnable task = new NamedRunnable("msg-subscribe") {

            @Override
            public void run() {
                if (asyncHttpClient == null) {
                    asyncHttpClient = new SyncHttpClient();
                }

                asyncHttpClient.get(buildListUrl(), new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        boolean sucess = loadFromFile();
                        if (sucess && !subscriptions.isEmpty()) {
                            subscribeListener.onSuccess();
                        } else {
                            subscribeListener.onFailure();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
                        boolean result = parseResponse(res);
                        if (result) {
                            subscribeListener.onSuccess();
                        } else {
                            subscribeListener.onFailure();
                        }
                    }
                });
            }
        };

        ThreadUtil.execute(task);
    }

    public interface SubscribeListener {

        void onSuccess();

        void onFailure();
    }

    /**
     * type 1 subscribes with notifications, 2 unsubscribes, 3 subscribes without notifications and
     * 4 turns notifications on; the failure path posts the event with success false and changes
     * nothing locally.
     */
    public void updateSubscribeStatus(final int type, final String category) {
        // type  1. 订阅并接受通知  2. 取消订阅  3. 订阅不接受通知  4. 启用通知
        Runnable task = new NamedRunnable("update-subscribe-status") {

            @Override
            public void run() {
                if (asyncHttpClient == null) {
                    asyncHttpClient = new SyncHttpClient();
                }

                final SubscribeChangeEvent event = new SubscribeChangeEvent(type);
                asyncHttpClient.post(buildUpdateUrl(type, category), new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        event.success = false;
                        BMEventBus.getInstance().post(event);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
                        event.success = true;
                        // The item is changed in place, so the same object in subscriptions, the
                        // group map and the split lists all see the new flags.
                        SubscribeItem subscribe = findByCategory(category);
                        // Type 3 keeps the subscription with push off, type 2 turns everything
                        // off, and types 1 and 4 turn everything on.
                        if (type == 3) {
                            subscribe.enabled = subscribe.subscribed = true;
                            subscribe.status = subscribe.pushOn = false;
                        } else if (type == 2) {
                            subscribe.enabled = subscribe.subscribed = false;
                            subscribe.status = subscribe.pushOn = false;
                        } else {
                            subscribe.enabled = subscribe.subscribed = true;
                            subscribe.status = subscribe.pushOn = true;
                        }
                        // The event goes out before the lists are re-split and before the cache is
                        // written.
                        BMEventBus.getInstance().post(event);
                        splitByEnabled();
                        saveAsync();
                    }
                });
            }
        };

        ThreadUtil.execute(task);

    }

    public int getCount() {
        return subscriptions == null ? 0 : subscriptions.size();
    }

    /**
     * Returns null when i is past the end of the list.
     */
    public SubscribeItem getItem(int i) {
        if (subscriptions == null || subscriptions.size() <= i) {
            return null;
        }

        return subscriptions.get(i);
    }

    /**
     * Linear search returning the first item whose category matches, or null for an empty category
     * or no match.
     */
    public SubscribeItem findByCategory(String category) {
        if (subscriptions == null || TextUtils.isEmpty(category)) {
            return null;
        }

        for (SubscribeItem item : subscriptions) {
            if (category.equals(item.category)) {
                return item;
            }
        }

        return null;
    }

    // ===================================================================
    //
    // 查看该消息的订阅是否处于订阅状态
    //
    // ===================================================================
    public boolean isCategorySubscribed(String category) {
        // Reports the status (push) flag, not the subscribed flag, and reads the cache file on the
        // calling thread when nothing is loaded yet.
        if (!TextUtils.isEmpty(category)) {
            if (subscriptions.isEmpty()) {
                loadFromFile();
            }

            if (subscriptions != null) {
                for (SubscribeItem item : subscriptions) {
                    if (category.equals(item.category)) {
                        return item.status;
                    }
                }
            }
        }

        // An empty category, or one that is not in the list, counts as subscribed.
        return true;
    }

    /**
     * Expects {"content":{"list":[...]}}. A missing category, categoryname or icon throws
     * JSONException and returns false, while the items parsed before it stay in the list.
     */
    private synchronized boolean parseResponse(String res) {
        subscriptions.clear();
        groupedSubscriptions.clear();
        try {
            JSONArray sub = new JSONObject(res).getJSONObject("content")
                    .getJSONArray("list");

            for (int i = 0; i < sub.length(); i++) {
                JSONObject jo = sub.getJSONObject(i);
                SubscribeItem item = new SubscribeItem();
                // A missing flag defaults to 1, so true; for example "enable":0 gives enabled and
                // subscribed false, and no "status" field gives status and pushOn true.
                item.enabled = item.subscribed = jo.optInt("enable", 1) == 1;
                item.status = item.pushOn = jo.optInt("status", 1) == 1;
                item.category = jo.getString("category");
                item.name = item.title = jo.getString("categoryname");
                item.icon = item.iconUrl = jo.getString("icon");
                item.desc = jo.optString("des", "");

                // With no group object, groupId stays null and groupOrder 0, and such items are
                // grouped together under the null key.
                JSONObject group = jo.optJSONObject("group");
                if (group != null) {
                    item.groupId = group.optString("groupid");
                    item.groupName = group.optString("groupname");
                    item.groupDesc = group.optString("description");
                    item.groupIcon = item.groupIconUrl = group.optString("icon");
                    item.groupOrder = group.optInt("order");
                }

                subscriptions.add(item);
                if (groupedSubscriptions.containsKey(item.groupId)) {
                    groupedSubscriptions.get(item.groupId).add(item);
                } else {
                    List<SubscribeItem> subscribeItems = new ArrayList<SubscribeItem>();
                    subscribeItems.add(item);
                    groupedSubscriptions.put(item.groupId, subscribeItems);
                }
            }

            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    private String buildListUrl() {
        Uri.Builder b = new Uri.Builder();
        b.scheme(UrlConfig.SCHEME);
        b.encodedAuthority(UrlConfig.AUTHORITY);
        b.appendQueryParameter(QUERY_TYPE_KEY, GC_QT_VALUE);
        b.appendQueryParameter("cuid", SysOSAPIv2.getInstance().getCuid());
        b.appendQueryParameter("status", "0");
        String url = b.build().toString();

        return Uri.parse(url).buildUpon().build().toString();
    }

    private String buildUpdateUrl(final int type, final String category) {
        // Type 4 is sent with the same status value as type 1; types 1 to 3 are sent unchanged, so
        // type 4 becomes status=1.
        int status = type == 4 ? 1 : type;
        Uri.Builder b = new Uri.Builder();
        b.scheme(UrlConfig.SCHEME);
        b.encodedAuthority(UrlConfig.AUTHORITY);
        b.appendQueryParameter(QUERY_TYPE_KEY, SCS_QT_VALUE);
        b.appendQueryParameter("cuid", SysOSAPIv2.getInstance().getCuid());
        b.appendQueryParameter("status", String.valueOf(status));
        b.appendQueryParameter("category", category);
        String url = b.build().toString();

        return Uri.parse(url).buildUpon().build().toString();
    }

    // ===================================================================
    //
    // 本地缓存订阅列表的文件路径
    //
    // ===================================================================
    private String getCacheFilePath() {
        return AppContextHolder.getContext().getCacheDir().getAbsolutePath()
                + "/" + DATA_DIR + "/"
                + CACHE_FILE_NAME + FILE_EXT;
    }

    // ===================================================================
    //
    // 保存订阅的消息到本地
    //
    // ===================================================================
    public void saveAsync() {
        // A fresh AsyncTask runs for each save; the string argument is not read.
        SaveSubscribeTask saveTask = new SaveSubscribeTask();
        saveTask.execute("");
    }

    private class SaveSubscribeTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected synchronized Integer doInBackground(String... data) {
            FileOutputStream fs = null;
            ObjectOutputStream os = null;
            try {
                File file = new File(getCacheFilePath());

                File parentFile = file.getParentFile();

                // Creates the MsgData directory on the first save.
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }

                // append is false, so each save replaces the whole file.
                fs = new FileOutputStream(file, false);
                os = new ObjectOutputStream(fs);
                // Holds the manager lock while serializing, the same lock parseResponse and
                // loadFromFile take before they clear the list.
                synchronized (SubscribeManager.this) {
                    os.writeObject(subscriptions);
                }
                os.flush();

                return 1;
            } catch (Exception e) {
                return -1;
            } finally {
                try {
                    if (fs != null) {
                        fs.close();
                    }

                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Clears the list first, so a missing or unreadable file leaves it empty and returns false; a
     * file holding something other than a List returns true with an empty list.
     */
    private synchronized boolean loadFromFile() {
        subscriptions.clear();
        FileInputStream fs = null;
        ObjectInputStream os = null;
        try {
            fs = new FileInputStream(getCacheFilePath());
            os = new ObjectInputStream(fs);
            Object object = os.readObject();
            if (object instanceof List<?>) {
                // The cast is unchecked, so the file's elements are taken to be SubscribeItem
                // objects.
                @SuppressWarnings("unchecked") List<SubscribeItem> list = (List<SubscribeItem>) object;
                subscriptions.addAll(list);
                // Regroups because only the flat list is stored in the file.
                rebuildGroupMap();
            }
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (fs != null) {
                    fs.close();
                }

                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
            }
        }
        return true;
    }

    /**
     * Groups the same way parseResponse does, keeping list order within each group.
     */
    private void rebuildGroupMap() {
        groupedSubscriptions.clear();
        for (SubscribeItem item : subscriptions) {
            if (groupedSubscriptions.containsKey(item.groupId)) {
                groupedSubscriptions.get(item.groupId).add(item);
            } else {
                List<SubscribeItem> subscribeItems = new ArrayList<SubscribeItem>();
                subscribeItems.add(item);
                groupedSubscriptions.put(item.groupId, subscribeItems);
            }
        }
    }

    private class SubscribeOrderComparator implements Comparator<SubscribeItem> {

        @Override
        public int compare(SubscribeItem itemA, SubscribeItem itemB) {
            return compareOrder(itemA, itemB);
        }

        /**
         * Sorts by ascending groupOrder; items with equal order compare as 0, and Collections.sort
         * is stable, so they keep their input order.
         */
        protected int compareOrder(SubscribeItem itemA, SubscribeItem itemB) {
            if(itemA == itemB) {
                return 0;
            }

            if(itemA.groupOrder > itemB.groupOrder) {
                return 1;
            } else if(itemA.groupOrder < itemB.groupOrder) {
                return -1;
            }

            return 0;
        }
    }

    /**
     * Runs the listener once the subscription list is there: at once when it is loaded already,
     * otherwise after fetching it.
     */
    public void runWhenReady(SubscribeListener listener) {
        // Any item already counts as loaded, even when it came from the cache and not the server.
        if (getCount() > 0) {
            listener.onSuccess();
        } else {
            refreshWithListener(listener);
        }
    }

    /** Fetches the subscription list and tells the listener how it went (same as refreshWithListener). */
    public void syncFromServer(SubscribeListener listener) {
        refreshWithListener(listener);
    }
}
