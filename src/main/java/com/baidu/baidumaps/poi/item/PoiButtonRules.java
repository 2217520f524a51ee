package com.baidu.baidumaps.poi.item;

/**
 * Which buttons a POI card may show, by the card's view type. View type 6 is a bookable place
 * (tickets) and 7 a place served by the taxi service; on those the third button books, so it is
 * not free for the panorama.
 */
public class PoiButtonRules {
    public static final int VIEW_TYPE_BOOKING = 6;
    public static final int VIEW_TYPE_TAXI = 7;

    private PoiButtonRules() {
    }

    /**
     * Whether the third button of a card of this view type may open the street panorama.
     */
    public static boolean supportsPanorama(int viewType) {
        return viewType != VIEW_TYPE_BOOKING && viewType != VIEW_TYPE_TAXI;
    }
}
