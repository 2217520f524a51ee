/*
 * List row that adds settings extras to BaseListItem: a checked state, a second int left text with
 * its own show flag, and a style int that starts at 0. The new fields are plain get/set pairs, and
 * neither constructor touches them.
 */
package com.baidu.baidumaps.ugc.usercenter.goout;

public class SettingListItem extends BaseListItem {
    protected boolean checked;
    protected int secondaryLeftText;
    protected boolean showSecondaryLeftText;
    protected int style = 0;

    /**
     * Passes 0 as the left image id.
     */
    public SettingListItem(int leftText, int id) {
        super(leftText, 0, id);
    }

    public SettingListItem(int leftText, int leftImgResId, int id) {
        super(leftText, leftImgResId, id);
    }

    public int getSecondaryLeftText() {
        return secondaryLeftText;
    }

    public void setSecondaryLeftText(int secondaryLeftText) {
        this.secondaryLeftText = secondaryLeftText;
    }

    public boolean isShowSecondaryLeftText() {
        return showSecondaryLeftText;
    }

    public void setShowSecondaryLeftText(boolean isShowSecondaryLeftText) {
        this.showSecondaryLeftText = isShowSecondaryLeftText;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
