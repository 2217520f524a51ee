/*
 * Receives NearbySearchManager's outcomes: unsupported type, POI result, or error text.
 */
package com.baidu.mecp.wear.nearby;

import com.baidu.entity.pb.PoiResult;

public interface NearbySearchListener {

    public void onUnsupported();

    public void onResult(PoiResult result);

    public void onError(String result);

}
