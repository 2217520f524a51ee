/*
 * A list entry for an ad, carrying its link, view model, image URLs, protobuf ads payload, type
 * and title as public fields.
 */
package com.baidu.baidumaps.poi.model;

import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.place.AdsViewModel;
import com.baidu.mapframework.place.PoiItem;

import java.util.List;

public class PoiAdItem extends PoiItem {
    public String adUrl;

    public AdsViewModel adsViewModel;

    public List<String> imageUrls;

    public PoiResult.Ads ads;

    public int adType;

    public String adTitle;
}
