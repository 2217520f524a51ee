/*
 * Wraps another list adapter and gives only the first row a different selector background; every
 * other row goes through the wrapper's normal getView.
 */
package com.baidu.baidumaps.poi.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.CommonAdapterWrapper;

public class FirstItemBackgroundAdapter extends CommonAdapterWrapper {

    public FirstItemBackgroundAdapter(Adapter adapter) {
        super(adapter);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(position==0){
            // Row 0 takes the wrapped adapter's view directly, so the background set below
            // replaces the one that view had.
            View result = wrappedAdapter.getView(position, convertView, parent);
            result.setBackgroundResource(R.drawable.common_listitem_middle_selector);
            return result;
        }
        return super.getView(position, convertView, parent);
    }
}
