/*
 * Lists SubscribeItem entries as rows, each with an icon, a title, an optional description and a
 * background that reflects subscription state. setGroups replaces the list and redraws it. getView
 * reuses recycled rows through the holder kept in their tag, then rebinds every field. Tapping a
 * row opens SubscribeDetailPage, passing the item as the Parcelable "data" with "from" set to
 * "subscriptList", and logs the item's category.
 */
package com.baidu.baidumaps.ugc.usercenter.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.usercenter.goout.SubscribeItem;
import com.baidu.baidumaps.ugc.usercenter.page.SubscribeDetailPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.AsyncImageView;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class SubscribeAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;
    private List<SubscribeItem> groups;

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    public SubscribeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list itself and redraws right away.
     */
    public void setGroups(@NotNull List<SubscribeItem> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups != null ? groups.size() : 0;
    }

    /**
     * Returns null when no list is set or the position is past its end.
     */
    public SubscribeItem getGroup(int position) {
        return groups != null && position < groups.size() ? groups.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SubscribeItem item = getGroup(position);
        // Positions with no item get no view.
        if (item == null) {
            return null;
        }
        SubscribeViewHolder holder;
        // A recycled row already holds its views in the tag; only a new row is inflated and has
        // its icon set up.
        if (convertView != null) {
            holder = (SubscribeViewHolder) convertView.getTag();
        } else {
            holder = new SubscribeViewHolder();
            convertView = inflater.inflate(R.layout.list_msg_subscribe_item,
                    null);
            holder.icon = (AsyncImageView) convertView
                    .findViewById(R.id.subscribe_icon);
            // The icon options are set once per inflated row, since recycled rows keep them.
            holder.icon.setOnLoading(false);
            holder.icon.setCompressed(false);
            holder.icon.setScaleType(1);
            holder.title = (TextView) convertView
                    .findViewById(R.id.subscribe_title);
            holder.desc = (TextView) convertView
                    .findViewById(R.id.subscribe_desc);
            holder.view = convertView
                    .findViewById(R.id.subscribe_view);
        }
        holder.title.setText(item.title);
        // The description is hidden when empty and shown again otherwise, because a recycled row
        // may have hidden it for another item.
        if (TextUtils.isEmpty(item.desc)) {
            holder.desc.setVisibility(View.GONE);
        } else {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(item.desc);
        }
        // The default icon is set first so a recycled row never keeps the previous item's picture;
        // a URL, when present, replaces it.
        holder.icon.setImageRes(R.drawable.msg_subscribe_default_icon);
        if (!TextUtils.isEmpty(item.iconUrl)) {
            holder.icon.setImageUrl(item.iconUrl);
        }
        // The background always gets one of the two states, so recycled rows never carry over the
        // wrong one.
        if(item.subscribed){
            holder.view.setBackgroundResource(R.drawable.msg_subscribed);
        }else{
            holder.view.setBackgroundResource(R.drawable.msg_no_subscribed);
        }
        convertView.setTag(holder);
        // Rebuilt on each bind so that the tap opens the detail page for this row's item, not for
        // one bound earlier.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putParcelable("data", item);
                b.putString("from", "subscriptList");
                TaskManagerFactory.getTaskManager().navigateTo(context,
                        SubscribeDetailPage.class.getName(), b);
                ControlLogStatistics.getInstance().addArg("category", item.category);
                ControlLogStatistics.getInstance().addLog("NotiSubscriptListPG.cellClick");
            }
        });
        return convertView;
    }

    /**
     * Caches a row's views and is stored as its tag.
     */
    private class SubscribeViewHolder {
        public AsyncImageView icon;
        public TextView title;
        public TextView desc;
        public View view;
    }
}
