/*
 * Maps a POI category key to preset tag suggestions. Three shopping keys each have their own
 * array, and every other key gets the default set. isLifestyleCategory accepts those three keys
 * exactly, or any key that contains one of four listed words.
 */
package com.baidu.baidumaps.poi.item;

/**
 * POI 分类的标签提示配置。
 */
public class PoiCategoryTags {

    private static final String TAG_KEY_MALL = "购物;购物中心";

    /**
     * getTags returns these arrays themselves, which every caller shares, so they must not be
     * written into.
     */
    private static final String[] MALL_TAGS = {
            "大牌多", "好吃的多", "适合亲子", "环境好", "每周必来", "停车方便",
    };

    private static final String TAG_KEY_SUPERMARKET = "购物;超市";

    private static final String[] SUPERMARKET_TAGS = {
            "商品全", "价格便宜", "环境不错", "店面大", "交通方便", "停车方便",
    };

    private static final String TAG_KEY_SHOP = "购物;商铺";

    private static final String[] SHOP_TAGS = {
            "店面大", "新品多", "折扣不错", "店家热情", "环境不错",
    };

    private static final String[] DEFAULT_TAGS = {
            "非常好", "值得推荐", "环境不错", "交通方便",
    };

    /**
     * Keys must match exactly, so a key with extra spaces gets DEFAULT_TAGS. A null key throws
     * NullPointerException, because a switch on a String calls hashCode.
     */
    public static String[] getTags(String categoryKey) {
        switch (categoryKey) {
            case TAG_KEY_MALL:
                return MALL_TAGS;
            case TAG_KEY_SUPERMARKET:
                return SUPERMARKET_TAGS;
            case TAG_KEY_SHOP:
                return SHOP_TAGS;
            default:
                return DEFAULT_TAGS;
        }
    }

    public static boolean isLifestyleCategory(String categoryKey) {
        switch (categoryKey) {
            case TAG_KEY_MALL:
            case TAG_KEY_SUPERMARKET:
            case TAG_KEY_SHOP:
                return true;
            default:
                // This is a substring test, so a longer key that contains any one of these words
                // also counts.
                return categoryKey.contains("美食")
                        || categoryKey.contains("酒店")
                        || categoryKey.contains("电影院")
                        || categoryKey.contains("旅游景点");
        }
    }

}
