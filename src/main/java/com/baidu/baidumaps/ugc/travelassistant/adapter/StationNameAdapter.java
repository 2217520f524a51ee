/*
 * Binds a list of strings to rows of the layout given to the constructor, writing each string into
 * the row's station_name text view and reusing a recycled row when one is passed in.
 */
package com.baidu.baidumaps.ugc.travelassistant.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;

import java.util.List;

public class StationNameAdapter extends ArrayAdapter<String> {

    private int layoutResId;

    public StationNameAdapter(Context context, int resource, List<String> objects){
        super(context, resource, objects);
        layoutResId = resource;
    }


    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout is inflated with no parent, and it must contain a TextView with id
            // station_name, or the cast or setText below fails.
            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
        }

        TextView station = (TextView) convertView.findViewById(R.id.station_name);
        station.setText(getItem(position));

        return convertView;
    }
}
