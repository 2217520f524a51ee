/*
 * Success and failure hooks for a promotion request, each receiving the reply object.
 */
package com.baidu.baidumaps.track.navi.promote;

public interface PromoteRequestCallback {
    void onSuccess(PromoteResponse model);
    void onFailure(PromoteResponse model);
}
