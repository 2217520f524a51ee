/*
 * Public-field holder pairing a tip type code with its display text.
 */
package com.baidu.baidumaps.slidebar.model;

public class TipInfo {
    /**
     * tip类型
     */
    public int tipType;

    /**
     * tip文案
     */
    public String tipText;
}
