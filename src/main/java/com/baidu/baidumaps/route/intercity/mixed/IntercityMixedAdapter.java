/*
 * Feeds a list with intercity plan items, one row per plan, reusing row views through a view
 * holder. setItems copies the given plans and refreshes the list. getView fills the row banner
 * from the plan's title, duration, price, tag and button text, then rebuilds the detail area: one
 * regional-bus view for RegionalBus plans, or one section view per entry in sections for other
 * types. Each bind attaches a fresh ItemClickListener for that position, which sends ticket,
 * detail and banner clicks to a web page, a detail page or a new search. Banner-triggered searches
 * report to the response stored by setSearchResponse, which is null until it is set.
 */
package com.baidu.baidumaps.route.intercity.mixed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.route.bus.manager.BusRouteManager;
import com.baidu.baidumaps.route.bussearch.BusSearchParam;
import com.baidu.baidumaps.route.intercity.plan.IntercityRoutePlan;
import com.baidu.baidumaps.route.intercity.plan.IntercityRouteUtil;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.RouteViewUtils;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class IntercityMixedAdapter extends BaseAdapter {
    /**
     * Taken from AppContextHolder when the adapter is built and used for every inflation and
     * resource lookup here.
     */
    private Context context = AppContextHolder.getContext();

    /**
     * The click handlers use a row's position to index busResult routes, so this list's order is
     * read as matching busResult's order.
     */
    public ArrayList<IntercityRoutePlan.PlanItem> items = new ArrayList<IntercityRoutePlan.PlanItem>();
    private SearchResponse searchResponse;

    @Override
    public Object getItem(int i) {
        return getBean(i);
    }

    /**
     * Fills the existing list instead of replacing it, so the public field keeps the same
     * reference; a null argument makes addAll throw.
     */
    public void setItems(ArrayList<IntercityRoutePlan.PlanItem> datas) {
        items.clear();
        items.addAll(datas);

        notifyDataSetChanged();
    }

    /**
     * Only stored for later banner clicks; no rows are redrawn.
     */
    public void setSearchResponse(SearchResponse response) {
        searchResponse = response;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * An out-of-range position throws, as ArrayList.get does.
     */
    public IntercityRoutePlan.PlanItem getBean(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable across setItems calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        IntercityRoutePlan.PlanItem bean = items.get(position);
        if (convertView == null) {
            // Inflating with a null parent means the root's layout_ attributes are not applied
            // from a parent here.
            convertView = LayoutInflater.from(context).inflate(R.layout.intercity_page_mixed_listitem, null);
            viewHolder = new ViewHolder();
            viewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_icon_type);
            viewHolder.typeName = (TextView) convertView.findViewById(R.id.tv_type_name);
            viewHolder.descTimePrice = (TextView) convertView.findViewById(R.id.tv_desc_timeprice);
            viewHolder.yellowPriceLayout = (LinearLayout) convertView.findViewById(R.id.ll_yellow_price);
            viewHolder.priceYellow = (TextView) convertView.findViewById(R.id.tv_price_yellow);
            viewHolder.recommend = (TextView) convertView.findViewById(R.id.tv_recommend);
            viewHolder.ticketLayout = (LinearLayout) convertView.findViewById(R.id.ll_but_ticket);
            viewHolder.ticketButton = (TextView) convertView.findViewById(R.id.tv_but_ticket);
            viewHolder.detailLayout = (LinearLayout) convertView.findViewById(R.id.ll_result_detail);
            // Caching the holder in the tag lets recycled rows skip every findViewById lookup
            // above.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.typeIcon.setImageDrawable(getTypeIcon(bean.planType));
        RouteViewUtils.setHtmlTextOrHide(bean.title, viewHolder.typeName);
        RouteViewUtils.setHtmlTextOrHide(bean.duration, viewHolder.descTimePrice);
        // When the price is empty its surrounding layout is hidden too, not just the text.
        RouteViewUtils.setHtmlTextOrHide(bean.price, viewHolder.priceYellow, viewHolder.yellowPriceLayout);
        RouteViewUtils.setHtmlTextOrHide(bean.tag, viewHolder.recommend);
        RouteViewUtils.setHtmlTextOrHide(bean.buyButtonText, viewHolder.ticketButton, viewHolder.ticketLayout);
        viewHolder.ticketLayout.setVisibility((!TextUtils.isEmpty(bean.firstBuyUrl)) ? View.VISIBLE : View.GONE);
        viewHolder.ticketLayout.setVisibility(View.GONE);
        // A recycled row still holds the previous plan's detail children, and without this clear
        // they would pile up on each rebind.
        viewHolder.detailLayout.removeAllViews();
        if (bean.planType == IntercityRoutePlan.PlanType.RegionalBus.code) {
            View vwReBus = createRegionalView(position);
            viewHolder.detailLayout.addView(vwReBus);

            // getView runs on every rebind while scrolling, so this event is logged each time a
            // regional row is bound, not once per plan.
            ControlLogStatistics.getInstance().addLog("ICBusMixedPG.interCityShow");
        } else {
            for (int i = 0; i < bean.sections.size(); i++) {
                // One child per section, each with the params from createLayoutParams(55); a plan
                // with 3 sections gets 3 stacked section views.
                viewHolder.detailLayout.addView(createSectionView(position, i), IntercityRouteUtil.createLayoutParams(55));
            }
        }
        // A new listener on every bind makes a recycled row's click targets point at its current
        // position rather than an earlier one.
        ItemClickListener onclickListener = new ItemClickListener(position);
        viewHolder.ticketLayout.setOnClickListener(onclickListener);
        viewHolder.detailLayout.setOnClickListener(onclickListener);
        convertView.findViewById(R.id.rl_type_banner).setOnClickListener(onclickListener);
        // Only the last row shows the bottom area; the else branch is needed to hide it again on
        // recycled rows.
        if (items.size() - 1 == position) {
            convertView.findViewById(R.id.vw_area_bottom).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.vw_area_bottom).setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Codes not matched below keep the default, which is the same drawable Train uses.
     */
    private Drawable getTypeIcon(int type) {
        int imgId = R.drawable.icon_intercity_mixed_huoche;
        if (type == IntercityRoutePlan.PlanType.Coach.code) {
            imgId = R.drawable.icon_intercity_mixed_daba;
        } else if (type == IntercityRoutePlan.PlanType.Train.code) {
            imgId = R.drawable.icon_intercity_mixed_huoche;
        } else if (type == IntercityRoutePlan.PlanType.Plane.code) {
            imgId = R.drawable.icon_intercity_mixed_feiji;
        } else if (type == IntercityRoutePlan.PlanType.HIGH_IRON.code) {
            imgId = R.drawable.icon_intercity_mixed_gaotie;
        } else if (type == IntercityRoutePlan.PlanType.RegionalBus.code) {
            imgId = R.drawable.icon_intercity_mixed_regional;
        }
        return context.getResources().getDrawable(imgId);
    }


    /**
     * Inflated fresh on every bind, with no recycling, since the detail area is cleared each time.
     */
    private View createRegionalView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.intercity_page_list_item_regional, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.ItemTitle);
        TextView tvStationNum = (TextView) view.findViewById(R.id.ItemStationNum);
        TextView tvTime = (TextView) view.findViewById(R.id.ItemLineTime);
        TextView tvWalkDisTance = (TextView) view.findViewById(R.id.ItemWalkDistance);
        TextView tvStationGetOn = (TextView) view.findViewById(R.id.ItemStationGetOn);
        TextView tvMissTip = (TextView) view.findViewById(R.id.ItemMissTip);
        IntercityRoutePlan.PlanItem bean = items.get(position);
        // extraInfo is set as plain text, while the other fields go through the HTML-or-hide
        // helper.
        tvTitle.setText(bean.extraInfo);
        RouteViewUtils.setHtmlTextOrHide(bean.shortDescription, tvStationNum);
        // The label views passed in are hidden along with the text when the value is empty.
        RouteViewUtils.setHtmlTextOrHide(bean.transferInfo, tvTime, view.findViewById(R.id.ItemDeliverLineTime));
        RouteViewUtils.setHtmlTextOrHide(bean.endPoint, tvWalkDisTance, view.findViewById(R.id.ItemDeliverWalk));
        RouteViewUtils.setHtmlTextOrHide(null, tvStationGetOn, view.findViewById(R.id.ItemDeliverGetOn));
        RouteViewUtils.setHtmlTextOrHide(bean.vehicleInfo, tvMissTip);
        return view;
    }

    /**
     * Builds one leg of a non-regional plan; icon and line colours come from the whole plan's
     * type, not from the section.
     */
    private View createSectionView(int position, int sectionIndex) {
        View view = LayoutInflater.from(context).inflate(R.layout.intercity_page_mixed_listitem_echange, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        ImageView ivCircle = (ImageView) view.findViewById(R.id.iv_point_left);
        LinearLayout llYellowPrice = (LinearLayout) view.findViewById(R.id.ll_yellow_price);
        TextView tvRedTips = (TextView) view.findViewById(R.id.tv_price_yellow);
        DashedLineView dashedLineViewTop = (DashedLineView) view.findViewById(R.id.vw_line_top);
        DashedLineView dashedLineViewMiddle = (DashedLineView) view.findViewById(R.id.vw_line_middle);
        DashedLineView dashedLineViewBottom = (DashedLineView) view.findViewById(R.id.vw_line_botoom);
        IntercityRoutePlan.PlanItem bean = items.get(position);
        IntercityRoutePlan.PlanItem.PlanSection section = bean.sections.get(sectionIndex);
        tvTitle.setText(section.titleSpan);
        // An empty tip hides the description line entirely.
        if (TextUtils.isEmpty(section.tipSpan)) {
            tvDesc.setVisibility(View.GONE);
        } else {
            // InnerCity steps set the tip span as it is; all other steps turn it into a string and
            // parse it as HTML, so any styling already on the span is replaced by what the markup
            // gives.
            if(null != section.step && IntercityRoutePlan.TransportType.InnerCity.typeCode == section.step.getType()) {
                tvDesc.setText(section.tipSpan);
            } else {
                tvDesc.setText(Html.fromHtml(section.tipSpan.toString()));
            }
            tvDesc.setVisibility(View.VISIBLE);

        }
        RouteViewUtils.setHtmlTextOrHide(section.durationText, tvTime);
        RouteViewUtils.setHtmlTextOrHide(section.priceText, tvRedTips, llYellowPrice);
        ivCircle.setImageDrawable(getCircleIcon(bean.planType));
        dashedLineViewTop.setColor(getLineColor(bean.planType));
        dashedLineViewMiddle.setColor(getLineColor(bean.planType));
        dashedLineViewBottom.setColor(getLineColor(bean.planType));
        // A plan with one section shows no connecting lines at all.
        if (items.get(position).sections.size()==1){
            dashedLineViewTop.setVisibility(View.GONE);
            dashedLineViewMiddle.setVisibility(View.GONE);
            dashedLineViewBottom.setVisibility(View.GONE);

        }else{
            // With 3 sections, index 0 shows only the bottom line, index 1 only the middle line
            // and index 2 only the top line, so the dots link up down the column.
            if (sectionIndex == 0) {
                dashedLineViewTop.setVisibility(View.GONE);
                dashedLineViewMiddle.setVisibility(View.GONE);
                dashedLineViewBottom.setVisibility(View.VISIBLE);
            } else if (sectionIndex == items.get(position).sections.size() - 1) {
                dashedLineViewTop.setVisibility(View.VISIBLE);
                dashedLineViewMiddle.setVisibility(View.GONE);
                dashedLineViewBottom.setVisibility(View.GONE);
            } else {
                dashedLineViewTop.setVisibility(View.GONE);
                dashedLineViewMiddle.setVisibility(View.VISIBLE);
                dashedLineViewBottom.setVisibility(View.GONE);
            }
        }


        return view;
    }

    /**
     * Unmatched codes, RegionalBus included, fall back to the same drawable as Coach.
     */
    private Drawable getCircleIcon(int type) {
        return IntercityRoutePlan.PlanType.Coach.code == type ? RouteViewUtils.getDrawableById(R.drawable.icon_intercity_circle_daba) :
                IntercityRoutePlan.PlanType.HIGH_IRON.code == type ? RouteViewUtils.getDrawableById(R.drawable.icon_intercity_circle_gaotie) :
                        IntercityRoutePlan.PlanType.Train.code == type ? RouteViewUtils.getDrawableById(R.drawable.icon_intercity_circle_huoche) :
                                IntercityRoutePlan.PlanType.Plane.code == type ? RouteViewUtils.getDrawableById(R.drawable.icon_intercity_circle_feiji) :
                                        RouteViewUtils.getDrawableById(R.drawable.icon_intercity_circle_daba);
    }

    /**
     * Coach and Plane share one colour; unmatched codes get the last literal.
     */
    private int getLineColor(int type) {
        return IntercityRoutePlan.PlanType.Coach.code == type ? Color.parseColor("#7881cf") :
                IntercityRoutePlan.PlanType.HIGH_IRON.code == type ? Color.parseColor("#33b1f2") :
                        IntercityRoutePlan.PlanType.Train.code == type ? Color.parseColor("#56b8cd") :
                                IntercityRoutePlan.PlanType.Plane.code == type ? Color.parseColor("#7881cf") :
                                        Color.parseColor("#cccccc");
    }

    /**
     * Holds the row's views so getView can rebind a recycled row without looking them up again.
     */
    public class ViewHolder {
        public ImageView typeIcon;
        public TextView typeName;
        public TextView descTimePrice;
        public TextView priceYellow;
        public LinearLayout yellowPriceLayout;
        public TextView recommend;
        public LinearLayout ticketLayout;
        public TextView ticketButton;
        public LinearLayout detailLayout;
    }

    /**
     * Captures the plan when the listener is built; position is kept separately to index busResult
     * routes.
     */
    private class ItemClickListener implements View.OnClickListener {
        private IntercityRoutePlan.PlanItem item;
        private int position;

        public ItemClickListener(int position) {
            item = items.get(position);
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only the three ids below do anything; clicks from any other view fall through the
            // switch.
            switch (v.getId()) {
                case R.id.ll_but_ticket:
                    // The src argument is added just before its log entry, so each click event is
                    // tagged with the plan type key.
                    ControlLogStatistics.getInstance().addArg("src", IntercityRoutePlan.planTypeKey(item.planType));
                    ControlLogStatistics.getInstance().addLog("ICBusMixedPG.buyTicketsClick");
                    RouteSearchUtils2.openWebUrl(AppContextHolder.getContext(), item.firstBuyUrl);
                    break;
                case R.id.ll_result_detail:
                    ControlLogStatistics.getInstance().addArg("src", IntercityRoutePlan.planTypeKey(item.planType));
                    ControlLogStatistics.getInstance().addLog("ICBusMixedPG.planClick");
                    if (item.planType == IntercityRoutePlan.PlanType.RegionalBus.code) {
                        // The selected index is reset to 0 before loading, and the first leg of
                        // the route at this row's position is handed to the inner-city loader
                        // before the detail page opens.
                        BusRouteManager.getInstance().selectedIndex = 0;
                        BusRouteManager.getInstance().loadInnerCity(IntercityRoutePlan.getInstance().busResult, IntercityRoutePlan.getInstance().busResult.getRoutes(position).getLegs(0), IntercityRoutePlan.getInstance().searchParam);
                        BusRouteManager.getInstance().openRouteDetailFromSource("MixedResultPage");
                    } else {
                        IntercityRouteUtil.openDetailPage(IntercityRoutePlan.getInstance().busResult, position);
                    }
                    break;
                case R.id.rl_type_banner:
                    // Without a network connection no search starts; a toast is shown and the
                    // click ends here.
                    if (!NetworkUtil.isNetworkAvailable(BaiduMapApplication.getInstance().getApplicationContext())) {
                        MToast.show(AppContextHolder.getContext(), "网络不可用");
                        break;
                    }

                    if (item.planType == IntercityRoutePlan.PlanType.RegionalBus.code) {
                        HashMap<String, String> logMap = new HashMap<>();
                        logMap.put("src", IntercityRoutePlan.planTypeKey(item.planType));
                        ControlLogStatistics.getInstance().addLogWithArgs("ICBusMixedPG.moreClick", new JSONObject(logMap));
                        // The progress dialog is shown before the search starts and is not
                        // dismissed in this method.
                        IntercityRouteUtil.showProgressDialog();
                        BusSearchParam searchParam = IntercityRoutePlan.getInstance().searchParam;
                        // This writes into the shared search parameter object, so the ic_info
                        // entry stays on it for any later search that uses the same object.
                        searchParam.extras.put("ic_info", 2);
                        RouteSearchManager.getInstance().searchFootBike(searchParam, searchResponse);
                        break;
                    }

                    // Every other plan type starts a search filtered to that type, reporting to
                    // the stored response.
                    IntercityRoutePlan.getInstance().searchByType(item.planType, searchResponse);
                    break;
            }
        }
    }

}
