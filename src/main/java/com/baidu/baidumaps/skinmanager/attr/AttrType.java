/*
 * Maps each skinnable attribute name to code that looks up a named resource and applies it to a
 * view. Every constant resolves resName through the skin resources SkinManager currently reports,
 * and uses the default skin only when no current skin is set. SkinAttr stores one constant plus a
 * resource name and calls apply with them. A resource that cannot be found leaves the view
 * unchanged, except for backgrounds, which get extra fallbacks.
 */
package com.baidu.baidumaps.skinmanager.attr;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidumaps.skinmanager.SkinManager;
import com.baidu.baidumaps.skinmanager.SkinResources;
import com.baidu.baidumaps.skinmanager.SkinViewHelper;

/**
 * 属性类型枚举值
 */
public enum AttrType {
    BACKGROUND("background") {
        @Override
        public void apply(View view, String resName) {
            Drawable drawable;
            // With a current skin set, a missing drawable is retried as a color of the same name,
            // and only a NotFoundException there falls back to the default skin. With no current
            // skin, the fallback helper is used directly.
            if (getCurrentSkin() != null) {
                drawable = getCurrentSkin().getDrawable(resName);
            } else {
                drawable = getDefaultSkin().getDrawable(resName);
            }
            if (drawable != null) {
                view.setBackgroundDrawable(drawable);
            } else if (getCurrentSkin() == null) {
                SkinViewHelper.setBackgroundWithFallback(getDefaultSkin(), view, resName);
            } else {
                try {
                    int color = getCurrentSkin().getColor(resName);
                    view.setBackgroundColor(color);

                } catch (Resources.NotFoundException e) {
                    SkinViewHelper.setBackgroundWithFallback(getDefaultSkin(), view, resName);
                }
            }
        }
    },
    COLOR("textColor") {
        @Override
        public void apply(View view, String resName) {
            ColorStateList colorStateList;
            if (getCurrentSkin() != null) {
                colorStateList = getCurrentSkin().getColorStateList(resName);
            } else {
                colorStateList = getDefaultSkin().getColorStateList(resName);
            }
            // Unlike SRC and DIVIDER there is no type check here, so this attribute must only be
            // attached to TextView instances.
            if (colorStateList != null) {
                ((TextView) view).setTextColor(colorStateList);
            }
        }
    },
    SRC("src") {
        @Override
        public void apply(View view, String resName) {
            // Views of any other type are skipped without error.
            if (view instanceof ImageView) {
                Drawable drawable;

                if (getCurrentSkin() != null) {
                    drawable = getCurrentSkin().getDrawable(resName);
                } else {
                    drawable = getDefaultSkin().getDrawable(resName);
                }
                if (drawable != null) {
                    ((ImageView) view).setImageDrawable(drawable);
                }
            }
        }
    },

    DIVIDER("divider") {
        @Override
        public void apply(View view, String resName) {
            if (view instanceof ListView) {
                Drawable drawable;

                if (getCurrentSkin() != null) {
                    drawable = getCurrentSkin().getDrawable(resName);
                } else {
                    drawable = getDefaultSkin().getDrawable(resName);
                }
                if (drawable != null) {
                    ((ListView) view).setDivider(drawable);
                }
            }
        }
    };
    /**
     * Attribute name given to each constant and returned unchanged by getAttrName.
     */
    String attrName;

    AttrType(String attrName) {
        this.attrName = attrName;
    }

    public String getAttrName() {
        return attrName;
    }

    public abstract void apply(View view, String resName);

    /**
     * Both lookups ask SkinManager again on every call rather than caching, so apply sees whatever
     * skin is set at that moment.
     */
    public SkinResources getCurrentSkin() {
        return SkinManager.getInstance().getCurrentSkinResources();
    }

    public SkinResources getDefaultSkin() {
        return SkinManager.getInstance().getDefaultSkinResources();
    }
}
