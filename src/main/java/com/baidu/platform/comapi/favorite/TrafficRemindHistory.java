package com.baidu.platform.comapi.favorite;

/** The traffic reminders, by key. */
public class TrafficRemindHistory {
    private static TrafficRemindHistory instance;
    private final HistoryStore<TrafficRemindHistoryInfo> store = new HistoryStore<TrafficRemindHistoryInfo>(100);

    public static synchronized TrafficRemindHistory getSearchHistoryInstance() {
        if (instance == null) {
            instance = new TrafficRemindHistory();
        }
        return instance;
    }

    public boolean addSearchHisInfo(String key, TrafficRemindHistoryInfo info) {
        return store.add(key, info);
    }

    public TrafficRemindHistoryInfo getRouteHisInfo(String key) {
        return store.get(key);
    }
}
