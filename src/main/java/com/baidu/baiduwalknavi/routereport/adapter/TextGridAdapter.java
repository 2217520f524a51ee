/*
 * Grid adapter for the sub kinds of a report that allows at most one selected cell.
 * selectedPosition is the only selection state. getView styles cells from it, clicks change it and
 * restyle the affected visible cells directly, and setSelectedType sets it from an item type. A
 * selected cell shows the superscript, blue title text and the selected background; other cells
 * hide the superscript and use dark text and the normal background. Every click that changes the
 * selection is reported through OnTextItemSelectListener, with a flag saying whether the item was
 * unselected.
 */
package com.baidu.baiduwalknavi.routereport.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baiduwalknavi.routereport.RouteReportManager2.RouteReportItem;

import java.util.ArrayList;

public class TextGridAdapter extends BaseAdapter {
    private static final String TAG = ImageGridAdapter.class.getSimpleName();

    private ArrayList<RouteReportItem> items;
    private OnTextItemSelectListener listener;
    private GridView gridView;
    private Activity context;
    /**
     * -1 means nothing is selected.
     */
    private int selectedPosition = -1;

    public TextGridAdapter(Activity mContext, ArrayList<RouteReportItem> mRouteReportItemsList, OnTextItemSelectListener callback) {
        context = mContext;
        items = mRouteReportItemsList;
        listener = callback;
    }

    public void setGridView(GridView bindedView) {
        gridView = bindedView;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        TextViewHolder holder;
        if (convertView == null) {
            LayoutInflater l = context.getLayoutInflater();
            convertView = l.inflate(R.layout.wsdk_route_report_layout_text_grid_item, null);
            if (convertView == null) {
                return null;
            }

            holder = new TextViewHolder();
            holder.container = convertView.findViewById(R.id.grid_container);
            holder.title = (TextView) convertView.findViewById(R.id.grid_title);
            holder.superscript = (ImageView) convertView.findViewById(R.id.grid_superscript);

            convertView.setTag(holder);
        } else {
            holder = (TextViewHolder) convertView.getTag();
        }

        holder.position = position;

        if (items != null && items.size() > position) {
            RouteReportItem mUgcBaseDataModel = items.get(position);
            if (mUgcBaseDataModel != null) {
                holder.title.setText((mUgcBaseDataModel.title == null) ? "" : mUgcBaseDataModel.title);
            }
        }

        // Both styles are applied on every bind because a recycled view may still carry the look
        // of the row it last showed.
        if (position == selectedPosition) {
            holder.setSuperscriptVisible(true);
            holder.title.setTextColor(Color.parseColor("#3385ff"));

            setItemBackground(holder.container, R.drawable.wsdk_route_report_grid_item_bg_selected);
        } else {
            holder.setSuperscriptVisible(false);
            holder.title.setTextColor(Color.parseColor("#333333"));

            setItemBackground(holder.container, R.drawable.wsdk_route_report_grid_item_bg_normal);
        }

        // Clicks on items whose isSubType is false do nothing. Clicking an unselected item moves
        // the selection to it, and clicking the selected item clears it, so each click toggles.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TextViewHolder mViewHolder = (TextViewHolder) v.getTag();

                if (mViewHolder.position >= 0 && mViewHolder.position < items.size()) {
                    RouteReportItem item = items.get(mViewHolder.position);

                    if (item.isSubType) {
                        if (mViewHolder.position != selectedPosition) {
                            if (gridView != null) {
                                if (selectedPosition >= 0 && selectedPosition < items.size()) {
                                    // Child views are indexed from the first visible row, so the
                                    // old selection's view is its position minus
                                    // getFirstVisiblePosition. For example, with selection 7 and
                                    // first visible row 4, it is child 3. If that row has scrolled
                                    // off, no view is found and only the stored index changes;
                                    // getView restyles the row when it is bound again.
                                    View view = gridView.getChildAt(selectedPosition - gridView.getFirstVisiblePosition());
                                    if (view != null) {
                                    TextViewHolder currentViewHolder = (TextViewHolder) view.getTag();

                                    currentViewHolder.setSuperscriptVisible(false);
                                    currentViewHolder.title.setTextColor(Color.parseColor("#333333"));

                                    setItemBackground(currentViewHolder.container, R.drawable.wsdk_route_report_grid_item_bg_normal);
                                    }
                                }
                            }

                            mViewHolder.setSuperscriptVisible(true);
                            mViewHolder.title.setTextColor(Color.parseColor("#3385ff"));
                            
                            setItemBackground(mViewHolder.container, R.drawable.wsdk_route_report_grid_item_bg_selected);

                            selectedPosition = mViewHolder.position;

                            if (listener != null) {
                                // false means the clicked item has just become selected.
                                listener.onItemSelected(false, mViewHolder.position, item);
                            }
                        } else {
                            if (selectedPosition >= 0 && selectedPosition < items.size()) {
                                // The clicked view is the selected one, so it is restyled directly
                                // without looking it up in the grid.
                                TextViewHolder currentViewHolder = mViewHolder;

                                currentViewHolder.setSuperscriptVisible(false);
                                currentViewHolder.title.setTextColor(Color.parseColor("#333333"));

                                setItemBackground(currentViewHolder.container, R.drawable.wsdk_route_report_grid_item_bg_normal);
                            }
                            
                            selectedPosition = -1;

                            if (listener != null) {
                                // true means the selection was removed; position and item still
                                // identify the clicked cell.
                                listener.onItemSelected(true, mViewHolder.position, item);
                            }
                        }
                    }
                }
            }
        });

        return convertView;
    }
    
    private void setItemBackground(View view, int resId){
        // From API 21, the drawable is fetched through the context; older versions set it by
        // resource id. Either way the whole background is replaced.
        if (Build.VERSION.SDK_INT >= 21) {
            view.setBackgroundDrawable(context.getDrawable(resId));
        } else {
            view.setBackgroundResource(resId);
        }
    }

    public void setSelectedType(int type) {
        // -1 clears the selection. Otherwise the index of the last item with a matching type is
        // taken. If nothing matches, or the list is empty, the old index stays. Only the stored
        // index changes; cells show the new selection on their next getView.
        if (type == -1) {
            selectedPosition = -1;
        } else if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                RouteReportItem item = items.get(i);
                if (item != null && type == item.type) {
                    selectedPosition = i;
                }
            }
        }
    }

    public static class TextViewHolder {
        public View container;
        public TextView title;
        public ImageView superscript;
        public int position;

        /**
         * Uses GONE so the hidden superscript takes no space. A layout without a superscript view
         * is tolerated, since a null superscript is skipped.
         */
        public void setSuperscriptVisible(boolean show) {
            if (superscript != null) {
                superscript.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    public interface OnTextItemSelectListener {
        void onItemSelected(boolean unSelected, int position, RouteReportItem item);
    }
}
