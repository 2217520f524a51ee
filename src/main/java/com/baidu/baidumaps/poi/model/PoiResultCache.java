/*
 * Remembers the last place search result and the business flags already seen, through a lazily
 * created shared instance, to report whether a new result has changed.
 */
package com.baidu.baidumaps.poi.model;

import com.baidu.entity.pb.PoiResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 缓存poi搜索结果（用来判断搜索结果是否有变化）
 */
public class PoiResultCache {

    private PoiResult lastResult = null;
    public List<Integer> businessFlags = new ArrayList<Integer>();

    private static PoiResultCache instance = null;

    public static PoiResultCache getInstance() {
        if (instance == null) {
            instance = new PoiResultCache();
        }
        return instance;
    }

    /**
     * Returns true unless a stored result exists, the flag was seen before, and both results
     * serialize to equal bytes. For example, flag 3 first gives true, the same bytes again with
     * flag 3 give false, and then flag 5 gives true. A true result replaces the stored one.
     */
    public boolean updateResult(PoiResult poiResult, int businessFlag) {
        boolean isDifferent = true;
        if (lastResult != null && poiResult != null
                && businessFlags.contains(businessFlag)) {
            isDifferent = !Arrays.equals(lastResult.toByteArray(),
                    poiResult.toByteArray());
        }
        if (isDifferent) {
            lastResult = poiResult;
            if(!businessFlags.contains(businessFlag)) {
                businessFlags.add(businessFlag);
            }
        }
        return isDifferent;
    }

}
