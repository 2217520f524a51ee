/*
 * Backs a list of friends with check boxes and lets the user tick at most checkLimit of them.
 * getView binds each row from the beans array and records ticks by row index in checkedPositions.
 * That list, not the check box widgets, holds the selection when rows are recycled. Callers load
 * rows with setBeans and read the selection with getCheckedBeans.
 */
package com.baidu.baidumaps.share.social.sina;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.MToast;

import java.util.ArrayList;

public class FriendListAdapter extends BaseAdapter {
    /**
     * Kept on each row through setTag so a recycled row skips the findViewById lookups.
     */
    public static class ViewHolder {
        AsyncImageView imageView;
        TextView nameView;
        CheckBox checkBox;
    }

    private Context context = null;
    private int checkLimit = 3;
    /**
     * Row indexes in the order they were ticked; getCheckedBeans returns beans in this order, not
     * in list order.
     */
    private ArrayList<Integer> checkedPositions = new ArrayList<Integer>();
    private LayoutInflater inflater;
    private FriendBean[] beans;

    public FriendListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Clear checked items
     */
    public void clearChecked() {
        checkedPositions.clear();
    }

    /**
     * Get checked beans
     *
     * @return checked beans
     */
    public ArrayList<FriendBean> getCheckedBeans() {
        ArrayList<FriendBean> result = new ArrayList<FriendBean>();

        // Returns null, not an empty list, when no array is loaded or nothing is ticked.
        if (beans == null || checkedPositions.size() == 0) { return null; }
        for (int i=0; i<checkedPositions.size(); ++i) {
            // A stored position past the end of the current array makes the whole result null
            // rather than a partial list. For example, index 5 is stored and a 3-item array is
            // then set.
            if (checkedPositions.get(i) > beans.length - 1) { return null; }
            result.add(beans[checkedPositions.get(i)]);
        }

        return result;
    }

    /**
     * Set beans to be displayed in list
     * @param friendBeans friend beans
     */
    public void setBeans(FriendBean[] friendBeans) {
        // The array clone is shallow: the adapter holds its own array but shares the FriendBean
        // objects.
        beans = friendBeans.clone();
    }

    /**
     * Get checkLimit
     * @return checkLimit
     */
    public int getCheckLimit() {
        return checkLimit;
    }

    /**
     * Set checkLimit
     * @param limit max number of checked items
     */
    public void setCheckLimit(int limit) {
        // Lowering the limit unticks nothing; it only blocks new ticks while the list already
        // holds that many entries or more.
        checkLimit = limit;
    }

    @Override
    public int getCount() {
        return (beans == null) ? 0 : beans.length;
    }

    @Override
    public Object getItem(int position) {
        return (beans == null) ? 0 : beans[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if(convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_social_friend, null);
            holder = new ViewHolder();

            holder.nameView = (TextView)convertView.findViewById(R.id.tx_name);
            holder.imageView = (AsyncImageView)convertView.findViewById(R.id.iv_img);
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkbox);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Tick state is reapplied on every bind because a recycled row still shows its previous
        // owner's tick.
        holder.nameView.setText(beans[position].getName());
        holder.imageView.setImageUrl(beans[position].getImageUrl());
        if(checkedPositions.contains(Integer.valueOf(position))) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        final ViewHolder finalHolder = holder;
        // A new listener is set on each bind so it captures this row's position, not the one the
        // recycled view was built for.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!checkedPositions.contains(Integer.valueOf(position))) {
                    if(checkedPositions.size()<getCheckLimit()) {
                        checkedPositions.add(Integer.valueOf(position));
                    } else {
                        // The click has already turned the box on, so it is forced back off and a
                        // toast says only that many friends can be chosen.
                        finalHolder.checkBox.setChecked(false);
                        MToast.show(context, "仅能选择 " + getCheckLimit() + " 位好友");
                    }
                } else {
                    checkedPositions.remove(Integer.valueOf(position));
                }
            }
        });

        return convertView;
    }
}
