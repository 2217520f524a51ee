/*
 * Caches map tiles of track items and fetches missing ones from TrackDataManager. loadFragments
 * reads the current zoom and visible bounds, cuts the view into a grid, returns tiles it already
 * holds, and sends one batched request for the rest after marking them pending. The answer comes
 * back as a TrackEvent of type 9 through EventBus, so register must be called before loading and
 * unregister when the host is done. onEventMainThread stores arriving tiles, trims the cache and
 * posts a ResultEvent. On failure it drops the pending marks so those tiles can be asked for
 * again.
 */
package com.baidu.baidumaps.track.model;

import android.text.TextUtils;

import com.baidu.baidumaps.track.helper.MapStateHelper;
import com.baidu.baidumaps.track.merge.TrackDataManager;
import com.baidu.baidumaps.track.merge.TrackEvent;
import com.baidu.platform.comapi.map.MapStatus;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商业点规划存储类
 */
public class FragmentCache {
    /**
     * Grid cell size for POINT level; dividing a bound coordinate by it gives the tile index.
     */
    public static final int POINT_GRID_SIZE = 2000;
    /**
     * Grid cell size for BUSINESS level, ten times the POINT cell, so each tile covers a larger
     * area.
     */
    public static final int BUSINESS_GRID_SIZE = 20000;
    /**
     * onFragmentsLoaded uses this limit twice: once on the number of tiles held and once on the
     * summed item count of the newest tiles. Going over either one trims the cache to half.
     */
    private static final int MAX_FRAGMENT_COUNT = 1000; // 缓存的点数
    
    /**
     * The check uses k > 1000 with k starting at 0, so a load gives up on the 1002nd tile it
     * visits.
     */
    private static final int MAX_REQUEST_COUNT = 1000;

    public static float minZoom = 11;
    public static float maxZoom = 16;

    /**
     * Tiles in arrival order; trimming walks from the end, so the newest tiles are the ones kept.
     */
    private List<TrackItem> fragments = new ArrayList<TrackItem>();
    private Map<String, TrackItem> fragmentMap = new HashMap<String, TrackItem>();
    /**
     * Keys that have been requested but not yet answered, so a repeated load does not request them
     * again.
     */
    private Map<String, Boolean> pendingKeys = new HashMap<String, Boolean>();
    /**
     * Keys of every tile covering the last loaded view, rebuilt on each loadFragments call.
     */
    private List<String> requestedKeys = new ArrayList<String>();

    public FragmentCache() {
    }

    public TrackItem getFragment(String key) {
        return fragmentMap.get(key);
    }

    /**
     * Returns the live list, so callers see later additions and trimming.
     */
    public List<TrackItem> getFragments() {
        return fragments;
    }

    public List<String> getRequestedKeys() {
        return requestedKeys;
    }

    /**
     * 需要在宿主中对应调用 unregister 方法
     */
    public void register() {
        EventBus.getDefault().register(this);
    }

    /**
     * pendingKeys is left as it is, so tiles still in flight are not requested again until their
     * answer arrives.
     */
    public void clearFragments() {
        fragments.clear();
        fragmentMap.clear();
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 计算一下当前需要的瓦片，如果有已经请求过的不再重复请求，请求结果通过
     * EventBus的onEventMainThread返回
     */
    public LoadResult loadFragments() {
        // Only POINT and BUSINESS levels are tiled; CITY or any other level returns null and
        // nothing is requested.
        MapLevel mapLevel = MapLevel.fromMapLevel(MapStateHelper.getCurrentMapState().zoom);
        MapStatus.GeoBound bound = MapStateHelper.getVisibleGeoRound();
        int gridSize = 0;
        switch (mapLevel) {
            case POINT:
                gridSize = POINT_GRID_SIZE;
                break;
            case BUSINESS:
                gridSize = BUSINESS_GRID_SIZE;
                break;
            case CITY:
            default:
                return null;
        }
        List<TrackItem> requestList = new ArrayList<TrackItem>();
        List<TrackItem> resList = new ArrayList<TrackItem>();
        // Casting truncates the quotient, so a left edge of 12345 with a grid of 2000 falls in
        // tile 6.
        int leftX = (int) (bound.left / gridSize);
        int rightX = (int) (bound.right / gridSize);
        int upY = (int) (bound.top / gridSize);
        int downY = (int) (bound.bottom / gridSize);

        requestedKeys.clear();
        // x runs from left to right and y from bottom to top, both inclusive; k counts every tile
        // visited.
        for (int i = leftX, k = 0; i <= rightX; i++) {
            for (int j = downY; j <= upY; j++, k++) {
                TrackItem current = new TrackItem();
                current.level = mapLevel;
                current.tileX = i;
                current.tileY = j;
                TrackItem cache = fragmentMap.get(current.getKey());
                if (cache == null) {
                    String key = current.getKey();
                    Boolean isPending = pendingKeys.get(key);
                    // A tile that is neither cached nor pending is requested. A pending tile is
                    // still listed in requestedKeys but is in neither result list.
                    if (isPending == null || !isPending) {
                        pendingKeys.put(key, Boolean.TRUE);
                        requestList.add(current);
                    }
                } else {
                    resList.add(cache);
                }
                requestedKeys.add(current.getKey());

                // On overflow the whole pendingKeys map is cleared, including marks set earlier in
                // this loop. Nothing is requested and the method returns null.
                if (k > MAX_REQUEST_COUNT) {
                    // 瓦片数超过上限时放弃本次加载
                    pendingKeys.clear();
                    requestedKeys.clear();
                    return null;
                }
            }
        }

        // needsRequest true means more tiles will arrive later through onEventMainThread;
        // fragments holds only the tiles already cached.
        LoadResult result = new LoadResult();
        if (requestList.size() != 0) {
            result.needsRequest = true;
            requestFragments(requestList);
        } else {
            result.needsRequest = false;
        }

        result.fragments = resList;
        return result;
    }

    public static class LoadResult {
        public boolean needsRequest = false;
        public List<TrackItem> fragments;
    }

    /**
     * Sends one batch string of tile keys, so tiles (3,4) and (3,5) give "3_4,3_5". The level is
     * taken from the first node, which relies on a non-empty list whose nodes all share one level,
     * as loadFragments provides.
     */
    private void requestFragments(List<TrackItem> nodes) {
        MapLevel level = nodes.get(0).level;
        StringBuffer key = new StringBuffer();
        for (int i = 0; i < nodes.size(); i++) {
            TrackItem node = nodes.get(i);
            key.append(node.tileX).append("_").append(node.tileY);
            if (i != nodes.size() - 1) {
                key.append(",");
            }
        }

        TrackDataManager.getInstance().requestFragments(
                MapLevel.toKey(level), key.toString());
    }

    /**
     * 处理瓦片查询结果
     */
    public void onEventMainThread(TrackEvent shopEvent) {
        // Events of any other type are ignored.
        if (shopEvent.type != 9) {
            return;
        }

        // Status 0 means success; an empty or missing list still posts a successful ResultEvent.
        if (shopEvent.status == 0) {
            List<TrackItem> resList = new ArrayList<TrackItem>();
            if (shopEvent.list != null && shopEvent.list.size() != 0) {
                for (Object ob : shopEvent.list) {
                    resList.add((TrackItem) ob);
                }
                // 普通缓存策略
                onFragmentsLoaded(resList);
            } else {
                EventBus.getDefault().post(new ResultEvent(true));
            }
        } else {
            // On failure the event key is split on commas and each part is removed from
            // pendingKeys. Any exception, such as a key that is not a String, is swallowed so the
            // failure event is still posted.
            try {
                String key = (String) shopEvent.key;
                if (!TextUtils.isEmpty(key)) {
                    String[] tiles = key.split(",");
                    for (int i = 0; i < tiles.length; i++) {
                        pendingKeys.remove(tiles[i]);
                    }
                }
            } catch (Exception e) {
            }

            EventBus.getDefault().post(new ResultEvent(false));
        }
    }

    /**
     * 数据加载策略
     */
    private void onFragmentsLoaded(List<TrackItem> list) {
        // A batch whose first item is at CITY level is dropped without posting any ResultEvent.
        if (!list.isEmpty() && list.get(0).level == MapLevel.CITY) {
            return;
        }
        for (TrackItem i : list) {
            pendingKeys.remove(i.getKey());
            fragments.add(i);
            fragmentMap.put(i.getKey(), i);
        }

        int count = 0;
        boolean clearCache = false;
        
        // Trimming starts when there are more than 1000 tiles, or when the item counts of the
        // newest tiles add up to more than 1000.
        if (fragments.size() > MAX_FRAGMENT_COUNT) {
            clearCache = true;
        }
        
        // 粗略计算下可能的点数
        if (!clearCache) {
            for (int i = fragments.size() - 1; i >= 0; i--) {
                TrackItem fragment = fragments.get(i);
                count += fragment.items.size();
                if (count > MAX_FRAGMENT_COUNT) {
                    clearCache = true;
                    break;
                }
            }
        }
        
        if (clearCache) {
            List<TrackItem> deleteList = new ArrayList<TrackItem>();
            count = 0;
            // Keeps the newest tiles while their running item total stays at or under 500 and
            // there are at most 500 of them. For example, with newest tiles of 200, 200 and 150
            // items the totals are 200, 400 and 550, so the third tile and every older one are
            // removed from both the list and the map.
            int maxCount = MAX_FRAGMENT_COUNT / 2;
            // 判断个数，清理缓存
            for (int i = fragments.size() - 1; i >= 0; i--) {
                TrackItem fragment = fragments.get(i);
                count += fragment.items.size();
                if (count <= maxCount && fragments.size() - i <= maxCount) {
                    continue;
                }
                deleteList.add(fragment);
                fragmentMap.remove(fragment.getKey());
            }
            fragments.removeAll(deleteList);
        }
        // A success event is posted after every stored batch, whether or not trimming ran.
        EventBus.getDefault().post(new ResultEvent(true));

    }

    /** Same as register. */
    public void register3() {
        register();
    }

    /** Same as unregister. */
    public void unregister2() {
        unregister();
    }
}
