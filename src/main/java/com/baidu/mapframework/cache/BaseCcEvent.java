/*
 * Immutable holder for a cache event. It carries a required cc type string, an optional search
 * parameter, the BaseEvent subclass used for results, and a flag that forces a secondary request.
 * Subclasses read the protected fields.
 */
package com.baidu.mapframework.cache;

import com.baidu.platform.comapi.newsearch.params.SearchParams;

public class BaseCcEvent<T extends BaseEvent> {

    @org.jetbrains.annotations.NotNull
    protected final String ccType;
    @org.jetbrains.annotations.NotNull
    protected final Class<T> baseEventType;
    protected final SearchParams searchParam;
    protected final boolean forceSecondaryReq;

    public BaseCcEvent(@org.jetbrains.annotations.NotNull String ccType, @org.jetbrains.annotations.Nullable SearchParams searchParam,
                       @org.jetbrains.annotations.NotNull Class<T> t, boolean forceSecondaryReq) {
        this.ccType = ccType;
        this.searchParam = searchParam;
        this.baseEventType = t;
        this.forceSecondaryReq = forceSecondaryReq;
    }

}
