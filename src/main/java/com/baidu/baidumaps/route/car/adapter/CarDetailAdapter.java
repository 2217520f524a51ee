/*
 * Renders each step of a driving route as one list row. The first and last rows are drawn as start
 * and end points, and every row between is drawn as a turn with two icons. getView chooses the row
 * layout by position and draws the turn icons from CarRouteController.TURN_ICONS. It colours each
 * line segment by the traffic status that covers the most length of a nearby step, which
 * getDominantStatus computes and colorByStatus maps to a colour. The constructor fills that map
 * once, so every status getDominantStatus can return (0 to 4) has a colour.
 */
package com.baidu.baidumaps.route.car.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.widget.ArrayListAdapter;
import com.baidu.baidumaps.route.car.config.CarRouteController;
import com.baidu.entity.pb.Cars;

import java.util.HashMap;
import java.util.Map;

public class CarDetailAdapter extends ArrayListAdapter<Cars.Content.Steps> {
    /**
     * These codes are the indexes getDominantStatus adds segment lengths into, so a traffic
     * segment with status 2 adds to the congested total and takes the congested colour.
     */
    public static final int STATUS_SMOOTH = 0;
    public static final int STATUS_SLOW = 1;
    public static final int STATUS_CONGESTED = 2;
    public static final int STATUS_JAMMED = 3;
    public static final int STATUS_BLOCKED = 4;
    private Context context;
    /**
     * getView unboxes each looked-up value straight into setBackgroundColor, so every status
     * getDominantStatus can return needs an entry here.
     */
    private Map<Integer, Integer> colorByStatus = new HashMap<>();

    public CarDetailAdapter(Context context) {
        super(context);
        this.context = context;
        // Must run before any getView call, because all line colours are read from this map.
        initStatusColors();
    }

    private void initStatusColors() {
        colorByStatus.put(STATUS_SMOOTH, Color.parseColor("#007aff"));//蓝色
        colorByStatus.put(STATUS_SLOW, Color.parseColor("#5dbf90"));//绿色
        colorByStatus.put(STATUS_CONGESTED, Color.parseColor("#fcba4a"));//黄色
        colorByStatus.put(STATUS_JAMMED, Color.parseColor("#ff4a13"));//橙色
        colorByStatus.put(STATUS_BLOCKED, Color.parseColor("#bb0000"));//深红
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        // Child views are looked up only when a row is inflated; a recycled row brings back its
        // holder through its tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.car_detail_listitem, null);
            viewHolder.rlMiddle = (RelativeLayout) convertView.findViewById(R.id.rl_middle);
            viewHolder.instructionText = (TextView) convertView.findViewById(R.id.tv_text);
            viewHolder.iconDown = (ImageView) convertView.findViewById(R.id.icon_down);
            viewHolder.iconUp = (ImageView) convertView.findViewById(R.id.icon_up);
            viewHolder.contactLine = convertView.findViewById(R.id.contact_line);
            viewHolder.rlPoint = (RelativeLayout) convertView.findViewById(R.id.rl_point);
            viewHolder.startEndPoint = (ImageView) convertView.findViewById(R.id.start_end_point);
            viewHolder.startLine = convertView.findViewById(R.id.start_line);
            viewHolder.endLine = convertView.findViewById(R.id.end_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Cars.Content.Steps carCate = getItem(position);
        if (carCate != null) {
            // The start row's line takes the colour of the step at index 1, the first step after
            // the start.
            if (position == 0) { //第一个图标
                viewHolder.rlMiddle.setVisibility(View.GONE);
                viewHolder.rlPoint.setVisibility(View.VISIBLE);
                viewHolder.startLine.setVisibility(View.VISIBLE);
                viewHolder.startLine.setBackgroundColor(colorByStatus.get(getDominantStatus(getItem(1))));
                viewHolder.endLine.setVisibility(View.INVISIBLE);

                viewHolder.instructionText.setBackgroundResource(R.drawable.common_listitem_bottom_selector);
                viewHolder.startEndPoint.setImageResource(R.drawable.nav_route_result_start_point);
            } else if (position == getCount() - 1) {//最后一个点
                viewHolder.rlMiddle.setVisibility(View.GONE);
                viewHolder.rlPoint.setVisibility(View.VISIBLE);
                viewHolder.startLine.setVisibility(View.INVISIBLE);
                viewHolder.endLine.setVisibility(View.VISIBLE);
                // The end row's line is coloured by the dominant status of this last step itself.
                viewHolder.endLine.setBackgroundColor(colorByStatus.get(getDominantStatus(getItem(getCount()-1))));

                viewHolder.instructionText.setBackgroundResource(R.drawable.common_listitem_middle_selector);
                viewHolder.startEndPoint.setImageResource(R.drawable.nav_route_result_end_point);
            } else {
                // TURN_ICONS holds two entries per turn value. The even index is this step's upper
                // icon, and the odd index, taken from the previous step's turn, is its lower icon.
                // For example, turn 3 gives index 6 here and a previous turn of 3 gives index 7;
                // an index past the end of the array falls back to 0 or 1.
                int turnIconId = carCate.getTurn() * 2;
                if(turnIconId >= CarRouteController.TURN_ICONS.length)
                {
                    turnIconId = 0;
                }
                int iconId = CarRouteController.TURN_ICONS[turnIconId];
                Cars.Content.Steps preSteps = getItem(position - 1);
                Cars.Content.Steps nextSteps = getItem(position + 1);
                //根据前一个step获取转向图标
                int preTurnIconId = preSteps.getTurn() * 2 + 1;
                if(preTurnIconId >= CarRouteController.TURN_ICONS.length)
                {
                    preTurnIconId = 1;
                }
                int preIconId = CarRouteController.TURN_ICONS[preTurnIconId];

                viewHolder.iconDown.setImageResource(preIconId);
                viewHolder.iconUp.setImageResource(iconId);
                viewHolder.rlMiddle.setVisibility(View.VISIBLE);
                viewHolder.rlPoint.setVisibility(View.GONE);

                viewHolder.instructionText.setBackgroundResource(R.drawable.common_listitem_bottom_selector);
                // The line of a middle row is coloured by the step that follows it.
                viewHolder.contactLine.setBackgroundColor(colorByStatus.get(getDominantStatus(nextSteps)));

                // Row 1 sits just below the start row and hides its lower icon; the row just above
                // the end row hides its upper icon.
                if (position == 1) {
                    viewHolder.iconDown.setVisibility(View.GONE);
                } else {
                    viewHolder.iconDown.setVisibility(View.VISIBLE);
                }
                if (position == getCount() - 2) {
                    viewHolder.iconUp.setVisibility(View.GONE);
                } else {
                    viewHolder.iconUp.setVisibility(View.VISIBLE);
                }
            }

            // Instructions are parsed as HTML, so markup in the step text shows as styled text
            // rather than as tags.
            viewHolder.instructionText.setText(Html.fromHtml(carCate.getInstructions()));
        }
        return convertView;
    }

    /**
     * Caches the child views of one inflated row so that recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView instructionText;//导航描述
        public ImageView iconDown;//导航小图标
        public ImageView iconUp;//导航小图标
        public RelativeLayout rlMiddle;
        public View contactLine;//联系线线段
        public RelativeLayout rlPoint;//端点布局
        public ImageView startEndPoint;//端点图标
        public View startLine;//开始线段
        public View endLine;//结束线段
    }

    /**
     * Adds up, for each status 0 to 4, the length covered by the step's traffic segments and
     * returns the status with the largest sum. A null step or a step with no segments gives 0.
     */
    private Integer getDominantStatus(Cars.Content.Steps steps) {
        Integer dominantStatus = 0;
        if (steps != null && steps.getSteprcsCount() >= 1) {
            //各种路况的积累长度
            int[] statusLength = {0, 0, 0, 0, 0};
            //当前点
            int startPoint = 0;
            for (int j = 0; j < steps.getSteprcsCount(); j++) {
                //获取路况类型
                int status = steps.getSteprcs(j).getStatus();
                //获取路况结束点
                int endPoint = steps.getSteprcs(j).getEnd();
                // Each segment runs from the previous counted end point to its own end. A status
                // of 5 or more is skipped without moving startPoint, so its length is added to the
                // next counted segment. For example, ends 10, 30, 35 with statuses 0, 2, 1 give
                // lengths {10, 5, 20, 0, 0}, and the method returns 2.
                if (status < 5) {
                    statusLength[status] += endPoint - startPoint;
                    startPoint = endPoint;
                }
            }
            //提取累积最大的类型
            int maxValue = 0;
            int maxIndex = 0;
            for (int j = 0; j < 5; j++) {
                // The strict comparison keeps the lowest status on ties and leaves 0 when every
                // sum is zero or less.
                if (statusLength[j] > maxValue) {
                    maxValue = statusLength[j];
                    maxIndex = j;
                }
            }
            dominantStatus = maxIndex;
        }
        return dominantStatus;
    }
}
