/*
 * Binds a list of ShareItem entries to rows inflated from the shareitem layout, showing each
 * entry's label and icon. Rows are recycled through a ViewHolder kept in the view tag. Entries
 * that are ResolveInfoItem instances get their icon through PackIconLoadImageView.loadIcon, which
 * checks a bitmap cache and otherwise loads in the background. All other entries set their
 * drawable directly through setImage.
 */
package com.baidu.baidumaps.share.social.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.share.social.dispatch.ResolveInfoItem;
import com.baidu.baidumaps.share.social.item.ShareItem;
import com.baidu.baidumaps.share.widget.PackIconLoadImageView;

import java.util.List;

public class ShareItemAdapter extends BaseAdapter {
    private List<ShareItem> items = null;
    private Context context = null;

    public ShareItemAdapter(Context context, List<ShareItem> resolveInfos) {
        this.context = context;
        this.items = resolveInfos;
    }

    @Override
    public int getCount() {
        // Assumes a non-null list; getView tolerates a null list but this count does not.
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
    public View getView(int i, View convertView, ViewGroup parent) {
        // Missing data or an out-of-range position returns the recycled view unchanged, which is
        // null when none was offered.
        if (items == null || i >= items.size()) {
            return convertView;
        }
        ViewHolder holder = null;
        if (null == convertView) {
            // Inflating with a null parent means the layout's root layout parameters are not taken
            // from the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.shareitem, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.shareItemTitle);
            holder.iconView = (PackIconLoadImageView) convertView.findViewById(R.id.shareItemImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleView.setText(items.get(i).getLabel());
        // Both branches go through the icon view, and both loadIcon and setImage first cancel any
        // load still pending from the row's previous item.
        if (items.get(i) instanceof ResolveInfoItem) {
            holder.iconView.loadIcon(((ResolveInfoItem) items.get(i)).getResolveInfo(), context.getPackageManager());
        } else {
            holder.iconView.setImage(items.get(i).getIcon());
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView titleView;
        PackIconLoadImageView iconView;
    }
}
