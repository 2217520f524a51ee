/*
 * A map-layer panel view: it inflates a header with satellite, 2D and 3D toggle buttons and a
 * container of layer switches, and places that header on top of a list of map skins. When attached
 * to a window, it restores the toggles from the shared MapViewConfig mode. It then reloads the
 * group ordering, the layer switches and the skin list, and only after that registers itself as
 * the toggle listener. Detaching unregisters it and tears down the layer adapter. Toggle callbacks
 * change the map mode, satellite flag, map theme and tilt, and log statistics, while the skin
 * group names, keys and order live in static fields shared by every instance.
 */
package com.baidu.mapframework.common.mapview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.skincenter.cache.SkinDataCache;
import com.baidu.baidumaps.slidebar.SkinListAdapter;
import com.baidu.baidumaps.slidebar.model.GroupInfo;
import com.baidu.baidumaps.slidebar.model.SlideBarModel;
import com.baidu.mapframework.common.beans.HeatMapLayerButtonEvent;
import com.baidu.mapframework.common.beans.RecommandLayerButtonEvent;
import com.baidu.mapframework.common.beans.map.FavLayerEvent;
import com.baidu.mapframework.common.beans.map.HotLayerEvent;
import com.baidu.mapframework.common.beans.map.IndoorFloorEvent;
import com.baidu.mapframework.common.beans.map.RecommandLayerEvent;
import com.baidu.mapframework.common.beans.map.TrafficUgcLayerButtonEvent;
import com.baidu.mapframework.common.beans.map.TrafficUgcLayerEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.dataengine.MapDataEngine;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.platform.comapi.util.setting.MapSettings;

import java.util.ArrayList;

/**
 * Listens to its own three mode toggles, so all toggle handling runs through onCheckedChanged.
 */
public class MapLayerLayout extends RelativeLayout implements
        CompoundButton.OnCheckedChangeListener {

    private View headerView;

    private CompoundButton satelliteButton;
    private CompoundButton button2D;
    private CompoundButton button3D;
    private TextView satelliteText;
    private TextView text2D;
    private TextView text3D;
    private LinearLayout layerContainer;
    private ListView skinListView;

    private MapGLSurfaceView mapView;
    private MapViewConfig mapViewConfig;

    private MapLayerAdapter layerAdapter;
    private String nlpVersion;
    private String pageTag;

    /**
     * Zoom ceiling applied when entering satellite mode; a map at level 20.5 is pulled back to 19
     * before satellite is switched on.
     */
    private static final int maxSatelliteLevel = 19;

    /**
     * One-shot flag: set2DMode clears it so the next 2D check callback skips logging and the mode,
     * theme and tilt changes and only updates text colors; that callback sets it back to true.
     */
    private boolean respond2D = true;

    //主题和工具两种分组方式，可设置组名称 可设置键值
    private static String themeGroupName = "\u4e3b\u9898\u5730\u56fe";
    private static String toolGroupName = "\u5de5\u5177\u5730\u56fe";

    /**
     * Keys given to skin entries; refreshOrderGroup overwrites these and the names when the cached
     * group list holds exactly two recognised groups.
     */
    private static  String themeGroupKey = "maptheme";
    private static  String toolGroupKey = "maptool";

    /**
     * Read by getSlibModel: true inserts the tool group at index 0, false appends it after the
     * themes.
     */
    private static boolean toolGroupFirst = true; //主题和工具谁先显示问题
    /**
     * True when the cached theme group list is non-empty; getSlibModel adds the tool group only
     * while this holds.
     */
    private static boolean hasOrderGroups = false; //拉取是否有成功

    public MapLayerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public MapLayerLayout(Context context) {
        this(context, null);
    }

    public MapLayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The header is inflated without a parent because refreshSkinList later adds it as a ListView
     * header; the skin list itself is found in this layout, the buttons and texts in the header.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.map_layer, this);
        mapView = MapViewFactory.getInstance().getMapView();
        mapViewConfig = MapViewConfig.getInstance();
        headerView = View.inflate(getContext(), R.layout.map_layer_header, null);
        satelliteButton = (CompoundButton) headerView.findViewById(R.id.layer_satellite);
        button2D = (CompoundButton) headerView.findViewById(R.id.layer_2d);
        button3D = (CompoundButton) headerView.findViewById(R.id.layer_3d);
        satelliteText = (TextView) headerView.findViewById(R.id.layer_satellite_text);
        text2D = (TextView) headerView.findViewById(R.id.layer_2d_text);
        text3D = (TextView) headerView.findViewById(R.id.layer_3d_text);
        layerContainer = (LinearLayout) headerView.findViewById(R.id.ll_layer);
        skinListView = (ListView) findViewById(R.id.lv_skin_map);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked callbacks are ignored, so each switch acts only on the button that has just
        // become checked.
        if (isChecked) {
            final MapStatus mapStatus = mapView.getMapStatus();
            switch (buttonView.getId()) {
            case R.id.layer_satellite:
                // "卫星图"
                recordLayerLog(pageTag + ".satelliteLayButton");
                satelliteText.setTextColor(Color.rgb(25, 141, 237));
                text2D.setTextColor(Color.rgb(0, 0, 0));
                text3D.setTextColor(Color.rgb(0, 0, 0));
                MapStatus status = mapView.getMapStatus();
                // Clamp before enabling satellite; when clamping happens, an indoor floor event
                // with null and false is posted as well.
                if (status.level > maxSatelliteLevel) {
                    status.level = maxSatelliteLevel;
                    mapView.setMapStatus(status);
                    BMEventBus.getInstance().post(new IndoorFloorEvent(null, false));
                }
                MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode.SATELLITE);
                mapView.setSatellite(true);

                // Satellite pairs with theme 2: a current theme 1 becomes 2 in the map controller
                // (on a worker thread) and in saved settings, and any other theme is kept.
                if(MapSettings.getInstance().getMapTheme() == 1) {
                    setMapTheme3(2,new Bundle());
                    MapSettings.getInstance().setMapTheme(2);
                }
        
                break;
            case R.id.layer_2d:
                // "平面图"
                if(respond2D) {
                    recordLayerLog(pageTag + ".2dLayButton");
                    MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode._2D);
                    mapView.setSatellite(false);


                    // The reverse pairing: leaving satellite turns theme 2 back into theme 1.
                    if(MapSettings.getInstance().getMapTheme() == 2) {
                        setMapTheme3(1,new Bundle());
                        MapSettings.getInstance().setMapTheme(1);
                    }

                    // Flat view: overlooking 0 is animated over 300 ms, starting from the status
                    // read at the top of this method.
                    mapStatus.overlooking = 0;
                    mapView.animateTo(mapStatus, 300);
                }else{
                    respond2D = true;
                }
                text2D.setTextColor(Color.rgb(25, 141, 237));
                satelliteText.setTextColor(Color.rgb(0, 0, 0));
                text3D.setTextColor(Color.rgb(0, 0, 0));
                break;
            case R.id.layer_3d:
                recordLayerLog(pageTag + ".3dLayButton");
                // "立体图"
                text3D.setTextColor(Color.rgb(25, 141, 237));
                satelliteText.setTextColor(Color.rgb(0, 0, 0));
                text2D.setTextColor(Color.rgb(0, 0, 0));
                MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode._3D);
                mapView.setSatellite(false);

                if(MapSettings.getInstance().getMapTheme() == 2) {
                    setMapTheme3(1,new Bundle());
                    MapSettings.getInstance().setMapTheme(1);
                }

                // 3D tilt: overlooking -65 is animated over 300 ms, and the other fields of the
                // current status are kept.
                mapStatus.overlooking = -65;
                mapView.animateTo(mapStatus, 300);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Attaches map center, zoom level and position status to the statistics record before adding
     * the log name; cx, cy and lv are cast to int, so a level of 15.7 is logged as 15.
     */
    private void recordLayerLog(String log) {
        String st = "";
        // NORMAL, FOLLOWING and COMPASS map to 0, 1 and 2; any other status is logged as an empty
        // string.
        switch (mapViewConfig.getPositionStatus()) {
        case NORMAL:
            st = "0";
            break;
        case FOLLOWING:
            st = "1";
            break;
        case COMPASS:
            st = "2";
            break;
        default:
            break;
        }
        final MapStatus mapStatus = mapView.getMapStatus();
        ControlLogStatistics.getInstance().addArg("cx", (int) mapStatus.centerPtX);
        ControlLogStatistics.getInstance().addArg("cy", (int) mapStatus.centerPtY);
        ControlLogStatistics.getInstance().addArg("lv", (int) mapStatus.level);
        ControlLogStatistics.getInstance().addArg("st", st);
        ControlLogStatistics.getInstance().addLog(log);
    }

    /**
     * Checks the 2D button from code without the effects of a user tap: the flag is cleared only
     * when the button is not already checked, since setChecked on a checked button raises no
     * callback that would reset it.
     */
    public void set2DMode(){
        if(!button2D.isChecked()){
            respond2D = false;
        }
        button2D.setChecked(true);
        text2D.setTextColor(Color.rgb(25, 141, 237));
        satelliteText.setTextColor(Color.rgb(0, 0, 0));
        text3D.setTextColor(Color.rgb(0, 0, 0));
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Toggle state is restored before the listeners are set below, so these setChecked calls
        // trigger no mode change, log or animation.
        switch (MapViewConfig.getInstance().getMapMode()) {
        case _2D:
            button2D.setChecked(true);
            text2D.setTextColor(Color.rgb(25, 141, 237));
            satelliteText.setTextColor(Color.rgb(0, 0, 0));
            text3D.setTextColor(Color.rgb(0, 0, 0));
            break;
        case SATELLITE:
            satelliteButton.setChecked(true);
            satelliteText.setTextColor(Color.rgb(25, 141, 237));
            text2D.setTextColor(Color.rgb(0, 0, 0));
            text3D.setTextColor(Color.rgb(0, 0, 0));
            break;
        case _3D:
            button3D.setChecked(true);
            text3D.setTextColor(Color.rgb(25, 141, 237));
            text2D.setTextColor(Color.rgb(0, 0, 0));
            satelliteText.setTextColor(Color.rgb(0, 0, 0));
            break;
        default:
            break;
        }

		// Group order must be refreshed before the skin list, because getSlibModel reads the
		// static group fields set here.
		refreshOrderGroup();

        refreshLayerList();
        refreshSkinList();

        nlpVersion = GlobalConfig.getInstance().getNlpVer();
        // Listeners are attached last; onDetachedFromWindow removes them, so each attach repeats
        // this order.
        satelliteButton.setOnCheckedChangeListener(this);
        button2D.setOnCheckedChangeListener(this);
        button3D.setOnCheckedChangeListener(this);
    }

	//获得分组标题
	public void refreshOrderGroup(){
		ArrayList<GroupInfo> orderList = SkinDataCache.getInstance().getThemeGroups();
		// hasOrderGroups follows whether the cache returned any group at all.
		if(orderList != null && orderList.size() > 0){
			hasOrderGroups = true;
		}else{
			hasOrderGroups = false;
		}
		// Only a list of exactly two groups whose first id is maptheme or maptool rewrites the
		// names, keys and order. Any other list keeps the earlier static values, such as the
		// defaults with the tool group first.
		if(hasOrderGroups &&  orderList.size() == 2){
			GroupInfo groupModel = orderList.get(0);
			if(groupModel.getGroupId().equals("maptheme")){
				toolGroupFirst = false;
				themeGroupName = groupModel.getGroupName();
				themeGroupKey = groupModel.getGroupId();
				toolGroupKey = orderList.get(1).getGroupId();
				toolGroupName = orderList.get(1).getGroupName();
			}else if(groupModel.getGroupId().equals("maptool")){
				toolGroupFirst = true;
				themeGroupName = orderList.get(1).getGroupName();
				themeGroupKey = orderList.get(1).getGroupId();
				toolGroupKey = groupModel.getGroupId();
				toolGroupName = groupModel.getGroupName();
			}
		}
	}

    public void refreshSkinList() {
        if (skinListView != null) {
            final ArrayList<SlideBarModel> listSkin = getSlibModel();
            if (!listSkin.isEmpty()) {
                // Removing first keeps the header from being added twice when this runs on every
                // attach; the adapter is set after the header is in place.
                skinListView.removeHeaderView(headerView);
                skinListView.addHeaderView(headerView);
                SkinListAdapter mapSkinLayerAdapter = new SkinListAdapter(listSkin, getContext());
                skinListView.setAdapter(mapSkinLayerAdapter);
            }
        }
    }

    /**
     * Rebuilds the layer switch list from the current config on each call and hands it to a new
     * MapLayerAdapter that fills layerContainer; each switch's on/off state is read live through
     * its LayerOnOffInterface.
     */
    public void refreshLayerList() {
        if (layerContainer != null) {
            final ArrayList<MapLayerModel> list = new ArrayList<>();
            final GlobalConfig globalConfig = GlobalConfig.getInstance();

            // The traffic event layer is listed only when isInternational returns false.
            if (!isInternational()) {
                list.add(new MapLayerModel(new LayerOnOffInterface() {
                    @Override
                    public boolean isLayerOnOff() {
                        return globalConfig.isTrafficUgcLayerOn();
                    }

                    @Override
                    public boolean isLayerNewOnOff() {
                        return false;
                    }
                }, R.drawable.map_layer_ugc, "\u8def\u51b5\u4e8b\u4ef6", new TrafficUgcLayerEvent(), "ugcSwitch", new TrafficUgcLayerButtonEvent()));
            }

            // The heat layer is listed only when the data engine reports heat map info, and the
            // recommend layer only when its switch is configured to show.
            if (MapDataEngine.getInstance().getHotMapCityInfo()) {
                list.add(new MapLayerModel(new LayerOnOffInterface() {
                    @Override
                    public boolean isLayerOnOff() {
                        return globalConfig.isHotMapLayerOn();
                    }

                    @Override
                    public boolean isLayerNewOnOff() {
                        return false;
                    }
                }, R.drawable.map_layer_hot, getContext().getString(R.string.layer_heat), new HotLayerEvent(), "heatMapButton", new HeatMapLayerButtonEvent()));
            }

            if (globalConfig.isRecommandSwitchShow()) {
                list.add(new MapLayerModel(new LayerOnOffInterface() {
                    @Override
                    public boolean isLayerOnOff() {
                        return globalConfig.isRecommandLayerOn();
                    }

                    @Override
                    public boolean isLayerNewOnOff() {
                        return false;
                    }
                }, R.drawable.map_layer_zhineng, getContext().getString(R.string.layer_recommand), new RecommandLayerEvent(), "", new RecommandLayerButtonEvent()));
            }

            // The favourite layer is always listed and uses the constructor without a button
            // event, so its getButtonEvent returns null.
            list.add(new MapLayerModel(new LayerOnOffInterface() {
                @Override
                public boolean isLayerOnOff() {
                    return globalConfig.isFavouriteLayerOn();
                }

                @Override
                public boolean isLayerNewOnOff() {
                    return false;
                }
            }, R.drawable.map_layer_fav, getContext().getString(R.string.layer_fav), new FavLayerEvent(), "showFavoriteButton"));

            layerAdapter = new MapLayerAdapter(list, getContext());
            layerAdapter.updateViews(layerContainer);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        satelliteButton.setOnCheckedChangeListener(null);
        button2D.setOnCheckedChangeListener(null);
        button3D.setOnCheckedChangeListener(null);
        // Clears the inflated switches and the adapter, so the next attach rebuilds them through
        // refreshLayerList.
        layerContainer.removeAllViews();
        layerAdapter.clearData();
        layerAdapter = null;
    }

    /**
     * Runs the controller's theme change through ThreadUtil.execute, so it may finish after
     * onCheckedChanged returns, while the callers save the new theme id in settings at once.
     */
    private void setMapTheme3(final int themeId,final Bundle bundle){
        ThreadUtil.execute(new Runnable(){
            public void run() {
                mapView.getController().setMapTheme(themeId,bundle);
            }
        });
    }
    /**
     * 获取所有的皮肤的分类列表信息
     */
    public static ArrayList<SlideBarModel> getSlibModel() {
        // Builds a flat list: a title row (show type 1), a built-in classic entry (show type 2,
        // material 0, effect -1), then the valid cached themes at level 0 or 1, all tagged with
        // the theme key and name.
        ArrayList<SlideBarModel> listSkin = new ArrayList<SlideBarModel>();
        SlideBarModel titlemodel = new SlideBarModel();
        titlemodel.setGroupName(themeGroupName);
        titlemodel.setGroupId(themeGroupKey);
        titlemodel.setShowType(1);

        listSkin.add(titlemodel);
        SlideBarModel classmodel = new SlideBarModel();
        classmodel.setGroupId(themeGroupKey);

        classmodel.setGroupName(themeGroupName);
        classmodel.setMaterialId(0);
        classmodel.setDisplayPosition(0);
        classmodel.setLevel(0);
        classmodel.setStyleMode(1);
        classmodel.setShowType(2);
        classmodel.setIconUrl("");
        classmodel.setSkinName("\u7ecf\u5178\u5730\u56fe");
        classmodel.setZipUrl("");
        classmodel.setBrowserUrl("");
        classmodel.setEffectType(-1);

        listSkin.add(classmodel);
        ArrayList<SlideBarModel> datacache = SkinDataCache.getInstance()
                .getMapThemes();
        if (null != datacache && datacache.size() >= 0) {
            for (SlideBarModel model : datacache) {
                // Cached models are modified in place with the current theme group key and name.
                if (model.getLevel() == 0 || model.getLevel() == 1) {
                    if(!model.isInvalid()){
                        model.setGroupId(themeGroupKey);
                        model.setGroupName(themeGroupName);
                        listSkin.add(model);
                    }

                }
            }
            //工具地图
            ArrayList<SlideBarModel> catchTool = SkinDataCache.getInstance()
                    .getSkinItems();
            // The tool group is a single row of show type 3 holding the valid level 0 or 1 tools
            // as children, added only once refreshOrderGroup found groups. With three valid themes
            // and toolGroupFirst true, the result is tools, title, classic, then the three themes.
            if (null != catchTool && !catchTool.isEmpty()&&hasOrderGroups) {
                ArrayList<SlideBarModel> tools = new ArrayList<SlideBarModel>();
                for (SlideBarModel model : catchTool) {
                    if ((model.getLevel() == 0 || model.getLevel() == 1)) {
                        if(!model.isInvalid()) {
                            model.setGroupId(toolGroupKey);
                            model.setGroupName(toolGroupName);
                            tools.add(model);
                        }
                    }
                }
                SlideBarModel model = new SlideBarModel();
                model.setGroupName(toolGroupName);
                model.setGroupId(toolGroupKey);
                model.setChildren(tools);
                model.setShowType(3);
                if(toolGroupFirst){
                    listSkin.add(0,model);
                }else {
                    listSkin.add(model);
                }

            }
        }
        return listSkin;
    }

    /**
     * Uses the center point and center city id of the current map; the result is whatever
     * isSupportedCity returns for them.
     */
    public boolean isInternational(){
        MapStatus point = MapInfoProvider.getMapInfo().getMapStatus();
        int cityId = MapInfoProvider.getMapInfo().getMapCenterCity();
        return PoiComponentDispatcher.getInstance().isSupportedCity(point.centerPtX, point.centerPtY, cityId);
    }
}
