/*
 * A list entry for guide content, holding a caption, an int location and the GuideContent list
 * from the search result behind plain accessors.
 */
package com.baidu.baidumaps.poi.model;

import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.place.PoiItem;

import java.util.List;

/**
 * 引导相关数据实体
 * 
 */
public class PoiGuideItem extends PoiItem {

    private List<PoiResult.GuideTag.GuideContent> guideContents;

    private int location;

    private String caption;

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public List<PoiResult.GuideTag.GuideContent> getGuideContents() {
        return guideContents;
    }

    /**
     * Stores the given list reference as is; no copy is made, so edits by the caller are visible
     * through the getter.
     */
    public void setGuideContents(List<PoiResult.GuideTag.GuideContent> guideContents) {
        this.guideContents = guideContents;
    }
}
