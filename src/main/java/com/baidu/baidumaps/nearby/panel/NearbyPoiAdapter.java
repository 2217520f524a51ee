/*
 * List adapter that shows each scene category from MorePoiManager as a title, a strip in the
 * category color, and rows of child titles, four per row. Unlike MorePoiAdapter, it builds rows in
 * a LinearLayout and shows no icons. Every getView rebuilds the rows from the category's children.
 * Each child cell is tagged with the child's title and given the listener from
 * setItemClickListener, so one listener serves every cell.
 */
package com.baidu.baidumaps.nearby.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.model.MorePoiManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import java.util.List;

public class NearbyPoiAdapter extends BaseAdapter {

    /**
     * Holds the views looked up once per inflated item, reused through the item's tag.
     */
    public static class ViewHolder {
        TextView title;
        LinearLayout rows;
        View timeline;
    }

    /**
     * Read when rows are built, so it must be set before the adapter draws for every cell to get
     * it.
     */
    private View.OnClickListener clickListener;
    private List<MorePoiManager.MorePoiCategory> categories;

    public NearbyPoiAdapter() {
        categories = MorePoiManager.getInstance().getScenes();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nearby_all_poi_list_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.more_poi_category_text);
            holder.rows = convertView.findViewById(R.id.more_poi_listitem_tablelayout);
            holder.timeline = convertView.findViewById(R.id.more_poi_timeline);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MorePoiManager.MorePoiCategory scene = categories.get(position);
        holder.title.setText(scene.title);
        // With no children, the row container is emptied.
        if (scene.children.size() > 0) {
            bindRows(holder.rows, scene.children);
        } else {
            holder.rows.removeAllViews();
        }
        holder.timeline.setBackgroundColor(scene.color);

        return convertView;
    }

    private void bindRows(LinearLayout tableLayout, List<MorePoiManager.MorePoiChild> children) {
        // With no context, the method returns before clearing, so a recycled item keeps the rows
        // of the category it showed before.
        Context context = TaskManagerFactory.getTaskManager().getContext();
        if (context == null) {
            return;
        }
        View ll_1, ll_2, ll_3, ll_4;
        TextView tv1, tv2, tv3, tv4;
        int childCount = children.size();

        // Cleared because a recycled item view still carries the rows bound for its earlier
        // position.
        tableLayout.removeAllViews();

        // Four children per row: 10 children give rows starting at 0, 4 and 8, and the last row
        // holds two cells.
        for (int i = 0; i < childCount; i += 4) {
            // Cells 2 to 4 are touched only when a child exists for them; otherwise they keep the
            // visibility from the row layout.
            LinearLayout dynamicRow = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.nearby_all_poi_list_row, null);

            MorePoiManager.MorePoiChild child = children.get(i);
            ll_1 = dynamicRow.findViewById(R.id.ll_1);
            ll_1.setOnClickListener(clickListener);
            ll_1.setTag(child.title);
            ll_1.setVisibility(View.VISIBLE);
            tv1 = (TextView) ll_1.findViewById(R.id.ll_1_title);
            tv1.setText(child.title);

            if (i + 1 < childCount) {
                child = children.get(i + 1);
                ll_2 = dynamicRow.findViewById(R.id.ll_2);
                ll_2.setOnClickListener(clickListener);
                ll_2.setVisibility(View.VISIBLE);
                ll_2.setTag(child.title);
                tv2 = (TextView) ll_2.findViewById(R.id.ll_2_title);
                tv2.setText(child.title);
            }

            if (i + 2 < childCount) {
                child = children.get(i + 2);
                ll_3 = dynamicRow.findViewById(R.id.ll_3);
                ll_3.setOnClickListener(clickListener);
                ll_3.setTag(child.title);
                ll_3.setVisibility(View.VISIBLE);
                tv3 = (TextView) ll_3.findViewById(R.id.ll_3_title);
                tv3.setText(child.title);
                // Titles 3 and 4 are also made visible explicitly, which titles 1 and 2 are not.
                tv3.setVisibility(View.VISIBLE);
            }

            if (i + 3 < childCount) {
                child = children.get(i + 3);
                ll_4 = dynamicRow.findViewById(R.id.ll_4);
                ll_4.setOnClickListener(clickListener);
                ll_4.setTag(child.title);
                ll_4.setVisibility(View.VISIBLE);
                tv4 = (TextView) ll_4.findViewById(R.id.ll_4_title);
                tv4.setText(child.title);
                tv4.setVisibility(View.VISIBLE);
            }

            tableLayout.addView(dynamicRow);
        }
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        clickListener = itemClickListener;
    }
}
