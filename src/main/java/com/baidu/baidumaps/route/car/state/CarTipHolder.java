/*
 * Holds the data for one tip row in TipItem: public type, text, icon, extra and background fields,
 * with -1 or null meaning unset. Callers fill the fields directly or through the six-argument
 * constructor, and read visibility through isHidden.
 */
package com.baidu.baidumaps.route.car.state;

/**
 *
 * @ClassName: CarTipHolder
 * @Description: 维护各种tipitem的类
 *
 */
public class CarTipHolder {


  /**
   * @ClassName: TipItem
   * @Description: item细节类
   */
  public static class TipItem {


    /**
     * -1 and null act as the unset values for every field.
     */
    public int tipType = -1;
    public int secondaryType = -1;

    public String title = null;
    public String subTitle = null;
    public String assistInfo = null;

    public int iconType = -1;

    public String extraText = null;
    public int extraType = -1;
    public int extraIcon = -1;

    public boolean visible = true;

    public int backgroundId = -1;

    /**
     * Repeats the field defaults; backgroundId keeps -1 from its initializer.
     */
    public TipItem() {
      tipType = -1;
      secondaryType = -1;

      title = null;
      subTitle = null;
      assistInfo = null;

      iconType = -1;

      extraText = null;
      extraType = -1;
      extraIcon = -1;

      visible = true;
    }

    /**
     * Only the type, icon, three texts and background are taken from the arguments; extraText
     * stays null and extraType and extraIcon are -1.
     */
    public TipItem(int tipType, int iconType, String title, String subtitle, String assistInfo, int backGroundId) {
      this.tipType = tipType;
      this.secondaryType = secondaryType;

      this.title = title;
      this.subTitle = subtitle;
      this.assistInfo = assistInfo;

      this.iconType = iconType;
      this.backgroundId = backGroundId;

      this.extraType = -1;
      this.extraIcon = -1;

      this.visible = true;
    }

    public boolean isValid() {
      // Every item counts as valid whatever its fields hold.
      return true;
    }

    public boolean isHidden() {
      // Just the inverse of visible, which defaults to true, so new items are shown.
      return !visible;
    }
  }

}
