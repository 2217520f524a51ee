/*
 * Holds the display state of one list row: text fields, a left image id, flags that turn the
 * right-hand texts and a red point on or off, and an id that getType also returns. One constructor
 * sets an int left text and an image. The other sets string main and right texts with an image.
 * Every other field changes through plain setters or, for enabled, directly.
 */
package com.baidu.baidumaps.ugc.usercenter.goout;

public class BaseListItem {

    protected String mainText;
    protected String rightText;
    /**
     * Unlike mainText and rightText this is an int; only the first constructor and setLeftText
     * assign it, so the string constructor leaves it 0.
     */
    protected int leftText;
    protected int leftImgResId;
    protected String specialRightText;

    protected boolean showRightText;
    protected boolean showSpecialRightText;
    protected boolean showRedPoint = false;

    /**
     * The -1 initializer never lasts past construction, since both constructors assign id after
     * field initializers run.
     */
    protected int id = -1;
    protected int reserved;

    /**
     * Public with no accessors; every new row starts with false.
     */
    public boolean enabled = false;

    public BaseListItem(int leftText, int leftImgResId, int id) {
        this.leftText = leftText;
        this.leftImgResId = leftImgResId;
        this.id = id;
    }

    /**
     * Here leftText stays 0 and all show flags stay false until their setters are called.
     */
    public BaseListItem(String mainText, String rightText, int leftImgResId, int id) {
        this.mainText = mainText;
        this.rightText = rightText;
        this.leftImgResId = leftImgResId;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMainText() {
        return mainText;
    }

    public void setMainText(String mainText) {
        this.mainText = mainText;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public void setShowRedPoint(boolean isShowRedPoint) {
        this.showRedPoint = isShowRedPoint;
    }

    public int getLeftImgResId() {
        return leftImgResId;
    }

    public void setLeftImgResId(int leftImgResId) {
        this.leftImgResId = leftImgResId;
    }

    public int getLeftText() {
        return leftText;
    }

    public void setLeftText(int leftText) {
        this.leftText = leftText;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public boolean isShowRightText() {
        return showRightText;
    }

    public void setShowRightText(boolean isShowRightText) {
        this.showRightText = isShowRightText;
    }

    public String getSpecialRightText() {
        return specialRightText;
    }

    public void setSpecialRightText(String specialRightText) {
        this.specialRightText = specialRightText;
    }

    public boolean isShowSpecialRightText() {
        return showSpecialRightText;
    }

    public void setShowSpecialRightText(boolean isShowSpecialRightText) {
        this.showSpecialRightText = isShowSpecialRightText;
    }

    /** Same as getId: the row's kind. */
    public int getType() {
        return getId();
    }
}
