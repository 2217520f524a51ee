/*
 * Supplies list rows for a list of provinces. Each row shows a province name, plus a right arrow
 * that is hidden for municipality entries. The adapter keeps the list it is given by reference.
 * Rows switch between two dividers so that only the last row shows the bottom one.
 */
package com.baidu.baidumaps.route.bus.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.ArrayList;

public class ProvinceListAdapter extends BaseAdapter {
    /**
     * The application context is read once, when the adapter is created, and used for every row
     * inflation.
     */
    private Context context = AppContextHolder.getAppContext();
    ArrayList<CityModel.Province> items = new ArrayList<>();

    public ProvinceListAdapter(ArrayList<CityModel.Province> items){
        this.items = items;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // A recycled convertView is reused as is, so every visibility below is set on each
            // call to undo the state of the row it last showed.
            convertView = LayoutInflater.from(context).inflate(R.layout.bussearch_province_list_item, null);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.text_view);
        textView.setText(items.get(position).provinceName);
        //非省份，隐藏右箭头
        if(items.get(position).municipality == 1){
            ((ImageView)convertView.findViewById(R.id.image_view)).setVisibility(View.GONE);
        } else{
            ((ImageView)convertView.findViewById(R.id.image_view)).setVisibility(View.VISIBLE);
        }
        convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        // Example: with 5 items, position 4 hides the inner divider and shows the bottom one, and
        // positions 0 to 3 do the reverse.
        if(position == items.size() - 1) {
            convertView.findViewById(R.id.divider).setVisibility(View.GONE);
            convertView.findViewById(R.id.divider_bottom).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.divider_bottom).setVisibility(View.GONE);
        }
        // Every row gets the same middle selector background, whatever its position.
        convertView.setBackgroundResource(R.drawable.common_listitem_middle_selector);
        return convertView;
    }
}
