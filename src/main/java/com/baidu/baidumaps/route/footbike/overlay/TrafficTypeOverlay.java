/*
 * Draws one marker per supplied point on the shared map view and lets at most one marker at a time
 * show its hint. addPoints stores each point as a Bundle in items and renders it through
 * createMarkerDrawable, which turns an inflated layout into a bitmap. show() attaches the overlay
 * and subscribes it to IndexParam events. A tap posts an IndexParam with the marker index, and
 * onEvent answers it through selectItem, which clears and redraws every stored Bundle with only
 * the chosen one flagged to show its hint.
 */
package com.baidu.baidumaps.route.footbike.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.footbike.param.IndexParam;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.ArrayList;

public class TrafficTypeOverlay extends ItemizedOverlay implements BMEventBus.OnEvent {

    /**
     * Picks the statistics key a tap records: 9 logs a foot-route tap, 25 a bike-route tap, and
     * any other value (including the initial -1) logs nothing.
     */
    private int type = -1;

    private static class InstanceHolder {
        static final TrafficTypeOverlay INSTANCE = new TrafficTypeOverlay();
    }

    public static TrafficTypeOverlay getInstance() {
        return TrafficTypeOverlay.InstanceHolder.INSTANCE;
    }

    private TrafficTypeOverlay() {
        super(null, MapViewFactory.getInstance().getMapView());
        mapView = MapViewFactory.getInstance().getMapView();
    }

    /**
     * Bundles stored in add order. They outlive removeAll, which lets selectItem redraw from them.
     */
    private ArrayList<Bundle> items = new ArrayList<Bundle>();
    private MapGLSurfaceView mapView;

    private Context context;

    public interface OnItemTapListener {
        boolean onItemTap(int index);
    }

    public OnItemTapListener getTapListener() {
        return tapListener;
    }

    public void setTapListener(OnItemTapListener mOnTapListener) {
        tapListener = mOnTapListener;
    }

    private OnItemTapListener tapListener;

    /**
     * The overlay is added only when absent, so repeated calls don't stack copies. IndexParam
     * events keep reaching onEvent until hide() unregisters.
     */
    public void show() {
        if (!mapView.getOverlays().contains(this)) {
            mapView.addOverlay(this);
        }
        mapView.refresh(TrafficTypeOverlay.this);
        BMEventBus.getInstance().regist(this, IndexParam.class);
    }

    public void hide() {
        if (mapView.getOverlays().contains(this)) {
            mapView.removeOverlay(this);
        }
        BMEventBus.getInstance().unregist(this);
    }

    private View overlayView;
    private ImageView upImage, downImage;
    private TextView hintView;

    /**
     * -1 means no hint is shown. onEvent compares against this value to skip redrawing an index
     * that is already selected.
     */
    private int selectedIndex = -1;

    /**
     * Every marker is rebuilt because its look is a bitmap drawn once when it is added. Example:
     * with 3 items and index 1, items 0 and 2 get show=false and item 1 gets show=true. An index
     * of -1 hides all hints. Any other value leaves the overlay empty and selectedIndex unchanged.
     */
    private void selectItem(int index) {
        removeAll();

        if (index == -1) {
            for (int i = 0; i < items.size(); i++) {
                Bundle b = items.get(i);
                b.putBoolean("show", false);
                // Passing isFirst as false keeps the Bundle from being appended to items a second
                // time.
                addPoint(context, b, false);
            }
            selectedIndex = -1;
        } else if (index >= 0 && index < items.size()) {
            for (int i = 0; i < items.size(); i++) {
                Bundle b = items.get(i);
                if (i == index) {
                    b.putBoolean("show", true);
                } else {
                    b.putBoolean("show", false);
                }
                addPoint(context, b, false);
            }
            selectedIndex = index;
        }
        mapView.refresh(TrafficTypeOverlay.this);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof IndexParam) {
            int seletedIndex = ((IndexParam) event).index;
            if (seletedIndex != selectedIndex) {
                selectItem(seletedIndex);
            }
        }
    }

    /**
     * x, y and seraize must each be at least as long as x. Only x, y and index are set, so
     * addPoint reads upResId and downResId as 0 and hintText as null, and every hint stays hidden.
     * Entries from earlier calls stay in items until clearItems.
     */
    public void addPoints(Context context, final int[] x, final int[] y, final int[] seraize) {
        this.context = context;
        removeAll();
        for (int i = 0; i < x.length; i++) {
            Bundle b = new Bundle();
            b.putDouble("x", x[i]);
            b.putDouble("y", y[i]);
            b.putInt("index", seraize[i]);
            addPoint(context, b, true);
        }
        show();
    }

    public void addPoint(Context context, Bundle b, Boolean isFirst) {
        this.context = context;
        double lng = b.getDouble("x");
        double lat = b.getDouble("y");
        int upRresId = b.getInt("upResId");
        int downResId = b.getInt("downResId");
        String hintText = b.getString("hintText");
        boolean show = b.getBoolean("show");

        // Only first-time adds are stored, and each one clears the selection, so no marker shows
        // its hint until one is chosen.
        if (isFirst) {
            items.add(b);
            selectedIndex = -1;
        }
        // 纬度方向比原坐标小3
        GeoPoint o = new GeoPoint(lat - 3, lng);
        LogUtil2.e("tag", "orgin:lat:" + o.getLatitude() + "lng:" + o.getLongitude());
        OverlayItem item = new OverlayItem(o, "", "");

        // A null drawable, for example when context is not an Activity, means no marker is added
        // for this point.
        Drawable drawable = createMarkerDrawable(context, upRresId, downResId, hintText, show);
        item.setAnchor(0.25f, 0.75f);
        if (drawable != null) {
            item.setMarker(drawable);
            item.setCoordType(OverlayItem.CoordType.CoordType_BD09);
            addItem(item);

            // The listener is replaced on each successful add. It posts the tapped index so
            // onEvent updates the selection. Returning true keeps onTap from falling through to
            // the superclass.
            setItemTapListener(new OnItemTapListener() {
                @Override
                public boolean onItemTap(int index) {
                    BMEventBus.getInstance().post(new IndexParam(index));
                    if (type == 9) {
                        ControlLogStatistics.getInstance().addLog("FootRouteResPG.footTypeClick");
                    } else if (type == 25) {
                        ControlLogStatistics.getInstance().addLog("BikeRouteResPG.bikeTypeClick");
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Besides removing the markers, this also drops the stored Bundles, so a later selectItem has
     * nothing to redraw.
     */
    public void clearItems() {
        removeAll();
        items.clear();
    }


    public OnItemTapListener getItemTapListener() {
        return tapListener;
    }

    public void setItemTapListener(OnItemTapListener mOnTapListener) {
        tapListener = mOnTapListener;
    }

    /**
     * The layout is rendered offscreen. UNSPECIFIED measure specs let it take its natural size,
     * layout places it at that size, and the drawing-cache snapshot becomes the marker. The hint
     * is made INVISIBLE rather than GONE, so the marker keeps the same size whether or not it is
     * selected. Any exception returns null.
     */
    private Drawable createMarkerDrawable(Context context, int upResId, int downResId, String hintText, boolean showIndex) {
        try {
            overlayView = ((Activity) context).getLayoutInflater().inflate(R.layout.traffic_type_overlay, null);
            upImage = (ImageView) overlayView.findViewById(R.id.node_index_iv_up);
            downImage = (ImageView) overlayView.findViewById(R.id.node_index_iv_down);
            hintView = (TextView) overlayView.findViewById(R.id.node_tv);

            upImage.setImageResource(upResId);
            downImage.setImageResource(downResId);

            hintView.setText(hintText);
            if (showIndex && hintText != null && !hintText.equals("")) {
                upImage.setVisibility(View.VISIBLE);
                downImage.setVisibility(View.VISIBLE);
                hintView.setVisibility(View.VISIBLE);
            } else {
                upImage.setVisibility(View.VISIBLE);
                downImage.setVisibility(View.VISIBLE);
                hintView.setVisibility(View.INVISIBLE);
            }

            overlayView.setDrawingCacheEnabled(true);
            overlayView.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            overlayView.layout(0, 0, overlayView.getMeasuredWidth(),
                    overlayView.getMeasuredHeight());
            overlayView.buildDrawingCache();
            Bitmap bitmap = overlayView.getDrawingCache();
            BitmapDrawable bd = new BitmapDrawable(bitmap);
            return bd;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The listener gets the tap first. The base overlay handles it only when no listener is set or
     * the listener returns false.
     */
    @Override
    public final boolean onTap(int i) {
        if (tapListener != null) {
            if (tapListener.onItemTap(i)) {
                return true;
            }
        }
        return super.onTap(i);
    }
}
