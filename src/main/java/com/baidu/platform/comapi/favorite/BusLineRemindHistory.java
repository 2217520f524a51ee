package com.baidu.platform.comapi.favorite;

import java.util.ArrayList;

/** The bus arrival reminders, by key. */
public class BusLineRemindHistory {
    private static BusLineRemindHistory instance;
    private final HistoryStore<BusLineRemindHistoryInfo> store = new HistoryStore<BusLineRemindHistoryInfo>(100);

    public static synchronized BusLineRemindHistory getSearchHistoryInstance() {
        if (instance == null) {
            instance = new BusLineRemindHistory();
        }
        return instance;
    }

    public boolean addSearchHisInfo(String key, BusLineRemindHistoryInfo info) {
        return store.add(key, info);
    }

    public BusLineRemindHistoryInfo getRouteHisInfo(String key) {
        return store.get(key);
    }

    /** Up to max reminders of subscribed stations, newest first. */
    public ArrayList<BusLineRemindHistoryInfo> getSubscribeStationHisInfo(int max) {
        ArrayList<BusLineRemindHistoryInfo> list = new ArrayList<BusLineRemindHistoryInfo>();
        for (BusLineRemindHistoryInfo info : store.values()) {
            if (list.size() >= max) {
                break;
            }
            if (info.station != null) {
                list.add(info);
            }
        }
        return list;
    }
}
