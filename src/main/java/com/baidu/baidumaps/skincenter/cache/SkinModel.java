/*
 * A plain mutable data holder for one skin entry, with a getter and setter for each field and no
 * other logic. Nothing checks the values, so fields keep Java defaults (0, false, null) until they
 * are set. Callers must handle null strings and zero ids themselves.
 */
package com.baidu.baidumaps.skincenter.cache;

public class SkinModel {

    private int themeId;
    private String originTitle;
    private String zipUrl;
    private String md5;
    private String iconUrl;
    private String bigImgUrl;
    /**
     * The size is stored as free text, so any unit or format is whatever the setter was given.
     */
    private String size;
    private boolean showRedNote;
    /**
     * No range is enforced; any int the setter is given is stored as is.
     */
    private int level;
    private int displayPosition;
    /**
     * This id and themeId are separate fields, and nothing here keeps them consistent.
     */
    private int modelId;
    private String modelUrl;
    private String operationType;
    private String browserUrl;
    private int effectType;

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public String getOriginTitle() {
        return originTitle;
    }

    public void setOriginTitle(String originTitle) {
        this.originTitle = originTitle;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBigImgUrl() {
        return bigImgUrl;
    }

    public void setBigImgUrl(String bigImgUrl) {
        this.bigImgUrl = bigImgUrl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean isShowRedNote() {
        return showRedNote;
    }

    public void setShowRedNote(boolean showRedNote) {
        this.showRedNote = showRedNote;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getDisplayPosition() {
        return displayPosition;
    }

    public void setDisplayPosition(int displayPosition) {
        this.displayPosition = displayPosition;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public String getModelUrl() {
        return modelUrl;
    }

    public void setModelUrl(String modelUrl) {
        this.modelUrl = modelUrl;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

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
}
