package com.baidu.mecp.wear.nav;

/**
 * 手表发起的驾车导航的目的地关键字；目的地由 CarNavRouter 检索确定
 */
public class WearPoiSearch {
    private static final WearPoiSearch INSTANCE = new WearPoiSearch();

    private String keyword;

    public static WearPoiSearch getInstance() {
        return INSTANCE;
    }

    public void search(String keyword) {
        this.keyword = keyword;
    }
}
