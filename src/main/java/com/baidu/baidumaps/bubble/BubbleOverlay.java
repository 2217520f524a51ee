/*
 * Keeps one shared overlay on the app's map view that shows a single bubble marker, always at item
 * index 0. showBubble places or moves that item, then applyBubbleStyle picks the anchor and marker
 * from the bubble's state. For states 8, 7 and 5 the marker is a bitmap that renderBubble draws
 * from a view laid out off screen. renderBubble also stores the view's touch regions in the shared
 * clickRects field, which applyBubbleStyle reads straight after the call, so the two must run in
 * that order. Taps go to the registered listener first and fall back to the default overlay
 * handling.
 */
package com.baidu.baidumaps.bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.travelassistant.entry.BTMABubbleLayout;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.OverlayItem;

import java.util.ArrayList;

public class BubbleOverlay extends ItemizedOverlay {
    /**
     * Taken from the map view factory once, when the singleton is built, and used for adding,
     * removing and refreshing this overlay.
     */
    private MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
    private OnTapListener tapListener;
    /**
     * Touch regions of the most recently rendered bubble. renderBubble writes this field and
     * applyBubbleStyle reads it right away; it holds no meaning between calls.
     */
    private ArrayList<Bundle> clickRects;

    public interface OnTapListener {
        boolean onItemTap(int index);

        boolean onItemTap(int index, int gl_index, GeoPoint geoPoint);
    }

    /**
     * Holder idiom: the overlay is created lazily on the first getInstance call, and JVM class
     * initialization makes that creation happen only once.
     */
    private static class InstanceHolder {
        final static BubbleOverlay instance = new BubbleOverlay();
    }

    public static BubbleOverlay getInstance() {
        return InstanceHolder.instance;
    }

    private BubbleOverlay() {
        super(null, MapViewFactory.getInstance().getMapView());
    }

    public OnTapListener getTapListener() {
        return tapListener;
    }

    public void setTapListener(OnTapListener mOnTapListener) {
        tapListener = mOnTapListener;
    }

    /**
     * The contains check keeps the overlay from being added twice. A refresh is always requested,
     * so calling show on a visible overlay just redraws it.
     */
    public void show() {
        if (!mapView.getOverlays().contains(this))
            mapView.addOverlay(this);
        mapView.refresh(this);
    }

    public void hide() {
        if (mapView.getOverlays().contains(this))
            mapView.removeOverlay(this);
    }

    public OverlayItem applyBubbleStyle(OverlayItem item, MapBubble bubble) {

        // 8、7: 地图气泡; 5: BTMA 大气泡; 6: 家和公司小图标
        if ((bubble.state == 8
                && MapBubbleManager.getInstance().isMapBubbleEnabled())
                || (bubble.state == 5
                && MapBubbleManager.getInstance().isBigBubbleEnabled())
                || (bubble.state == 7
                && MapBubbleManager.getInstance().isSmallBubbleEnabled())) {
            // Only states 8, 7 and 5 can reach this point, so the else branch serves state 5
            // alone.
            if (bubble.state == 8 || bubble.state == 7) {
                item.setAnchor(0.5f, 1.25f);
            } else {
                item.setAnchor(0.5f, 1.20f);
            }

            // Cleared first so that rects from an earlier bubble are not applied if renderBubble
            // fails or its branch sets none.
            clickRects = null;
            item.setMarker(renderBubble(AppContextHolder.getContext(), bubble));
            if (clickRects != null) {
                item.setClickRect(clickRects);
            } else {
                item.setClickRect(null);
            }
        }

        //设置家和公司的图标
        if (bubble.state == 6) {
            item.setAnchor(0.5f, 1.45f);
            // Resources.getDrawable with a theme argument exists only from API 21, so older
            // devices use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (bubble.bubbleSource == 1) {
                    item.setMarker(AppContextHolder.getContext().getResources().getDrawable(R.drawable.ic_small_back_home, null));

                }
                if (bubble.bubbleSource == 2) {
                    item.setMarker(AppContextHolder.getContext().getResources().getDrawable(R.drawable.ic_small_go_work, null));
                }
            } else {
                if (bubble.bubbleSource == 1) {
                    item.setMarker(AppContextHolder.getContext().getResources().getDrawable(R.drawable.ic_small_back_home));
                }

                if (bubble.bubbleSource == 2) {
                    item.setMarker(AppContextHolder.getContext().getResources().getDrawable(R.drawable.ic_small_go_work));
                }
            }
            item.setClickRect(null);
        }
        // Runs for every state. When a state's enable flag is off, nothing above changes the item,
        // so it keeps its earlier marker and click rects and only gets the coordinate type.
        item.setCoordType(OverlayItem.CoordType.CoordType_BD09);
        return item;
    }

    /**
     * Returns false, and leaves the overlay untouched, when the bubble or its location is null.
     * Otherwise it returns true after the single item has been created or updated.
     */
    public boolean showBubble(MapBubble b, boolean noRefresh) {
        if (b == null || b.location == null)
            return false;

        double longitude = b.location.longitude;
        double latitude = b.location.latitude;
        // GeoPoint takes latitude first, the reverse of the order the fields were read in.
        GeoPoint position = new GeoPoint(latitude, longitude);

        OverlayItem item;
        item = getItem(0);

        // 记录地图的中心点和缩放等级
        if (b.state == 5) {
            // Saved on the manager only when a state 5 bubble is shown; no other state updates
            // these values.
            MapBubbleManager.getInstance().lastZoomLevel = mMapView.getZoomLevel();
            MapBubbleManager.getInstance().lastCenter = mMapView.getMapCenter();
        }

        if (item == null) {
            item = new OverlayItem(position, "", "");
            applyBubbleStyle(item, b);
            addItem(item);
        } else {
            item.setGeoPoint(position);
            applyBubbleStyle(item, b);
            updateItem(item);
        }

        // Callers that pass true must refresh the map view themselves before the change shows.
        if (!noRefresh) {
            mapView.refresh(this);
        }

        return true;
    }

    public void clearBubbles() {
        removeAll();
    }


    private BitmapDrawable renderBubble(@org.jetbrains.annotations.NotNull Context context, @org.jetbrains.annotations.NotNull MapBubble b) {
        try {
            BitmapDrawable bmpDrawable = null;

            if (b.state == 8 || b.state == 7) {
                MyMapBubbleView layout = new MyMapBubbleView(context);
                if (b.bubbleSource == 1) {
                    layout.setImage(R.drawable.icon_go_home_bubble);
                } else if (b.bubbleSource == 2) {
                    layout.setImage(R.drawable.icon_go_comp_bubble);
                }
                // The view is never attached to a window. It is measured with UNSPECIFIED so it
                // takes its natural size, laid out at the origin, and its drawing cache is built
                // so it can be read as a bitmap.
                layout.setDrawingCacheEnabled(true);
                layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
                layout.buildDrawingCache();
                // Read after layout, so the regions match the measured positions inside the
                // bitmap.
                clickRects = layout.getTouchRegions(layout);

                Bitmap bmp = layout.getDrawingCache();
                bmpDrawable = new BitmapDrawable(bmp);
            }

            if (b.state == 5) {
                BTMABubbleLayout layout2 = new BTMABubbleLayout(context);
                if (b.routeType == 0) {   //driving
                    if (b.bubbleSource == 1) {
                        layout2.setBackground(R.drawable.home_bubble_bg_car);
                        layout2.setIcon(R.drawable.icon_big_home);
                    } else if (b.bubbleSource == 2) {
                        layout2.setBackground(R.drawable.company_bubble_bg_car);
                        layout2.setIcon(R.drawable.icon_big_company);
                    }

                    // Driving puts the duration and the whole-trip distance on the two lines.
                    // Transit, below, shows the duration and steps text instead.
                    layout2.setLine1Text("约" + b.routeInfo.durationText);
                    layout2.setLine2Text("全程" + b.routeInfo.distanceText);
                    layout2.setTrafficBar(b.routeInfo.trafficText, 11);
                }

                if (b.routeType == 1) { //transit
                    if (b.bubbleSource == 1) {
                        layout2.setBackground(R.drawable.home_bubble_bg_bus);
                        layout2.setIcon(R.drawable.icon_big_home);
                    } else if (b.bubbleSource == 2) {
                        layout2.setBackground(R.drawable.company_bubble_bg_bus);
                        layout2.setIcon(R.drawable.icon_big_company);
                    }

                    layout2.setLine1Text(b.routeInfo.durationText);
                    layout2.setLine2Text(b.routeInfo.stepsText);
                    layout2.setTrafficBar(b.routeInfo.tipText, 11);
                }

                layout2.setDrawingCacheEnabled(true);
                layout2.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                layout2.layout(0, 0, layout2.getMeasuredWidth(), layout2.getMeasuredHeight());
                layout2.buildDrawingCache();
                clickRects = layout2.getRectList();

                Bitmap bmp = layout2.getDrawingCache();
                bmpDrawable = new BitmapDrawable(bmp);
            }

            return bmpDrawable;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Declared final, so subclasses cannot bypass the listener. A listener returning true consumes
     * the tap; otherwise the superclass handles it.
     */
    @Override
    public final boolean onTap(int index, int gl_index, GeoPoint geo) {
        if (tapListener != null && tapListener.onItemTap(index, gl_index, geo))
            return true;
        else
            return super.onTap(index, gl_index, geo);
    }

    @Override
    public final boolean onTap(int index) {
        if (tapListener != null && tapListener.onItemTap(index))
            return true;
        else
            return super.onTap(index);
    }
}
