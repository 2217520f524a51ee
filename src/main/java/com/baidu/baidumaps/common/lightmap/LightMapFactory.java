/*
 * Builds the one off-screen map that light map views share. It places a MapTextureView in the
 * container activity and gives it a MapController that reuses the main map view's base map id. The
 * controller is set up from a Bundle of camera and storage settings. The constructor runs these
 * steps in order: create the controller, initialise its resources, then attach it to the view. The
 * getters return the view, the controller, and the overlays on that view that the renderer fills.
 */
package com.baidu.baidumaps.common.lightmap;

import android.os.Bundle;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.ITSRouteOverlay;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapTextureView;
import com.baidu.platform.comapi.map.PoiDynamicMapOverlay;
import com.baidu.platform.comapi.map.RouteOverlay;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.List;

/**
 *  轻量级MapView的工厂，它创建一个MapTextureView，并交给LightMapManager管理
 *  <br/> 其中会创建一个MapController挂载到MapTextureView上，并进行相应资源的初始化
 *  <br/> 同时还提供MapTextureView相关的一些Overlay以便其他类调用显示设置数据
 *
 */
public class LightMapFactory{
    private final MapTextureView mapTextureView;
    private final MapController mapController;

    public LightMapFactory(){
        // The view takes the container activity as its context. Any exception thrown while
        // building the factory is caught by LightMapManager.ensureFactory, which then treats the
        // factory as unavailable.
        mapTextureView = new MapTextureView(TaskManagerFactory.getTaskManager().getContainerActivity());
        mapController = new MapController();
        // 复用原有地图id,以便加载同样的BaseMap
        mapController.createByDuplicateAppBaseMap(MapViewFactory.getInstance().getMapView().getController().getMapId());
        if (!AppContextHolder.isInitialized()){
            synchronized (AppContextHolder.class){
            }
        }
        Bundle bundle = new Bundle();
        MapViewConfig config = MapViewConfig.getInstance();
        // Zoom level 18 is fixed. Only the centre point comes from the shared MapViewConfig, so
        // the starting camera sits on the main map's centre.
        bundle.putDouble("level", 18D);
        bundle.putDouble("centerptx", config.getCenterPtX());
        bundle.putDouble("centerpty", config.getCenterPtY());
        bundle.putDouble("centerptz", config.getCenterPtZ());
        bundle.putInt("left", 0);
        bundle.putInt("top", 0);
        // The viewport uses the view's current size. The view was just created and has not been
        // laid out yet, and Android reports 0 for an unlaid-out view.
        int height = getMapTextureView().getHeight();
        int width = getMapTextureView().getWidth();
        bundle.putInt("right", width);
        bundle.putInt("bottom", height);
        // The module output path, the data and cache directories, and the per-layer temporary size
        // limits all come from the current storage settings. This map therefore uses the same
        // storage locations as the main map.
        bundle.putString("modulePath", SysOSAPIv2.getInstance().getOutputDirPath());
        bundle.putString("appSdcardPath", StorageSettings.getInstance().getCurrentStorage().getDataPath());
        bundle.putString("appCachePath", StorageSettings.getInstance().getCurrentStorage().getPrimaryCachePath());
        bundle.putString("appSecondCachePath", StorageSettings.getInstance().getCurrentStorage().getSecondaryCachePath());
        bundle.putInt("mapTmpMax", StorageSettings.getInstance().getMapTmpStgMax());
        bundle.putInt("domTmpMax", StorageSettings.getInstance().getDomTmpStgMax());
        bundle.putInt("itsTmpMax", StorageSettings.getInstance().getItsTmpStgMax());
        bundle.putInt("ssgTmpMax", StorageSettings.getInstance().getSsgTmpStgMax());
        mapController.initMapResources(bundle);
        mapTextureView.attachBaseMapController(mapController);
    }


    public MapTextureView getMapTextureView(){
        return mapTextureView;
    }

    /**
     * The renderer fills these traffic overlays by list position.
     */
    public List<ITSRouteOverlay> getItsRouteOverlays(){
        return getMapTextureView().getITSRouteOverlays();
    }

    public RouteOverlay getRouteOverlay(){
        return getMapTextureView().getOverlay(RouteOverlay.class);
    }

    public PoiDynamicMapOverlay getPoiDynamicMapOverlay(){
        return getMapTextureView().getOverlay(PoiDynamicMapOverlay.class);
    }

    public MapController getMapController(){
        return mapController;
    }

}
