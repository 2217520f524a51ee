/*
 * Carries one flag, forceRoamingSearch. It is false unless the boolean constructor sets it, and it
 * cannot change after construction.
 */
package com.baidu.baidumaps.common.event;

import com.baidu.mapframework.common.beans.BaseEvent;

public class RoamingSearchEvent extends BaseEvent {

    private boolean forceRoamingSearch = false;

    public RoamingSearchEvent() {
    }

    public RoamingSearchEvent(boolean forceRoamingSearch) {
        this.forceRoamingSearch = forceRoamingSearch;
    }

    public boolean isForceRoamingSearch() {
        return forceRoamingSearch;
    }

}
