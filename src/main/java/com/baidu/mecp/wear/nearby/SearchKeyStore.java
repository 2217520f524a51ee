/*
 * Keeps the most recently set search key in one process-wide instance, created lazily through a
 * holder class on the first getInstance call.
 */
package com.baidu.mecp.wear.nearby;

/**
 * 搜索关键字管理
 */

public class SearchKeyStore {
    private String latestSearchKey;

    private SearchKeyStore() {

    }

    public static SearchKeyStore getInstance() {
        return SearchKeyStoreHolder.INSTANCE;
    }

    public void setLatestSearchKey(String latestSearchKey) {
        this.latestSearchKey = latestSearchKey;
    }

    private static class SearchKeyStoreHolder {
        static final SearchKeyStore INSTANCE = new SearchKeyStore();
    }
}
