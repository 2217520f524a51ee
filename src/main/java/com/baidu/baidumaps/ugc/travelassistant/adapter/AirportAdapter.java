/*
 * Backs a list of airport rows, each an AirportItem holding a display string and a row type.
 * setItems builds plain TYPE_NORMAL rows from strings, while replaceItems installs a prepared list
 * that may include TYPE_SUB rows; both redraw the list through notifyDataSetChanged. getView
 * styles each row by its type, choosing text size, color, gravity and a bottom divider from
 * createDivider. findPosition maps a search key to a position number.
 */
package com.baidu.baidumaps.ugc.travelassistant.adapter;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.travelassistant.util.TravelUtils;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class AirportAdapter extends BaseAdapter {

    /**
     * Row type values stored in AirportItem.type and returned by getItemViewType; TYPE_SUB rows
     * get the smaller, bottom-aligned style and the transparent divider.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SUB = 1;

    /**
     * Can become null through replaceItems(null); getCount then reports 0 and setItems allocates a
     * fresh list.
     */
    private List<AirportItem> items = new ArrayList<AirportItem>();
    private LayoutInflater inflater;

    public AirportAdapter() {
        inflater = LayoutInflater.from(AppContextHolder.getContext());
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
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Reuses the recycled row and its holder when given; otherwise inflates the row layout and
     * caches the two looked-up views in its tag. Both branches below set every style attribute
     * because getViewTypeCount keeps its default of one type, so a row last styled as one type can
     * come back to be bound as the other.
     */
    public View getView(int index, View view, ViewGroup parent) {
        AirportViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.travel_assistant_select_airport, parent, false);
            holder = new AirportViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.pt_name);
            holder.container = (LinearLayout) view.findViewById(R.id.name_number);
            view.setTag(holder);
        } else {
            holder = (AirportViewHolder) view.getTag();
        }

        int type = this.getItemViewType(index);
        holder.nameText.setText(items.get(index).text);
        if (isSubItem(type)) {
            holder.container.setBackgroundResource(R.color.transparent);
            holder.nameText.setTextColor(TravelUtils.getColorById(R.color.trip_default));
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            holder.nameText.setGravity(Gravity.BOTTOM);
            Drawable divider = createDivider(type);
            holder.nameText.setCompoundDrawables(null, null, null, divider);
        } else {
            holder.container.setBackgroundResource(android.R.color.transparent);
            holder.nameText.setTextColor(TravelUtils.getColorById(R.color.trip_text_default));
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            holder.nameText.setGravity(Gravity.CENTER_VERTICAL);
            Drawable divider = createDivider(type);
            holder.nameText.setCompoundDrawables(null, null, null, divider);
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    private boolean isSubItem(int type) {
        return (type == AirportAdapter.TYPE_SUB);
    }

    class AirportViewHolder {

        TextView nameText;
        LinearLayout container;
    }

    public static class AirportItem {

        public int type;
        public String text = "";
    }

    /**
     * Refills the rows in place with one TYPE_NORMAL item per string, in order; a null list leaves
     * the adapter empty. After replaceItems, the list cleared and refilled here is the one that
     * caller passed in.
     */
    public void setItems(List<String> italist) {
        if (items == null) {
            items = new ArrayList<AirportItem>();
        }
        items.clear();
        if (italist == null) {
            notifyDataSetChanged();
        } else {
            for (int i = 0; i < italist.size(); i++) {
                AirportItem item = new AirportItem();

                item.type = AirportAdapter.TYPE_NORMAL;
                item.text = italist.get(i);
                items.add(item);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy, so the row types in it decide the styling
     * in getView.
     */
    public void replaceItems(List<AirportItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Returns 0 when stmp is a substring of the fixed label; otherwise returns one more than the
     * index of the first row whose text equals stmp ignoring case, or -1 if none does. For rows
     * ["A","B"], findPosition("b") gives 2, and a match at row 0 gives 1, distinct from the 0
     * returned for the label. stmp must not be null, since String.contains throws on null.
     */
    public int findPosition(String stmp) {
        if ("热门".contains(stmp)) {
            return 0;
        }

        for (int i = 0; i < items.size(); i++) {
            String sname = items.get(i).text;
            if (stmp.equalsIgnoreCase(sname)) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Sub rows (type 1) get the transparent underline, others the visible one. Bounds are set to
     * the drawable's minimum size because setCompoundDrawables draws using the drawable's existing
     * bounds, and unset bounds would leave it with zero size.
     */
    private Drawable createDivider(int type) {
        Drawable divider;
        if (type == 1) {
            divider = TravelUtils
                    .getDrawableById(R.drawable.travel_assistant_edittext_bottom_line_transparent);
            divider.setBounds(0, 0, divider.getMinimumWidth(), divider.getMinimumHeight());
        } else {
            divider = TravelUtils
                    .getDrawableById(R.drawable.travel_assistant_edittext_bottom_line);
            divider.setBounds(0, 0, divider.getMinimumWidth(), divider.getMinimumHeight());
        }

        return divider;
    }
}
