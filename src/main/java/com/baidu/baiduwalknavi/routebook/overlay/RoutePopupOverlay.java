/*
 * Shows a single popup bubble on the shared map for one route-book node, with the node name on the
 * left and a delete action on the right, and handles taps on it. showNode stores the node's index,
 * point and name, then rebuilds the only item from an inflated layout rendered to a bitmap with
 * two click rectangles. It also installs a tap listener, adds the overlay and posts
 * RouteBookChangedEvent. Tapping click area 1 opens a confirmation dialog; on yes the controller
 * deletes the node at realIndex, and on success the adapter drops the same index and the popup is
 * cleared. setMode shows or hides the right-hand part and rebuilds the current popup, and the
 * delete path uses the controller and adapter given through setController and setAdapter.
 */
package com.baidu.baiduwalknavi.routebook.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baiduwalknavi.routebook.adapter.RouteNodeAdapter;
import com.baidu.baiduwalknavi.routebook.controller.RouteBookController;
import com.baidu.baiduwalknavi.routebook.event.RouteBookChangedEvent;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.OverlayItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class RoutePopupOverlay extends ItemizedOverlay {
    private MapGLSurfaceView mapView;
    private PopupTapListener tapListener;
    LinearLayout rightContentLayout;
    RelativeLayout rightContent;
    RelativeLayout leftContent;
    ImageView icon;
    TextView nameText;
    TextView deleteText;
    private View popupView;
    /**
     * Set through setController and used only when a delete is confirmed.
     */
    RouteBookController controller;
    /**
     * Position of the shown node in the node list, as passed from RouteNodeOverlay's tap; this is
     * the index the delete path removes.
     */
    private int realIndex;
    private Context context;
    private RouteNodeAdapter adapter;
    /**
     * Extra margin in dp added to the click rectangles' t and b values.
     */
    private static final int MARGIN_DP = 40;
    /**
     * 0 shows the right-hand part and 1 hides it; any other value leaves the layout's own
     * visibility.
     */
    private int mode;
    /**
     * point and name are kept so setMode can rebuild the same popup.
     */
    private Point point;
    private String name;

    private static class PopupOverlayHolder {
        static final RoutePopupOverlay instance = new RoutePopupOverlay();
    }

    public static RoutePopupOverlay getInstance() {
        return PopupOverlayHolder.instance;
    }

    private RoutePopupOverlay() {
        super(null, MapViewFactory.getInstance().getMapView());
        mapView = MapViewFactory.getInstance().getMapView();
    }

    public void setController(RouteBookController controller) {
        this.controller = controller;
    }

    /** Uses the node list of the controller's detail page. */
    public void setAdapter(RouteBookController controller) {
        this.adapter = controller == null ? null : controller.getAdapter();
    }

    public void setAdapter(RouteNodeAdapter adapter) {
        this.adapter = adapter;
    }

    public PopupTapListener getTapListener() {
        return tapListener;
    }

    public void setTapListener(PopupTapListener tapListener) {
        this.tapListener = tapListener;
    }

    public interface PopupTapListener {
        boolean onTap5(int index);
        boolean onPopupTap(int index, int clickIndex, GeoPoint geopoint);
    }

    /**
     * The change event is posted on every call, even when the overlay was already on the map.
     */
    public void show() {

        if (!mapView.getOverlays().contains(this)) {
            mapView.addOverlay(this);
        }

        mapView.refresh(this);
        EventBus.getDefault().post(new RouteBookChangedEvent());
    }

    public void hide() {
        if (mapView.getOverlays().contains(this)) {
            mapView.removeOverlay(this);
        }
    }

    /**
     * The mode is stored before the empty check, so a later showNode uses it even when no popup is
     * shown now. Exceptions from the rebuild end the method silently.
     */
    public void setMode(int mode) {
        try {
            this.mode = mode;

            ArrayList<OverlayItem> items = getAllItem();

            if(items == null || items.size() == 0){
                return;
            }

            // Rebuild the popup so the new mode takes effect
            removeAll();

            showNode(this.context, realIndex, point, name);
        } catch (Exception e) {

        }
    }

    /**
     * removeAll runs first, so at most one popup item exists. A null point throws here, before the
     * popup is built or shown.
     */
    public void showNode(Context context, int realIndex, Point point,
                         String name) throws Exception {
        this.context = context;
        this.realIndex = realIndex;
        this.point = point;
        this.name = name;

        Bundle bundle = new Bundle();

        removeAll();

        bundle.putDouble("x", point.getDoubleX());
        bundle.putDouble("y", point.getDoubleY());
        bundle.putString("name", name);

        addPopupItem(context, bundle);

        // onTap5 consumes every plain tap. onPopupTap acts only on click area 1 and returns true
        // for every click area.
        setTapListener(new RoutePopupOverlay.PopupTapListener() {
            @Override
            public boolean onTap5(int index) {

                return true;
            }

            @Override
            public boolean onPopupTap(int index, int clickIndex, GeoPoint geoPoint) {

                // Click area 1 is the delete button of the popup
                if (clickIndex == 1) {
                    BMAlertDialog dlg = new BMAlertDialog.Builder(RoutePopupOverlay.this.context)
                            .setTitle(RoutePopupOverlay.this.context.getString(R.string.string_attention))
                            .setMessage(
                                    RoutePopupOverlay.this.context.getString(R.string.rb_del_node_hint))
                            .setPositiveButton(RoutePopupOverlay.this.context.getString(R.string.wn_yes),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // realIndex is read when yes is pressed, so it is the
                                            // index of whichever node the popup shows at that
                                            // moment. On failure nothing changes, and the popup
                                            // stays.
                                            controller
                                                    .deleteNode(RoutePopupOverlay.this.realIndex,
                                                            new RouteBookController.DeleteCallback() {
                                                                @Override
                                                                public void onDeleted() {
                                                                    adapter.removeNode(RoutePopupOverlay.this.realIndex);
                                                                    removeAll();
                                                                }

                                                                @Override
                                                                public void onDeleteFailed() {
                                                                }
                                                            });
                                        }
                                    }).setNegativeButton(RoutePopupOverlay.this.context.getString(R.string.wn_no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                            .create();

                    dlg.show();
                }

                return true;
            }
        });

        show();
    }

    /**
     * The item is anchored at its bottom centre (0.5, 1), so the bubble sits above the node. The
     * point is projected to screen pixels and back, which snaps it to a whole-pixel position of
     * the current projection. The click rectangles are computed after measure and layout because
     * they read the measured widths and heights. The left rectangle is added first, then the right
     * one, the one the listener treats as click index 1.
     */
    private void addPopupItem(Context context, Bundle bundle) {

        OverlayItem overlayItem = null;

        double x = bundle.getDouble("x");
        double y = bundle.getDouble("y");
        String name = bundle.getString("name");

        popupView = ((Activity) context).getLayoutInflater().inflate(R.layout.route_book_popup_layout, null);
        nameText = (TextView) popupView.findViewById(R.id.poi_name);
        deleteText = (TextView) popupView.findViewById(R.id.set_waypoint);
        leftContent = (RelativeLayout) popupView.findViewById(R.id.left_content);
        rightContent = (RelativeLayout) popupView.findViewById(R.id.right_content);
        rightContentLayout = (LinearLayout) popupView.findViewById(R.id.right_content_layout);

        if (mode == 0) {
            rightContentLayout.setVisibility(View.VISIBLE);
        } else if (mode == 1) {
            rightContentLayout.setVisibility(View.GONE);
        }

        nameText.setText(name);
        deleteText.setText(context.getResources().getString(R.string.route_nearby_search_del_dest));
        deleteText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_route_nearby_search_car_del_waypoints, 0, 0, 0);
        deleteText.setTextColor(context.getResources().getColor(R.color.route_nearby_del_color));

        Point p = new Point();

        MapViewFactory.getInstance().getMapView().getProjection()
                .toPixels(new GeoPoint(y, x), p);
        GeoPoint geoPoint = MapViewFactory.getInstance().getMapView()
                .getProjection().fromPixels((p.getIntX()), (p.getIntY()));
        overlayItem = new OverlayItem(geoPoint, name, "");

        overlayItem.setAnchor(0.5f, 1f);
        popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        popupView.layout(0, 0, popupView.getMeasuredWidth(), popupView.getMeasuredHeight());
        popupView.buildDrawingCache();

        Bitmap bitmap = popupView.getDrawingCache();

        overlayItem.addClickRect(getLeftClickRect());
        overlayItem.addClickRect(getRightClickRect());

        // With no bitmap the item is not added, and show still runs with an empty overlay.
        if (bitmap != null) {
            Drawable markerDrawable = new BitmapDrawable(bitmap);
            popupView.setDrawingCacheEnabled(false);
            overlayItem.setMarker(markerDrawable);
            overlayItem.setCoordType(OverlayItem.CoordType.CoordType_BD09);
            addItem(overlayItem);
        }
    }

    public void clear() {
        removeAll();
    }

    /**
     * These measured sizes come from the last popup built in addPopupItem; before the first
     * showNode the views are null.
     */
    public int getLeftWidth() {
        return leftContent.getMeasuredWidth();
    }

    public int getRightWidth() {
        return rightContent.getMeasuredWidth();
    }

    public int getLeftHeight() {
        return leftContent.getMeasuredHeight();
    }

    public int getRightHeight() {
        return rightContent.getMeasuredHeight();
    }

    // Click area covering the left (name) part of the popup
    public Bundle getLeftClickRect() {
        Bundle clickRectBundle = new Bundle();
        clickRectBundle.putInt("l", 0);
        clickRectBundle.putInt("r", this.getLeftWidth());
        clickRectBundle.putInt("t", this.getLeftHeight()
                + DisplayUtil.dipToPx(MARGIN_DP, context));
        clickRectBundle.putInt("b", DisplayUtil.dipToPx(MARGIN_DP, context));
        return clickRectBundle;
    }

    // Click area covering the right (delete) part of the popup
    public Bundle getRightClickRect() {
        Bundle clickRectBundle = new Bundle();
        clickRectBundle.putInt("l", this.getLeftWidth());
        clickRectBundle.putInt("r", this.getLeftWidth() + this.getRightWidth());
        clickRectBundle.putInt("t", this.getRightHeight()
                + DisplayUtil.dipToPx(MARGIN_DP, context));
        clickRectBundle.putInt("b", DisplayUtil.dipToPx(MARGIN_DP, context));
        return clickRectBundle;
    }


    /**
     * Taps on a click area go to the listener first; if it returns false, the superclass handles
     * them.
     */
    @Override
    public final boolean onTap(int index, int clickIndex, GeoPoint geoPoint) {
        if (tapListener != null) {
            if (tapListener.onPopupTap(index, clickIndex, geoPoint)) {
                return true;
            }
        }

        return super.onTap(index, clickIndex, geoPoint);
    }

    /**
     * Plain item taps go to onTap5 first and fall back to the superclass only if it returns false.
     */
    @Override
    public boolean onTap(int index) {
        if (tapListener != null) {
            if (tapListener.onTap5(index)) {
                return true;
            }
        }

        return super.onTap(index);
    }
}
