/*
 * Renders the rows of the bus search list: suggestions, history entries and a clear row. Callers
 * replace the whole list through setData, which copies the entries into the adapter's own list.
 * Each row view is inflated once and keeps a ViewHolder in its tag. getView first sets the
 * background and divider from the row's position and the list size. It then fills in or hides
 * fields according to the entry's type.
 */
package com.baidu.baidumaps.route.bus.search;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class BusSearchAdapter extends BaseAdapter {
    /**
     * The adapter owns this list, and setData copies entries into it, so later changes to the
     * caller's list do not show here.
     */
    private List<BusSuggestion> items = new ArrayList<>();

    @Override
    public Object getItem(int i) {
        return getModel(i);
    }

    public void setData(List<BusSuggestion> dataList) {
        items.clear();
        // A null dataList throws here after the old entries have already been cleared.
        items.addAll(dataList);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public BusSuggestion getModel(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(AppContextHolder.getAppContext()).inflate(R.layout.bus_search_listitem_layout, null);
            // Leaving the row root unclickable lets the ListView receive item clicks.
            convertView.setClickable(false);
            holder = new ViewHolder();
            holder.rootView = convertView;
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_bus_search_left_image);
            holder.clearText =(TextView) convertView.findViewById(R.id.tv_bus_search_clear);
            holder.textLayout = convertView.findViewById(R.id.ll_bus_serach_text);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_listitem_multiline_title);
            holder.infoView = (TextView) convertView.findViewById(R.id.tv_listitem_multiline_info);
            holder.dividerView = convertView.findViewById(R.id.divider_line);
            // Storing the holder in the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Style depends only on position and count, so it is applied before the type-specific
        // content.
        updateItemStyle(position, holder);

        BusSuggestion model = items.get(position);
        switch (model.type) {
            case BusSuggestion.TYPE_BUS_HISTORY:
            case BusSuggestion.TYPE_SUG_HISTORY:
            case BusSuggestion.TYPE_BUS_POI:
            case BusSuggestion.TYPE_SUG_POI:
                // The four entry types share one layout, and each view's visibility is set every
                // time because a recycled row may last have been the clear row.
                holder.clearText.setVisibility(View.GONE);
                holder.infoView.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.textLayout.setVisibility(View.VISIBLE);
                // Names arrive as HTML, so markup in the name is rendered rather than shown as raw
                // tags.
                holder.titleView.setText(Html.fromHtml(model.sugName));
                holder.infoView.setText(model.sugCity);
                holder.iconView.setImageDrawable(model.getIcon());
                break;
            case BusSuggestion.TYPE_CLEAR:
                // The clear row hides the icon and the text block and shows only the clear text;
                // its title and info are not set.
                holder.iconView.setVisibility(View.GONE);
                holder.textLayout.setVisibility(View.GONE);
                holder.clearText.setVisibility(View.VISIBLE);
                break;
            // Unknown types leave whatever the recycled view last showed.
            default:
                break;
        }
        return convertView;
    }

    private void updateItemStyle(int position, ViewHolder holder) {
        // A single row gets the one-line background and no divider.
        if (getCount() == 1) {
            holder.rootView.setBackgroundResource(R.drawable.common_listitem_singleline_selector);
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.rootView.setBackgroundResource(getItemBackground(position));
            // Example: with 3 rows, positions 0 and 1 show a divider and position 2 hides it.
            holder.dividerView.setVisibility(position + 1 != getCount() ? View.VISIBLE : View.GONE);
        }
    }

    private int getItemBackground(int position) {
        // Example: with 3 rows, position 0 gets the top selector, 1 the middle one and 2 the
        // bottom one; a one-row list never reaches this method.
        return position == 0 ? R.drawable.common_listitem_top_selector
                : position == getCount() - 1 ?
                R.drawable.common_listitem_bottom_selector
                : R.drawable.common_listitem_middle_selector;
    }

    /**
     * Caches a row's child views, looked up once when the row is inflated.
     */
    private static class ViewHolder {
        public View rootView;
        public ImageView iconView;
        public TextView clearText;
        public View textLayout;
        public TextView titleView;
        public TextView infoView;
        public View dividerView;
    }

}
