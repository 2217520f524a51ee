/*
 * Adapter that turns the route segments of an intercity plan into list rows, one row per
 * RouteDetail. setData replaces the items, clears the row cache and writes each row's starting
 * index into the plan singleton's segmentIndexes. getView later reads that list, so setData must
 * run before rows are built. Each row is inflated and bound once, then served from viewCache by
 * position, and the recycled view argument is ignored. Inner-city rows are collapsible and can
 * start a bus route search whose callback opens the bus detail page. Train, plane and coach rows
 * list intercity items and may link to a URL, and car and walk rows show a clickable summary.
 */
package com.baidu.baidumaps.route.intercity.detail;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.bus.detail.BusResultPage;
import com.baidu.baidumaps.route.bus.manager.BusRouteManager;
import com.baidu.baidumaps.route.intercity.plan.IntercityRoutePlan;
import com.baidu.baidumaps.route.search.ResultDataCache;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.search.SearchResponse2;
import com.baidu.baidumaps.route.search.SearchResultManager;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.RouteViewUtils;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DetailListAdapter extends BaseAdapter {

    /**
     * The application context, used only to get the LayoutInflater for rows.
     */
    private Context context = AppContextHolder.getContext();

    /**
     * Position to fully bound row. Because rows are keyed by position and never rebound, any state
     * held in a row, such as expansion, lasts until setData clears the map.
     */
    private Map<Integer,View> viewCache = new HashMap<Integer,View>();

    public ArrayList<IntercityRoutePlan.RouteDetail> items = new ArrayList<IntercityRoutePlan.RouteDetail>() ;

    @Override
    public Object getItem(int i) {
        return getBean(i);
    }

    public void setData(ArrayList<IntercityRoutePlan.RouteDetail> datas) {
        // The cache is cleared first so rows bound to the previous data are not returned for the
        // same positions.
        viewCache.clear();
        items.clear();
        items.addAll(datas);
        computeItemPositions();
        notifyDataSetChanged();
    }

    /**
     * Gives each row the index of its first item in one flat numbering of all segments. An
     * inner-city row takes up as many numbers as it has detail items, and every other row takes
     * one. Example: InnerCity with 3 items, Train, InnerCity with 2 items gives segmentIndexes [0,
     * 3, 4]. The list lives on the singleton, so it is shared with anything else reading the plan.
     */
    private void computeItemPositions() {
        IntercityRoutePlan.getInstance().segmentIndexes.clear();
        int currentBase = 0;
        for(int i = 0; i < items.size(); i++) {
            IntercityRoutePlan.RouteDetail bean = items.get(i);
            if(bean.type == IntercityRoutePlan.TransportType.InnerCity.typeCode) {
                IntercityRoutePlan.getInstance().segmentIndexes.add(currentBase);
                currentBase += bean.detailItems.size();
            } else {
                IntercityRoutePlan.getInstance().segmentIndexes.add(currentBase);
                currentBase++;
            }
        }
    }

    public Map<Integer,View> getViewCache() {
        return this.viewCache;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public IntercityRoutePlan.RouteDetail getBean(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Receives the result of the "more inner-city" search started by MoreInnerCityClickListener.
     */
    private SearchResponse searchCallback = new SearchResponse() {
        @Override
        public void onSearchComplete(SearchResponseResult result) {
            // Maps the result type to the key under which SearchResultManager stores the parsed
            // response for that search.
            int key = SearchControl.typeToResultKey(result.getResultType());
            SearchResponse2 response = SearchResultManager.getInstance().fetchResponse(key);
            // The progress dialog is dismissed before branching so it closes on success and on
            // failure. onSearchError does the same.
            MProgressDialog.dismiss();
            // Only a successful response whose resultType equals 10 loads the cached bus result
            // and opens the bus detail page. Every other response shows its errorInfo as a toast.
            if(response.success && response.resultType == 10) {
                BusRouteManager.getInstance().loadWithTitle(ResultDataCache.getInstance().busResult,"市内线路");
                BusRouteManager.getInstance().openRouteDetail(BusResultPage.class.getName());
            } else {
                MToast.show(AppContextHolder.getContext(),response.errorInfo);
            }
        }

        @Override
        public void onSearchError(SearchError error) {
            // The error is wrapped in a response object so its errorInfo text can be shown the
            // same way as a failed result.
            SearchResponse2 response = SearchResultManager.getInstance().createSearchErrorResponse(error);
            MProgressDialog.dismiss();
            MToast.show(AppContextHolder.getContext(), response.errorInfo);
        }
    };

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // The recycled view passed in is never reused. A row is either taken from viewCache or
        // inflated fresh.
        if(!viewCache.containsKey(position)) {

            view = LayoutInflater.from(context).inflate(R.layout.intercity_page_detail_listitem,null);

            // For a position outside items, a freshly inflated, unbound view is returned and is
            // not cached.
            if(position < items.size()) {
                IntercityRoutePlan.RouteDetail bean = items.get(position);

                ViewHolder holder = new ViewHolder();
                holder.bean = bean;
                holder.itemView = view;
                holder.titleView = (TextView)view.findViewById(R.id.tv_title);
                holder.expandIcon = (ImageView)view.findViewById(R.id.iv_expand);
                holder.containerLayout = (LinearLayout)view.findViewById(R.id.ll_all_container);
                holder.moreInnerCityView = view.findViewById(R.id.rl_more_innercity);
                holder.moreInnerCityText = (TextView) view.findViewById(R.id.tv_more_innercity);

                holder.moreInfoView = view.findViewById(R.id.ll_more_info);

                // The top connector is hidden only on the first row. The first and last areas show
                // only on the first and last rows, so a single-row list shows both.
                view.findViewById(R.id.vline_top).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                view.findViewById(R.id.ll_first_area).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                view.findViewById(R.id.ll_last_area).setVisibility(position == getCount()-1 ? View.VISIBLE : View.GONE);

                view.setTag(holder);

                holder.segmentAdapter = new IntercityDetailViewBuilder();

                if(bean.type == IntercityRoutePlan.TransportType.InnerCity.typeCode) {
                    bindInnerCityItem(holder,bean);
                    holder.moreInfoView.setVisibility(View.VISIBLE);
                    holder.expandIcon.setVisibility(View.VISIBLE);
                    // Inner-city rows start collapsed. ExpandClickListener later toggles the
                    // container and the "more" button together.
                    holder.containerLayout.setVisibility(View.GONE);
                    holder.moreInnerCityView.setVisibility(View.GONE);
                    // The row's starting index comes from segmentIndexes, so detail items are
                    // numbered consistently across the whole plan. This needs computeItemPositions
                    // to have run for the current items.
                    holder.segmentAdapter.populate(bean.detailItems, holder.containerLayout, IntercityRoutePlan.getInstance().segmentIndexes.get(position));

                    view.findViewById(R.id.ll_blue_bar).setOnClickListener(new ExpandClickListener(holder));
                    holder.moreInnerCityText.setText("搜索更多市内方案");
                    holder.moreInnerCityView.setOnClickListener(new MoreInnerCityClickListener(bean.searchParam));
                } else if(bean.type == IntercityRoutePlan.TransportType.Train.typeCode ||
                        bean.type == IntercityRoutePlan.TransportType.Plane.typeCode ||
                        bean.type == IntercityRoutePlan.TransportType.Coach.typeCode) {

                    // With no intercity items, the row shows only its title.
                    if(bean.intercityItems.size() > 0) {

                        // Only the first item's buyUrl decides whether the "view all" link is
                        // shown. An empty or null URL leaves that link in its inflated state.
                        String crossUrl = bean.intercityItems.get(0).buyUrl;
                        if(!TextUtils.isEmpty(crossUrl)) {
                            holder.moreInnerCityText.setText("查看全部车次");
                            holder.moreInnerCityView.setVisibility(View.VISIBLE);
                            holder.moreInnerCityView.setOnClickListener(new CrossTrafficClickListener(crossUrl));
                        }

                        // Intercity items are populated with -1 in place of a segment start index.
                        holder.segmentAdapter.populate(bean.intercityItems,holder.containerLayout,-1);
                        view.findViewById(R.id.vw_line_panel).setVisibility(View.GONE);
                    }

                } else if(bean.type == IntercityRoutePlan.TransportType.Car.typeCode ||
                        bean.type == IntercityRoutePlan.TransportType.Walk.typeCode) {
                    bindSimpleItem(holder,bean);
                }

                holder.titleView.setText(bean.title);

                // A row is cached only after it has been fully bound.
                viewCache.put(position,view);
            }

        } else {
            view = viewCache.get(position);
        }

        return view;

    }

    /**
     * Car and walk rows show the inner-city block with just the description line, using a
     * button-style background. A click goes to SegmentClickListener with this row's segmentNumber.
     */
    private void bindSimpleItem(ViewHolder holder,IntercityRoutePlan.RouteDetail bean) {
        View view = holder.itemView;
        CustomRelativeLayout icView = (CustomRelativeLayout) view.findViewById(R.id.ll_inner_city);
        icView.setVisibility(View.VISIBLE);
        TextView tvLineTitle = (TextView) view.findViewById(R.id.tv_line_title);

        view.findViewById(R.id.vw_line_panel2).setVisibility(View.GONE);

        RouteViewUtils.setTextOrHide(bean.desc, tvLineTitle);

        RouteViewUtils.setViewBackground(icView,
                R.drawable.route_bus_btn_selector);

        // The activity lets the CustomRelativeLayout find the page's scroll view for its touch
        // handling. Without it, touches are handled as in a plain RelativeLayout.
        icView.setActivity(TaskManagerFactory.getTaskManager().getContainerActivity());
        icView.setOnClickListener(new IntercityRoutePlan.SegmentClickListener(bean.segmentNumber));
    }

    /**
     * Fills the inner-city summary (description, stop count, walk text and price) into the row's
     * existing views, without setting any click behaviour.
     */
    private void bindInnerCityItem(ViewHolder holder,IntercityRoutePlan.RouteDetail bean) {

        View view = holder.itemView;

        view.findViewById(R.id.ll_inner_city).setVisibility(View.VISIBLE);
        TextView tvLineTitle = (TextView) view.findViewById(R.id.tv_line_title);
        TextView tvStationNum = (TextView) view.findViewById(R.id.tv_num_station);
        TextView tvWalkDis = (TextView) view.findViewById(R.id.tv_walk_dis);
        View vwPriceIcon = view.findViewById(R.id.divider_line_walk);
        TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);

        RouteViewUtils.setTextOrHide(bean.desc, tvLineTitle);
        // A stop count of zero or less is passed as an empty string instead of a number.
        RouteViewUtils.setTextOrHide(bean.stopCount > 0 ? bean.stopCount + "站" : "", tvStationNum);
        RouteViewUtils.setTextOrHide(bean.walkText, tvWalkDis);
        RouteViewUtils.setTextOrHide(bean.priceText, tvPrice, vwPriceIcon);
    }


    /**
     * Set as each row's tag. It groups the row's subviews with the bound RouteDetail and the
     * builder that populated the container.
     */
    public class ViewHolder {
        public View itemView;
        public IntercityRoutePlan.RouteDetail bean;
        public TextView titleView;
        public ImageView expandIcon;
        public LinearLayout containerLayout;

        public View moreInnerCityView;
        public TextView moreInnerCityText;
        public View moreInfoView;

        public IntercityDetailViewBuilder segmentAdapter;

    }

    private class ExpandClickListener implements View.OnClickListener {

        /**
         * The expansion state belongs to one row's listener. Since rows are cached and never
         * rebound, the state stays in step with that row's visibility.
         */
        private boolean expanded = false;
        ViewHolder holder;

        ExpandClickListener(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            if(expanded) {
                holder.expandIcon.setImageDrawable(RouteViewUtils.getDrawableById(R.drawable.icon_intercity_jiantou));
                holder.containerLayout.setVisibility(View.GONE);
                holder.moreInnerCityView.setVisibility(View.GONE);
                expanded = false;
            } else {
                holder.expandIcon.setImageDrawable(RouteViewUtils.getDrawableById(R.drawable.icon_intercity_jiantou_down));
                holder.containerLayout.setVisibility(View.VISIBLE);
                holder.moreInnerCityView.setVisibility(View.VISIBLE);
                expanded = true;
            }

            // The new state is logged as "open" or "close", computed after the toggle.
            Map<String,String> logMap = new HashMap<String,String>();
            logMap.put("action",expanded ? "open" : "close");
            ControlLogStatistics.getInstance().addLogWithArgs("ICBusDetailPG.detailExpandClick",
                    new JSONObject(logMap));
        }

    }

    /**
     * Logs the click with the selected plan type as source, then shows a blocking progress dialog
     * and starts a bus route search with this row's parameters. searchCallback dismisses the
     * dialog on either outcome.
     */
    private class MoreInnerCityClickListener implements View.OnClickListener {

        RouteSearchParam searchParam;

        public MoreInnerCityClickListener(RouteSearchParam searchParam) {
            this.searchParam = searchParam;
        }

        @Override
        public void onClick(View view) {
            ControlLogStatistics.getInstance().addArg("src", IntercityRoutePlan.planTypeKey(IntercityRoutePlan.getInstance().selectedPlanType));
            ControlLogStatistics.getInstance().addLog("ICBusDetailPG.moreInnerCityPlan");
            // The container activity is cast to FragmentActivity, so this click throws
            // ClassCastException if it is any other kind of activity.
            MProgressDialog.show((FragmentActivity) TaskManagerFactory.getTaskManager().getContainerActivity(), "", "");
            RouteSearchManager.getInstance().searchBusRouteByRouteParam(searchParam, searchCallback);
        }

    }

    /**
     * Logs the click and opens the stored URL through RouteSearchUtils2.openWebUrl with the
     * application context.
     */
    private class CrossTrafficClickListener implements View.OnClickListener {

        private String url;

        public CrossTrafficClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            ControlLogStatistics.getInstance().addLog("ICBusDetailPG.wholeCrossTrafficListClick");
            RouteSearchUtils2.openWebUrl(AppContextHolder.getContext(), url);
        }
    }


}
