/*
 * Hosts a MapLayerLayout built in code and passes it a page tag and refresh calls. While its view
 * exists, it listens on BMEventBus for EmptyMarker events. On each one it switches the layout to
 * 2D mode unless the map is in satellite mode.
 */
package com.baidu.mapframework.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidumaps.common.event.EmptyMarker;
import com.baidu.mapframework.common.mapview.MapLayerLayout;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.platform.comapi.util.BMEventBus;

public class MapLayerFragment extends Fragment implements BMEventBus.OnEvent{

    private MapLayerLayout mapLayerLayout;
    private String pageTag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapLayerLayout = new MapLayerLayout(getActivity());
        // setPageTag must run before onCreateView for the tag to reach the layout. Later calls
        // only change the field.
        mapLayerLayout.setPageTag(pageTag);
        // Paired with the unregist in onDestroyView, so events arrive only while the view exists.
        BMEventBus.getInstance().regist(this, EmptyMarker.class);
        return mapLayerLayout;
    }

    @Override
    public void onEvent(Object obj) {
        if (obj instanceof EmptyMarker) {
            onEventMainThread((EmptyMarker) obj);
        }
    }

    private void onEventMainThread(EmptyMarker event) {
        if (mapLayerLayout != null && MapViewConfig.getInstance().getMapMode() != MapViewConfig.MapMode.SATELLITE) {
            mapLayerLayout.set2DMode();
        }
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    /**
     * Does nothing until onCreateView has built the layout. The same holds for refreshSkinList.
     */
    public void refreshLayerList(){
        if(mapLayerLayout != null){
            mapLayerLayout.refreshLayerList();
        }
    }

    public void refreshSkinList(){
        if(mapLayerLayout != null){
            mapLayerLayout.refreshSkinList();
        }
    }

    @Override
    public void onDestroyView() {
        BMEventBus.getInstance().unregist(this);
        super.onDestroyView();
    }
}
