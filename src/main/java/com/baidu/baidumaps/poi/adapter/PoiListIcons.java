/*
 * A horizontal, vertically centred strip of small POI badges. setIcons clears the strip and adds
 * up to three icons, each drawn from a locally mapped resource or else loaded from a URL.
 * setTreasureIcon appends one fixed-size image without clearing, so it should come after setIcons,
 * whose removeAllViews would drop it. The margins from setIconMargins apply only to views created
 * after that call. This class only ever sets itself VISIBLE; hiding the strip is left to callers.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.poi.model.PoiIconCache;
import com.baidu.baidumaps.poi.utils.AyncIconView;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.Template;
import com.baidu.mapframework.place.PoiResultIconMapping;

import java.util.List;

public class PoiListIcons extends LinearLayout {

    /**
     * Caps how many entries of the list setIcons looks at; later entries are ignored.
     */
    public static final int MAX_ICONS = 3;

    /**
     * These are raw pixel values handed to LayoutParams.setMargins, not dp.
     */
    private int marginLeft = 3;
    private int marginTop = 0;
    private int marginRight = 0;
    private int marginBottom = 0;

    public PoiListIcons(Context context) {
        this(context, null);
    }

    public PoiListIcons(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * A null or empty list changes nothing: the old children and the visibility stay as they were.
     */
    public void setIcons(List<Template.Resource> icons) {
        if (icons != null && !icons.isEmpty()) {
            setVisibility(VISIBLE);
            removeAllViews();
            // Only the first three entries are examined. An entry with neither an id nor a URL, or
            // one that fails to map, is skipped without pulling in a fourth, so fewer than three
            // icons may show.
            for (int i = 0; i < MAX_ICONS && i < icons.size(); ++i) {
                Template.Resource icon = icons.get(i);
                if (icon.hasResourceId() || icon.hasResourceUrl()) {
                    AyncIconView iconView = createIconView(icon.getResourceId(), icon.getResourceUrl());
                    if (iconView != null) {
                        addView(iconView);
                    }
                }
            }
        }
    }

    public void setTreasureIcon(PoiResult.Contents poi) {
        if (poi != null) {
            Drawable icon = PoiIconCache.getInstance().getTreasureDrawable(poi);
            if (icon != null) {
                setVisibility(VISIBLE);
                ImageView treasureImage = new ImageView(getContext());
                treasureImage.setImageDrawable(icon);
                // The treasure image is a 17dp square, converted to pixels for the current screen
                // density.
                int width = DisplayUtil.dipToPx(17, getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                params.gravity = Gravity.CENTER_VERTICAL;
                treasureImage.setLayoutParams(params);
                addView(treasureImage);
            }
        }
    }

    /**
     * Prefers the local drawable that PoiResultIconMapping gives for resId, where -1 means no
     * mapping, and falls back to loading url. It returns null when neither is usable, and setIcons
     * skips a null result.
     */
    private AyncIconView createIconView(int resId, String url) {
        AyncIconView iconView = null;
        int icon = PoiResultIconMapping.getInstance().getIcon(resId);
        if (icon != -1 || !TextUtils.isEmpty(url)) {
            iconView = new AyncIconView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            params.gravity = Gravity.CENTER_VERTICAL;
            iconView.setLayoutParams(params);
            if (icon != -1) {
                iconView.setImageRes(icon);
            } else if (!TextUtils.isEmpty(url)) {
                iconView.setImageUrl(url);
            } else {
                iconView = null;
            }
        }
        return iconView;
    }

    /**
     * All four values are in pixels. Icons that are already added keep their old margins.
     */
    public void setIconMargins(int left, int top, int right, int down) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = down;
    }
}
