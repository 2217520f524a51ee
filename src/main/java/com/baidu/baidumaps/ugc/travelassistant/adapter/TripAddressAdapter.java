/*
 * Feeds a list that mixes address rows and trip rows, choosing the kind by each TripItem's type
 * field. setData copies the caller's list and asks the list view to redraw. getView then inflates
 * or reuses a row, fills its holder and wires click handlers. Each handler logs a statistics event
 * and hands the row's AddressItem or TripItem2 to the ItemClickCallback given at construction. The
 * edit button on address rows does not use the callback: it shares one static listener that opens
 * the common-address page.
 */
package com.baidu.baidumaps.ugc.travelassistant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrPage;
import com.baidu.baidumaps.ugc.commonplace.ShortcutManager2;
import com.baidu.baidumaps.ugc.travelassistant.widget.tripcard.TripItem;
import com.baidu.baidumaps.ugc.travelassistant.widget.tripcard.TripItem2;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class TripAddressAdapter extends BaseAdapter {

    /**
     * One static instance serves every address row, because it keeps no row state; it logs, then
     * navigates using the application context.
     */
    private static View.OnClickListener recentEditListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ControlLogStatistics.getInstance().addLog("RouteDMapPG.recentEdit");
            TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getAppContext(), CommonAddrPage.class.getName());
        }
    };

    /**
     * Implemented by the owner of the list to act on a tapped trip or address row; the adapter
     * logs the click just before calling it.
     */
    public interface ItemClickCallback {
        void onTripClick(TripItem2 model);
        void onAddressClick(ShortcutManager2.AddressItem item);
    }

    private final ItemClickCallback callback;

    private LayoutInflater inflater;
    private List<TripItem> items;

    public TripAddressAdapter(ItemClickCallback callback) {
        this.callback = callback;
        this.items = new ArrayList<TripItem>();
        inflater = (LayoutInflater) AppContextHolder.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void setData(List<TripItem> data) {
        // The list is copied, so later changes to the caller's list do not reach the rows until
        // setData is called again; a null argument throws here.
        items = new ArrayList<TripItem>(data);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType passes each item's type through unchanged, so every TripItem type must
        // be 0 or 1 to stay within this count of two.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TripItem result = items.get(position);

        // type 0 is an address row, anything else is a trip row
        if (result.type == 0) {
            final AddressViewHolder holder;
            final ShortcutManager2.AddressItem item = result.addressItem;
            // A recycled convertView always comes from the same view type, so its tag is an
            // AddressViewHolder here. The show event is logged only on this inflation path, so it
            // fires when a new row view is created, not on every bind.
            if (convertView == null) {
                holder = new AddressViewHolder();
                convertView = inflater.inflate(R.layout.travel_assistant_route_page_address_item, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.travel_assistant_address_list_name);
                holder.editButton = convertView.findViewById(R.id.travel_assistant_address_edit);
                holder.layout = convertView.findViewById(R.id.travel_assistant_address_layout);

                ControlLogStatistics.getInstance().addLog("RouteDMapPG.recentShow");

                convertView.setTag(holder);
            } else {
                holder = (AddressViewHolder) convertView.getTag();
            }

            // The listener is set again on each bind because a recycled row view may now show a
            // different item, and the closure must capture the current one.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ControlLogStatistics.getInstance().addLog("RouteDMapPG.recentAdd");
                    callback.onAddressClick(item);
                }
            });

            holder.nameText.setText(result.addressItem.address);
            holder.editButton.setOnClickListener(recentEditListener);
        } else {
            final TripViewHolder holder;
            final TripItem2 model = result.listModel;
            if (convertView == null) {
                holder = new TripViewHolder();
                convertView = inflater.inflate(R.layout.travel_assistant_route_page_trip_item, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.travel_assistant_trip_list_name);
                holder.timeText = (TextView) convertView.findViewById(R.id.travel_assistant_trip_list_time);
                holder.layout = convertView.findViewById(R.id.travel_assistant_trip_layout);

                ControlLogStatistics.getInstance().addLog("RouteDMapPG.recentShow");

                convertView.setTag(holder);
            } else {
                holder = (TripViewHolder) convertView.getTag();
            }
            // The listener is replaced on every bind for the same reason as on address rows: the
            // captured model must match the position being shown.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ControlLogStatistics.getInstance().addLog("RouteDMapPG.tripMoreClick");
                    callback.onTripClick(model);
                }
            });
            // The title is the trip name prefixed with the character 去. timeText falls back to
            // defaultTimeText when it is null or empty.
            holder.nameText.setText("去" + result.listModel.name);
            if (!TextUtils.isEmpty(result.listModel.timeText))
                holder.timeText.setText(result.listModel.timeText);
            else
                holder.timeText.setText(result.listModel.defaultTimeText);
        }

        return convertView;
    }

    private static class AddressViewHolder {
        public TextView nameText;
        public View editButton;
        public View layout;
    }

    private static class TripViewHolder {
        public TextView nameText;
        public TextView timeText;
        public View layout;
    }
}
