/*
 * Lists airport rows and also reports section titles through SectionIndexer. setItems builds
 * TYPE_NORMAL rows from strings, and replaceItems installs a prepared list that may include
 * TYPE_SUB rows; getView styles each row by that type and takes its bottom line from
 * createDivider. findPosition and getItemText let callers map between a label and a row index.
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.travelassistant.util.TravelUtils;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class SectionedAirportAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Row type values kept in SectionedItem.type; TYPE_SUB gets the small, bottom-aligned style
     * and the transparent divider.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SUB = 1;

    /**
     * Titles returned by getSections, in list order.
     */
    private List<String> sectionTitles = new ArrayList<String>();
    /**
     * May become null through replaceItems(null); getCount then reports 0 and setItems allocates a
     * fresh list.
     */
    private List<SectionedItem> items = new ArrayList<SectionedItem>();
    private LayoutInflater inflater;

    public SectionedAirportAdapter() {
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
     * Reuses the recycled row and holder when given. Each branch sets all style attributes because
     * getViewTypeCount keeps its default of one type, so a row last styled as a sub item can be
     * bound again as a normal one.
     */
    public View getView(int index, View view, ViewGroup parent) {
        SectionedViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.travel_assistant_select_airport, parent, false);
            holder = new SectionedViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.pt_name);
            holder.container = (LinearLayout) view.findViewById(R.id.name_number);
            view.setTag(holder);
        } else {
            holder = (SectionedViewHolder) view.getTag();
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
        return (type == SectionedAirportAdapter.TYPE_SUB);
    }

    /**
     * Copies the titles into a new String array on each call, so changes to the result do not
     * reach sectionTitles.
     */
    @Override
    public Object[] getSections() {
        String[] strSections = new String[sectionTitles.size()];
        for (int i = 0; i < sectionTitles.size(); i++) {
            strSections[i] = sectionTitles.get(i);
        }
        return strSections;
    }

    @Override
    public int getPositionForSection(int section) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return position;
    }

    class SectionedViewHolder {

        TextView nameText;
        LinearLayout container;
    }

    public static class SectionedItem {

        public int type;
        public String text = "";
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
     */
    public String getItemText(int pos) {
        return items.get(pos).text;
    }

    /**
     * Refills the rows in place with one TYPE_NORMAL item per string; a null list empties the
     * adapter. After replaceItems, the list cleared and refilled here is the caller's own.
     */
    public void setItems(List<String> italist) {
        if (items == null) {
            items = new ArrayList<SectionedItem>();
        }
        items.clear();
        if (italist == null) {
            notifyDataSetChanged();
        } else {
            for (int i = 0; i < italist.size(); i++) {
                SectionedItem item = new SectionedItem();

                item.type = SectionedAirportAdapter.TYPE_NORMAL;
                item.text = italist.get(i);
                items.add(item);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * The two fixed labels are found by substring, returning the first row whose text contains
     * them; any other key needs a whole-text match ignoring case. The result is the row index
     * itself with no offset, so rows ["A","b"] give findPosition("B") = 1. Returns -1 when nothing
     * matches.
     */
    public int findPosition(String stmp) {
        if (!"历史".equals(stmp) && !"热门".equals(stmp)) {
            for (int i = 0; i < items.size(); i++) {
                String sname = items.get(i).text;
                if (stmp.equalsIgnoreCase(sname)) {
                    return i;
                }
            }
        } else {
            return findPositionContaining(stmp);
        }
        return -1;
    }

    /**
     * Scans from the top, so when several rows contain str the first one wins.
     */
    private int findPositionContaining(String str) {
        for (int i = 0; i < items.size(); i++) {
            String sname = items.get(i).text;
            if (sname.contains(str)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Keeps the caller's list by reference; the row types in it select the styling in getView.
     */
    public void replaceItems(List<SectionedItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Type 1 gets the transparent underline, others the visible one. Bounds are set to the minimum
     * size because setCompoundDrawables draws with the drawable's current bounds.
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
