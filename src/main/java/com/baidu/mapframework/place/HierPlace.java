/*
 * A node in a place-filter tree: a display name, the search key and key value to send, an icon,
 * and an optional list of child nodes of the same type. hasSubPlaces tells a leaf from a parent.
 */
package com.baidu.mapframework.place;

import java.util.ArrayList;
import java.util.List;

public class HierPlace {
    private String placeName;
    private List<HierPlace> subPlaces;
    private String searchKey;
    private String keyValue;
    private String icon;

    @Deprecated
    public HierPlace(String aPlaceName) {
        this.placeName = aPlaceName;
        this.subPlaces = null;
    }

    public HierPlace(String aPlaceName, String searchKey, String keyValue, String icon) {
        this.placeName = aPlaceName;
        this.subPlaces = null;
        this.searchKey = searchKey;
        this.keyValue = keyValue;
        this.icon = icon;
    }

    @Deprecated
    public HierPlace(String aPlaceName, List<String> aSubPlaces) {
        this.placeName = aPlaceName;
    }

    public HierPlace(String aPlaceName, String searchKey, String keyValue, String icon, List<HierPlace> aSubPlaces) {
        this.placeName = aPlaceName;
        this.subPlaces = aSubPlaces;
        this.searchKey = searchKey;
        this.keyValue = keyValue;
        this.icon = icon;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public String getIcon() {
        return icon;
    }
    /**
     * True only when a child list exists and is non-empty, so a null list and an empty list both
     * count as a leaf.
     */
    public boolean hasSubPlaces() {
        return !(subPlaces == null || subPlaces.size() == 0);
    }

    @Deprecated
    public List<String> getSubPlaces() {
        return new ArrayList<String>();
    }

    /**
     * Returns the stored list itself, which is null when the node was built by a constructor that
     * takes no children.
     */
    public List<HierPlace> getSubPlacesList() {
        return this.subPlaces;
    }
}
