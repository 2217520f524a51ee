/*
 * Shows the nodes of a RouteData as route search results in a list, with one recycled row per
 * node. Each row shows the node's name, an address line, a location line and an optional
 * distance-and-direction strip. setData replaces the data, and the caller then refreshes the list.
 * Until data is set, getCount returns 0 and getItem returns null.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.result.RouteData;
import com.baidu.baidumaps.route.result.RouteNode;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;

public class SearchResultAdapter extends BaseAdapter {
    private RouteData data;
    private final LayoutInflater inflater;

    @Override
    public int getCount() {
        return data != null ? data.nodes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (data != null && position >= 0 && position < data.nodes.size()) ? data.nodes
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0, so row identity comes from position alone.
        return 0;
    }

    public SearchResultAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context
                        .LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike getCount, this reads data without a null check. The list calls getView only when
        // getCount is above 0, and that requires data to be set.
        RouteNode result = data.nodes.get(position);
        
        SearchResultViewHolder holder = null;
        if (convertView == null) {
            holder = new SearchResultViewHolder();
            // Inflated with no parent, so the layout params on the XML root are not applied.
            convertView = inflater.inflate(R.layout.route_search_result_list_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.route_search_list_title_text);
            holder.subtitle = (TextView) convertView.findViewById(R.id.route_search_list_subtitle_text);
            holder.locText = (TextView) convertView.findViewById(R.id.route_search_list_loc_text);
            holder.distanceText = (TextView) convertView.findViewById(R.id.route_search_list_distance_text);
            holder.directionText = (TextView) convertView.findViewById(R.id.route_search_list_direction_text);
            holder.subInfo = convertView.findViewById(R.id.route_search_list_sub_info);
            convertView.setTag(holder);
        } else {
            holder = (SearchResultViewHolder) convertView.getTag();
        }
        
        // 1.设置主标题
        holder.title.setText(result.name);

        // 2.设置副标题
        if (!TextUtils.isEmpty(result.address)) {
            // The address may contain HTML markup, which Html.fromHtml renders.
            holder.subtitle.setText(Html.fromHtml(result.address));
            holder.subtitle.setVisibility(View.VISIBLE);
        } else {
            holder.subtitle.setVisibility(View.GONE);
        }

        // 3.设置位置文字
        if (!TextUtils.isEmpty(result.uid)) {
            // The location line shows the node's uid string as it is.
            holder.locText.setText(result.uid);
            holder.locText.setVisibility(View.VISIBLE);
        } else {
            holder.locText.setVisibility(View.GONE);
        }
        
        // 4.设置距离与方向
        if (result.index < 0 && result.subtype < 0) {
            holder.subInfo.setVisibility(View.GONE);
        } else {
            holder.subInfo.setVisibility(View.VISIBLE);
            
            // 距离
            if (result.index >= 0) {
                // index is passed in as the distance to format.
                holder.distanceText.setText(RouteSearchUtils2.formatDistance(result.index));
                holder.distanceText.setVisibility(View.VISIBLE);
            } else {
                holder.distanceText.setVisibility(View.GONE);
            }
            
            // 方向
            if (result.subtype >= 0) {
                holder.directionText.setText(RouteSearchUtils2.getDirectionText(result.subtype));
                holder.directionText.setVisibility(View.VISIBLE);
            } else {
                holder.directionText.setVisibility(View.GONE);
            }
        }
        
        return convertView;
    }

    public void setData(RouteData routeData) {
        this.data = routeData;
    }
    
    /**
     * The ViewHolder used for a search result list item.
     */
    private static class SearchResultViewHolder {
        public TextView title;
        public TextView subtitle;
        public TextView locText;
        public TextView distanceText;
        public TextView directionText;
        public View subInfo;
    }
}
