package com.baidu.baidumaps.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

/**
 * A list adapter that shows another adapter's rows unchanged; subclasses restyle some rows.
 */
public class CommonAdapterWrapper extends BaseAdapter {
    protected final Adapter wrappedAdapter;

    public CommonAdapterWrapper(Adapter adapter) {
        this.wrappedAdapter = adapter;
    }

    @Override
    public int getCount() {
        return wrappedAdapter == null ? 0 : wrappedAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrappedAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrappedAdapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrappedAdapter == null ? 1 : Math.max(1, wrappedAdapter.getViewTypeCount());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return wrappedAdapter.getView(position, convertView, parent);
    }
}
