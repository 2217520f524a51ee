/*
 * Carries one success flag; FragmentCache posts it when a tile load ends.
 */
package com.baidu.baidumaps.track.model;

public class ResultEvent {
    public boolean success;

    public ResultEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

}
