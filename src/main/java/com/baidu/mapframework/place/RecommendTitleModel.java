/*
 * Reuses every PoiItem field and adds one public title string.
 */
package com.baidu.mapframework.place;

/**
 * 推荐结果排版，标题model
 */
public class RecommendTitleModel extends PoiItem {
    public String title;
}
