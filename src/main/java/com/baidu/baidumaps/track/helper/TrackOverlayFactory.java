/*
 * Turns TrackBean records into OverlayItem markers for the map. Single points get a category icon
 * or a text bubble; clusters get a round badge sized by count or a bubble with count and address.
 * Bubbles are made by inflating a layout, measuring and laying it out at its natural size, and
 * copying the drawing cache into a BitmapDrawable. Badges and category icons sit in two static
 * caches shared by all calls until clearCaches empties them.
 */
package com.baidu.baidumaps.track.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.track.model.MapLevel;
import com.baidu.baidumaps.track.model.TrackBean;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.OverlayItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackOverlayFactory {

    /**
     * Keyed by the badge side in dp after scaling, so counts in the same size band share one
     * drawable. iconCache is keyed by the bean's code.
     */
    private static Map<Integer, BitmapDrawable> bubbleCache = new HashMap();
    private static Map<String, Drawable> iconCache = new HashMap();
    private static final int MAX_CLUSTER_COUNT = 100;

    private static final int DELETE_BTN_WIDTH_DP = 50;//气泡上的删除按钮宽

    /**
     * A display name of exactly this many characters gets one trailing space in
     * createNumberedBubbleItem.
     */
    private static final int NAME_PAD_LENGTH = 11;

    /**
     * Keeps input order, one item per bean: anchor 1 for clusters and 2 for single points. Items
     * of the same badge size or code share one cached Drawable.
     */
    public static List<OverlayItem> toOverlayItems(List<TrackBean> telBookBeanList) {
        List<OverlayItem> items = new ArrayList();
        for (TrackBean item : telBookBeanList) {
            OverlayItem overlayItem = new OverlayItem(
                    new GeoPoint(item.location.latitude, item.location.longitude), "", "");
            if (item.level != MapLevel.POINT) {
                overlayItem.setMarker(getClusterIcon(item));
                overlayItem.setAnchor(1);
            } else {
                overlayItem.setMarker(getPoiIcon(item));
                overlayItem.setAnchor(2);
            }
            items.add(overlayItem);
        }
        return items;
    }

    public static OverlayItem createBeanOverlayItem(TrackBean item, boolean isShowMark) {
        OverlayItem overlayItem = new OverlayItem(
                new GeoPoint(item.location.latitude, item.location.longitude), "", "");
        // For single points, the item built above is replaced by an unnumbered, untitled bubble,
        // which is null if the drawing cache fails.
        if (item.level == MapLevel.POINT) {
            overlayItem = createNumberedBubbleItem(item, null, -1);
        } else {
            // In the cluster bubble, count and address are joined to an empty string, so a null
            // address shows as the text null.
            overlayItem.setAnchor(0.74f, 1.0f);
            View tmpView = View.inflate(AppContextHolder.getAppContext(), R.layout.custom_track_cluster_bubble, null);
            TextView tv = (TextView) tmpView.findViewById(R.id.tv_count);
            TextView tvPath = (TextView) tmpView.findViewById(R.id.tv_name);
            tv.setText("" + item.count);
            tvPath.setText("" + item.address);

            if (isShowMark) {
                tmpView.findViewById(R.id.iv_red_mark).setVisibility(View.VISIBLE);
            }

            overlayItem.setMarker(viewToDrawable(tmpView));
        }
        return overlayItem;
    }

    public static OverlayItem createNumberedBubbleItem(TrackBean item, String title, int num) {
        //根据view生成标注
        View tmpView = View.inflate(AppContextHolder.getAppContext(), R.layout.custom_track_cluster_point_bubble, null);
        // Concatenation turns a null display name into the text null. With num 0 the label reads
        // 1.name; with num -1 it has no number.
        String nameStr = "" + item.getDisplayName();
        if (nameStr.length() == NAME_PAD_LENGTH) {
            nameStr += " ";//补一个空格
        }
        TextView tvName = (TextView) tmpView.findViewById(R.id.tv_name);
        if (num < 0) {
            //无序
            tvName.setText(nameStr);
        } else {
            //有序
            tvName.setText((num + 1) + "." + nameStr);
        }

        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = (TextView) tmpView.findViewById(R.id.tv_title);
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }

        Bitmap bmpTemp = null;
        tmpView.setDrawingCacheEnabled(true);
        //测量使计算 conentView 的宽高,注意：这个宽高是 px
        tmpView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tmpView.layout(0, 0, tmpView.getMeasuredWidth(), tmpView.getMeasuredHeight());
        // Returns null when the drawing cache cannot be built, so callers may get no item.
        try {
            tmpView.buildDrawingCache();
            bmpTemp = tmpView.getDrawingCache();
        } catch (Exception e) {
            return null;
        }
        int widthPXDeleteBtn = DisplayUtil.dipToPx(DELETE_BTN_WIDTH_DP, tmpView.getContext());
        int widthPX = tmpView.getMeasuredWidth();
        int heightPX = tmpView.getMeasuredHeight();


        // The horizontal anchor sits where the delete button starts: a 300 px bubble with a 150 px
        // button gives 1 - 150/300 = 0.5. The vertical anchor 1.5 is fixed.
        float x = 1 - widthPXDeleteBtn / (float) widthPX;
        float y =  1.5f;
        Context context = AppContextHolder.getAppContext();
        OverlayItem overlayItem = new OverlayItem(
                new GeoPoint(item.location.latitude, item.location.longitude), "", "");
        overlayItem.setAnchor(x, y);
        overlayItem.setMarker(new BitmapDrawable(context.getResources(), bmpTemp));

        //设置click rect
        Bundle rectClickLeft = new Bundle();
        // Two click areas split the bubble at the delete button. The left one spans 0 to the width
        // minus the button width, and the right one spans from there to the full width. Both use
        // the height as top and 0 as bottom.
        rectClickLeft.putInt("l", 0);
        rectClickLeft.putInt("r", widthPX - widthPXDeleteBtn);
        rectClickLeft.putInt("t", heightPX);
        rectClickLeft.putInt("b", 0);
        overlayItem.addClickRect(rectClickLeft);


        Bundle rectClickRight = new Bundle();
        rectClickRight.putInt("l", widthPX - widthPXDeleteBtn);
        rectClickRight.putInt("r", widthPX);
        rectClickRight.putInt("t", heightPX);
        rectClickRight.putInt("b", 0);
        overlayItem.addClickRect(rectClickRight);

        return overlayItem;
    }

    private static BitmapDrawable getClusterIcon(TrackBean item) {
        if (item == null) return null;
        BitmapDrawable res;
        int testSizeDp;
        // Count bands map to a side of 20 to 60 dp, which is then scaled by 0.65 and rounded. A
        // count of 12 gives 30, and 30 * 0.65 + 0.5 = 20.0, so 20; a count of 3 gives 20, then
        // 13.5, so 13.
        if (item.count < 5) {
            testSizeDp = 20;
        } else if (item.count < 10) {
            testSizeDp = 25;
        } else if (item.count < 15) {
            testSizeDp = 30;
        } else if (item.count < 20) {
            testSizeDp = 35;
        } else if (item.count < 30) {
            testSizeDp = 40;
        } else if (item.count < 50) {
            testSizeDp = 45;
        } else if (item.count < 100) {
            testSizeDp = 50;
        } else if (item.count < 300) {
            testSizeDp = 55;
        } else {
            testSizeDp = 60;
        }
        testSizeDp = (int) (testSizeDp * 0.65f + 0.5f);
        if (bubbleCache.containsKey(testSizeDp)) {
            res = bubbleCache.get(testSizeDp);
        } else {
            View tmpView = createClusterView(testSizeDp);
            res = viewToDrawable(tmpView);//根据view生成标注
            bubbleCache.put(testSizeDp, res);
        }

        return res;
    }

    public static void clearCaches() {
        iconCache.clear();
        bubbleCache.clear();
    }

    /**
     * Builds the drawable through getPoiTypeDrawable once per code. containsKey also lets a cached
     * null value be reused.
     */
    private static Drawable getPoiIcon(TrackBean item) {
        if (item == null) return null;
        Drawable drawable;
        if (iconCache.containsKey(item.code)) {
            drawable = iconCache.get(item.code);
        } else {
            drawable = TrackFocusController.getPoiTypeDrawable(item.code);
            iconCache.put(item.code, drawable);
        }

        return drawable;
    }

    //将view转换为图标
    private static BitmapDrawable viewToDrawable(View tmpView) {
        // Measures with UNSPECIFIED so the view takes its natural size in px, lays it out at that
        // size, then wraps the drawing-cache bitmap. Returns null if building the cache throws.
        Bitmap bmpTemp = null;
        tmpView.setDrawingCacheEnabled(true);
        //测量使计算 conentView 的宽高,注意：这个宽高是 px
        tmpView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tmpView.layout(0, 0, tmpView.getMeasuredWidth(), tmpView.getMeasuredHeight());
        try {
            tmpView.buildDrawingCache();
            bmpTemp = tmpView.getDrawingCache();
        } catch (Exception e) {
            return null;
        }
        Context context = AppContextHolder.getAppContext();
        return new BitmapDrawable(context.getResources(), bmpTemp);
    }

    /**
     * The parameter is a side length in dp. The badge is a square ImageView of that size in px,
     * with track_map_area_shape as its background, inside a LinearLayout.
     */
    private static View createClusterView(int num) {
        LinearLayout layout = new LinearLayout(AppContextHolder.getAppContext());
        ImageView imageView = new ImageView(AppContextHolder.getAppContext());
        int dip = num;
        int px = DisplayUtil.dipToPx(dip, AppContextHolder.getAppContext());
        imageView.setBackgroundResource(R.drawable.track_map_area_shape);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px, px);
        layout.addView(imageView, params);
        return layout;
    }
}
