/*
 * Binds a list of ShareItem entries to rows inflated from listitem_selectshareway, each showing
 * the entry's label and its icon drawable. The icon is set directly, with no background loading or
 * caching. Row views are reused through a ViewHolder stored as the view tag, so findViewById runs
 * only when a row is first inflated.
 */
package com.baidu.baidumaps.share.social.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.share.social.item.ShareItem;

import java.util.List;

public class ShareWayAdapter extends BaseAdapter {
    /**
     * Held as passed in, not copied; getCount requires it to be non-null even though getItem
     * returns null for a null list.
     */
    List<ShareItem> data = null;
    private LayoutInflater inflater;
    private Context context;

    public ShareWayAdapter(Context context, List<ShareItem> data) {
        this.data = data;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data == null ? null : data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (null == convertView) {
            // Inflating with a null parent means the layout's root layout parameters are not taken
            // from the list.
            convertView = this.inflater.inflate(R.layout.listitem_selectshareway, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_logo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleView.setText(data.get(i).getLabel());
        holder.iconView.setImageDrawable(data.get(i).getIcon());
        return convertView;
    }

    private static class ViewHolder {
        TextView titleView;
        ImageView iconView;
    }
}
