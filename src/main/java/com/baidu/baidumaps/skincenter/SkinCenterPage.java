/*
 * Shows the map-skin grid: a built-in classic entry followed by the cached themes that qualify,
 * rebuilt whenever SkinDataCache reports an update. The content view is inflated once and reused
 * across onCreateView calls until onDestroyView drops it. onDestroyView also removes the cache
 * listener and the event-bus registration. The page registers for sticky DrawerState events in
 * onResume; an enabled DrawerState triggers a user-level fetch, a grid refresh and removal of that
 * sticky event.
 */
package com.baidu.baidumaps.skincenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.skincenter.cache.SkinDataCache;
import com.baidu.baidumaps.skincenter.grid.SkinGridAdapter;
import com.baidu.baidumaps.slidebar.DrawerState;
import com.baidu.baidumaps.slidebar.model.SlideBarModel;
import com.baidu.baidumaps.ugc.usercenter.api.UserApi;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterPrefs;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.platform.comapi.util.BMEventBus;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class SkinCenterPage extends BasePage implements BMEventBus.OnEvent {

    private GridView gridView;
    private View contentView;
    private SkinGridAdapter adapter;
    private View backButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cache listener is added only on first inflation; onDestroyView removes it and clears
        // contentView, so the next onCreateView inflates and registers again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.skin_center, container, false);
            gridView = (GridView) contentView.findViewById(R.id.gv_center_list);
            backButton = contentView.findViewById(R.id.ugc_title_left_back);
            SkinDataCache.getInstance().addListener(skinUpdateListener);
            refreshSkinList();
        } else {
            // A reused view may still be attached to the previous container, and adding a child
            // that already has a parent throws, so it is detached first.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTask().goBack(null);
            }
        });
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        BMEventBus.getInstance().registSticky(this, DrawerState.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (contentView != null) {
            contentView = null;
        }
        BMEventBus.getInstance().unregist(this);
        SkinDataCache.getInstance().removeListener(skinUpdateListener);
    }

    SkinDataCache.SkinUpdateListener skinUpdateListener = new SkinDataCache.SkinUpdateListener() {

        @Override
        public void onUpdate() {
            refreshSkinList();
        }

    };

    public void refreshSkinList() {
        // Skipped while the grid has not been found yet.
        if (gridView != null) {
            // 默认的经典地图皮肤
            ArrayList<SlideBarModel> list = new ArrayList<>();
            // The classic entry uses materialId 0 and is always first, added without the
            // displayPosition filter that applies to cached themes.
            SlideBarModel classmodel = new SlideBarModel();
            classmodel.setMaterialId(0);
            classmodel.setDisplayPosition(1);
            classmodel.setStyleMode(1);
            classmodel.setIconUrl("");
            classmodel.setSkinName("经典地图");
            classmodel.setSubSize("2.5");
            classmodel.setEffectType(-1);
            list.add(classmodel);
            ArrayList<SlideBarModel> skinModels = SkinDataCache.getInstance().getMapThemes();
            if (skinModels != null) {
                for (SlideBarModel skinModel : skinModels) {
                    // Example: cached themes with displayPosition 0, 1 and 2, where the third is
                    // invalid, yield a list of the classic entry and the first theme only.
                    if ((skinModel.getDisplayPosition() == 0 || skinModel.getDisplayPosition() == 2)
                            && !skinModel.isInvalid()) {
                        list.add(skinModel);
                    }
                }
            }
            // A new adapter is built on each refresh instead of updating the old one.
            adapter = new SkinGridAdapter(list, getContext());
            gridView.setAdapter(adapter);
        }
    }

    @Override
    public void onEvent(Object obj) {
        if (obj instanceof DrawerState) {
            onEventMainThread((DrawerState) obj);
        }
    }

    private void onEventMainThread(DrawerState obj) {
        if (obj != null && obj.enabled) {
            // The level fetch runs alongside the refresh below. A failed request, or a reply
            // without a data object, stores nothing, and a reply whose data lacks lv stores 0.
            UserApi.fetchUserLevelByFrom(new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                }

                @Override
                public void onSuccess(int i, Header[] headers, String responseString) {
                    try {
                        JSONObject response = new JSONObject(responseString);
                        int level = response.getJSONObject("data").optInt("lv");
                        UserCenterPrefs.getInstance().setSysLevel(level);
                    } catch (Exception e) {

                    }
                }
            }, "mapskin");
            refreshSkinList();
            // Removing the sticky event after handling keeps the registSticky in onResume from
            // handling the same enabled state again.
            BMEventBus.getInstance().removeStickyEvent(DrawerState.class);
        }
    }

}
