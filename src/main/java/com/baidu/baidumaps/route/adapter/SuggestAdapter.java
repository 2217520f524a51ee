/*
 * Binds suggestion rows, each a map with string keys, into a list, and picks a row style from the
 * map's 'flag' value. The styles are plain or bus-line hints, places or bus stops with an optional
 * distance and sub-POI grid, a centered delete-history row, and a my-location row. Each row is
 * reset to a base state, given a position-based background, then styled for its type. Taps on the
 * right arrow and on sub-POI cells go to the SusvrResultListener given at construction, along with
 * the row's position and texts. The items list is the same one passed to SimpleAdapter, so edits
 * to it show once the list is refreshed.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.crashreport.CrashLogger;
import com.baidu.baidumaps.common.util.SusvrResultListener;
import com.baidu.baidumaps.common.widget.SubPoiAdapter;
import com.baidu.baidumaps.common.widget.SugChildGridView;
import com.baidu.entity.pb.SusvrResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class SuggestAdapter extends SimpleAdapter {
    private LayoutInflater container;
    private ArrayList<HashMap<String, Object>> items;
    /**
     * Receives right-arrow taps and sub-POI taps, so it must be non-null once rows can be tapped.
     */
    private SusvrResultListener listener;
    private Context context;

    /**
     * The ViewHolder used for a suggestion list item.
     */
    private static class SuggestViewHolder {
        private TextView title;
        private TextView info;
        private ImageView leftImage;
        private ImageView divider;
        private ImageView rightImage;
        private TextView rightText;
        public RelativeLayout container;
        public LinearLayout contentLayout;
        public TextView tagInfo;
        public GridView subPoiGrid;
    }

    public SuggestAdapter(Context context,
                          ArrayList<HashMap<String, Object>> items, 
                          int resource, 
                          String[] from,
                          int[] to, 
                          SusvrResultListener callback) {
        super(context, items, resource, from, to);
        this.items = items;
        container = (LayoutInflater) context.getSystemService(Context
                        .LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.listener = callback;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SuggestViewHolder holder;
        if (convertView == null) {
            try {
                convertView = container.inflate(R.layout.sug_listitem_layout,
                                null);
            } catch (Exception e) {
                CrashLogger.logException(e);
                // If inflation throws, the exception is logged and null is returned for this row.
                return null;
            }
            convertView.setClickable(false);
            holder = new SuggestViewHolder();
            holder.title = (TextView) convertView
                            .findViewById(R.id.tv_listitem_multiline_title);
            holder.info = (TextView) convertView
                            .findViewById(R.id.tv_listitem_multiline_info);
            holder.leftImage = (ImageView) convertView
                            .findViewById(R.id.iv_listitem_multiline_left_image);
            holder.rightText = (TextView) convertView
                            .findViewById(R.id.tv_listitem_multiline_right_text);
            holder.divider = (ImageView) convertView.findViewById(R.id.divider_line);
            holder.rightImage = (ImageView) convertView
                            .findViewById(R.id.iv_listitem_multiline_right);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_container);
            // The divider starts out visible; applyBackground sets it again on every bind.
            holder.divider.setVisibility(View.VISIBLE);
            holder.subPoiGrid = (SugChildGridView) convertView.findViewById(R.id.vw_subpoi);

            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_listitem_multiline);
            holder.tagInfo = (TextView) convertView.findViewById(R.id.tv_listitem_multiline_taginfo);
            convertView.setTag(holder);
        } else {
            holder = (SuggestViewHolder) convertView.getTag();
        }

        int type = 0;
        final String title;
        final String des;
        String dis;
        // A null list, or a position past its size, falls back to type 0 and empty strings.
        if (items != null && position < items.size()) {
            HashMap<String, Object> curItem = items.get(position);
            if (!TextUtils.isEmpty((String) curItem.get("flag"))) {
                // flag is parsed as an int, so a non-numeric string throws NumberFormatException.
                // An empty or missing flag gives type 0.
                type = Integer.valueOf((String) curItem.get("flag"));
            } else {
                type = 0;
            }

            if (!TextUtils.isEmpty((String) curItem.get("ItemTitle"))) {
                title = (String) curItem.get("ItemTitle");
            } else {
                title = "";
            }

            if (!TextUtils.isEmpty((String) curItem.get("ItemText"))) {
                des = (String) curItem.get("ItemText");
            } else {
                des = "";
            }

            if (!TextUtils.isEmpty((String) curItem.get("ItemDis"))) {
                dis = (String) curItem.get("ItemDis");
            } else {
                dis = "";
            }
        } else {
            type = 0;
            title = "";
            des = "";
            dis = "";
        }
        
        // Resets what the type branches change, because a recycled view may come from a row of any
        // type. The title goes back to left-aligned with no padding, info and the left image are
        // shown, and the sub-POI grid is hidden.
        holder.title.setVisibility(View.VISIBLE);
        holder.title.setGravity(Gravity.LEFT);
        holder.title.setPadding(0, 0, 0, 0);
        holder.info.setVisibility(View.VISIBLE);
        holder.leftImage.setVisibility(View.VISIBLE);
        holder.subPoiGrid.setVisibility(View.GONE);
        applyBackground(position,convertView,holder);
        // Copies captured by the click listener below, fixed to this bind's values.
        final int hisType = type;
        final String titleStr = title;
        // Each bind resets the right image to the retrieval icon and makes it clickable. The
        // sub-POI branch later swaps it for a non-clickable arrow.
        holder.rightImage.setImageResource(R.drawable.icon_search_up_retrieval);
        holder.rightImage.setClickable(true);
        holder.rightImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports this row's type and title through the listener's onFailure callback.
                listener.onFailure(hisType, titleStr);
            }
        });
        // Flags with no case here, such as 3 or anything above 6, match nothing, so those rows get
        // only the base state set above.
        switch (type) {
        case 0:// 提示类型
        case 6:// 公交线路类型
            holder.contentLayout.setGravity(Gravity.LEFT);
            holder.title.setTextColor(context.getResources().getColor(R.color.common_text_btn_normal));
            holder.title.setText(android.text.Html.fromHtml(title));
            if (6 == type) {
                holder.leftImage.setImageResource(R.drawable.icon_sug_bus);
            } else {
                holder.leftImage.setImageResource(R.drawable.sug_search_icon);
                // For type 0, a non-empty description swaps the search icon for the location icon.
                if (!TextUtils.isEmpty(des)) {
                    holder.leftImage.setImageResource(R.drawable.common_sug_location);
                }
            }

            holder.rightText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(des)) {
                holder.info.setText(android.text.Html.fromHtml(des));
                holder.info.setVisibility(View.VISIBLE);
            } else {
                holder.info.setVisibility(View.GONE);
            }
            // A row whose map has an 'ItemSame' key, whatever its value, hides the right arrow.
            if (!items.get(position).containsKey("ItemSame")) {
                holder.rightImage.setVisibility(View.VISIBLE);
            } else {
                holder.rightImage.setVisibility(View.GONE);
            }

            break;

        case 1:
        case 5:// 公交类型
            holder.contentLayout.setGravity(Gravity.LEFT);
            holder.title.setTextColor(context.getResources().getColor(R.color.common_text_color_hint));
            holder.info.setTextColor(context.getResources().getColor(R.color.common_text_color_hint));
            holder.title.setText(android.text.Html.fromHtml(title));
            holder.info.setText(android.text.Html.fromHtml(des));
            if(type == 5) {
                holder.leftImage.setImageResource(R.drawable.icon_sug_bus);
            } else {
                holder.leftImage.setImageResource(R.drawable.sug_search_icon);
                if (!TextUtils.isEmpty(des)){
                        holder.leftImage.setImageResource(R.drawable.common_sug_location);
                }
            }
            // A non-empty distance is shown as right-side text and hides the arrow. Without one,
            // the arrow follows the same 'ItemSame' rule as type 0.
            if (!TextUtils.isEmpty(dis)) {
                holder.rightText.setText(android.text.Html.fromHtml(dis));
                //去掉箭头
                holder.rightText.setVisibility(View.VISIBLE);
                holder.rightImage.setVisibility(View.GONE);
            } else {
                holder.rightText.setVisibility(View.GONE);
                if (!items.get(position).containsKey("ItemSame")) {
                    holder.rightImage.setVisibility(View.VISIBLE);
                } else {
                    holder.rightImage.setVisibility(View.GONE);
                }  
            }
            // ItemSubPoi is cast without a type check, so a value that is not a list throws
            // ClassCastException.
            ArrayList<SusvrResponse.PoiElement.SubPoi> subs = (ArrayList) items.get(position).get("ItemSubPoi");
            // With sub-POIs, the arrow is shown again even if a distance hid it, but as a plain
            // non-clickable arrow. A new grid adapter is created on every bind.
            if (subs != null && subs.size() > 0) {
                holder.subPoiGrid.setVisibility(View.VISIBLE);
                holder.rightImage.setVisibility(View.VISIBLE);
                holder.rightImage.setClickable(false);
                holder.rightImage.setImageResource(R.drawable.icon_arrow);
                holder.subPoiGrid.setVisibility(View.VISIBLE);
                SubPoiAdapter mGridAdapter = new SubPoiAdapter(context, subs);
                holder.subPoiGrid.setAdapter(mGridAdapter);
                // ItemSubType must be present whenever sub-POIs are, because unboxing a missing
                // value throws NullPointerException.
                final int subtype = (Integer) items.get(position).get("ItemSubType");
                // A missing ItemUid gives an empty uid.
                final String strUid = items.get(position).containsKey("ItemUid") ? (String)items.get(position).get("ItemUid") : "";
                holder.subPoiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view,
                                            int i, long l) {
                        String strText = "";
                        // Subtypes 1, 3, 4 and 5 send the title and the sub-POI name with HTML
                        // stripped, joined by a space; for example, 'Airport' and 'T2' give
                        // 'Airport T2'. Subtype 2 sends only the sub-POI name, and any other
                        // subtype sends an empty string.
                        switch (subtype)
                        {
                        case 1:
                            strText = Html.fromHtml(title).toString() + " " + Html.fromHtml(subs.get(i).getPoiName()).toString();
                            break;
                        case 2:
                            strText = Html.fromHtml(subs.get(i).getPoiName()).toString();
                            break;
                        case 3:
                            strText = Html.fromHtml(title).toString() + " " + Html.fromHtml(subs.get(i).getPoiName()).toString();
                            break;
                        case 4:
                            strText = Html.fromHtml(title).toString() + " " + Html.fromHtml(subs.get(i).getPoiName()).toString();
                            break;
                        case 5:
                            strText = Html.fromHtml(title).toString() + " " + Html.fromHtml(subs.get(i).getPoiName()).toString();
                            break;
                        default:break;
                        }

                        // Passes the tapped cell index, row position, subtype, built text,
                        // description, uid and sub-POI. The last argument is always an empty
                        // string.
                        listener.onResult(i, position, subtype, strText, des, strUid, subs.get(i),"");
                    }
                });	
            }
            break;

        case 2:// 删除历史记录
            // The title is set as plain text here, not parsed as HTML as in the other types.
            holder.title.setText(title);
            holder.title.setTextColor(context.getResources().getColor(R.color.deletehistory));
            holder.title.setGravity(Gravity.CENTER);
            holder.info.setVisibility(View.GONE);
            holder.leftImage.setVisibility(View.GONE);
            holder.rightImage.setVisibility(View.GONE);
            holder.rightText.setVisibility(View.GONE);
            holder.contentLayout.setGravity(Gravity.CENTER);
            break;

        case 4:// 我的位置类型
            // My-location row: no info, right text or arrow. contentLayout gravity is set to left
            // here because the base reset does not restore it.
            holder.title.setTextColor(context.getResources().getColor(R.color.sug_my_location_text_color));
            holder.title.setText(android.text.Html.fromHtml(title));
            holder.leftImage.setImageResource(R.drawable.route_search_my_location);
            holder.info.setVisibility(View.GONE);
            holder.rightText.setVisibility(View.GONE);
            holder.rightImage.setVisibility(View.GONE);
            holder.contentLayout.setGravity(Gravity.LEFT);
            break;
        }

        return convertView;
    }


    private void applyBackground(int position, View listItem, SuggestViewHolder holder) {
        // A single row uses the single-line background with no divider. Otherwise the position
        // picks the top, middle or bottom background and the divider shows.
        if (getCount() == 1) {
            holder.container
                    .setBackgroundResource(R.drawable.common_listitem_singleline_selector);
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.container.setBackgroundResource(getBackgroundForPosition(position));
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With 4 rows, position 0 gets the top background, positions 1 and 2 the middle one, and
     * position 3 the bottom one. When there is only one row, applyBackground handles it before
     * this method is reached.
     */
    private int getBackgroundForPosition(int position) {
        if (position == 0) {
            return R.drawable.common_listitem_top_selector;
        } else if (position == getCount() - 1) {
            return R.drawable.common_listitem_bottom_selector;
        } else {
            return R.drawable.common_listitem_middle_selector;
        }
    }
}
