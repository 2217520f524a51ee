/*
 * Draws numbered route-book node markers on the shared map view through one app-wide overlay, and
 * opens a detail popup when a marker is tapped. setPoints or setPoint clears the items, builds one
 * marker per point by rendering an inflated layout into a bitmap, installs a tap listener and adds
 * the overlay to the map. A tap reaches onTap, which hands the item index to that listener; the
 * listener looks the node up in the adapter's list and passes its point and name to
 * RoutePopupOverlay. setSelectedIndex re-renders two markers, enlarging the new one and shrinking
 * the old, and relies on the context and pointCount left by the last setPoints or setPoint call.
 */
package com.baidu.baiduwalknavi.routebook.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baiduwalknavi.routebook.adapter.RouteNodeAdapter;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.OverlayItem;

import java.util.ArrayList;
import java.util.HashMap;

public class RouteNodeOverlay extends ItemizedOverlay {
    private MapGLSurfaceView mapView;
    // Scale factor applied to the marker of the selected node
    private double bigScale = 1.3;
    private TextView indexText;
    private ImageView indexIcon;
    /**
     * Compared in createMarker to choose the end-node layout; only setPoints updates it, so
     * setPoint keeps the count from the previous call.
     */
    int pointCount = 0;
    /**
     * view, indexText and indexIcon are overwritten by every createMarker call and hold only the
     * most recently rendered marker.
     */
    private View view;
    private Context context;
    private NodeTapListener tapListener;
    /**
     * -1 means no marker is enlarged; reset whenever the items are rebuilt or cleared so it never
     * points at an item from an older list.
     */
    private int selectedIndex = -1;

    /**
     * The holder class is initialised on the first getInstance call, so the map view is fetched
     * from MapViewFactory at that moment.
     */
    private static class NodeOverlayHolder {
        static final RouteNodeOverlay instance = new RouteNodeOverlay();
    }

    private RouteNodeAdapter adapter;

    /**
     * No default marker is passed; each item gets its own drawable from createMarker.
     */
    private RouteNodeOverlay() {
        super(null, MapViewFactory.getInstance().getMapView());
        mapView = MapViewFactory.getInstance().getMapView();
    }

    public static RouteNodeOverlay getInstance() {
        return NodeOverlayHolder.instance;
    }

    public void setAdapter(RouteNodeAdapter adapter) {
        this.adapter = adapter;
    }

    public NodeTapListener getTapListener() {
        return tapListener;
    }

    public void setTapListener(NodeTapListener tapListener) {
        this.tapListener = tapListener;
    }

    public interface NodeTapListener {
        boolean onTap4(int index);
    }

    /**
     * The contains check keeps the overlay from being added twice, while refresh runs on every
     * call so rebuilt items are drawn.
     */
    public void show() {
        if (!mapView.getOverlays().contains(this)) {
            mapView.addOverlay(this);
        }

        mapView.refresh(this);
    }

    public void hide() {
        if (mapView.getOverlays().contains(this)) {
            mapView.removeOverlay(this);
        }
    }

    /**
     * Rebuilds each Point with x as longitude and y as latitude, the reverse of the GeoPoint(y, x)
     * built in addItemFromBundle.
     */
    public ArrayList<Point> getPoints() {
        ArrayList<Point> pointArrayList = new ArrayList<Point>();

        ArrayList<OverlayItem> list = getAllItem();

        for (int i = 0; i < list.size(); i++) {
            GeoPoint geoPoint = list.get(i).getPoint();

            pointArrayList.add(new Point(geoPoint.getLongitude(),
                    geoPoint.getLatitude()));
        }

        return pointArrayList;
    }

    /**
     * pointCount is set before any marker is built because createMarker uses it to pick the end
     * layout. For 3 points, index 0 gets the start layout, index 2 the end layout and index 1 the
     * middle one. An empty list leaves no items but still shows the overlay. The single Bundle is
     * reused, with each key overwritten on every pass.
     */
    public void setPoints(Context context, ArrayList<Point> points) {
        this.context = context;
        pointCount = points.size();
        Bundle bundle = new Bundle();

        removeAll();
        selectedIndex = -1;

        for (int i = 0; i < points.size(); i++) {
            bundle.putDouble("x", points.get(i).getDoubleX());
            bundle.putDouble("y", points.get(i).getDoubleY());
            bundle.putInt("index", i);
            addItemFromBundle(context, bundle);
        }

        // The listener is replaced on every call.
        setTapListener(new RouteNodeOverlay.NodeTapListener() {
            @Override
            public boolean onTap4(int index) {

                openNodeDetail(index);

                return true;
            }
        });

        show();
    }

    /**
     * The tapped item index is used directly as a position in the adapter's node list, so both
     * lists must be in the same order. Any exception, such as a missing adapter, an index out of
     * range or a value of another type, ends the method without showing a popup.
     */
    private void openNodeDetail(int index) {
        try {
            ArrayList<HashMap<String, Object>> itemList = adapter.getNodes();

            if(itemList != null){
                HashMap<String, Object> map = itemList.get(index);

                if (map != null) {
                    Point point = (Point) map.get("node_geo_point");
                    String name = (String) map.get("node_name_text");

                    RoutePopupOverlay.getInstance().showNode(context, index, point, name);

                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * The single point is given index 0, so it always gets the start layout.
     */
    public void setPoint(Context context, Point point) {
        this.context = context;

        Bundle bundle = new Bundle();

        removeAll();
        selectedIndex = -1;

        bundle.putDouble("x", point.getDoubleX());
        bundle.putDouble("y", point.getDoubleY());
        bundle.putInt("index", 0);

        addItemFromBundle(context, bundle);

        setTapListener(new RouteNodeOverlay.NodeTapListener() {
            @Override
            public boolean onTap4(int index) {

                openNodeDetail(index);

                return true;
            }
        });

        show();
    }

    /**
     * The new marker is rendered large first, then the previous one is rendered at normal size,
     * and one refresh redraws both. Where getItem returns null that marker is skipped, but
     * selectedIndex still changes.
     */
    public void setSelectedIndex(int index) {
        if (index == selectedIndex) {
            return;
        }

        OverlayItem item = null;
        Drawable drawable = null;

        item = getItem(index);
        drawable = createMarker(context, index, true);
        if (item != null) {
            item.setMarker(drawable);
            updateItem(item);
        }

        // Shrink the previously selected marker back to normal size
        if (selectedIndex != -1) {
            item = getItem(selectedIndex);
            drawable = createMarker(context, selectedIndex, false);
            if (item != null) {
                item.setMarker(drawable);
                updateItem(item);
            }
        }

        mapView.refresh(this);

        selectedIndex = index;
    }

    /**
     * The bundle carries x as longitude and y as latitude; GeoPoint takes them as (y, x). If
     * createMarker returned null, the item is added without a marker of its own.
     */
    private void addItemFromBundle(Context context, Bundle bundle) {

        double x = bundle.getDouble("x");
        double y = bundle.getDouble("y");
        int index = bundle.getInt("index");

        Drawable drawable = null;
        OverlayItem overlayItem = null;
        GeoPoint geoPoint = new GeoPoint(y, x);
        overlayItem = new OverlayItem(geoPoint, "", "");

        drawable = createMarker(context, index, false);

        if (drawable != null) {
            overlayItem.setMarker(drawable);
        }

        overlayItem.setCoordType(OverlayItem.CoordType.CoordType_BD09);

        addItem(overlayItem);
    }

    public void clear() {
        removeAll();
        selectedIndex = -1;
        mapView.refresh(this);
    }

    /**
     * The layout is chosen by position: index 0 gives the start layout, pointCount - 1 the end
     * layout and any other index the middle one. The label is index + 1, so the first node shows
     * 1. The normal size is 25 by 34 dp with text size 13. At scale 1.3 it becomes (int) 32.5 = 32
     * by (int) 44.2 = 44 dp, with text size (int) 16.9 = 16. Any exception, such as a context that
     * is not an Activity, returns null.
     */
    private Drawable createMarker(Context context, int index, boolean isBig) {
        Drawable d = null;
        Bitmap bitmap = null;
        try {
            if (index == 0) {
                view = ((Activity) context)
                        .getLayoutInflater()
                        .inflate(R.layout.route_book_start_node_overlay, null);

                indexText = ((TextView) view.findViewById(R.id.node_index_tv));
                indexIcon = ((ImageView) view.findViewById(R.id.node_index_iv));
            } else if (index == pointCount - 1) {
                view = ((Activity) context)
                        .getLayoutInflater()
                        .inflate(R.layout.route_book_end_node_overlay, null);

                indexText = ((TextView) view.findViewById(R.id.node_index_tv));
                indexIcon = ((ImageView) view.findViewById(R.id.node_index_iv));
            } else {

                view = ((Activity) context)
                        .getLayoutInflater()
                        .inflate(R.layout.route_book_node_overlay, null);

                indexText = ((TextView) view.findViewById(R.id.node_index_tv));
                indexIcon = ((ImageView) view.findViewById(R.id.node_index_iv));
            }

            indexText.setText(index + 1 + "");

            if (!isBig) {
                int width = DisplayUtil.dipToPx(25, this.context);
                int height = DisplayUtil.dipToPx(34, this.context);

                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                        width, height);

                indexIcon.setLayoutParams(frameLayoutParams);
                indexText.setTextSize(13);
            } else {
                int width = DisplayUtil.dipToPx((int) (25 * bigScale),
                        this.context);
                int height = DisplayUtil.dipToPx((int) (34 * bigScale),
                        this.context);

                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                        width, height);

                indexIcon.setLayoutParams(frameLayoutParams);
                indexText.setTextSize((int) (13 * bigScale));
            }

            // Render the inflated view into a bitmap used as the marker
            view.setDrawingCacheEnabled(true);

            // UNSPECIFIED specs let the view take its own content size; measure and layout must
            // run before buildDrawingCache, or the bitmap holds no laid-out content.
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));

            view.layout(0, 0, view.getMeasuredWidth(),
                    view.getMeasuredHeight());

            view.buildDrawingCache();

            bitmap = view.getDrawingCache();

            d = new BitmapDrawable(bitmap);

        } catch (Exception e) {
        }

        return d;
    }


    /**
     * A listener that returns true consumes the tap; otherwise the superclass handles it.
     */
    @Override
    public final boolean onTap(int index) {
        if (tapListener != null) {
            if (tapListener.onTap4(index)) {
                return true;
            }
        }

        return super.onTap(index);
    }
}
