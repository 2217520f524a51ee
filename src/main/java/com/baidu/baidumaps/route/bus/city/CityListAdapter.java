/*
 * Feeds city rows into a ListView and toggles each row's dividers and top and bottom decorations
 * by its place in the list, so the list draws as one bordered block.
 */
package com.baidu.baidumaps.route.bus.city;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter {
    /**
     * The list is read directly by getCount, getItem and getView, so it must be non-null.
     */
    ArrayList<CityModel.CityInfo2> cities=new ArrayList<>();


    /**
     * The list is held by reference, not copied, and notifyDataSetChanged makes the ListView
     * redraw from it.
     */
    public void setCities(ArrayList<CityModel.CityInfo2> data){
        cities=data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not the city id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Rows are recycled, so every branch below sets all five decoration views explicitly;
        // otherwise a reused row would keep the previous row's state.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(AppContextHolder.getContext());
            view = inflater.inflate(R.layout.bussearch_city_list_item, null);
        } else {
            view = convertView;
        }
        TextView title=(TextView)view.findViewById(R.id.city_name);
        title.setText(cities.get(position).name);
        // A single-row list shows both the top and the bottom decoration on the same row. The
        // first of several rows shows only the top parts and the inner divider.
        if(position==0){
            if(getCount()==1){
                view.findViewById(R.id.divider).setVisibility(View.GONE);
                view.findViewById(R.id.divider_header).setVisibility(View.VISIBLE);
                view.findViewById(R.id.divider_bottom).setVisibility(View.VISIBLE);
                view.findViewById(R.id.first_header).setVisibility(View.VISIBLE);
                view.findViewById(R.id.last_bottom).setVisibility(View.VISIBLE);
             }else{
                view.findViewById(R.id.first_header).setVisibility(View.VISIBLE);
                view.findViewById(R.id.last_bottom).setVisibility(View.GONE);
                view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                view.findViewById(R.id.divider_header).setVisibility(View.VISIBLE);
                view.findViewById(R.id.divider_bottom).setVisibility(View.GONE);
            }
        }else if(position==cities.size()-1){
            view.findViewById(R.id.divider).setVisibility(View.GONE);
            view.findViewById(R.id.divider_header).setVisibility(View.GONE);
            view.findViewById(R.id.first_header).setVisibility(View.GONE);
            view.findViewById(R.id.last_bottom).setVisibility(View.VISIBLE);
            view.findViewById(R.id.divider_bottom).setVisibility(View.VISIBLE);
        }else{
            view.findViewById(R.id.first_header).setVisibility(View.GONE);
            view.findViewById(R.id.last_bottom).setVisibility(View.GONE);
            view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            view.findViewById(R.id.divider_header).setVisibility(View.GONE);
            view.findViewById(R.id.divider_bottom).setVisibility(View.GONE);
        }
        return view;
    }
}
