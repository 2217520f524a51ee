/*
 * Backs the trip history ExpandableListView: each group is one day, drawn as a date divider, and
 * its children are city separators or trip cards. setGroups replaces the data and notifies the
 * list, and the getters check indexes against the current groups, giving null or 0 past the end.
 * bindTripCard fills trip cards: it logs each display, builds a driving-route link and a
 * place-detail link from the trip's points, and wires the delete, navigate and detail clicks.
 * Deleting needs a confirmation dialog before the delete request goes out.
 */
package com.baidu.baidumaps.ugc.travelassistant.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.parse.newopenapi.NewOpenApiParser;
import com.baidu.baidumaps.operation.OperationUtils;
import com.baidu.baidumaps.ugc.travelassistant.request.TripRequests;
import com.baidu.baidumaps.ugc.travelassistant.view.TripHistoryPage;
import com.baidu.entity.pb.TaResponse;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 历史记录ExpandableListView的ListAdapter
 */
public class TripHistoryListAdapter extends BaseExpandableListAdapter {

    private TripHistoryPage page;
    /**
     * Taken from the page once in the constructor and used for inflation, dialogs, toasts and
     * opening links; the navigate click casts it to Activity.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts as an empty list, so counts and views work before the first setGroups call.
     */
    private List<TaResponse.MLTripGroup> groups = new ArrayList<>();
    /**
     * Built once in the constructor and reused for every row: timeFormat gives hours and minutes,
     * dateFormat a year-month-day date.
     */
    private SimpleDateFormat timeFormat;
    private SimpleDateFormat dateFormat;

    @Override
    public Object getChild(int i, int i1) {
        // Checks the group index here; getChildData repeats that check and also checks the child
        // index.
        if (groups.size() > i) {
            return getChildData(i, i1);
        }
        return null;
    }

    @Override
    public Object getGroup(int i) {
        return getGroupData(i);
    }

    public TripHistoryListAdapter(TripHistoryPage page) {
        this.page = page;
        context = page.getContext();
        inflater = LayoutInflater.from(context);
        timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws the list at once.
     */
    public void setGroups(List<TaResponse.MLTripGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {

        return groups.size();
    }

    @Override
    public int getChildrenCount(int i) {

        return groups.size() > i ? groups.get(i).getDataCount() : 0;
    }

    /**
     * Returns the group's data list, or null past the end; getGroup returns this list as the group
     * object.
     */
    public List<TaResponse.MLTripGroupData> getGroupData(int i) {
        return groups.size() > i ? groups.get(i).getDataList()
                : null;
    }

    public TaResponse.MLTripGroupData getChildData(int i, int i1) {
        return groups.size() > i ? (groups.get(i).getDataCount() > i1 ? groups.get(i).getData(i1) : null): null;
    }

    /**
     * Ids are plain positions and hasStableIds reports false, so ids shift whenever the groups
     * change.
     */
    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        if (i < groups.size()) {
            if (view == null) {
                view = inflater.inflate(R.layout.ta_history_time_layout, null);
            }
            // Each divider gets full width and a fixed 40dp height, converted to pixels for the
            // current screen.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dipToPx(40, context));
            view.setLayoutParams(params);
            TextView time = (TextView) view.findViewById(R.id.time_divider);
            time.setText(formatDate(groups.get(i).getDay()));
            return view;
        }
        return null;
    }

    // 只需要天
    private String formatDate(long time) {
        // Times arrive in seconds, and multiplying by 1000 gives the milliseconds Date expects,
        // e.g. 3600 becomes 3,600,000. The product is computed as a long.
        Date result = new Date(time * 1000);
        return dateFormat.format(result);
    }

    // 只需要时间
    private String formatTime(long time) {
        Date result = new Date(time * 1000);
        return timeFormat.format(result);
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        // Out-of-range positions give null, so a row left over after the data shrank is not bound
        // to the wrong entry.
        if (i < groups.size() && i1 < groups.get(i).getDataCount()) {
            TaResponse.MLTripGroupData data = groups.get(i).getData(i1);
            if (data.getGtype().equals("loc_sep")) {
                CityHolder holder = new CityHolder();
                // The instanceof check is needed because a recycled view may have been a trip
                // card, whose tag is a CardHolder; in that case a fresh city row is inflated.
                if (view != null && view.getTag() instanceof CityHolder) {
                    holder = (CityHolder) view.getTag();
                } else {
                    view = inflater.inflate(R.layout.travel_assistant_content_card_city, null);
                    holder.cityView = (TextView) view
                            .findViewById(R.id.trip_content_card_city);
                    view.setTag(holder);
                }
                holder.cityView.setText(data.getSep().getText());
                return view;
            }

            else if (data.getGtype().equals("trip")) {
                view = bindTripCard(data, i, i1, view);
                return view;
            }

            // Types other than loc_sep and trip return the passed view unchanged, which may be
            // null or a row of another kind.
            return view;
        }
        return null;
    }
    /**
     * Holds the city separator's text view in the row's tag.
     */
    class CityHolder {
        TextView cityView;
    }

    /**
     * Fills a trip card from one entry, reusing the view when its tag is a CardHolder. Every bind,
     * including a rebind after scrolling, logs a card-show event. Titles fall back to the end
     * point's name when the trip or card resource leaves them empty. Each optional part is hidden
     * when its data is empty, which also clears what a recycled card showed before.
     */
    private View bindTripCard(TaResponse.MLTripGroupData data, final int groupPos, final int childPos, View view) {
        final TaResponse.MLTrip mlTrip = data.getTrip();

        // The id argument is added before the log call so that it goes with this cardShow entry.
        ControlLogStatistics.getInstance().addArg("id", mlTrip.getTripId());

        ControlLogStatistics.getInstance().addLog("TripHelperHistoryPG.cardShow");

        CardHolder holder;

        if (view != null && view.getTag() instanceof CardHolder) {
            holder = (CardHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.ta_history_card_normal, null);
            holder = new CardHolder();
            holder.imageView = (AsyncImageView) view.findViewById(R.id.trip_card_detail_img);
            holder.endAddress = (TextView) view.findViewById(R.id.trip_end_address);
            holder.endInfo = (TextView) view.findViewById(R.id.trip_end_info);
            holder.fromInfo = (TextView) view.findViewById(R.id.order_card_from_info);
            holder.arrivalView = (TextView) view.findViewById(R.id.trip_card_arrival_time);
            holder.titleView = (TextView) view.findViewById(R.id.trip_card_title);
            holder.moreButton = view.findViewById(R.id.trip_card_more_button);
            holder.startInfo = (RelativeLayout) view.findViewById(R.id.trip_start_info);
            holder.startAddress = (TextView) view.findViewById(R.id.trip_start_address);
            holder.startRouteInfo = (TextView) view.findViewById(R.id.trip_start_route_info);
            holder.remarkView = (TextView) view.findViewById(R.id.trip_card_remark);
            holder.startButton = view.findViewById(R.id.trip_card_start);
            holder.typeIcon = view.findViewById(R.id.trip_card_icon);
            view.setTag(holder);
        }

        // With no create info the type stays empty and falls to the default car icon, as any
        // unknown order type does.
        String type = "";
        if(mlTrip.hasCreateInfo()){
            type = mlTrip.getCreateInfo().getOrderType();
        }
        switch (type) {
            case "movie":
                holder.typeIcon.setBackgroundResource(R.drawable.trip_conten_icon_movie);
                break;
            case "bus":
                holder.typeIcon.setBackgroundResource(R.drawable.trip_content_icon_bus_stop);
                break;
            case "hotel":
                holder.typeIcon.setBackgroundResource(R.drawable.trip_content_icon_hotel);
                break;
            case "train":
                holder.typeIcon.setBackgroundResource(R.drawable.trip_content_icon_train);
                break;
            case "flight":
                holder.typeIcon.setBackgroundResource(R.drawable.trip_content_icon_plane);
                break;
            default:
                holder.typeIcon.setBackgroundResource(R.drawable.trip_content_icon_car);
                break;
        }

        // Shows only the hours and minutes of arrival; the date is shown by the group divider.
        holder.arrivalView.setText(formatTime(mlTrip.getArrivalTime()) + " 到达");
        String t = "";
        if (TextUtils.isEmpty(mlTrip.getTitle())) {
            t = mlTrip.getEndPoint().getName();
        } else {
            t = mlTrip.getTitle();
        }
        holder.titleView.setText(t);
        // A new listener is bound on every bind, so a recycled card deletes the trip it shows now
        // and not the one it showed before.
        holder.moreButton.setOnClickListener(new DeleteTripClickListener(mlTrip.getTripId()));

        // Built once per bind; an empty result leaves the start button with nothing to open.
        final String routeUrl = buildDirectionUrl(mlTrip);

        // 起点
        if (TextUtils.isEmpty(mlTrip.getStartPoint().getName()) || TextUtils.isEmpty(mlTrip.getRouteInfo())) {
            holder.startInfo.setVisibility(View.GONE);
        } else {
            String addr = "";
            // 当起点类型是当前位置时，显示“当前位置”
            if (mlTrip.getStartPoint().getPointType().equals("cloc")) {
                addr = "当前位置";
            } else {
                addr = mlTrip.getStartPoint().getName();
            }
            holder.startAddress.setText("从" + addr + "出发");
            String routeInfo = mlTrip.getRouteInfo();
            holder.startRouteInfo.setText(routeInfo);
            holder.startInfo.setVisibility(View.VISIBLE);
        }

        // 终点
        if (!TextUtils.isEmpty(mlTrip.getCardResource().getIcon())) {
            holder.imageView.setShowAlphaAnim(false);
            holder.imageView.setImageUrl(mlTrip.getCardResource().getIcon());
        } else {
            // Cancelling the pending load and clearing the image keeps a recycled card from later
            // showing the previous trip's picture over the default.
            holder.imageView.cancelImageRequest();
            holder.imageView.setImageResNull();
            holder.imageView.setBackgroundResource(R.drawable.trip_content_img_default_small);
        }

        String endName = "";
        if (TextUtils.isEmpty(mlTrip.getCardResource().getTitle())) {
            endName = mlTrip.getEndPoint().getName();
        } else {
            endName = mlTrip.getCardResource().getTitle();
        }
        holder.endAddress.setText(endName);
        holder.endInfo.setText(mlTrip.getCardResource().getSubTitle());
        if (!TextUtils.isEmpty(mlTrip.getCardResource().getIconDesc())) {
            holder.fromInfo.setText(mlTrip.getCardResource().getIconDesc());
            holder.fromInfo.setVisibility(View.VISIBLE);
        } else {
            holder.fromInfo.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mlTrip.getRemark())) {
            holder.remarkView.setText(mlTrip.getRemark());
            // The remark text and its divider line are shown or hidden together.
            view.findViewById(R.id.trip_card_remark).setVisibility(View.VISIBLE);
            view.findViewById(R.id.trip_card_remark_line).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.trip_card_remark).setVisibility(View.GONE);
            view.findViewById(R.id.trip_card_remark_line).setVisibility(View.GONE);
        }
        holder.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addArg("id", mlTrip.getTripId());
                ControlLogStatistics.getInstance().addLog("TripHelperHistoryPG.cardTrip");
                // An empty route link, as when the end point has no usable coordinates, makes the
                // tap only log. Otherwise the link is parsed and opened through an ActivityEntry
                // built from the context.
                if (!TextUtils.isEmpty(routeUrl)) {
                    NewOpenApiParser parser = new NewOpenApiParser(
                            new ActivityEntry((Activity) context));
                    parser.parse(routeUrl);
                }
            }
        });

        // 跳转到地点详情
        String url = mlTrip.getCreateInfo().getOrderUrl();
        if (TextUtils.isEmpty(url)) {
            url = buildPlaceUrl(mlTrip);
        }
        View jumpLayout = view.findViewById(R.id.jump_layout);
        // 如果没有POI，即url为空，则点击后toast提示，否则打开url
        if (TextUtils.isEmpty(url)) {
            jumpLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MToast.show(context, "暂不支持查看该地点详情");
                }
            });
        } else {
            jumpLayout.setOnClickListener(new OperationUtils.OperationClickListener(context,
                    url) {
                @Override
                public void onClick(View v) {
                    // The parent listener runs first; the log then tells order cards from place
                    // cards by the create info's order type.
                    super.onClick(v);
                    if ("order".equals(mlTrip.getCreateInfo().getOrderType())) {
                        ControlLogStatistics.getInstance().addArg("id", mlTrip.getTripId());
                        ControlLogStatistics.getInstance().addLog("TripHelperHistoryPG.cardOrder");
                    } else {
                        ControlLogStatistics.getInstance().addArg("id", mlTrip.getTripId());
                        ControlLogStatistics.getInstance().addLog("TripHelperHistoryPG.cardPOI");
                    }
                }
            });
        }
        view.setTag(holder);
        return view;
    }

    /**
     * Builds a place-detail link from the end point's uid. With no uid it returns an empty string,
     * which makes the detail tap show a toast instead.
     */
    private String buildPlaceUrl(TaResponse.MLTrip mlTrip) {

        if (TextUtils.isEmpty(mlTrip.getEndPoint().getUid())) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("baidumap://map/place/detail?uid=").append(mlTrip.getEndPoint().getUid());
        return sb.toString();
    }

    /**
     * Builds a driving-route link from the start point to the end point. A loc is a string of two
     * comma-separated numbers, and the link takes them in reverse order: a loc of "A,B" becomes
     * latlng:B,A. An empty return value tells bindTripCard's start button not to open anything.
     */
    private String buildDirectionUrl(TaResponse.MLTrip mlTrip) {
        StringBuilder sb = new StringBuilder();
        sb.append("baidumap://map/direction?coord_type=bd09mc&mode=driving&origin=");

        // Read once up front, since either fallback for the start may need it.
        LocationManager.LocData curLoc = LocationManager.getInstance().getCurLocation(null);

        String origin = "";
        // 起点类型是当前位置，替换成手机当前位置
        if ("cloc".equals(mlTrip.getStartPoint().getPointType())) {
            origin = "name:" + "我的位置" + "|latlng:" +
                    String.valueOf(curLoc.latitude)+","+String.valueOf(curLoc.longitude);
        } else {
            String loc = mlTrip.getStartPoint().getLoc();
            // 没有loc，替换成手机当前位置
            if (loc.trim().split(",").length < 2) {
                origin = "name:" + "我的位置" + "|latlng:" +
                        curLoc.latitude +","+curLoc.longitude;
            } else {
                origin = "name:" + mlTrip.getStartPoint().getName() + "|latlng:" + loc.trim().split(",")[1] +
                        "," + loc.trim().split(",")[0];
            }
        }

        sb.append(origin);

        // 终点
        TaResponse.MLTripPoint endPoint = mlTrip.getEndPoint();
        String endLoc = endPoint.getLoc();
        // 没有loc不进行路线规划
        if (endLoc.trim().split(",").length < 2) {
            return "";
        } else {
            String dest = "&destination=name:"+endPoint.getName()+ "|latlng:" +
                    endLoc.trim().split(",")[1]+","+endLoc.trim().split(",")[0];
            sb.append(dest);
        }
        return sb.toString();
    }

    /**
     * Caches the card's child views in its tag, so a recycled card is refilled without repeated
     * lookups.
     */
    class CardHolder {
        AsyncImageView imageView;
        TextView endAddress;
        TextView endInfo;
        TextView fromInfo;
        TextView arrivalView;
        TextView titleView;
        View moreButton;
        RelativeLayout startInfo;
        TextView startAddress;
        TextView startRouteInfo;
        TextView remarkView;
        View startButton;
        View typeIcon;
    }

    /**
     * Holds only the trip id; confirming the dialog sends a plain delete request for it, and
     * cancelling does nothing.
     */
    class DeleteTripClickListener implements View.OnClickListener {

        private String tripId;

        public DeleteTripClickListener(String tripId) {
            this.tripId = tripId;
        }

        @Override
        public void onClick(View v) {

            // Logged before the dialog, so the tap is counted whether or not the user confirms.
            ControlLogStatistics.getInstance().addLog("TripHelperHistoryPG.cardDelete");
            new BMAlertDialog.Builder(context).setTitle(R.string.normal_tip_title)
                    .setMessage(R.string.delete_trip_warning)
                    .setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            TripRequests.getInstance().requestDeleteTrip(tripId);
                        }
                    }).setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    //do nothing
                }
            }).create().show();
        }
    }
}
