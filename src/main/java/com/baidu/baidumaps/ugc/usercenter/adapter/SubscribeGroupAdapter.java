/*
 * Lists subscription groups, one row per SubscribeItem, showing its group name, group description
 * and group icon. setGroups replaces the list and redraws it. getView reuses recycled rows through
 * the holder kept in their tag and rebinds every field. Tapping a row opens MsgSubscribePage with
 * the item's groupId under "group".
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
import com.baidu.baidumaps.ugc.usercenter.page.MsgSubscribePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.AsyncImageView;

import java.util.List;

public class SubscribeGroupAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;
    private List<SubscribeItem> groups;

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    public SubscribeGroupAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list itself and redraws right away; null empties the list.
     */
    public void setGroups(List<SubscribeItem> groups) {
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
        GroupViewHolder holder;
        // Only a new row is inflated and has its icon options set; a recycled row reuses the
        // holder in its tag.
        if (convertView != null) {
            holder = (GroupViewHolder) convertView.getTag();
        } else {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(
                    R.layout.list_msg_subscribe_group_item, null);
            holder.icon = (AsyncImageView) convertView
                    .findViewById(R.id.subscribe_icon);
            holder.icon.setOnLoading(false);
            holder.icon.setCompressed(false);
            holder.icon.setScaleType(1);
            holder.title = (TextView) convertView
                    .findViewById(R.id.subscribe_title);
            holder.desc = (TextView) convertView
                    .findViewById(R.id.subscribe_desc);
        }
        holder.title.setText(item.groupName);
        // The group description is hidden when empty and shown again otherwise, because a recycled
        // row may have hidden it.
        if (TextUtils.isEmpty(item.groupDesc)) {
            holder.desc.setVisibility(View.GONE);
        } else {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(item.groupDesc);
        }
        // The default icon is set before any URL, so a recycled row does not keep the previous
        // group's icon.
        holder.icon.setImageRes(R.drawable.msg_subscribe_default_icon);
        if (!TextUtils.isEmpty(item.groupIconUrl)) {
            holder.icon.setImageUrl(item.groupIconUrl);
        }
        convertView.setTag(holder);
        // Rebuilt on each bind so that the tap opens this row's group, passed as the "group"
        // argument.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("group", item.groupId);
                TaskManagerFactory.getTaskManager().navigateTo(context,
                        MsgSubscribePage.class.getName(), b);

            }
        });
        return convertView;
    }

    /**
     * Caches a row's icon, title and description views and is stored as its tag.
     */
    private class GroupViewHolder {
        public AsyncImageView icon;
        public TextView title;
        public TextView desc;
    }
}
