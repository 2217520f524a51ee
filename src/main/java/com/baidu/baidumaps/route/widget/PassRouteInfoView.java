/*
 * Shows one passed-road marker in a detailed or short form, driven by a RouteCandidate. bindInfo
 * uses info.enabled to choose highway or national-road name formatting and backgrounds, and
 * alternates left and right backgrounds by index parity. Distance, lane and speed are filled only
 * in the detail form, and then only the chosen layout is shown. getRouteWidth and getRouteHeight
 * read the measured size of the chosen layout, which getPaddingBundle reports as right and bottom
 * padding.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.result.RouteCandidate;
import com.baidu.baidumaps.route.util.RouteFormatUtil;
import com.baidu.platform.comapi.AppContextHolder;

public class PassRouteInfoView extends LinearLayout {
    private TextView routeText = null;
    private TextView routeDistanceText = null;
    private TextView laneText = null;
    private TextView speedText = null;
    private RelativeLayout detailLayout = null;
    private RelativeLayout guodaoLayout = null;

    private Context context;

    /**
     * Gets the same name text as routeText, so both forms show the road name.
     */
    private TextView guodaoText;

    public PassRouteInfoView(Context context) {
        super(context);
        this.context = context;
        this.initViews();
    }

    private void setSpeed(String speed) {
        if (this.speedText != null && speed != null) {
            // Wraps the formatted value in a fixed speed-limit label that ends with the unit km/h.
            this.speedText.setText("限速" + speed + "km/h");
        }
    }

    private void setLane(String lane) {
        if (this.laneText != null && lane != null) {
            this.laneText.setText("车道" + lane);
        }
    }

    private void setGuodaoName(String name) {
        if (this.guodaoText != null && name != null) {
            this.guodaoText.setText(name);
        }
    }

    private void setRouteName(String name) {
        if (this.routeText != null && name != null) {
            this.routeText.setText(name);
        }
        // Runs even when name is null; setGuodaoName ignores a null name as well.
        setGuodaoName(name);
    }

    private void setRouteDistance(String distance) {
        if (this.routeDistanceText != null && distance != null) {
            this.routeDistanceText.setText(distance);
        }
    }

    /**
     * Detail form maps to detailLayout and the short form to guodaoLayout.
     */
    private RelativeLayout getLayout(boolean isDetail){
        return isDetail ? detailLayout : guodaoLayout;
    }

    public void bindInfo(boolean isDetail, RouteCandidate info, int index) {
        if (info != null) {
            RelativeLayout layout = getLayout(isDetail);
            // enabled chooses highway naming with the navi_gaosu backgrounds; otherwise
            // national-road naming with navi_guodao. In both cases an even index gets left and an
            // odd index gets right.
            if (info.enabled) {
                this.setRouteName(RouteFormatUtil.formatHighwayName(info.name, isDetail));
                if (index % 2 == 0) {
                    layout.setBackgroundDrawable(AppContextHolder.getContext().getResources().getDrawable(R.drawable.navi_gaosu_left));
                } else {
                    layout.setBackgroundDrawable(AppContextHolder.getContext().getResources().getDrawable(R.drawable.navi_gaosu_right));
                }
            } else {
                this.setRouteName(RouteFormatUtil.formatNationalRoadName(info.name, isDetail));
                if (index % 2 == 0) {
                    layout.setBackgroundDrawable(AppContextHolder.getContext().getResources().getDrawable(R.drawable.navi_guodao_left));
                } else {
                    layout.setBackgroundDrawable(AppContextHolder.getContext().getResources().getDrawable(R.drawable.navi_guodao_right));
                }
            }

            if (isDetail) {
                // The distance comes from info.priority cast to long, the lane from info.summary
                // and the speed limit from info.tag. Each goes through its RouteFormatUtil
                // formatter.
                this.setRouteDistance(RouteFormatUtil.formatDistance((long)info.priority));
                this.setLane(RouteFormatUtil.formatLane(info.summary));
                this.setSpeed(RouteFormatUtil.formatSpeedLimit(info.tag));
            }

            this.setLayoutVisible(isDetail);
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.navi_pass_route_info, this);
        this.detailLayout = (RelativeLayout)this.findViewById(R.id.pass_route_detail_rl);
        this.routeText = (TextView)this.findViewById(R.id.pass_route_tx);
        this.routeDistanceText = (TextView)this.findViewById(R.id.pass_route_distance_tx);
        this.laneText = (TextView)this.findViewById(R.id.pass_lane_tx);
        this.speedText = (TextView)this.findViewById(R.id.pass_speed_tx);

        this.guodaoLayout = (RelativeLayout)this.findViewById(R.id.navi_guodao_rl);
        this.guodaoText = (TextView)this.findViewById(R.id.guodao_tx);
    }

    /**
     * Returns the measured width of the chosen form's layout, or 0 when it is missing or not yet
     * measured.
     */
    public int getRouteWidth(boolean isDetail) {
        return isDetail && this.detailLayout != null ? this.detailLayout.getMeasuredWidth() : (!isDetail && this.guodaoLayout != null ? this.guodaoLayout.getMeasuredWidth() : 0);
    }

    public int getRouteHeight(boolean isDetail) {
        return isDetail && this.detailLayout != null ? this.detailLayout.getMeasuredHeight() : (!isDetail && this.guodaoLayout != null ? this.guodaoLayout.getMeasuredHeight() : 0);
    }

    public Bundle getPaddingBundle(boolean isDetail) {
        Bundle bundle = new Bundle();
        bundle.putInt("l", 0);
        bundle.putInt("r", this.getRouteWidth(isDetail));
        bundle.putInt("t", 0);
        bundle.putInt("b", this.getRouteHeight(isDetail));
        return bundle;
    }

    /**
     * Changes visibility only when both layouts were found; otherwise both stay as they are.
     */
    public void setLayoutVisible(boolean isDetail) {
        if (this.detailLayout != null && this.guodaoLayout != null) {
            this.detailLayout.setVisibility(isDetail ? VISIBLE : GONE);
            this.guodaoLayout.setVisibility(isDetail ? GONE : VISIBLE);
        }
    }
}
