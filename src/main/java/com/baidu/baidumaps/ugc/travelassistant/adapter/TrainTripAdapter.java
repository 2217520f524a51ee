/*
 * Supplies train rows built from PtInfo entries, showing the train number, start and end times and
 * start and end stations. setTrips swaps in the list and setSelectedIndex marks one row with the
 * plane_select icon; both redraw the list through notifyDataSetChanged.
 */
package com.baidu.baidumaps.ugc.travelassistant.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.travelassistant.util.TravelUtils;
import com.baidu.baidumaps.ugc.travelassistant.widget.AddTripSelectFragment.PtInfo;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class TrainTripAdapter extends BaseAdapter {

    /**
     * -1 by default, which matches no position, so no row shows the selection icon until
     * setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    /**
     * Replaced by reference in setTrips; a null list makes getCount report 0.
     */
    private List<PtInfo> trips = new ArrayList<PtInfo>();
    private LayoutInflater inflater;

    public TrainTripAdapter() {
        inflater = LayoutInflater.from(AppContextHolder.getContext());
    }

    @Override
    public Object getItem(int position) {
        return trips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return trips == null ? 0 : trips.size();
    }

    /**
     * Reuses the recycled row and holder when possible. Visibility and text are set on every call
     * so a recycled row does not keep the selection icon or values from its previous position.
     */
    @Override
    public View getView(int index, View view, ViewGroup parent) {
        TrainViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.travel_assistant_train_trips, parent, false);
            holder = new TrainViewHolder();
            holder.container = (LinearLayout) view.findViewById(R.id.pt_name_number);
            holder.nameText = (TextView) view.findViewById(R.id.pt_name);
            holder.numberText = (TextView) view.findViewById(R.id.pt_number);
            holder.detailLayout = (RelativeLayout) view.findViewById(R.id.pt_detail_info);
            holder.startTimeText = (TextView) view.findViewById(R.id.pt_start_time);
            holder.endTimeText = (TextView) view.findViewById(R.id.pt_end_time);
            holder.startPlaceText = (TextView) view.findViewById(R.id.pt_start_place);
            holder.endPlaceText = (TextView) view.findViewById(R.id.pt_end_place);
            holder.planeSelect = (ImageView) view.findViewById(R.id.plane_select);
            view.setTag(holder);
        } else {
            holder = (TrainViewHolder) view.getTag();
        }

        if (index == selectedIndex) {
            holder.planeSelect.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so selected and unselected rows stay aligned.
            holder.planeSelect.setVisibility(View.INVISIBLE);
        }
        holder.detailLayout.setVisibility(View.VISIBLE);
        holder.numberText.setVisibility(View.VISIBLE);
        holder.nameText.setTextColor(TravelUtils.getColorById(R.color.trip_adapter_item_default));

        PtInfo aPtInfo = trips.get(index);
        holder.numberText.setText(aPtInfo.getPtNumber());
        holder.startTimeText.setText(aPtInfo.getTrainStartTime());
        holder.endTimeText.setText(aPtInfo.getTrainEndTime());
        holder.startPlaceText.setText(aPtInfo.getStartStation());
        holder.endPlaceText.setText(aPtInfo.getEndStation());
        return view;
    }

    /**
     * Stores the caller's list itself rather than a copy and leaves selectedIndex as it was, so
     * reset the selection when the new list differs.
     */
    public void setTrips(List<PtInfo> trips) {
        this.trips = trips;
        notifyDataSetChanged();
    }

    /**
     * Pass -1 to clear the mark; the value is compared against row positions in getView.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    class TrainViewHolder {

        LinearLayout container;
        TextView nameText;
        TextView numberText;
        RelativeLayout detailLayout;
        TextView startTimeText;
        TextView endTimeText;
        TextView startPlaceText;
        TextView endPlaceText;
        ImageView planeSelect;
    }

}
