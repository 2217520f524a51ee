/*
 * Binds a saved home or company place to a header row. The constructor hands the data to bindData,
 * findViews looks up the label, distance and address text views, and refresh fills them from the
 * state holder.
 */
package com.baidu.baidumaps.poi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.bubble.MyMapController;
import com.baidu.baidumaps.poi.item.PoiStateHolder;

public class HomeCompanyHeader extends PoiDetailHolder {
    private TextView homeView;
    private TextView distanceView;
    private TextView addressView;

    private static final String HOME_LABEL = "家";
    private static final String COMPANY_LABEL = "公司";

    public HomeCompanyHeader(Object data, int pos, PoiStateHolder stateHolder) {
        bindData(data, pos, stateHolder);
    }

    @Override
    public View inflateView(LayoutInflater inflater) {
        return super.inflateView(inflater, R.layout.mymap_home_compamy);
    }

    @Override
    void findViews(View m_contentView) {
        homeView = (TextView) m_contentView.findViewById(R.id.tv_poi_home);
        distanceView = (TextView) m_contentView.findViewById(R.id.tv_poi_map_distance);
        addressView = (TextView) m_contentView.findViewById(R.id.tv_poi_mymap_address);
    }

    @Override
    public void refresh() {
        // Without a POI item nothing is written, so every view keeps its previous text.
        if (stateHolder.poiItem == null) {
            return;
        }
        // The distance is only rewritten when the item has a position, and the distanceTo result
        // is cast to int before formatting.
        if (stateHolder.poiItem.geo != null) {
            distanceView.setText(formatDistance((int) distanceTo(stateHolder.poiItem.geo)));
        }
        // State type 9 selects the home label and home name, and 11 the company label and company
        // name. Any other state type leaves the label and address untouched.
        switch (stateHolder.stateType) {
            case 9:
                homeView.setText(HOME_LABEL);
                addressView.setText(MyMapController.getInstance().getHomeName());
                break;
            case 11:
                homeView.setText(COMPANY_LABEL);
                addressView.setText(MyMapController.getInstance().getCompanyName());
                break;
        }
    }
}
