/*
 * Holds what one place row shows: names, address, distance, tag text and styling, building and
 * floor ids, sub-places, and contact and rating fields. Most values are private with plain getters
 * and setters, and the rest are public fields read and written directly. shortName and phone are
 * reachable both ways, and both paths touch the same field. There is no validation or derived
 * state, so each getter returns exactly what was last set, or the default.
 */
package com.baidu.baidumaps.poi.model;

import com.baidu.baidumaps.poi.item.PoiItemState;
import com.baidu.baidumaps.poi.item.PoiItemType;
import com.baidu.entity.pb.SusvrResponse;

import java.util.List;

/**
 * POI信息实现类
 * 
 */
public class PoiDisplayInfo {

    private String title;
    private String address;
    private String distance;
    private String tagShowName;
    private String uid;

    /**
     * bid is stored separately from uid; neither is derived from the other.
     */
    private String bid;
    private List<SusvrResponse.PoiElement.SubPoi> subPois;

    private String addWord;
    private String buildingId;
    private String floorId;

    private boolean isSame;
    private int type;
    private int subtype;
    /**
     * Tag colors are kept as the raw strings given; nothing here parses them.
     */
    private String tagColor;
    private String tagBgColor;
    private int tagFontSize;
    private int catalogId;

    /**
     * Both start at the NORMAL values, so an item that is never given a state or type still
     * reports one rather than null.
     */
    private PoiItemState digState = PoiItemState.ITEM_STATE_NORMAL;
    private PoiItemType digType = PoiItemType.ITEM_TYPE_NORMAL;

    public String bannerUrl;
    public String logoUrl;
    public String fullName;
    public String shortName;
    public String photoUrl;
    public String openTime;
    public String rating;
    public String ratingText;
    public SusvrResponse.PoiElement.Jump jump;
    public String phone;
    public String price;
    public String website;

    /**
     * Reads the same public shortName field, so direct writes and this accessor always agree.
     */
    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * Reads the same public phone field that callers may also assign directly.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public PoiItemState getDigState() {
        return digState;
    }

    public PoiItemType getDigType() {
        return digType;
    }

    public void setDigState(PoiItemState digState) {
        this.digState = digState;
    }

    public void setDigType(PoiItemType digType) {
        this.digType = digType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Starts at Integer.MIN_VALUE, the lowest int, until setSortValue stores a value.
     */
    private int sortValue = Integer.MIN_VALUE;

    public int getSortValue() {
        return sortValue;
    }

    public void setSortValue(int sut) {
        this.sortValue = sut;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getAddWord() {
        return addWord;
    }

    public void setAddWord(String addWord) {
        this.addWord = addWord;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingid) {
        buildingId = buildingid;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorid) {
        floorId = floorid;
    }

    public boolean isSame() {
        return isSame;
    }

    public void setSame(boolean isSame) {
        this.isSame = isSame;
    }

    public List<SusvrResponse.PoiElement.SubPoi> getSubPois() {
        return subPois;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list show
     * through getSubPois.
     */
    public void setSubPois(List<SusvrResponse.PoiElement.SubPoi> subpois) {
        this.subPois = subpois;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTagShowName() {
        return tagShowName;
    }

    public void setTagShowName(String tagShowName) {
        this.tagShowName = tagShowName;
    }

    public int getTagFontSize() {
        return tagFontSize;
    }

    public void setTagFontSize(int tagFontSize) {
        this.tagFontSize = tagFontSize;
    }

    public String getTagColor() {
        return tagColor;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    public String getTagBgColor() {
        return tagBgColor;
    }

    public void setTagBgColor(String tagBgColor) {
        this.tagBgColor = tagBgColor;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    /**
     * Two fixed int codes exposed as named constants; no code in this class reads them.
     */
    public static class PoiViewType {
        public static final int TYPE_GROUP = 524;
        public static final int TYPE_ITEM = 518;
    }

}
