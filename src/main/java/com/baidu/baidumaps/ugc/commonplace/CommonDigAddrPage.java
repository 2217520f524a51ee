/*
 * Shows the user's saved home or company address as a marker on the app's shared map view, and
 * lets the user confirm it or go edit it. onCreate reads both route nodes from RouteSettings.
 * onCreateView borrows the global map, adds one marker overlay, and records and then turns off the
 * map layers. onViewCreated resolves addressType, binds the buttons and centres the map on the
 * chosen node. Confirm saves the address, then either goes back or offers a dialog about the other
 * address, while Modify opens CommonAddrSearchPage. onDestroy removes the marker and restores the
 * recorded layers on the shared map.
 */
package com.baidu.baidumaps.ugc.commonplace;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterSync;
import com.baidu.baidumaps.ugc.usercenter.goout.ShortcutSyncInfo;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.usync.USyncManager;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.InnerOverlay;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.LocationOverlay;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MyMapOverlay;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeInfo;
import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONObject;

public class CommonDigAddrPage extends BasePage implements View.OnTouchListener {
    /**
     * Bundle key whose value is "home" or "company"; it is read from this page's arguments and
     * written into bundles sent to CommonAddrSearchPage.
     */
    public static final String FROM_TPE = "from";
    /**
     * Bundle key under which originArgs is nested when the search page is opened.
     */
    public static final String ORI_FROM_TPE = "ori_from";

    private View rootView;
    private DefaultMapLayout mapLayout;

    private FrameLayout backgroundLayout;
    private ImageView backButton;
    private TextView titleText;
    private TextView addressText;
    private ImageView addressIcon;
    private Button okButton;
    private Button modifyButton;

    private String addressType;
    private MapGLSurfaceView mapView;
    /**
     * Created once and added to the shared map view; onDestroy empties it and removes it again.
     */
    private ItemizedOverlay nodeOverlay;
    /**
     * A single marker reused for both address types; refreshView moves it instead of creating a
     * second one.
     */
    private OverlayItem nodeItem;
    private RouteNodeInfo homeNode;
    private RouteNodeInfo companyNode;
    /**
     * Stays null until saveAddress stores a node, which creates it with "from" set to 1 for home
     * or 10 for company; goBack2 hands it to the previous page.
     */
    private Bundle originArgs = null;
    /**
     * Set only by switchListener; navigateToSearch forwards originArgs only once this is true.
     */
    private boolean addressChanged = false;
    private MapStatus savedMapStatus;
    private boolean savedTraffic;
    private boolean savedStreetRoad;
    private boolean savedSatellite;
    private boolean savedHotMap;
    private boolean savedFavouriteLayer;
    /**
     * Guards the snapshot below so it is taken only on the first disableMapLayers call; later
     * calls would otherwise record the already-disabled state and restoreMapLayers could not bring
     * back the user's settings.
     */
    private boolean layersSaved = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nodes are read once per page instance; readArguments may replace one with an updated
        // node after returning from the search page.
        loadRouteNodes();
    }

    private void loadRouteNodes() {
        homeNode = RouteSettings.getInstance().getHomeNode();
        companyNode = RouteSettings.getInstance().getCompanyNode();
    }

    //已有的地图实例用来用做缩略图
    private void initMap() {
        mapLayout = (DefaultMapLayout) rootView
                .findViewById(R.id.defaultmaplayout_id);
        // The map view comes from MapViewFactory and is shared with the rest of the app, which is
        // why every layer change here is undone in onDestroy.
        mapView = MapViewFactory.getInstance().getMapView();
        mapLayout.setRoadConditionVisible(false);
        // onCreateView can run more than once for the same page, and this check keeps a second
        // marker overlay from being stacked on the shared map.
        if (nodeOverlay == null) {
            nodeOverlay = new ItemizedOverlay<OverlayItem>(MapViewFactory
                    .getInstance().getMapView().getContext().getResources()
                    .getDrawable(R.drawable.icon_gcoding), mapView);
            mapView.addOverlay(nodeOverlay);
        }
        disableMapLayers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept across view recreation; on reuse it must be detached from its
        // old parent, because Android refuses to add a view that still has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.common_addr_dig_layout, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        initMap();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: readArguments sets addressType and bindViews looks up titleText,
        // addressIcon and addressText before refreshView reads them.
        readArguments();
        bindViews();
        refreshView();
    }

    private void readArguments() {
        // On first entry the type comes from the arguments; on return from the search page the
        // field keeps its earlier value. If RouteSettings then holds an updated node of that type,
        // the page takes it and immediately goes back with backward arguments.
        if (!isNavigateBack()) {
            addressType = getArguments().getString(FROM_TPE);
        } else {
            if (addressType.equals("company")) {
                RouteNodeInfo updatedCompanyNode = RouteSettings.getInstance().getUpdatedCompanyNode();
                //添加了公司地址
                if (updatedCompanyNode != null) {
                    companyNode = updatedCompanyNode;
                    getTask().goBack(getBackwardArguments());
                }
            }
            if (addressType.equals("home")) {
                RouteNodeInfo updatedHomeNode = RouteSettings.getInstance().getUpdatedHomeNode();
                //添加了家庭地址
                if (updatedHomeNode != null) {
                    homeNode = updatedHomeNode;
                    getTask().goBack(getBackwardArguments());
                }
            }
        }
    }

    private void bindViews() {
        //屏蔽底部事件
        backgroundLayout = (FrameLayout) rootView.findViewById(R.id.common_addr_dig_background);
        // onTouch always returns true, so touches on this background are consumed and never reach
        // the map underneath.
        backgroundLayout.setOnTouchListener(this);

        backButton = (ImageView) rootView.findViewById(R.id.topbar_left_back);
        titleText = (TextView) rootView.findViewById(R.id.topbar_title_text);
        addressText = (TextView) rootView.findViewById(R.id.common_addr_text_dig);
        okButton = (Button) rootView.findViewById(R.id.common_addr_dig_ok_btn);
        modifyButton = (Button) rootView.findViewById(R.id.common_addr_dig_modify_btn);

        addressIcon = (ImageView) rootView.findViewById(R.id.common_addr_text_img);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
                ControlLogStatistics.getInstance().addLog("HCClainmPG.clainmConfirm");
            }
        });
        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToSearch();
                ControlLogStatistics.getInstance().addLog("HCClainmPG.clainmEdit");
            }
        });

        //返回按钮的返回键
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack2();
            }
        });
    }

    private void refreshView() {
        // Nothing is shown unless addressType is non-empty and the views are bound; a type other
        // than "company" or "home" sets no text or marker.
        if (addressType != null && !addressType.equals("") && titleText != null) {
            if (addressType.equals("company")) {
                titleText.setText("您的公司地址");
                addressIcon.setBackgroundResource(R.drawable.ic_route_work);
                if (companyNode != null) {
                    addressText.setText(companyNode.getKeyword());
                    if (nodeItem == null) {
                        // GeoPoint takes Y before X, so the node location's DoubleY is passed
                        // first; for example a location with x=10, y=20 becomes GeoPoint(20, 10).
                        nodeItem = new OverlayItem(
                                new GeoPoint(companyNode.getLocation().getDoubleY(), companyNode.getLocation().getDoubleX()),
                                "", "");
                    } else {
                        nodeItem.setGeoPoint(new GeoPoint(companyNode.getLocation().getDoubleY(), companyNode.getLocation().getDoubleX()));
                    }
                }
            }
            if (addressType.equals("home")) {
                titleText.setText("您的家庭地址");
                addressIcon.setBackgroundResource(R.drawable.ic_route_home);
                if (homeNode != null) {
                    addressText.setText(homeNode.getKeyword());
                    if (nodeItem == null) {
                        nodeItem = new OverlayItem(
                                new GeoPoint(homeNode.getLocation().getDoubleY(), homeNode.getLocation().getDoubleX()),
                                "", "");
                    } else {
                        nodeItem.setGeoPoint(new GeoPoint(homeNode.getLocation().getDoubleY(), homeNode.getLocation().getDoubleX()));
                    }
                }
            }
        }
        // When a marker exists, it is added to the overlay and the map is centred on it at zoom
        // level 15. After switchListener flips the type, the same item is moved to the other node
        // and the map re-centres.
        if (nodeItem != null) {
            nodeOverlay.addItem(nodeItem);
            mapView.setMapCenter(nodeItem.getPoint());
            mapView.setZoomLevel(15);
            mapView.refresh(nodeOverlay);
        }
    }

    private void disableMapLayers() {
        if (!layersSaved) {
            // The map status records tilt and rotation, which the lines below reset to 0, so
            // restoreMapLayers can bring them back through setMapStatus.
            savedMapStatus = mapView.getMapStatus();
            savedTraffic = mapView.isTraffic();
            savedStreetRoad = mapView.isStreetRoad();
            savedSatellite = mapView.isSatellite();
            savedHotMap = GlobalConfig.getInstance().isHotMapLayerOn();
            savedFavouriteLayer = GlobalConfig.getInstance().isFavouriteLayerOn();
            layersSaved = true;
        }
        mapView.setOverlooking(0);
        mapView.setRotation(0);
        mapView.setTraffic(false);
        mapView.setStreetRoad(false);
        mapView.setSatellite(false);
        // The heat map is switched off using the CITY heat-map type id, the same id
        // restoreMapLayers uses to switch it back.
        mapView.getController().getBaseMap().ShowHotMap(false, MapController.HeatMapType.CITY.getId());
        mapView.getOverlay(LocationOverlay.class)
                .SetOverlayShow(false);
        InnerOverlay overlay = (InnerOverlay) mapView
                .getOverlay(MyMapOverlay.class);
        // The favourite overlay is hidden and redrawn only when it is currently visible and
        // present.
        if (overlay != null && overlay.IsOverlayShow()) {
            overlay.SetOverlayShow(false);
            overlay.UpdateOverlay();
        }
    }

    private void restoreMapLayers() {
        // Restores the snapshot from the first disableMapLayers call. The favourite overlay is set
        // to its saved visibility only when it is now hidden, and the location overlay is always
        // shown again.
        mapView.setMapStatus(savedMapStatus);
        mapView.setTraffic(savedTraffic);
        mapView.setStreetRoad(savedStreetRoad);
        mapView.setSatellite(savedSatellite);
        mapView.getController().getBaseMap().ShowHotMap(savedHotMap, MapController.HeatMapType.CITY.getId());
        InnerOverlay overlay = (InnerOverlay) mapView.getOverlay(MyMapOverlay.class);
        if (overlay != null && !overlay.IsOverlayShow()) {
            overlay.SetOverlayShow(savedFavouriteLayer);
            overlay.UpdateOverlay();
        }
        mapView.getOverlay(LocationOverlay.class).SetOverlayShow(true);
    }

    private void onConfirmClick() {
        // saveAddress runs first so originArgs exists before goBack2 or setAddressListener use it.
        saveAddress();
        if (addressType.equals("company")) {
            // After saving company: if a home item with uid already exists, the page leaves.
            // Otherwise, if a home node is known locally, the user is asked to confirm it
            // (switchListener); if not, the user is asked to set one (setAddressListener). "Later"
            // goes back in both dialogs.
            if (RouteSearchUtils2.buildHomeItemWithUid() != null) {
                goBack2();
            } else if (homeNode != null) {
                new BMAlertDialog.Builder(getActivity())
                        .setMessage("顺便确认家庭地址?")
                        .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                        .setPositiveButton("去确认",
                                switchListener)
                        .setNegativeButton("一会再说", cancelListener)
                        .create().show();
            } else {
                new BMAlertDialog.Builder(getActivity())
                        .setMessage("顺便设置家庭地址?")
                        .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                        .setPositiveButton("去设置",
                                setAddressListener)
                        .setNegativeButton("一会再说", cancelListener)
                        .create().show();
            }
        }
        // Mirror of the company branch for a saved home address, with the company address as the
        // other one. The dialog does not change addressType synchronously, so at most one branch
        // runs per click.
        if (addressType.equals("home")) {
            if (RouteSearchUtils2.buildCompanyItemWithUid() != null) {
                goBack2();
            } else if (companyNode != null) {
                new BMAlertDialog.Builder(getActivity())
                        .setMessage("顺便确认公司地址?")
                        .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                        .setPositiveButton("去确认",
                                switchListener)
                        .setNegativeButton("一会再说", cancelListener)
                        .create().show();
            } else {
                new BMAlertDialog.Builder(getActivity())
                        .setMessage("顺便设置公司地址?")
                        .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                        .setPositiveButton("去设置",
                                setAddressListener)
                        .setNegativeButton("一会再说", cancelListener)
                        .create().show();
            }
        }
    }

    //返回Dialog点击的按钮
    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            goBack2();
        }
    };

    //切换地址类型
    DialogInterface.OnClickListener switchListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int whichButton) {
            if (addressType.equals("company")) {
                addressType = "home";
            } else if (addressType.equals("home")) {
                addressType = "company";
            }
            addressChanged = true;
            refreshView();
        }
    };

    DialogInterface.OnClickListener setAddressListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int whichButton) {
            // Opens the search page for the opposite type, nesting originArgs when present so it
            // can be carried back.
            Bundle bundle = new Bundle();
            if (addressType.equals("company")) {
                bundle.putString(FROM_TPE, "home");
            }
            if (addressType.equals("home")) {
                bundle.putString(FROM_TPE, "company");
            }

            if (originArgs != null) {
                bundle.putBundle(ORI_FROM_TPE, originArgs);
            }

            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), CommonAddrSearchPage.class.getName(), bundle);
        }
    };


    /**
     * When an address has been saved, the map layers are disabled again before returning with
     * originArgs; otherwise goBack receives null.
     */
    private void goBack2() {
        if (originArgs != null) {
            disableMapLayers();
        }
        getTask().goBack(originArgs);
    }

    private void navigateToSearch() {
        Bundle bundle = new Bundle();
        bundle.putString(FROM_TPE, addressType);
        // originArgs travels to the search page only after a type switch on this page.
        if (addressChanged && originArgs != null) {
            bundle.putBundle(ORI_FROM_TPE, originArgs);
        }
        // Unlike setAddressListener, which passes the activity, this navigation uses the
        // application context.
        TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getContext(), CommonAddrSearchPage.class.getName(), bundle);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onDestroy() {
        // The marker overlay is removed before restoring layers so the shared map no longer shows
        // this page's pin.
        if (nodeOverlay != null) {
            nodeOverlay.removeAll();
            mapView.removeOverlay(nodeOverlay);
        }
        restoreMapLayers();
        super.onDestroy();
    }

    private void saveAddress() {
        // A logged-in user uploads both shortcuts together; only the current type's info is filled
        // from the cached node, and the other is read from ShortcutSyncInfo. Without login,
        // saveCommonPlaces is called, and both callbacks only log.
        if (AccountManager2.getInstance().isLogin()) {
            if (addressType.equals("home") && homeNode != null) {
                ShortcutSyncInfo info = ShortcutSyncInfo.getHomeInfo(false);
                info.setAddressInfo(homeNode.getKeyword(), RouteSearchUtils2.pointToGeoString(homeNode.getLocation()), "");
                UserCenterSync.getInstance().uploadHomeAndCompany(info, ShortcutSyncInfo.getCompanyInfo(false));
            } else if (addressType.equals("company") && companyNode != null) {
                ShortcutSyncInfo info = ShortcutSyncInfo.getCompanyInfo(false);
                info.setAddressInfo(companyNode.getKeyword(), RouteSearchUtils2.pointToGeoString(companyNode.getLocation()), "");
                UserCenterSync.getInstance().uploadHomeAndCompany(ShortcutSyncInfo.getHomeInfo(false), info);
            }
        } else {
            UserCenterSync.getInstance().saveCommonPlaces(new USyncManager.ResponseCallback() {

                @Override
                public void onResult(JSONObject response) {
                    LogUtil2.e("USYNC", "csave onFailure");
                }

                @Override
                public void onSyncResult(JSONObject response) {
                    LogUtil2.e("USYNC", "csave onSuccess " + response);
                }

            });
        }

        // Regardless of login, the node is also written through ShortcutManager2. originArgs is
        // created only if absent, so a value set earlier is never overwritten.
        if (addressType.equals("home") && homeNode != null) {
            ShortcutManager2.getInstance().setHomeAddress(
                    homeNode.getKeyword(),
                    RouteSearchUtils2.pointToGeoString(homeNode.getLocation()));
            if (originArgs == null) {
                originArgs = new Bundle();
                originArgs.putInt("from", 1);
            }
        } else if (addressType.equals("company") && companyNode != null) {
            ShortcutManager2.getInstance().setCompanyAddress(
                    companyNode.getKeyword(),
                    RouteSearchUtils2.pointToGeoString(companyNode.getLocation()));
            if (originArgs == null) {
                originArgs = new Bundle();
                originArgs.putInt("from", 10);
            }
        }
    }
}
