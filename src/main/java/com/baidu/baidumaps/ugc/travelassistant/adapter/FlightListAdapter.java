/*
 * Feeds a list of flight rows from PtInfo entries, showing name, number, departure and arrival
 * times and places. setFlights swaps in a list together with a search mode, and the mode decides
 * how the two place columns are filled. setSelectedIndex marks one row with the plane_select icon;
 * both setters redraw the list through notifyDataSetChanged.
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

public class FlightListAdapter extends BaseAdapter {

    /**
     * Row that shows the selection icon; the starting value -1 matches no position, so no row is
     * marked.
     */
    private int selectedIndex = -1;

    /**
     * Replaced by reference in setFlights and may be null there, in which case getCount reports 0.
     */
    private List<PtInfo> flights = new ArrayList<PtInfo>();
    private LayoutInflater inflater;

    /**
     * 1 shows the full start and end place names; any other value, including the initial 0, shows
     * the short port name followed by the terminal.
     */
    private int searchMode;

    public FlightListAdapter() {
        inflater = LayoutInflater.from(AppContextHolder.getContext());
    }

    @Override
    public Object getItem(int position) {
        return flights.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return flights == null ? 0 : flights.size();
    }

    /**
     * Recycles the row and its holder when possible; each visibility, color and text is set on
     * every call so values from the row's previous position do not linger.
     */
    public View getView(int index, View view, ViewGroup parent) {
        FlightViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.travel_assistant_select_flight, parent, false);
            holder = new FlightViewHolder();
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
            holder = (FlightViewHolder) view.getTag();
        }

        if (index == selectedIndex) {
            holder.planeSelect.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so unselected rows line up with
            // the selected one.
            holder.planeSelect.setVisibility(View.INVISIBLE);
        }
        holder.detailLayout.setVisibility(View.VISIBLE);
        holder.numberText.setVisibility(View.VISIBLE);
        holder.nameText.setTextColor(TravelUtils.getColorById(R.color.trip_adapter_item_default));
        PtInfo aPtInfo = flights.get(index);
        holder.nameText.setText(aPtInfo.getPtName());
        holder.numberText.setText(aPtInfo.getPtNumber());
        holder.startTimeText.setText(aPtInfo.getPlaneStartTime());
        holder.endTimeText.setText(aPtInfo.getPlaneEndTime());
        if (searchMode == 1) {
            holder.startPlaceText.setText(aPtInfo.getPlaneStartPlace());
            holder.endPlaceText.setText(aPtInfo.getPlaneEndPlace());
        } else {
            // Concatenated with no separator: short name X and terminal T2 render as XT2, and a
            // null part would appear as the text null.
            holder.startPlaceText.setText(aPtInfo.getStartPortShort()
                    + aPtInfo.getStartPortTerminal());
            holder.endPlaceText.setText(aPtInfo.getEndPortShort() + aPtInfo.getEndPortTerminal());
        }
        return view;
    }

    public void setFlights(List<PtInfo> flights, int mode) {
        this.flights = flights;
        searchMode = mode;
        notifyDataSetChanged();
    }

    /**
     * Only one row is marked at a time; pass -1 to clear. The index is compared against row
     * positions, so it must be set again when setFlights changes the list.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    class FlightViewHolder {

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
