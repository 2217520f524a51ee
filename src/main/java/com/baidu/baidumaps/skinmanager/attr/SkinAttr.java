/*
 * Pairs one attribute type with the resource name to look up, and applying it to a view passes
 * that name to the type's apply method.
 */
package com.baidu.baidumaps.skinmanager.attr;

import android.view.View;

/**
 * 表示一条皮肤属性
 */
public class SkinAttr {

    public AttrType attrType;
    // 属性对应的资源的name
    public String resourceName;

    public SkinAttr(AttrType attrType, String resName) {
        resourceName = resName;
        this.attrType = attrType;
    }

    public void apply(View view) {
        attrType.apply(view, resourceName);
    }
}
