/*
 * Adapts a list of NearbyUserInfo for a ListView with two row layouts, chosen by each entry's
 * itemType. setItems copies the given entries into the adapter's own list and refreshes. getView
 * inflates a row the first time, keeps its TextViews in a ViewHolder tag, and binds on every call.
 * Type 0 shows a fixed label; type 1 shows name, address, distance and sign-in count, with colours
 * that depend on signState.
 */
package com.baidu.baidumaps.ugc.usercenter.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.usercenter.goout.NearbyUserInfo;

import java.util.ArrayList;

public class SignListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Never null since it is initialised here; setItems copies the elements, so later changes to
     * the caller's list appear only after another setItems call.
     */
    private ArrayList<NearbyUserInfo> items = new ArrayList<NearbyUserInfo>();

    private static class ViewHolder {
        TextView nameView;
        TextView addressView;
        TextView signinNumView;
        TextView distanceView;
    }

    public SignListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(ArrayList<NearbyUserInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two itemType values 0 and 1 that getView handles, so the ListView recycles
        // rows only within the same layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        NearbyUserInfo info = getItemAt(position);

        // The ListView uses this value to pick which recycled row to pass as convertView.
        return info.itemType;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public NearbyUserInfo getItemAt(int index) {
        // Returns null for an index at or beyond the count instead of letting the list throw.
        if (items == null || index >= getCount()) {
            return null;
        }

        return items.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        NearbyUserInfo item = getItemAt(position);
        if (item == null) {
            // With no entry the given view is returned unbound.
            return convertView;
        }

        // Type 0 is the "no location" entry, type 1 a place with sign-in details.
        if (convertView == null) {
            switch (item.itemType) {
                case 0:
                    convertView = inflater.inflate(R.layout.user_sys_lv_sign_list_item_no_show, null);
                    vh = new ViewHolder();
                    vh.nameView = (TextView) convertView.findViewById(R.id.sign_name);
                    convertView.setTag(vh);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.user_sys_lv_sign_list_item, null);
                    vh = new ViewHolder();
                    vh.nameView = (TextView) convertView.findViewById(R.id.sign_name);
                    vh.addressView = (TextView) convertView.findViewById(R.id.sign_address);
                    vh.signinNumView = (TextView) convertView.findViewById(R.id.sign_num);
                    vh.distanceView = (TextView) convertView.findViewById(R.id.sign_distance);
                    convertView.setTag(vh);
                    break;
            }
        } else {
            // Safe to reuse the tag because the ListView only passes a convertView of the same
            // view type, so the holder matches the layout.
            vh = (ViewHolder) convertView.getTag();
        }
        switch (item.itemType) {
            case 0:
                // vh is null only for a freshly created row whose itemType is neither 0 nor 1, so
                // nothing is bound.
                if (vh != null) {
                    vh.nameView.setVisibility(View.VISIBLE);
                    vh.nameView.setText("不选择地点");
                }
                break;
            case 1:
                if (vh != null) {
                    vh.nameView.setText(item.name);
                    vh.addressView.setText(item.address);
                    vh.distanceView.setText(item.distance + "米");

                    String numString = item.signinCount + "人已签到";
                    // signState 0 gets dark text and a highlighted count; any other state greys
                    // the whole row and replaces the count text.
                    if (item.signState == 0) {
                        vh.nameView.setTextColor(0xff333333);
                        vh.addressView.setTextColor(0xff999999);
                        vh.signinNumView.setTextColor(0xff999999);
                        vh.distanceView.setTextColor(0xff999999);
                        SpannableString ss1 = new SpannableString(numString);
                        // The span covers everything except the four-character suffix, so only the
                        // number is highlighted: a count of 12 gives a six-character string, and
                        // the span covers characters 0 to 2, the "12".
                        ss1.setSpan(new ForegroundColorSpan(0xfffdb404), 0, numString.length() - 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        vh.signinNumView.setText(ss1);
                    } else {
                        // Every colour is set on both branches because recycled rows keep the
                        // colours of their previous binding.
                        vh.nameView.setTextColor(0xffb3b3b3);
                        vh.addressView.setTextColor(0xffb3b3b3);
                        vh.signinNumView.setTextColor(0xffb3b3b3);
                        vh.distanceView.setTextColor(0xffb3b3b3);
                        vh.signinNumView.setText("今日已签到");
                    }
                }
                break;
        }
        return convertView;
    }
}
