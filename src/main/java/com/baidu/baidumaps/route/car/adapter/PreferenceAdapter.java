/*
 * Lists the driving-route preference options, each shown with a check or uncheck icon taken from
 * the array passed to setCheckedStates. When setAvoidJamSupported was last given false, getView
 * greys out the avoid-congestion label and marks it as unsupported. The labels live in one static
 * array shared by every instance, and both getCount and getView index it. So checkedStates must be
 * set before the list draws and must hold at least as many entries as there are labels.
 */
package com.baidu.baidumaps.route.car.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;

/**
 * 驾车路线偏好设置选项列表
 */
public class PreferenceAdapter extends BaseAdapter {
    /**
     * 选中项索引
     */
    private int selectedIndex = 0;

    /**
     * 是否支持 “躲避拥堵”
     */
    private boolean avoidJamSupported;
    /**
     * 选项是否被勾选
     */
    private boolean[] checkedStates;

    private Context context;
    private LayoutInflater inflater;

    /**
     * 选项标签列表
     */
    public static String[] preferenceLabels = {"躲避拥堵", "高速优先", "不走高速", "少收费"};

    private static final String TEXT_COLOR_HEX = "#313233";
    /*
     *  不支持的选项的文字颜色
     */
    public static final int UNSUPPORTED_COLOR = 0xFFABAEB2;

    public PreferenceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setAvoidJamSupported(boolean avoidJamSupported) {
        this.avoidJamSupported = avoidJamSupported;
    }

    public void setCheckedStates(boolean[] preferencesCheck) {
        // Stores a copy, so later changes to the caller's array do not show until this is called
        // again.
        checkedStates = preferencesCheck.clone();
    }

    public void setPreferenceLabels(String[] preference) {
        // Replaces the static array, so every instance, including its count, sees the new labels.
        preferenceLabels = preference;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        // Only stored for callers; getView does not read it.
        this.selectedIndex = index;
    }

    @Override
    public int getCount() {
        return preferenceLabels.length;
    }

    @Override
    public Object getItem(int position) {
        return preferenceLabels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.route_bus_preferences_item, null);
            viewHolder.label = (TextView) convertView
                    .findViewById(R.id.route_preferences_text_id);
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.route_preferences_image_id);
            viewHolder.checked = false;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The unsupported option is found by comparing label text, so a replacement label array
        // gets this treatment only if it contains that exact string.
        if (!avoidJamSupported && "躲避拥堵".equals(preferenceLabels[position])) {
            viewHolder.label.setText(preferenceLabels[position] + "（暂不支持）");
            viewHolder.label.setTextColor(UNSUPPORTED_COLOR);
        } else{
            viewHolder.label.setText(preferenceLabels[position]);
            viewHolder.label.setTextColor(Color.parseColor(TEXT_COLOR_HEX));
        }

        if (checkedStates[position]) {
            viewHolder.icon.setBackgroundResource(R.drawable.set_checkin_icon);
        } else {
            viewHolder.icon.setBackgroundResource(R.drawable.set_checkout_icon);
        }

        return convertView;
    }

    private static class ViewHolder {
        private TextView label;
        private ImageView icon;
        private boolean checked;
    }
}
