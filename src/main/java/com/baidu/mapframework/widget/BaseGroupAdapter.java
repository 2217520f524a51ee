package com.baidu.mapframework.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * An adapter over a list (group) of items.
 */
public abstract class BaseGroupAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected ArrayList<T> group;

    public BaseGroupAdapter(Context context) {
        this.context = context;
    }

    public void setGroup(ArrayList<T> group) {
        this.group = group;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return group == null ? 0 : group.size();
    }

    @Override
    public T getItem(int position) {
        return group == null || position < 0 || position >= group.size() ? null : group.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
