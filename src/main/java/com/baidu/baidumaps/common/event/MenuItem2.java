/*
 * Describes one menu entry: text given either as an int strId or as a String str (with an optional
 * srcStr), a drawableId, a red-point flag, an id, a type code and an optional Openmap.Info. Each
 * constructor sets only some of these fields. Fields it skips keep their declared defaults: -1 for
 * strId, drawableId and index, false for the red point, TYPE_1 for type, and null for the strings
 * and info.
 */
package com.baidu.baidumaps.common.event;

import com.baidu.entity.pb.Openmap;

public class MenuItem2 {
  /**
   * Leaves isShowRedPoint false and type TYPE_1.
   */
  public MenuItem2(int strId, int drawableId, int id) {
    this.strId = strId;
    this.drawableId = drawableId;
    this.id = id;
  }

  public MenuItem2(int mStrId, int mDrawableId, boolean mIsShowRedPoint, int id) {
    strId = mStrId;
    drawableId = mDrawableId;
    isShowRedPoint = mIsShowRedPoint;
    this.id = id;
  }

  public MenuItem2(int mStrId, int mDrawableId, boolean mIsShowRedPoint, int id, int type) {
    strId = mStrId;
    drawableId = mDrawableId;
    isShowRedPoint = mIsShowRedPoint;
    this.id = id;
    this.type = type;
  }

  /**
   * Text comes as a String here, so strId stays -1 and srcStr stays null.
   */
  public MenuItem2(String mStr, int mDrawableId, boolean mIsShowRedPoint, int id) {
    str = mStr;
    drawableId = mDrawableId;
    isShowRedPoint = mIsShowRedPoint;
    this.id = id;
  }

  public MenuItem2(String mStr, String mSrcStr, int mDrawableId, boolean mIsShowRedPoint, int id) {
    str = mStr;
    drawableId = mDrawableId;
    isShowRedPoint = mIsShowRedPoint;
    this.id = id;
    srcStr = mSrcStr;
  }

  /**
   * Writes the same field as setTypeCode; either one changes what getType returns.
   */
  public void setType(int type) {
    this.type = type;
  }

  public String getStr() {
    return str;
  }

  public String getSrcStr() {
    return srcStr;
  }

  public void setInfo(Openmap.Info info) {
    this.info = info;
  }

  public Openmap.Info getInfo() {
    return info;
  }

  public void setTypeCode(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }

  public int getStrId() {
    return strId;
  }

  public int getIndex() {
    return index;
  }

  public void setStrId(int strId) {
    this.strId = strId;
  }

  public int getDrawableId() {
    return drawableId;
  }

  public void setDrawableId(int drawableId) {
    this.drawableId = drawableId;
  }

  public boolean isShowRedPoint() {
    return isShowRedPoint;
  }

  public void setShowRedPoint(boolean mIsShowRedPoint) {
    isShowRedPoint = mIsShowRedPoint;
  }

  public int getId() {
    return id;
  }

  private int strId = -1;
  private String str;
  private String srcStr;
  private int drawableId = -1;
  private boolean isShowRedPoint = false;
  private int id;
  private int type = TypeConstants.TYPE_1;
  private Openmap.Info info = null;
  private int index = -1;

  /**
   * Type codes run from 1 to 6; a new MenuItem2 starts at TYPE_1 unless a constructor or setter
   * changes it.
   */
  public static class TypeConstants {
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
  }
}
