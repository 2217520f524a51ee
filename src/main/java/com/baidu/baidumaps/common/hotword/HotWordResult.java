package com.baidu.baidumaps.common.hotword;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The quick-search words of a city: the primary (big) words and the normal ones, in display
 * order.
 */
public class HotWordResult {
    private int cityId;
    private final Set<HotWord> primaryWords = new LinkedHashSet<HotWord>();
    private final Set<HotWord> normalWords = new LinkedHashSet<HotWord>();

    public HotWordResult() {
    }

    public HotWordResult(int cityId) {
        this.cityId = cityId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public Set<HotWord> getPrimaryWords() {
        return primaryWords;
    }

    public Set<HotWord> getNormalWords() {
        return normalWords;
    }

    /** Same as the primary words. */
    public Set<HotWord> getHotWords() {
        return primaryWords;
    }

    /** Same as the normal words. */
    public Set<HotWord> getMoreHotWords() {
        return normalWords;
    }
}
