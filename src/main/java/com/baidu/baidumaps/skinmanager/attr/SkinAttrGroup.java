/*
 * Holds one view together with the skin attributes recorded for it, and reapplies them all in list
 * order when apply is called.
 */
package com.baidu.baidumaps.skinmanager.attr;

import android.view.View;

import java.util.List;

/**
 * 表示一个view的所有皮肤属性
 */
public class SkinAttrGroup {
    public View view;
    public List<SkinAttr> skinAttrs;

    public SkinAttrGroup(View view, List<SkinAttr> skinAttrs) {
        this.view = view;
        this.skinAttrs = skinAttrs;
    }

    public void apply() {
        // A null view makes apply do nothing; otherwise skinAttrs must be non-null.
        if (view != null) {
            for (SkinAttr attr : skinAttrs) {
                attr.apply(view);
            }
        }
    }
}
