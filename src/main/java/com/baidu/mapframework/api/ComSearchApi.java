package com.baidu.mapframework.api;

/**
 * Older searches for components; results are read from the search result store and the
 * callback is told when they are there.
 */
public interface ComSearchApi {
    /**
     * Asks for the share link of place uid.
     */
    void sharePoi(String uid, ICallBack callBack);

    /**
     * The address at map point (x, y).
     */
    void reverseGeoCode(int x, int y, ICallBack callBack);
}
