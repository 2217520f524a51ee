/*
 * Base for the nearby diamond panels: it fills dataList from locally held cards and, when fewer
 * than getItemCount are present, asks EnjoyCardManager once for the cards under getDataKey, then
 * binds the views once there are enough. The constructor subscribes the panel to EnjoyCardManager
 * and to skin-change events on BMEventBus, and destroy removes both subscriptions. Callers
 * construct the panel, call load, and later call destroy. onCardsLoaded posts its refresh to the
 * UI thread.
 */
package com.baidu.baidumaps.nearby.panel;

import android.view.View;

import com.baidu.baidumaps.nearby.action.NearbyUtils;
import com.baidu.baidumaps.nearby.enjoy.EnjoyCardManager;
import com.baidu.baidumaps.nearby.enjoy.EnjoyMaterial;
import com.baidu.mapframework.common.beans.map.BMSkinChangeEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractNearbyPanel implements EnjoyCardManager.EnjoyCardListener , BMEventBus.OnEvent {

    protected List<EnjoyMaterial> dataList = new ArrayList<>();
    protected View rootView;
    /**
     * Set by the first requestData call and never cleared, so each panel asks for default cards at
     * most once, even if the reply is still too short.
     */
    private boolean dataRequested = false;

    AbstractNearbyPanel(View root) {
        this.rootView = root;
        EnjoyCardManager.getInstance().addListener(this);
        BMEventBus.getInstance().regist(this, BMSkinChangeEvent.class);
    }

    protected abstract int getItemCount();

    protected abstract void refreshViews();

    protected abstract String getDataKey();

    protected abstract void loadLocalData();

    protected abstract void loadDefaultData();

    private void refreshOrRequest() {
        // A short list, such as 3 cards for a 4-item panel, triggers a request instead of a
        // partial bind.
        if (dataList == null || dataList.size() < getItemCount()) {
            requestData();
            return;
        }
        refreshViews();
    }

    private void requestData() {
        if (!dataRequested) {
            dataRequested = true;
            EnjoyCardManager.getInstance().loadDefaultCards(this, getDataKey());
        }
    }

    @Override
    public void onCardsLoaded(List<EnjoyMaterial> data) {
        dataList.clear();
        dataList.addAll(data);

        // The list is replaced on the calling thread; only the view update is moved to the UI
        // thread.
        ThreadUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshOrRequest();
            }
        });
    }

    @Override
    public int getType() {
        return 0;
    }

    public void destroy() {
        EnjoyCardManager.getInstance().removeListener(this);
        BMEventBus.getInstance().unregist(this);
    }

    @Override
    public void onEvent(Object o) {

    }

    public void load() {
        if (NearbyUtils.isFarRoaming()) {
            // Far roaming with a roam city type of 3 or higher reads the no-local cards, and every
            // other case reads the online cards. Either way, refreshOrRequest then decides whether
            // a request is still needed.
            if (GlobalConfig.getInstance().getRoamCityType() >= 3) {
                loadLocalData();
            } else {
                loadDefaultData();
            }
        } else {
            loadDefaultData();
        }
        refreshOrRequest();
    }
}
