/*
 * Backs a list in which each row is one TypeGroup (one intercity plan), with its GroupNode
 * segments stacked vertically inside the row. setData replaces the shared items list and
 * appendData extends it, and each of them then notifies the list. getView reuses the row through
 * ItemViewHolder, clears the row's container and calls addSectionView once per node, in node
 * order. addSectionView picks a layout by the node's transport type, colours it through the
 * getType* helpers, and draws connector lines from the node's index. It also attaches a
 * TicketClickListener that logs the click and opens the node's buy URL.
 */
package com.baidu.baidumaps.route.intercity.all;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.intercity.plan.IntercityRoutePlan;
import com.baidu.baidumaps.route.intercity.plan.IntercityRoutePlan.TypeGroup;
import com.baidu.baidumaps.route.intercity.plan.IntercityRoutePlan.TypeGroup.GroupNode;
import com.baidu.baidumaps.route.intercity.plan.IntercityRouteUtil;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.RouteViewUtils;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class IntercityAllAdapter extends BaseAdapter {

    /**
     * The application context, not an activity, is used for every inflate in this adapter.
     */
    private Context context = AppContextHolder.getAppContext();
    /**
     * Public and changed in place; getView, getBean and getCount index straight into it, which is
     * why getItemId can return the position.
     */
    public ArrayList<TypeGroup> items = new ArrayList<>();
    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    /**
     * datas must be non-null: addAll(null) throws NullPointerException after the list has already
     * been cleared, unlike appendData, which ignores null.
     */
    public void setData(ArrayList<TypeGroup> datas) {
        items.clear();
        items.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Null input is skipped silently, without a notify.
     */
    public void appendData(ArrayList<TypeGroup> datas) {
        if(datas != null && items != null){
            items.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * A pos outside 0..getCount()-1 throws IndexOutOfBoundsException.
     */
    public TypeGroup getBean(int pos){
        return items.get(pos);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Caches the container so that a recycled row skips findViewById.
     */
    public class ItemViewHolder{
        public LinearLayout container;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemViewHolder holder;
        if (view == null) {
            // Inflated with a null parent, so layout params on the XML root are not applied.
            view = LayoutInflater.from(context).inflate(
                    R.layout.intercity_page_type_all_listitem, null);
            holder = new ItemViewHolder();
            holder.container = (LinearLayout) view.findViewById(R.id.ll_all_container);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }

        TypeGroup bean = items.get(position);
        // A recycled row still holds the previous group's section views; clearing first stops them
        // from piling up. A group with no nodes leaves the row empty.
        holder.container.removeAllViews();
        for(int i=0;i<bean.nodes.size();i++ ){
            addSectionView(bean,i,holder.container);
        }

        return view;
    }

    // Row for inner-city, car and walk sections.
    private View createNormalItemView(TypeGroup bean,int index){
        // A new section view is inflated on every bind; only the outer row is recycled.
        GroupNode node = bean.nodes.get(index);
        View groupNormal = LayoutInflater.from(context).inflate(R.layout.intercity_page_type_all_listitem_normal, null);
        TextView name = (TextView) groupNormal.findViewById(R.id.tv_title);
        TextView desc = (TextView) groupNormal.findViewById(R.id.tv_desc);
        TextView time = (TextView) groupNormal.findViewById(R.id.tv_time);
        ImageView lPoint = (ImageView) groupNormal.findViewById(R.id.iv_point_left);
        // The hollow point is used here; train, plane and coach sections pass true for the filled
        // one. bean.type is a plan-type code, which is what getTypeLeftPoint compares against.
        lPoint.setImageDrawable(getTypeLeftPoint(bean.type, false));
        name.setText(node.titleSpan);
        desc.setText(node.descSpan);
        RouteViewUtils.setHtmlTextOrHide(node.durationText, time);

        // Connector lines depend on position: the first node shows only the bottom segment, the
        // last only the top, and the rest only the middle. For three nodes: 0 shows bottom, 1
        // shows middle, 2 shows top. A single node takes the index-0 branch and shows the bottom
        // line.
        if(index == 0){
            groupNormal.findViewById(R.id.vw_line_top).setVisibility(View.GONE);
            groupNormal.findViewById(R.id.vw_line_middle).setVisibility(View.GONE);
            groupNormal.findViewById(R.id.vw_line_botoom).setVisibility(View.VISIBLE);
        }else if(index == bean.nodes.size()-1){
            groupNormal.findViewById(R.id.vw_line_top).setVisibility(View.VISIBLE);
            groupNormal.findViewById(R.id.vw_line_middle).setVisibility(View.GONE);
            groupNormal.findViewById(R.id.vw_line_botoom).setVisibility(View.GONE);
        }else{
            groupNormal.findViewById(R.id.vw_line_top).setVisibility(View.GONE);
            groupNormal.findViewById(R.id.vw_line_middle).setVisibility(View.VISIBLE);
            groupNormal.findViewById(R.id.vw_line_botoom).setVisibility(View.GONE);
        }
        // bean.type is a plan code, and getTypeColor only knows transport codes, so it is
        // normalized first; for example, a HIGH_IRON plan gets the train colour.
        groupNormal.findViewById(R.id.vw_line_top).setBackgroundColor(getTypeColor(normalizeType(bean.type),true));
        groupNormal.findViewById(R.id.vw_line_middle).setBackgroundColor(getTypeColor(normalizeType(bean.type),true));
        groupNormal.findViewById(R.id.vw_line_botoom).setBackgroundColor(getTypeColor(normalizeType(bean.type),true));
        return groupNormal;
    }

    private void addSectionView(TypeGroup bean,int index,ViewGroup parent){
        GroupNode node = bean.nodes.get(index);
        // Train and plane use the vertical layout with its default block, and coach reuses the
        // same layout with its coach block swapped in. A node of any other type adds no view at
        // all.
        if(node.type == IntercityRoutePlan.TransportType.Train.typeCode || node.type == IntercityRoutePlan.TransportType.Plane.typeCode){
            View groupVertical = LayoutInflater.from(context).inflate(R.layout.intercity_page_type_all_listitem_vtrain, null);
            TextView main_start = (TextView) groupVertical.findViewById(R.id.tv_start_main);
            TextView main_end =  (TextView) groupVertical.findViewById(R.id.tv_end_main);
            TextView start = (TextView) groupVertical.findViewById(R.id.tv_startname);
            TextView startTime = (TextView) groupVertical.findViewById(R.id.tv_starttime);
            TextView arriveTime = (TextView) groupVertical.findViewById(R.id.tv_endtime);
            TextView crossDayText = (TextView) groupVertical.findViewById(R.id.tv_crossday);
            TextView end =  (TextView) groupVertical.findViewById(R.id.tv_endname);
            TextView duration =  (TextView) groupVertical.findViewById(R.id.tv_cost_time);
            TextView trainName = (TextView) groupVertical.findViewById(R.id.tv_toolname);
            TextView price = (TextView) groupVertical.findViewById(R.id.tv_price);
            ImageView lPoint = (ImageView) groupVertical.findViewById(R.id.iv_point_left);
            View buyTicket = groupVertical.findViewById(R.id.rl_method_tool);
            lPoint.setImageDrawable(getTypeLeftPoint(bean.type,true));
            ImageView tPoint = (ImageView) groupVertical.findViewById(R.id.iv_tpoint_main);
            tPoint.setImageDrawable(getTypePoint(node.type));
            ImageView procIcon = (ImageView) groupVertical.findViewById(R.id.tv_tool_method);
            procIcon.setImageDrawable(getTypeIcon(node.type));
            // The node's own transport type sets the text colour, while the left point and lines
            // follow the plan type.
            int tempTypeDeepColor = getTypeColor(node.type,true);
            main_start.setTextColor(tempTypeDeepColor);
            startTime.setTextColor(tempTypeDeepColor);
            main_end.setTextColor(tempTypeDeepColor);
            arriveTime.setTextColor(tempTypeDeepColor);
            crossDayText.setTextColor(tempTypeDeepColor);
            trainName.setTextColor(tempTypeDeepColor);
            // The method area gets the non-ticket background, and bindBuyButton later gives the
            // price area the ticket variant.
            buyTicket.setBackgroundResource(getTypeBackground(node.type,false));

            RouteViewUtils.setHtmlTextOrHide(node.startName, main_start);
            RouteViewUtils.setHtmlTextOrHide(node.startName, start);
            RouteViewUtils.setHtmlTextOrHide(node.startTime, startTime);
            RouteViewUtils.setHtmlTextOrHide(node.endName, end);
            RouteViewUtils.setHtmlTextOrHide(node.endName, main_end);
            RouteViewUtils.setHtmlTextOrHide(node.endTime, arriveTime);
            RouteViewUtils.setHtmlTextOrHide(node.crossDayText, crossDayText);
            RouteViewUtils.setHtmlTextOrHide(node.durationText, duration);
            RouteViewUtils.setHtmlTextOrHide(node.vehicleName, trainName);
            RouteViewUtils.setHtmlTextOrInvisible(node.priceText, price);

            setLineVisibility(index, bean, groupVertical);

            View tickBuy = groupVertical.findViewById(R.id.ll_price_buy);
            bindBuyButton(node,tickBuy);

            // Row heights passed to createLayoutParams are 105 for train/plane, 49 for normal
            // sections and 93 for coach; IntercityRouteUtil defines the unit.
            parent.addView(groupVertical, IntercityRouteUtil.createLayoutParams(105));
        }else if(node.type == IntercityRoutePlan.TransportType.InnerCity.typeCode || node.type == IntercityRoutePlan.TransportType.Car.typeCode || node.type == IntercityRoutePlan.TransportType.Walk.typeCode ){
            parent.addView(createNormalItemView(bean,index), IntercityRouteUtil.createLayoutParams(49));
        }else if(node.type == IntercityRoutePlan.TransportType.Coach.typeCode){
            View groupVertical = LayoutInflater.from(context).inflate(R.layout.intercity_page_type_all_listitem_vtrain, null);

            // The train block is hidden and the coach block and cover view are shown, so only the
            // coach fields below are visible.
            groupVertical.findViewById(R.id.rl_vehicle_train).setVisibility(View.GONE);
            groupVertical.findViewById(R.id.rl_vehicle_coach).setVisibility(View.VISIBLE);
            groupVertical.findViewById(R.id.vw_cover_b).setVisibility(View.VISIBLE);

            TextView start = (TextView) groupVertical.findViewById(R.id.tv_chufa);
            TextView startTime = (TextView) groupVertical.findViewById(R.id.tv_starttime_coach);
            TextView desc = (TextView) groupVertical.findViewById(R.id.tv_desc_coach);
            TextView price = (TextView) groupVertical.findViewById(R.id.tv_price);
            TextView main_start = (TextView) groupVertical.findViewById(R.id.tv_start_main);
            TextView main_end = (TextView) groupVertical.findViewById(R.id.tv_end_main);
            TextView trainName = (TextView) groupVertical.findViewById(R.id.tv_toolname);
            ImageView lPoint = (ImageView) groupVertical.findViewById(R.id.iv_point_left);
            View buyTicket = groupVertical.findViewById(R.id.rl_method_tool);
            lPoint.setImageDrawable(getTypeLeftPoint(bean.type,true));
            ImageView tPoint = (ImageView) groupVertical.findViewById(R.id.iv_tpoint_main);
            tPoint.setImageDrawable(getTypePoint(node.type));

            buyTicket.setBackgroundResource(getTypeBackground(node.type,false));

            main_start.setTextColor(getTypeColor(node.type,true));
            startTime.setTextColor(getTypeColor(node.type,true));
            main_end.setTextColor(getTypeColor(node.type,true));
            start.setTextColor(getTypeColor(node.type,true));
            trainName.setTextColor(getTypeColor(node.type, true));

            RouteViewUtils.setHtmlTextOrHide(node.startName, main_start);
            RouteViewUtils.setHtmlTextOrHide(node.endName, main_end);
            RouteViewUtils.setHtmlTextOrHide(node.startTime, startTime);
            // The description span is set directly, so an empty description still keeps its view
            // rather than being hidden.
            desc.setText(node.descSpan);
            RouteViewUtils.setHtmlTextOrInvisible(node.priceText, price);

            View tickBuy = groupVertical.findViewById(R.id.ll_price_buy);
            bindBuyButton(node,tickBuy);

            // Unlike the train branch, the buy button is bound before the lines are set; the two
            // steps touch different views, so the order does not matter.
            setLineVisibility(index,bean,groupVertical);

            parent.addView(groupVertical,IntercityRouteUtil.createLayoutParams(93));
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the line views keep their space, and it handles no
     * bottom line. Two nodes: index 0 shows middle and index 1 shows top. With one node, both
     * lines are hidden.
     */
    private void setLineVisibility(int index,TypeGroup bean,View groupVertical){
        if(bean.nodes.size() == 1){
            groupVertical.findViewById(R.id.vw_line_top).setVisibility(View.INVISIBLE);
            groupVertical.findViewById(R.id.vw_line_middle).setVisibility(View.INVISIBLE);
        }else if(index == bean.nodes.size() - 1){
            groupVertical.findViewById(R.id.vw_line_top).setVisibility(View.VISIBLE);
            groupVertical.findViewById(R.id.vw_line_middle).setVisibility(View.INVISIBLE);
        }else{
            groupVertical.findViewById(R.id.vw_line_top).setVisibility(View.INVISIBLE);
            groupVertical.findViewById(R.id.vw_line_middle).setVisibility(View.VISIBLE);
        }
        groupVertical.findViewById(R.id.vw_line_top).setBackgroundColor(getTypeColor(normalizeType(bean.type),true));
        groupVertical.findViewById(R.id.vw_line_middle).setBackgroundColor(getTypeColor(normalizeType(bean.type),true));
    }

    /**
     * Each bind creates a new listener holding this node, so a recycled row's button always acts
     * on the current node.
     */
    private void bindBuyButton(GroupNode node,View buyTicketView){
        buyTicketView.setBackgroundResource(getTypeBackground(node.type,true));
        buyTicketView.setOnClickListener(new TicketClickListener(node));
    }

    // Maps a plan type code to the matching transport type code.
    private int normalizeType(int type){
        // The checks run one after the other; a value that matches no plan code is returned
        // unchanged.
        if(type == IntercityRoutePlan.PlanType.Train.code || type == IntercityRoutePlan.PlanType.HIGH_IRON.code){
            type = IntercityRoutePlan.TransportType.Train.typeCode;
        }
        if(type == IntercityRoutePlan.PlanType.Coach.code){
            type = IntercityRoutePlan.TransportType.Coach.typeCode;
        }
        return type;
    }

    private int getTypeColor(int type,boolean deep) {
        // This fallback applies to any type not matched below, including inner-city, car and walk.
        // deep picks the stronger line and text colour and false picks the pale one; every call in
        // this class passes true.
        String retColor = "#3385ff";
        if(IntercityRoutePlan.TransportType.Coach.typeCode == type){
            if(deep)
                retColor = "#7da5d9";
            else
                retColor = "#f8fafd";
        }else if(IntercityRoutePlan.TransportType.Train.typeCode == type){
            if(deep)
                retColor = "#56b8cf";
            else
                retColor = "#f6fbfd";
        }else if(IntercityRoutePlan.TransportType.Plane.typeCode == type){
            if(deep)
                retColor = "#777fd2";
            else
                retColor = "#f8f9fd";
        }
        // Color.parseColor throws IllegalArgumentException on a malformed string; all literals
        // here are six-digit hex.
        return Color.parseColor(retColor);
    }

    private int getTypeBackground(int type, boolean buyTicket){
        // Unmatched types get the plane ticket drawable whatever buyTicket is.
        int retDrawableId = R.drawable.intercity_all_item_bg_plane_ticket;
        if(IntercityRoutePlan.TransportType.Coach.typeCode == type){
            if(! buyTicket)
                retDrawableId = R.drawable.intercity_all_item_bg_daba;
            else
                retDrawableId = R.drawable.intercity_all_item_bg_daba_ticket;
        }else if(IntercityRoutePlan.TransportType.Train.typeCode == type){
            if(!buyTicket)
                retDrawableId = R.drawable.intercity_all_item_bg_huoche;
            else
                retDrawableId = R.drawable.intercity_all_item_bg_huoche_ticket;
        }else if(IntercityRoutePlan.TransportType.Plane.typeCode == type){
            if(!buyTicket)
                retDrawableId = R.drawable.intercity_all_item_bg_plane;
            else
                retDrawableId = R.drawable.intercity_all_item_bg_plane_ticket;
        }
        return retDrawableId;
    }

    private Drawable getTypeIcon(int type){
        // The train code gets the train icon, and every other type, plane or not, gets the plane
        // icon.
        return IntercityRoutePlan.TransportType.Train.typeCode == type ? RouteViewUtils.getDrawableById(R.drawable.intercity_all_huoche_icon)
                :(IntercityRoutePlan.TransportType.Plane.typeCode == type ? RouteViewUtils.getDrawableById(R.drawable.intercity_all_plane_icon) :
                RouteViewUtils.getDrawableById(R.drawable.intercity_all_plane_icon));
    }

    private Drawable getTypePoint(int type){
        // Also accepts the HIGH_IRON plan code for the train point; anything unmatched falls back
        // to the plane point.
        int retDrawableId = R.drawable.intercity_all_item_tpoint_p;
        if(IntercityRoutePlan.TransportType.Coach.typeCode == type){
            retDrawableId = R.drawable.intercity_all_item_tpoint_d;
        } else if(IntercityRoutePlan.TransportType.Train.typeCode == type || IntercityRoutePlan.PlanType.HIGH_IRON.code == type){
            retDrawableId = R.drawable.intercity_all_item_tpoint_h;
        } else if(IntercityRoutePlan.TransportType.Plane.typeCode == type){
            retDrawableId = R.drawable.intercity_all_item_tpoint_p;
        }
        return RouteViewUtils.getDrawableById(retDrawableId);
    }

    // Left timeline point; "solid" selects the filled icon, otherwise the hollow one.
    private Drawable getTypeLeftPoint(int type,boolean solid){
        // Compares plan codes, so callers pass bean.type. Any unmatched type gets the filled coach
        // icon, even when solid is false.
        int retDrawableId = R.drawable.intercity_all_item_lpoint_daba_normal;
        if(IntercityRoutePlan.PlanType.Coach.code == type){
            if(solid)
                retDrawableId = R.drawable.intercity_all_item_lpoint_daba_normal;
            else
                retDrawableId = R.drawable.intercity_all_item_lpoint_daba_kong;
        } else if(IntercityRoutePlan.PlanType.HIGH_IRON.code == type || IntercityRoutePlan.PlanType.Train.code == type){
            if(solid)
                retDrawableId = R.drawable.intercity_all_item_lpoint_huoche_normal;
            else
                retDrawableId = R.drawable.intercity_all_item_lpoint_huoche_kong;
        } else if(IntercityRoutePlan.PlanType.Plane.code == type){
            if(solid)
                retDrawableId = R.drawable.intercity_all_item_lpoint_plane_normal;
            else
                retDrawableId = R.drawable.intercity_all_item_lpoint_plane_kong;
        }
        return RouteViewUtils.getDrawableById(retDrawableId);
    }

    private class TicketClickListener implements View.OnClickListener{

        /**
         * The node this listener was built for; its buyUrl and type drive the click.
         */
        private GroupNode segment;

        public TicketClickListener(GroupNode node){
            segment = node;
        }

        @Override
        public void onClick(View v) {
            // Acts only on ll_price_buy, which is the view bindBuyButton attaches this listener
            // to; other ids do nothing.
            switch (v.getId()){
                case R.id.ll_price_buy:
                    // A null or empty buyUrl shows a toast and logs nothing.
                    if(TextUtils.isEmpty(segment.buyUrl)){
                        MToast.show("暂不支持购票");
                    }else{
                        HashMap<String, String> logMap = new HashMap<>();
                        // The click event is logged with the segment's plan-type key before the
                        // URL is opened with the application context.
                        logMap.put("src", IntercityRoutePlan.planTypeKey(segment.type));
                        ControlLogStatistics.getInstance().addLogWithArgs("ICBusAllPG.buyTicket", new JSONObject(logMap));
                        RouteSearchUtils2.openWebUrl(AppContextHolder.getAppContext(),segment.buyUrl);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
