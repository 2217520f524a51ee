/*
 * Feeds route history rows into an Android list, where each RouteHistory item becomes either a
 * styled text row or, for the shared EMPTY instance, a separate clear-history row. getView builds
 * one spannable line per row from the start name, the optional via point, the end name and any
 * extra text, with arrow images between them. It then adds the route icon and an add-trip button.
 * The constructor flags decide whether the start name and the add-trip entry appear and which log
 * keys and trip type are used. setFilterType hides via points when it is given a non-zero value,
 * and RouteHistory also turns its endpoints into search nodes.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.RouteLogStatistics;
import com.baidu.baidumaps.ugc.travelassistant.util.TravelUtils;
import com.baidu.baidumaps.ugc.travelassistant.view.addtrip.TripAddPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.List;

public class RouteHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<RouteHistory> items;
    private LayoutInflater inflater;
    /**
     * Stays 0 until setFilterType is called, and only 0 lets getView show a row's via point.
     */
    private int filterType;
    private boolean hasStart = false;
    private boolean showTrip = false;
    /**
     * A value of 1 selects the bus log keys and trip_type 1 on the add-trip page. Any other value
     * uses the driving keys and trip_type 0.
     */
    private int curType = 0;
    @Override
    public Object getItem(int position) {
        return getHistoryItem(position);
    }
    public RouteHistoryAdapter(Context context,
                               List<RouteHistory> items,boolean hasStart,boolean hasTrip,int type) {
        this.context = context;
        inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.hasStart = hasStart;
        showTrip = hasTrip;
        curType = type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        final RouteHistory item = getHistoryItem(position);
        // The check is by reference, so only the shared EMPTY instance gets type 1, the
        // clear-history layout. Any other row is type 0, even one with empty fields. This matches
        // getViewTypeCount of 2 and keeps the list from handing a recycled view of one kind to the
        // other.
        return item != RouteHistory.EMPTY ? 0 : 1;
    }

    public RouteHistory getHistoryItem(final int position) {
        return items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        Context adapterContext = parent.getContext();
        final RouteHistory param = items.get(position);

        final int paramType = param.type ;
        if (getItemViewType(position) == 1) {
            // The clear-history row is inflated fresh each time and does not use convertView.
            v = (TextView) LayoutInflater.from(adapterContext).inflate(R.layout.route_clear_history_item, parent, false);
        } else {
            final Context context = adapterContext;
            final RouteHistoryViewHolder holder;
            // ViewHolder pattern: the view lookups run once per inflated row and are cached on the
            // view's tag for later reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.route_param_list_item, parent, false);
                holder = new RouteHistoryViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.tv_route_suggenstion_item);
                holder.icon = (ImageView) convertView.findViewById(R.id.right_icon);
                holder.iconContainer = convertView.findViewById(R.id.right_icon_father);
                convertView.setTag(holder);
            } else {
                holder = (RouteHistoryViewHolder) convertView.getTag();
            }

            // With the start shown and a via point present, the result reads like 'Home [->] Mall
            // [->] Office'. Each '[->]' placeholder is drawn as the arrow drawable, and the text
            // before it is gray.
            SpannableStringBuilder sb = new SpannableStringBuilder();
            if(hasStart) {
                sb.append(param.startName).append(" ");
                // start marks the position just after the trailing space, so the image span covers
                // only the placeholder characters.
                int start = sb.length();
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#999999"));
                // The gray span begins at index 0, so it covers the start name and its space.
                sb.setSpan(span, 0, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.append("[->]");
                int end = sb.length();
                ImageSpan imgSpan = new ImageSpan(context,R.drawable.icon_route_history_rarror, ImageSpan.ALIGN_BASELINE);
                sb.setSpan(imgSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // The via point is drawn only when it is non-null and filterType is still 0.
            if(param.through!=null&&filterType==0){
                sb.append(" ").append(param.through).append(" ");
                int start = sb.length();
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#999999"));
                // This gray span also starts at 0, so when a start name is shown it covers both
                // the start and via text. The end name appended afterwards keeps the default
                // color.
                sb.setSpan(span, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append("[->]");
                int end = sb.length();
                ImageSpan imgSpan = new ImageSpan(context,R.drawable.icon_route_history_rarror, ImageSpan.ALIGN_BASELINE);
                sb.setSpan(imgSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            sb.append(" ").append(param.endName);
            // Extra text follows the end name directly, with no separator, and is styled gray at
            // the smaller size. Both public constructors set extra to an empty string, which skips
            // this branch.
            int extraInfoStart = sb.length();
            if (param.extra != null && param.extra.length() > 0) {
                sb.append(param.extra);
                {
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#999999"));
                    sb.setSpan(span, extraInfoStart, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                {
                    // Size in pixels is density times 15 dp; for example, a density of 3.0 gives
                    // 45 px.
                    CharacterStyle span = new AbsoluteSizeSpan((int) (SysOSAPIv2.getInstance().getDensity() * TEXT_SIZE_DP));
                    sb.setSpan(span, extraInfoStart, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
        }

            // Two lines with an end ellipsis keep long routes bounded. These settings are
            // reapplied on every bind because the holder may be reused.
            holder.text.setLines(2);
            holder.text.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            holder.text.setText(sb);

            // 设置路线类型图标
            Drawable iconDrawable = context.getResources().getDrawable(param.iconRes);
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's intrinsic size.
            iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
            holder.text.setCompoundDrawables(iconDrawable, null, null, null);

            // Navigation uses the adapter's own context, not the parent view's context.
            final Context tmpContext = this.context;
            // 为每个条目设置添加行程入口
            if(holder.icon != null){
                // An impression log is sent each time a row with the add-trip icon is bound, so
                // scrolling back can log the same row again.
                if(curType == 1){
                    ControlLogStatistics.getInstance().addLog("RouteSearchPG.busShortcutShow");
                }else{
                    ControlLogStatistics.getInstance().addLog("RouteDMapPG.shortcutShow");
                }
                holder.icon.setBackgroundResource(R.drawable.icon_route_history_item_tripadd);
                // The listener is set even when showTrip is false; in that case the click does
                // nothing, because the body checks showTrip first. It captures this row's param
                // and paramType, and rebinding a recycled view replaces it.
                holder.iconContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(showTrip){
                        	RouteLogStatistics.logAddTrip(curType);
                            if(curType == 1){
                                ControlLogStatistics.getInstance().addLog("RouteSearchPG.busShortcutClick");
                            }else{
                                ControlLogStatistics.getInstance().addLog("RouteDMapPG.shortcutClick");
                            }
                            Bundle mBundle = new Bundle();

                            // Row type 0 marks the trip as from home and type 1 as from company.
                            // Other types add no 'from' key.
                            if (paramType == 0){
                                mBundle.putString("from", "home");
                            }else if (paramType == 1){
                                mBundle.putString("from", "company");
                            }

                            // Locations are sent as 'x,y' strings built from the Point doubles,
                            // for example '12.5,30.25'. This needs startPoint and endPoint to be
                            // non-null.
                            String strStartLoc = param.startPoint.getDoubleX() + ","+ param.startPoint.getDoubleY();
                            String strEndLoc = param.endPoint.getDoubleX() + "," + param.endPoint.getDoubleY();
                            mBundle.putString("start_uid", param.startUid);
                            mBundle.putString("start_loc", strStartLoc);
                            mBundle.putString("start_name", param.startName);
                            mBundle.putString("end_uid", param.endUid);
                            mBundle.putString("end_loc", strEndLoc);
                            mBundle.putString("end_name", param.endName);
                            // trip_type follows curType: 1 for bus, 0 for everything else.
                            switch (curType){
                                case 0:
                                    mBundle.putLong("trip_type",0L);
                                    break;
                                case 1:
                                    mBundle.putLong("trip_type",1L);
                                    break;
                                default:
                                    mBundle.putLong("trip_type",0L);
                            }

                            mBundle.putBoolean("is_from_search", true);

                            ControlLogStatistics.getInstance().addLogWithArgs("TripAddPG.Flow",TravelUtils.createJsonArg("type",2));

                            TaskManagerFactory.getTaskManager().navigateTo(tmpContext,
                                    TripAddPage.class.getName(), mBundle);
                            }
                        }
                });
                // Visibility is set on every bind because a recycled row keeps its previous state.
                if(showTrip) {
                    holder.icon.setVisibility(View.VISIBLE);
                } else {
                    holder.icon.setVisibility(View.GONE);

                }
            }
            v = convertView;
        }

        return v;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows already on screen pick up the new filter only after the list is refreshed, for example
     * through notifyDataSetChanged.
     */
    public void setFilterType(int type){
        filterType = type;
    }

    /**
     * The ViewHolder used for the route history list items.
     */
    private static class RouteHistoryViewHolder {
        private TextView text;
        private ImageView icon;
        private View iconContainer;
    }

    /**
     * Text size in dp for the extra text, scaled by the screen density in getView.
     */
    public static final int TEXT_SIZE_DP = 15;

    /**
     * One history entry. Its fields are private but readable by the outer adapter, because this is
     * a nested class.
     */
    public static class RouteHistory {

        private String endName;
        private String startName;
        private int iconRes;
        public int type;
        public String searchKey;
        private String extra;
        private Point startPoint;
        private Point endPoint;
        private String startUid;
        private String endUid;
        private String through;

        /**
         * getItemViewType compares rows against this exact instance to show the clear-history row.
         * All of its fields are null or 0.
         */
        public static final RouteHistory EMPTY = new RouteHistory();

        private RouteHistory() {
        }

        public RouteHistory(String end, String start, String through, int iconRes, int type, String searchKey, String startUid, Point startPoint, String endUid, Point endPoint) {
            this.endName = end;
            this.startName = start;
            this.through = through;
            this.iconRes = iconRes;
            this.type = type;
            this.searchKey = searchKey;
            this.extra = "";
            this.startUid = startUid;
            this.startPoint = startPoint;
            this.endUid = endUid;
            this.endPoint = endPoint;
        }

        /**
         * Same as the constructor above, but through is left null, so no via point is drawn for
         * this row.
         */
        public RouteHistory(String end, String start, int iconRes, int type, String searchKey, String startUid, Point startPoint, String endUid, Point endPoint) {
            this.endName = end;
            this.startName = start;
            this.iconRes = iconRes;
            this.type = type;
            this.searchKey = searchKey;
            this.extra = "";
            this.startUid = startUid;
            this.startPoint = startPoint;
            this.endUid = endUid;
            this.endPoint = endPoint;
        }

        /**
         * Builds a search node from the start fields; both node builders set type 1.
         */
        public CommonSearchNode toStartSearchNode() {
            CommonSearchNode node = new CommonSearchNode();
            node.keyword = startName;
            node.uid = startUid;
            node.pt = startPoint;
            node.type = 1;
            return node;
        }

        public CommonSearchNode toEndSearchNode() {
            CommonSearchNode node = new CommonSearchNode();
            node.keyword = endName;
            node.uid = endUid;
            node.pt = endPoint;
            node.type = 1;
            return node;
        }
    }

}
