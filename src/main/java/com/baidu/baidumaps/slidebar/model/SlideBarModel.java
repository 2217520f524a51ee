/*
 * Mutable bean describing one slide-bar entry: its group, display name, image and zip URLs,
 * required level, display ordering values, click operation type with target URL, red-dot flag and
 * version. Entries can nest children of the same type, which forms a group-to-child tree.
 * SlideBarAdapter reads operationType, browserUrl, redNode, materialId and groupId.
 * SlideBarItemView reads skinName, iconUrl, redNode and materialId. No setter validates or copies
 * its input.
 */
package com.baidu.baidumaps.slidebar.model;

import java.util.ArrayList;

public class SlideBarModel {
    /**
     * 分组id     groupId
     */
    private String groupId;

    /**
     * 分组名称
     */
    private String groupName;

    /**
     * 展示类型
     */
    private int showType;

    // 素材id
    private int materialId;

    /**
     * 名称
     */
    private String skinName;

    /**
     * 大图地址
     */
    private String bigImage;

    /**
     * 模型图地址
     */
    private String modeUrl;

    /**
     * 图标地址
     */
    private String iconUrl;

    /**
     * 使用所需等级
     */
    private int level;

    /**
     * 压缩包地址
     */
    private String zipUrl;

    /**
     * 样式模式
     */
    private int styleMode;

    /**
     * 展示位置
     */
    private int displayPosition;

    /**
     * 素材类型
     */
    private int effectType;

    /**
     * 排序
     */
    private int sortOrder;

    /**
     * 操作类型
     */
    private String operationType;

    /**
     * 跳转网页地址
     */
    private String browserUrl;

    /**
     * 素材状态
     */
    private boolean invalid;

    /**
     * 分组内的子皮肤数量
     */
    private String subSize;


    // 是否显示红点
    private int redNode;

    private int skinVersion;

    /**
     * 子皮肤列表
     */
    private ArrayList<SlideBarModel> children;

    /**
     * Returns the stored list itself, not a copy. It is null until setChildren is called.
     */
    public ArrayList<SlideBarModel> getChildren() {
        return children;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show
     * through getChildren.
     */
    public void setChildren(ArrayList<SlideBarModel> children) {
        this.children = children;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    /**
     * Callers treat only the value 1 as "show red dot". Every other value means no dot.
     */
    public int getRedNode() {
        return redNode;
    }

    public void setRedNode(int redNode) {
        this.redNode = redNode;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSkinName() {
        return skinName;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    /**
     * Used as the key for the persisted red-dot state in MapSettings, and logged as "materiel_id"
     * by SlideBarAdapter.
     */
    public int getMaterialId() {
        return materialId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public int getStyleMode() {
        return styleMode;
    }

    public void setStyleMode(int styleMode) {
        this.styleMode = styleMode;
    }

    public int getDisplayPosition() {
        return displayPosition;
    }

    public void setDisplayPosition(int displayPosition) {
        this.displayPosition = displayPosition;
    }

    /**
     * There is no setter for sortOrder in this class, so the value is the int default 0 unless the
     * field is assigned some other way.
     */
    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * Kept as a String, so any numeric use needs parsing by the reader.
     */
    public String getSubSize() {
        return subSize;
    }

    public void setSubSize(String subSize) {
        this.subSize = subSize;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getOperationType() {
        return operationType;
    }

    /**
     * May be null. SlideBarAdapter calls trim() on it, which would then throw.
     */
    public String getBrowserUrl() {
        return browserUrl;
    }

    public void setBrowserUrl(String browserUrl) {
        this.browserUrl = browserUrl;
    }

    public int getEffectType() {
        return effectType;
    }

    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public String getModeUrl() {
        return modeUrl;
    }

    public void setModeUrl(String modeUrl) {
        this.modeUrl = modeUrl;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    public int getSkinVersion() {
        return skinVersion;
    }

    public void setSkinVersion(int skinVersion) {
        this.skinVersion = skinVersion;
    }

    /** Same as getMaterialId. */
    public int getMaterialId2() {
        // Delegates to getMaterialId, so both always return the same value.
        return getMaterialId();
    }

    /** Size of the skin package to download, as shown to the user (same as getSubSize). */
    public String getDownloadSize() {
        // Returns the subSize string unchanged, with no unit or formatting added.
        return getSubSize();
    }
}
