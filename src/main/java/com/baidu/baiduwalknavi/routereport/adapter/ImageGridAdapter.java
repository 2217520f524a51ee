/*
 * Grid adapter for the parent report kinds. Each cell shows the item's title and an icon chosen by
 * its type through RouteReportManager2.getIconResId. There is no click listener: one shared touch
 * listener gives press feedback and reports taps to OnImageItemClickListener. It finds the tapped
 * item through the ImageViewHolder stored as each cell's tag, and getView refreshes that holder's
 * position on every bind. The adapter keeps the list reference it was given rather than a copy.
 */
package com.baidu.baiduwalknavi.routereport.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baiduwalknavi.routereport.RouteReportManager;
import com.baidu.baiduwalknavi.routereport.RouteReportManager2;
import com.baidu.baiduwalknavi.routereport.RouteReportManager2.RouteReportItem;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {
    private static final String TAG = ImageGridAdapter.class.getSimpleName();

    private ArrayList<RouteReportItem> items;
    private OnImageItemClickListener listener;
    private GridView gridView;
    private Activity context;
    private int selectedPosition = -1;

    public ImageGridAdapter(Activity mContext, ArrayList<RouteReportItem> mRouteReportItemsList,
                    OnImageItemClickListener callback) {
        context = mContext;
        items = mRouteReportItemsList;
        listener = callback;
    }

    public void setGridView(GridView bindedView) {
        gridView = bindedView;
    }

    /**
     * On press, tints the icon background with a gray multiply filter; on release or cancel,
     * clears it. A tap counts only on ACTION_UP with a position inside the list, so a cancel just
     * removes the tint. Returning true consumes every event, so the cell never gets separate click
     * handling.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Relies on the view's tag being an ImageViewHolder, which getView sets on every cell
            // it inflates.
            ImageViewHolder mViewHolder = (ImageViewHolder) v.getTag();
            View view = mViewHolder.icon;
            if (view == null) {
                return false;
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 点下去
                Drawable drawable = view.getBackground();
                if (drawable != null) {
                    drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                }
            } else if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                // 放开
                Drawable drawable = view.getBackground();
                if (drawable != null) {
                    drawable.clearColorFilter();
                }

                // 处理点击事件
                if (event.getAction() == MotionEvent.ACTION_UP
                        && mViewHolder.position >= 0 && mViewHolder.position < items.size()) {
                    RouteReportItem item = items.get(mViewHolder.position);

                    if (listener != null) {
                        listener.onItemClick(mViewHolder.position, item);
                    }

                    selectedPosition = mViewHolder.position;
                }
            }

            return true;
        }
    };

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
        // Recycled cells reuse their holder. Rewriting position on each bind makes the shared
        // touch listener report the row now shown, not the row the view was first made for.
        ImageViewHolder holder;
        if (convertView == null) {
            LayoutInflater l = context.getLayoutInflater();
            convertView = l.inflate(R.layout.wsdk_route_report_layout_image_grid_item, null);
            if (convertView == null) {
                return null;
            }

            holder = new ImageViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.grid_img);
            holder.title = (TextView) convertView.findViewById(R.id.grid_title);

            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        holder.position = position;

        if (convertView != null) {
            convertView.setOnTouchListener(touchListener);
        }

        if (items != null && items.size() > position) {
            RouteReportItem mUgcBaseDataModel = items.get(position);

            if (mUgcBaseDataModel != null) {
                holder.title.setText((mUgcBaseDataModel.title == null) ? "" : mUgcBaseDataModel.title);

                // Types with no icon mapping pass -1 here, together with the item's iconUrl.
                RouteReportManager.setDefaultImage(holder.icon, RouteReportManager2.getInstance().getIconResId(mUgcBaseDataModel.type),
                                mUgcBaseDataModel.iconUrl);
            }
        }

        return convertView;
    }

    /**
     * Walks the GridView's children by index up to the item count and clears each icon image.
     * Indexes with no child view are skipped.
     */
    public void clearGridIcons() {
        if (gridView != null) {
            for (int i = 0; i < items.size(); i++) {
                View view = gridView.getChildAt(i);
                if (view != null) {
                    ImageViewHolder viewHolder = (ImageViewHolder) view.getTag();
                    viewHolder.icon.setImageDrawable(null);
                }
            }
        }
    }

    public static class ImageViewHolder {
        public ImageView icon;
        public TextView title;
        public int position;
    }

    public interface OnImageItemClickListener {
        void onItemClick(int position, RouteReportItem item);
    }

}
