/*
 * Feeds a list of bus lines that pass a station, with row 0 as a header and each later row p
 * showing busLines.get(p - 1). setBusLines supplies the list and a station type, and the type
 * picks the header title. getView recycles rows through a BusLineViewHolder kept as the view's
 * tag. Because a recycled row may have been a header or a line row before, each branch sets the
 * visibility of the sections it uses. A line row also shows or hides the real-time block depending
 * on whether that line has valid real-time data.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import java.util.List;

public class BusLineAdapter extends BaseAdapter {

    /**
     * Caches the views found in one inflated row, so a recycled row skips the findViewById
     * lookups; getView stores it with setTag.
     */
    public static class BusLineViewHolder {
        public TextView lineNameText;
        public TextView fromStationText;
        public ViewGroup fromToLayout;
        public TextView titleText;
        public ImageView stationIcon;
        public ViewGroup titleLayout;
        public TextView realTimeText;
        private RelativeLayout realTimeLayout;
    }

    private LayoutInflater inflater = null;
    private List<PoiDetailInfo.BusLine> busLines;
    /**
     * Only the values 1 and 3 choose a header title in getView; with any other value the header
     * keeps whatever text its view already had.
     */
    private int stationType;
    private Context context;

    public BusLineAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list by reference. For example, a list of 4 lines makes getCount return 5
     * rows: the header plus one row per line.
     */
    public void setBusLines(List<PoiDetailInfo.BusLine> busLines, int type) {
        this.busLines = busLines;
        this.stationType = type;
    }

    @Override
    public boolean isEnabled(int position) {
        // Row 0 is the header, so it is not clickable; every other position is enabled.
        return position != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Null is returned when there are no lines; getCount() reports no rows in that case.
        if (busLines == null || busLines.isEmpty()) {
            return null;
        }
        BusLineViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_subwaystation_pass_busline, null);
            holder = new BusLineViewHolder();
            holder.lineNameText = (TextView) convertView.findViewById(R.id.buslineName);
            holder.fromStationText = (TextView) convertView.findViewById(R.id.fromstation);
            holder.fromToLayout = (ViewGroup) convertView.findViewById(R.id.buslineFromTo);
            holder.titleText = (TextView) convertView.findViewById(R.id.buslineTitle);
            holder.stationIcon = (ImageView) convertView.findViewById(R.id.iv_busstation_detail_title);
            holder.titleLayout = (ViewGroup) convertView.findViewById(R.id.ll_buslineTitle);
            holder.realTimeText = (TextView) convertView.findViewById(R.id.buslineRealInfo);
            holder.realTimeLayout = (RelativeLayout) convertView.findViewById(R.id.route_rtd_info_layout);
            // The holder is stored on the row so the else branch can fetch it when the list hands
            // this view back for reuse.
            convertView.setTag(holder);
        } else {
            holder = (BusLineViewHolder) convertView.getTag();
        }

        switch (position) {
            case 0:
                // A station type other than 1 or 3 sets no title text, so a recycled header keeps
                // its earlier text.
                if (stationType == 1) {
                    holder.titleText.setText("沿途公交");
                } else if (stationType == 3) {
                    holder.titleText.setText("本站地铁");
                }
                // The line-specific parts are hidden because this view may have shown a bus line
                // the last time it was bound.
                holder.lineNameText.setVisibility(View.GONE);
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.fromToLayout.setVisibility(View.GONE);
                holder.realTimeText.setVisibility(View.GONE);
                holder.realTimeLayout.setVisibility(View.GONE);
                break;
            default:
                holder.titleLayout.setVisibility(View.GONE);
                // The header takes position 0, so the index is shifted by one; for example,
                // position 3 shows busLines.get(2).
                PoiDetailInfo.BusLine busLine = busLines.get(position - 1);
                // For a null entry only the title section is hidden, and the row otherwise keeps
                // the content of its earlier binding.
                if (busLine != null) {
                    holder.lineNameText.setVisibility(View.VISIBLE);
                    holder.lineNameText.setText(busLine.addr);
                    holder.fromToLayout.setVisibility(View.VISIBLE);
                    holder.fromStationText.setText(busLine.name);
                    if (busLine.hasValidRealTimeInfo()) {
                        holder.realTimeText.setVisibility(View.VISIBLE);
                        // The real-time text is parsed as HTML, so markup in rtbusInfo is shown as
                        // styled text rather than as raw tags.
                        Spanned spanned = Html.fromHtml(busLine.rtbusInfo);
                        holder.realTimeText.setText(spanned);
                        holder.realTimeLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.realTimeText.setVisibility(View.GONE);
                        holder.realTimeLayout.setVisibility(View.GONE);
                    }
                }
                break;
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // One extra row for the header. With a null or empty list there are no rows at all.
        return busLines != null && !busLines.isEmpty() ? busLines.size() + 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the line for positions 1 to size and null for the header or out-of-range
        // positions. For example, with 2 lines position 2 gives get(1) and position 3 gives null.
        return busLines != null && position >= 1
                && busLines.size() >= position ? busLines.get(position - 1) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position itself serves as the id.
        return position;
    }

}
