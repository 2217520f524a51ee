/*
 * Draws one indoor route leg on the map, taken from the indoor result held by RouteSearchManager.
 * loadRoute must succeed first, because it sets the shared legs and routeProvider fields that
 * highlightSteps and filterStepsByFloor use. highlightSteps redraws the route with the chosen
 * steps emphasised and adds a bubble marker for each of their POIs that has detail text.
 * zoomToSteps moves the camera to cover a set of steps. filterStepsByFloor picks the steps on one
 * floor of one building, so a caller can pass the result to the other two methods.
 */
package com.baidu.baidumaps.route.detail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.util.RouteMapController;
import com.baidu.entity.pb.IndoorNavi;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.component2.download.ComReport;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.ComplexPt;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.map.provider.IndoorRouteProvider;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.LinkedList;
import java.util.List;

public class IndoorDetailMapController {

    /**
     * The leg in use; null until loadRoute succeeds, and filterStepsByFloor dereferences it
     * without a check.
     */
    public IndoorNavi.Routes.Legs legs;

    private static final String TAG = IndoorDetailMapController.class.getSimpleName();

    private IndoorRouteProvider routeProvider;

    /**
     * A fixed viewport size passed to getZoomToBound; the real map view size is not read.
     */
    private static final int MAP_WIDTH = 480;
    private static final int MAP_HEIGHT = 800;
    /**
     * Subtracted from the computed zoom level before it is compared with 22 in zoomToSteps.
     */
    private static final double ZOOM_MARGIN = 0.4;

    /** True when the last indoor route result holds a leg with steps; nothing is drawn. */
    public boolean hasRouteData() {
        try {
            IndoorNavi.Routes.Legs leg = IndoorRouteProvider.extractRouteLeg(
                    RouteSearchManager.getInstance().indoorNavi);
            // A leg that exists but has no steps also counts as no data, and any exception thrown
            // during extraction gives false.
            return leg != null && leg.getStepsCount() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean loadRoute() {
        try {
            IndoorNavi indoor = RouteSearchManager.getInstance().indoorNavi;
            legs = IndoorRouteProvider.extractRouteLeg(indoor);
            // Called only so that a null leg throws here and takes the report-and-return-false
            // path, instead of failing later in the provider.
            legs.getSteps(0);
        } catch (Exception e) {
            ComReport.reportExpPoint("RouteResultIndoorDetailMapPage", "route result has no legs "+ e.getMessage());
            LogUtil2.logException(TAG, "RouteResultIndoorMapController init error", e);
            return false;
        }
        // Earlier route overlays are cleared, and the provider is built, only after the leg is
        // known to be usable. On failure routeProvider keeps its previous value, which is null on
        // a new instance.
        RouteMapController.getInstance().resetRouteOverlays();
        routeProvider = new IndoorRouteProvider(legs);
        return true;
    }

    /**
     * Needs a prior successful loadRoute. Layer 0 is re-rendered even when the list is null, but
     * markers are added only for a non-null list. All steps' markers go to the map in one
     * showItemOverlay call.
     */
    public void highlightSteps(List<IndoorNavi.Routes.Legs.Steps> highLightSteps) {
        routeProvider.setHighLightSteps(highLightSteps);
        RouteMapController.getInstance().updateRenderData(0, routeProvider.getRenderData());
        if (highLightSteps != null) {
            List<OverlayItem> items = new LinkedList<>();
            for (IndoorNavi.Routes.Legs.Steps step : highLightSteps) {
                items.addAll(buildPoiOverlays(step));
            }
            RouteMapController.getInstance().showItemOverlay(items);
        }
    }

    /**
     * The camera target is the union of each step's path bounding box, taking the smallest
     * left-bottom and the largest right-top. For example, boxes (10,20)-(30,40) and (5,25)-(25,50)
     * give (5,20)-(30,50). An empty or null list leaves the camera unchanged.
     */
    public void zoomToSteps(List<IndoorNavi.Routes.Legs.Steps> steps) {
        if (steps == null || steps.isEmpty()) {
            return;
        }

        MapBound bound = new MapBound();
        ComplexPt complexPt = ComplexPt.createComplexPt(steps.get(0).getSpathList());
        bound.leftBottomPt = complexPt.mLL;
        bound.rightTopPt = complexPt.mRu;

        for (IndoorNavi.Routes.Legs.Steps step : steps) {
            complexPt = ComplexPt.createComplexPt(step.getSpathList());

            if (complexPt.mLL.getDoubleX() < bound.leftBottomPt.getDoubleX()) {
                bound.leftBottomPt.setDoubleX(complexPt.mLL.getDoubleX());
            }
            if (complexPt.mLL.getDoubleY() < bound.leftBottomPt.getDoubleY()) {
                bound.leftBottomPt.setDoubleY(complexPt.mLL.getDoubleY());
            }
            if (complexPt.mRu.getDoubleX() > bound.rightTopPt.getDoubleX()) {
                bound.rightTopPt.setDoubleX(complexPt.mRu.getDoubleX());
            }
            if (complexPt.mRu.getDoubleY() > bound.rightTopPt.getDoubleY()) {
                bound.rightTopPt.setDoubleY(complexPt.mRu.getDoubleY());
            }
        }

        float level = MapViewFactory.getInstance().getMapView().getZoomToBound(bound, MAP_WIDTH,
                MAP_HEIGHT);
        // A level of 22.4 or more, after the margin, means the whole box fits at zoom 22 or
        // closer, so the map animates to the box. Otherwise, for example at level 21, the camera
        // goes to zoom 22 centred on the first step's start point rather than zooming out.
        if ((level - ZOOM_MARGIN) >= 22) {
            RouteMapController.getInstance().animateToBound(bound);
        } else {
            RouteMapController.getInstance().animateToPoint(22,
                    PBConvertUtil.decryptPointFromArray(steps.get(0).getSstartLocationList()));
        }
    }

    /**
     * A step is kept only when it has both a floor id and a building id and both match exactly.
     * Order is preserved, and a fresh list is returned, empty when nothing matches.
     */
    public List<IndoorNavi.Routes.Legs.Steps> filterStepsByFloor(String floorID, String buildingID) {
        List<IndoorNavi.Routes.Legs.Steps> stepList = new LinkedList<>();

        for (IndoorNavi.Routes.Legs.Steps step : legs.getStepsList()) {
            if ((step.hasFloorid() && TextUtils.equals(step.getFloorid(), floorID))
                    && (step.hasBuildingid() && TextUtils.equals(step.getBuildingid(), buildingID))) {
                stepList.add(step);
            }
        }
        return stepList;
    }

    /**
     * Only POIs with non-empty detail text get a marker. The decrypted point's Y becomes the
     * GeoPoint's first argument and X its second. Anchor (0,1) pins the bubble's bottom-left
     * corner to the location.
     */
    private List<OverlayItem> buildPoiOverlays(IndoorNavi.Routes.Legs.Steps steps) {
        List<OverlayItem> items = new LinkedList<>();
        for (IndoorNavi.Routes.Legs.Steps.Pois poi : steps.getPoisList()) {
            if (!TextUtils.isEmpty(poi.getDetail())) {
                Point location = PBConvertUtil.decryptPointFromArray(poi.getLocationList());
                OverlayItem item = new OverlayItem(new GeoPoint(location.getDoubleY(), location.getDoubleX()),
                        poi.getName(), "");
                item.setAnchor(0, 1);

                LinearLayout linearLayout = new LinearLayout(AppContextHolder.getAppContext());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setBackgroundResource(R.drawable.bubble_indoor_bg);
                TextView textView = new TextView(AppContextHolder.getAppContext());
                textView.setSingleLine(true);
                textView.setTextColor(Color.WHITE);
                textView.setText(poi.getDetail());
                linearLayout.addView(textView);
                // The bubble view is never attached to a window, so it is measured with
                // UNSPECIFIED to take its natural size and then laid out by hand before being
                // rendered into a drawing-cache bitmap.
                linearLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                linearLayout.layout(0, 0, linearLayout.getMeasuredWidth(), linearLayout.getMeasuredHeight());
                linearLayout.buildDrawingCache();
                Bitmap bitmap = linearLayout.getDrawingCache();
                // When no bitmap is produced, for example because the view measured to zero size,
                // the POI is dropped and gets no marker.
                if (bitmap != null) {
                    Drawable d = new BitmapDrawable(bitmap);
                    linearLayout.setDrawingCacheEnabled(false);
                    item.setMarker(d);
                    items.add(item);
                }
            }
        }
        return items;
    }
}
