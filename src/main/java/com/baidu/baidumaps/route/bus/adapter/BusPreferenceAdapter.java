/*
 * Builds the list of bus route preference options and draws each row with a marker on the selected
 * one. Each option pairs a display label with a bus routing strategy. The options live in a static
 * list shared by every instance, and loadPreferences rebuilds it when an adapter is constructed.
 * The two subway options are added only when the route manager's current city says subway is
 * supported. normalizePreferName maps those two subway labels to shorter forms and returns any
 * other name unchanged.
 */
package com.baidu.baidumaps.route.bus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.bus.manager.BusRouteManager;
import com.baidu.baidumaps.route.util.RouteViewUtils;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交路线偏好选项列表
 */
public class BusPreferenceAdapter extends BaseAdapter {
    /**
     * Static, so all adapter instances and outside readers share one list, and building a new
     * adapter clears and refills it for all of them.
     */
    public static List<Preference2> items = new ArrayList<Preference2>();
    private Context context;
    /**
     * Starts at 0, the first option, and setSelected does not check it against the list size.
     */
    private int selectedIndex = 0;

    public BusPreferenceAdapter(Context context) {
        this.context = context;
        loadPreferences();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelected(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Ignores convertView and inflates a new row on every call, so no state is carried over
        // from a recycled row.
        convertView = View.inflate(context, R.layout.route_bus_preferences_item, null);
        TextView itemTitle = (TextView) convertView.findViewById(R.id.route_preferences_text_id);
        ImageView itemSelect = (ImageView) convertView.findViewById(R.id.route_preferences_image_id);
        Preference2 preference2 = items.get(position);

        itemTitle.setText(preference2.name);

        // Only the row whose position equals selectedIndex gets the switch-on drawable; every
        // other row has its marker background cleared.
        if (getSelectedIndex() == position) {
            RouteViewUtils.setViewBackground(itemSelect, R.drawable.layer_skin_switch_on);
        } else {
            itemSelect.setBackgroundDrawable(null);
        }

        return convertView;
    }


    public void loadPreferences() {
        // Stays false when the bus result or current city is missing or the city lacks a subway
        // flag, so only the four base options are built.
        boolean supSubWay = false;

        if (BusRouteManager.getInstance().bus != null
                && BusRouteManager.getInstance().bus.getCurrentCity() != null
                && BusRouteManager.getInstance().bus.getCurrentCity().hasSupSubway()) {
            supSubWay = BusRouteManager.getInstance().bus.getCurrentCity().getSupSubway();
        }

        // Clearing first means repeated calls never duplicate entries; the list ends with 4 items,
        // or 6 when subway is supported.
        items.clear();
        items.add(new Preference2("推荐线路", RoutePlanByBusStrategy.RECOMMEND));
        items.add(new Preference2("时间短", RoutePlanByBusStrategy.LESS_TIME));
        items.add(new Preference2("少换乘", RoutePlanByBusStrategy.LESS_STOP));
        items.add(new Preference2("少步行", RoutePlanByBusStrategy.LESS_WALK));
        if (supSubWay) {
            items.add(new Preference2("地铁优先", RoutePlanByBusStrategy.SUBWAY_FIRST));
            items.add(new Preference2("不坐地铁", RoutePlanByBusStrategy.NO_SUBWAY));
        }
    }

    /**
     * Only exact matches of the two subway labels are renamed; any other input, null included,
     * comes back as it was passed.
     */
    public static String normalizePreferName(String sortName) {
        String normalized = sortName;

        if ("地铁优先".equals(sortName)) {
            normalized = "坐地铁";
        } else if ("不坐地铁".equals(sortName)) {
            normalized = "非地铁";
        }

        return normalized;
    }

    public static class Preference2 {
        public String name;
        public RoutePlanByBusStrategy strategy;

        public Preference2(String name, RoutePlanByBusStrategy strategy) {
            this.name = name;
            this.strategy = strategy;
        }
    }
}
