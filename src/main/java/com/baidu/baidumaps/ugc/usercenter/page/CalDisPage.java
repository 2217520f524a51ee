/*
 * Lets the user tap points on the shared map and shows the running total distance along them, with
 * an overlay drawing the measured path. Taps reach the page through a MapClickListener that
 * temporarily replaces the map layout's own listener and is swapped back out on detach. Every
 * added point, undone point or full reset goes through the same two steps: refreshUi updates the
 * distance label and button states, then refreshOverlay pushes the points' JSON to the overlay.
 * Leaving the page, by the top back button or by detaching, clears both the stored points and the
 * overlay.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.StreetRoadClickListener;
import com.baidu.baidumaps.ugc.usercenter.api.PoiRouteTrack;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.CalDisOverlay;
import com.baidu.platform.comapi.map.ItsMapObj;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;

import java.util.List;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")//所属taskManager
public class CalDisPage extends BasePage {
    private MapGLSurfaceView mapView;
    /**
     * Stores the measured points; its point count, formatted distance and JSON form drive the
     * label, the buttons and the overlay.
     */
    private PoiRouteTrack calDisManager;
    /**
     * Can be null if the map view has no overlay of this type, so every use below is guarded.
     */
    private CalDisOverlay calDisOverlay;
    private ImageView topBackButton = null;
    private TextView totalDisText = null;
    private ImageButton backButton = null;
    private ImageButton deleteButton = null;
    private DefaultMapLayout mapLayout;
    /**
     * The listener the map layout had before this page replaced it, kept so onDetach can put it
     * back.
     */
    private BaseMapViewListener savedMapViewListener;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The map view and the point store are built before super.onCreate, so both exist by the
        // time onViewCreated calls refreshUi.
        initMapView();
        initManager();
        super.onCreate(savedInstanceState);
    }

    private void initManager() {
        calDisManager = new PoiRouteTrack();
        // Starts the page with no points, so the total reads as empty and both buttons start
        // disabled.
        calDisManager.reset();
    }

    private void initMapView() {
        mapView = MapViewFactory.getInstance().getMapView();
        mapView.setStreetRoad(false);
        mapView.getController().setMapClickEnable(false);
        calDisOverlay = mapView.getOverlay(CalDisOverlay.class);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The container can be null when the page is inflated without a parent;
        // setClickable(false) keeps it from claiming taps meant for the map.
        if (container != null) {
            container.setClickable(false);
        }
        View rootView = inflater.inflate(R.layout.main_caldis_header, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        initViews(view);
        // Runs once before any point exists, putting the label and button states in step with the
        // empty store.
        refreshUi();
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(final View rootView) {
        topBackButton = (ImageView) rootView.findViewById(R.id.iv_topbar_left_back);
        totalDisText = (TextView) rootView.findViewById(R.id.total_dis_tv);

        backButton = (ImageButton) rootView.findViewById(R.id.caldis_btn_back);
        deleteButton = (ImageButton) rootView.findViewById(R.id.caldis_btn_right);

        mapLayout = (DefaultMapLayout) rootView.findViewById(R.id.defaultmaplayout_id);
        mapLayout.setPageTag("CalDisPG");
        mapLayout.init();
        savedMapViewListener = mapLayout.getMapViewListener();
        // From here on map taps go to MapClickListener and become measured points, until onDetach
        // restores savedMapViewListener.
        mapLayout.setMapViewListener(new MapClickListener());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Undoes only the newest point; the label and buttons refresh before the overlay
                // so all three show the same shorter path.
                calDisManager.removeLastPoint();
                refreshUi();
                refreshOverlay();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ControlLogStatistics.getInstance().addLog("CalDisPG.delete");
                // Drops every point at once; after this getPointCount is 0, so refreshUi disables
                // both buttons.
                calDisManager.reset();
                refreshUi();
                refreshOverlay();
            }
        });

        topBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mapView != null) {
                    // The map view is shared through MapViewFactory, so the touch listener is
                    // cleared here rather than left in place for the next page.
                    mapView.setOnTouchListener(null);
                }
                clearRoute();
                getTask().goBack();
            }
        });
    }

    private void refreshOverlay() {
        if (calDisOverlay != null) {
            String strJson = calDisManager.toJson();
            // A null JSON means there is nothing to draw, so the overlay is emptied and hidden
            // instead of being given data.
            if (strJson == null) {
                calDisOverlay.clear();
                calDisOverlay.SetOverlayShow(false);
            } else {
                calDisOverlay.setData(strJson);
                calDisOverlay.SetOverlayShow(true);
            }
            // Called in both branches so the map redraws whether the overlay was just filled or
            // just cleared.
            calDisOverlay.UpdateOverlay();
        }
    }

    private void refreshUi() {
        totalDisText.setText(calDisManager.formatDistance());
        // The undo and delete buttons are enabled together and only while at least one point is
        // stored.
        if (calDisManager.getPointCount() <= 0) {
            deleteButton.setEnabled(false);
            backButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
            backButton.setEnabled(true);
        }
    }

    private void clearRoute() {
        // Empties both the store and the overlay; unlike refreshOverlay it does not depend on what
        // toJson returns.
        calDisManager.reset();
        if (null != calDisOverlay) {
            calDisOverlay.clear();
            calDisOverlay.setData(null);
            calDisOverlay.UpdateOverlay();
            calDisOverlay.SetOverlayShow(false);
        }
    }

    @Override
    public void onDetach() {
        // Clears the route even when the page is left without the top back button, then hands map
        // taps back to the saved listener.
        clearRoute();
        if (mapLayout != null) {
            mapLayout.setMapViewListener(savedMapViewListener);
        }
        super.onDetach();
    }

    /**
     * A null point adds nothing and refreshes nothing; otherwise each coordinate is cast to int,
     * dropping any fraction, so a longitude of 12958000.7 is stored as X = 12958000, with latitude
     * stored as Y.
     */
    private void addPointFromMap(final com.baidu.platform.comapi.basestruct.GeoPoint geoPt) {
        Point pt = new Point();
        if (geoPt != null) {
            pt.setIntX((int) geoPt.getLongitude());
            pt.setIntY((int) geoPt.getLatitude());
            calDisManager.addPoint(pt);
            refreshUi();
            refreshOverlay();
        }
    }

    /**
     * Turns map taps into measured points: background taps, favourite markers, POI markers and the
     * location point each add one; every other callback here does nothing.
     */
    private class MapClickListener extends StreetRoadClickListener {

        @Override
        public void onClickedBackground(final int screenX, final int screenY) {
            // mMapView comes from StreetRoadClickListener; its projection turns the tap's screen
            // pixels into a map position.
            GeoPoint geoPt = mMapView.getProjection().fromPixels(screenX, screenY);
            addPointFromMap(geoPt);
        }

        @Override
        protected void onReGeoPoiClick(final GeoPoint geoPt) {
        }

        @Override
        public void onClickedStreetIndoorPoi(final MapObj indoorPoiObj) {
        }

        @Override
        public void onClickedPopup(final int nType) {
        }

        @Override
        protected void onFavouritePoiClick(final MapObj rgcObj) {
            // Builds a GeoPoint from the favourite's integer Y and X and sends it down the same
            // path as a background tap.
            addPointFromMap(new com.baidu.platform.comapi.basestruct.GeoPoint(rgcObj.geoPt.getIntY(), rgcObj.geoPt.getIntX()));
        }

        @Override
        protected void onPoiMarkerClick(final MapObj marker) {
            addPointFromMap(new com.baidu.platform.comapi.basestruct.GeoPoint(marker.geoPt.getIntY(), marker.geoPt.getIntX()));
        }

        @Override
        protected void onLocationPointClick(final MapObj locationPoint) {
            addPointFromMap(new com.baidu.platform.comapi.basestruct.GeoPoint(locationPoint.geoPt.getIntY(), locationPoint.geoPt.getIntX()));
        }

        @Override
        public void onClickedItem(final int bundleIndex, final GeoPoint geoPoint, final int itemIndex) {
        }

        @Override
        public void onClickedItsMapObj(final List<ItsMapObj> objs) {
        }

        @Override
        public void onClickedPoiObj(final List<MapObj> objs) {
        }

        @Override
        public void onClickedRouteObj(final List<MapObj> objs) {
        }

        @Override
        public boolean onTap(final GeoPoint p, final MapGLSurfaceView mapView) {
            // Both onTap overloads return true without acting, and item, ITS, POI-list and route
            // callbacks are empty, so those taps never add points on this page.
            return true;
        }

        @Override
        public boolean onTap(final int focusIndex) {
            return true;
        }

    }

}
