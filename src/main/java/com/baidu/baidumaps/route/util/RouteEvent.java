package com.baidu.baidumaps.route.util;

import com.baidu.mapframework.common.search.CommonSearchParam;

/**
 * Posted (sticky) when the start/end picker closes or a route request resolved its addresses.
 * The sender fills fromPage, hasSelected and searchParam; receivers that match on an event type
 * read type/eventType, success/hasResult and param.
 */
public class RouteEvent {
    /** Which step or page the event comes from (4: addresses resolved, 7: navigation, 8: picker). */
    public int type;
    public int eventType;
    public int fromPage;

    /** The user picked an item / the request succeeded. */
    public boolean hasSelected;
    public boolean success;
    public boolean hasResult;
    public boolean flag;

    /** The route search parameters at the time the event was sent. */
    public CommonSearchParam searchParam;
    public CommonSearchParam param;
}
