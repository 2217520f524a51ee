/*
 * Holds one first-level filter category: a display name, its request parameter, an optional share
 * key and its list of second-level options. The constructors each fill a different subset of
 * fields and leave the rest null or 0; addSub replaces the option list.
 */
package com.baidu.mapframework.place;

import java.util.List;

public class TabFilterItemPrimary {
    /**
     * 一级项显示名称
     */
    public String n;
    public String sk;
    /**
     * 一级项查询url使用的请求key
     */
    public String kv;
    /**
     * 项目的描述，通常注明规则，比如：最多选5家
     */
    public String i;
    /**
     * 二级子项链表
     */
    public List<TabFilterItemPrimarySub> subList;

    /**
     * The adapter lays this category's options out as checkboxes when this is 1 and as a
     * single-choice group otherwise.
     */
    public int templatetype;
    
    /**
     * When set, the adapter merges the checked options of this category into one parameter under
     * this name.
     */
    public String shareKey;

    public TabFilterItemPrimary(String sk, int templatetype) {
        this.sk = sk;
        this.templatetype = templatetype;

    }

    public TabFilterItemPrimary(String n, String sk, String kv, String i) {
        this.n = n;
        this.sk = sk;
        this.kv = kv;
        this.i = i;
    }
    
    public TabFilterItemPrimary(String n, String sk, String kv, String i, int templatetype, String shareKey) {
        this.n = n;
        this.sk = sk;
        this.kv = kv;
        this.i = i;
        this.templatetype = templatetype;
        this.shareKey = shareKey;
    }

    public TabFilterItemPrimary(String n, String kv) {
        this.n = n;
        this.kv = kv;
    }

    public void addSub(List<TabFilterItemPrimarySub> subList) {
        this.subList = subList;
    }

    public boolean hasSub() {
        if (subList != null && subList.size() > 0)
            return true;
        return false;
    }
}
