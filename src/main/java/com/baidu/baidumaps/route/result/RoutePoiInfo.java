/*
 * Mutable bean describing one POI candidate. It combines private fields, reached through getters
 * and setters, with public text fields that callers read and write directly. No method validates
 * or derives anything: each accessor stores or returns its field exactly as given. Defaults set
 * apart the unset cases: sut starts at Integer.MIN_VALUE, nodeType at -1, and the item state and
 * type at their NORMAL constants.
 */
package com.baidu.baidumaps.route.result;

import com.baidu.baidumaps.poi.item.PoiItemState;
import com.baidu.baidumaps.poi.item.PoiItemType;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.List;

public class RoutePoiInfo {
    private int type;
    /**
     * Integer.MIN_VALUE stays in place until setSut is called, so callers can tell an unset value
     * apart from 0.
     */
    private int sut = Integer.MIN_VALUE;
    private String title;
    private String address;
    private String uid;
    private String bid;
    private String addWord;
    private String buildingId;	// 建筑物ID
    private String floorId;		// 楼层ID
    private boolean isSame;
    private List<SusvrResponse.PoiElement.SubPoi> subPois;
    private int subtype;
    private String distance;
    /**
     * The three tag strings share one declaration and default to null. tagFontSize defaults to 0
     * when it is never set.
     */
    private String tagShowName,tagColor,tagBgColor;
    private int tagFontSize;
    private Point location;
    /**
     * -1 until setNodeType is called, whereas subtype defaults to 0.
     */
    private int nodeType =-1;

    /**
     * Both start at their NORMAL constants, so the getters return null only if a caller has stored
     * null explicitly.
     */
    private PoiItemState itemState = PoiItemState.ITEM_STATE_NORMAL;
    private PoiItemType itemType = PoiItemType.ITEM_TYPE_NORMAL;

    /**
     * These public fields are read and written directly, separate from the private title, uid,
     * bid, address and floor fields above. Nothing here keeps the two sets in step.
     */
    public String iconUrl;
    public String titleText;
    public String uidText;
    public String bidText;
    public String sutText;
    public String floorText;
    public String addWordText;
    public String extraText;
    public String jumpUrl;
    public SusvrResponse.PoiElement.Jump jump;
    public String addressText;

    public PoiItemState getItemState(){
        return itemState;
    }

    public PoiItemType getItemType(){
        return itemType;
    }

    public void setItemState(PoiItemState itemState) {
        this.itemState = itemState;
    }

    public void setItemType(PoiItemType itemType) {
        this.itemType = itemType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSut() {
        return sut;
    }

    /**
     * Stores the argument unchanged, replacing the Integer.MIN_VALUE default.
     */
    public void setSut(int um_show) {
        this.sut = um_show;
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

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    /**
     * Returns the flag as stored by setSame; it is false by default.
     */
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
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getSubPois.
     */
    public void setSubPois(List<SusvrResponse.PoiElement.SubPoi> nearByPoiList) {
        this.subPois = nearByPoiList;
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

    public Point getLocation() {
        return location;
    }

    public void setLocation(Point location) {
        this.location = location;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }
}
