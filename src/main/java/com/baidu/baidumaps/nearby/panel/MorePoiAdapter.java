/*
 * List adapter that shows each scene category from MorePoiManager as one item: a title and icon in
 * the category color, a strip in that color, and a table of its children laid out three per row.
 * The table is rebuilt from scratch on every getView. Each child cell is tagged with the child's
 * title and shares the one listener from setItemClickListener, so that listener tells cells apart
 * by tag. The category list is fetched once, in the constructor.
 */
package com.baidu.baidumaps.nearby.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.model.MorePoiManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import java.util.List;

public class MorePoiAdapter extends BaseAdapter {


    private List<MorePoiManager.MorePoiCategory> categories;
    /**
     * Read when rows are built, so a listener set after the list has drawn reaches only the rows
     * bound afterwards.
     */
    private View.OnClickListener clickListener;

    public MorePoiAdapter() {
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
        // View-holder recycling: views are looked up once at inflation and then reused from the
        // tag of a recycled item.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_poi_list_item, parent, false);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.more_poi_category_icon);
            holder.title = convertView.findViewById(R.id.more_poi_category_text);
            holder.rows = convertView.findViewById(R.id.more_poi_listitem_tablelayout);
            holder.timeline = convertView.findViewById(R.id.more_poi_timeline);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MorePoiManager.MorePoiCategory scene = categories.get(position);
        holder.title.setText(scene.title);
        holder.title.setTextColor(scene.color);
        holder.icon.setImageResource(scene.iconRes);

        // A category with no children shows an empty table.
        if (scene.children.size() > 0) {
            bindRows(holder.rows, scene.children);
        } else {
            holder.rows.removeAllViews();
        }
        holder.timeline.setBackgroundColor(scene.color);
        return convertView;
    }

    public static class ViewHolder {
        TextView title;
        ImageView icon;
        TableLayout rows;
        View timeline;

    }

    private void bindRows(TableLayout tableLayout, List<MorePoiManager.MorePoiChild> children) {
        // Rows are inflated with the task manager's context, not the parent's. If that context is
        // null, the method returns before clearing, so a recycled item keeps the previous
        // category's rows.
        Context context = TaskManagerFactory.getTaskManager().getContext();
        if (context == null) {
            return;
        }
        int childCount = children.size();

        // Cleared first because a recycled item view still holds the rows of the category it
        // showed before.
        tableLayout.removeAllViews();

        // Steps three children per row: 7 children give rows starting at 0, 3 and 6, and the last
        // row holds one child.
        for (int i = 0; i < childCount; i += 3) {
            // Cells 2 and 3 are set visible only when a child exists for them; otherwise their
            // state comes from the row layout.
            TableRow dynamicRow = (TableRow) TableRow.inflate(context, R.layout.more_poi_normal_row, null);
            MorePoiManager.MorePoiChild child = children.get(i);

            View ll_1 = dynamicRow.findViewById(R.id.ll_1);
            ll_1.setOnClickListener(clickListener);
            ll_1.setTag(child.title);
            ll_1.setVisibility(View.VISIBLE);
            TextView tv1 = ll_1.findViewById(R.id.ll_1_title);
            ImageView iv1 = ll_1.findViewById(R.id.ll_1_icon);
            tv1.setText(child.title);
            // A resource id of 0 marks a child without an icon, so its image view is hidden
            // instead of loaded.
            if (child.iconRes == 0) {
                iv1.setVisibility(View.GONE);
            } else {
                iv1.setImageResource(child.iconRes);
            }


            if (i + 1 < childCount) {
                child = children.get(i + 1);
                View ll_2 = dynamicRow.findViewById(R.id.ll_2);

                ll_2.setOnClickListener(clickListener);
                ll_2.setVisibility(View.VISIBLE);
                ll_2.setTag(child.title);
                TextView tv2 = ll_2.findViewById(R.id.ll_2_title);
                ImageView iv2 = ll_2.findViewById(R.id.ll_2_icon);
                tv2.setText(child.title);
                if (child.iconRes == 0) {
                    iv2.setVisibility(View.GONE);
                } else {
                    iv2.setImageResource(child.iconRes);
                }
            }

            if (i + 2 < childCount) {
                child = children.get(i + 2);
                View ll_3 = dynamicRow.findViewById(R.id.ll_3);

                ll_3.setOnClickListener(clickListener);
                ll_3.setTag(child.title);
                ll_3.setVisibility(View.VISIBLE);
                TextView tv3 = ll_3.findViewById(R.id.ll_3_title);
                ImageView iv3 = ll_3.findViewById(R.id.ll_3_icon);
                tv3.setText(child.title);
                if (child.iconRes == 0) {
                    iv3.setVisibility(View.GONE);
                } else {
                    iv3.setImageResource(child.iconRes);
                }
            }

            tableLayout.addView(dynamicRow);
        }
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        clickListener = itemClickListener;
    }
}
