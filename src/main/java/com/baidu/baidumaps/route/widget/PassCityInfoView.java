/*
 * Lays out one passed-city marker for a route, either in a detailed form (city, total distance and
 * time, climate, temperature) or a short form (city name only). initViews inflates the layout into
 * this LinearLayout and keeps its children. bindInfo fills the chosen form from a RouteSummary and
 * picks a left or right background by index parity. It then sets the climate and weather
 * visibility and shows only the chosen layout. getPaddingBundle reports the measured size of the
 * chosen layout as right and bottom padding, so it only gives real values after a measure pass.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.result.RouteSummary;
import com.baidu.baidumaps.route.util.RouteFormatUtil;
import com.baidu.platform.comapi.AppContextHolder;

public class PassCityInfoView extends LinearLayout {
    /**
     * Child views found by id in initViews. The setters skip any that findViewById returned as
     * null.
     */
    private TextView cityText = null;
    private TextView shortPassCityText = null;
    private TextView totalDistanceText = null;
    private TextView totalTimeText = null;
    private TextView climateText = null;
    private TextView temperatureText = null;
    private TextView lineText = null;
    private ImageView detailClimateImage = null;
    private View climateImage = null;
    private RelativeLayout detailLayout = null;
    private RelativeLayout shortPassLayout = null;
    private Context context;
    private static final int DEFAULT_MARGIN = 40;

    public PassCityInfoView(Context context) {
        super(context);
        this.context = context;
        this.initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's children to this view, so the
        // findViewById calls below search them.
        inflater.inflate(R.layout.navi_pass_city_info, this);
        this.cityText = (TextView)this.findViewById(R.id.pass_city_tx);
        this.totalDistanceText = (TextView)this.findViewById(R.id.total_dis_tx);
        this.totalTimeText = (TextView)this.findViewById(R.id.total_time_tx);
        this.climateText = (TextView)this.findViewById(R.id.climate_tx);
        this.detailLayout = (RelativeLayout)this.findViewById(R.id.detail_pass_city_rl);
        this.shortPassLayout = (RelativeLayout)this.findViewById(R.id.short_pass_rl);
        this.lineText = (TextView)this.findViewById(R.id.line_tx);
        this.shortPassCityText = (TextView)this.findViewById(R.id.short_pass_city_tx);
        this.climateImage = (ImageView)this.findViewById(R.id.climate_img);
        this.detailClimateImage = (ImageView)this.findViewById(R.id.detail_climate_img);
        this.temperatureText = (TextView)this.findViewById(R.id.temprature_tx);
    }

    /**
     * Changes only one image: the short-form one when isDetail is false, the detail one when it is
     * true. A null target is skipped.
     */
    private void setClimateImageVisible(boolean isShow, boolean isDetail) {
        if (!isDetail && this.climateImage != null) {
            this.climateImage.setVisibility(isShow ? VISIBLE : GONE);
        } else {
            if (isDetail && this.detailClimateImage != null) {
                this.detailClimateImage.setVisibility(isShow ? VISIBLE : GONE);
            }
        }
    }

    public void setClimate(String climate) {
        if (this.climateText != null && climate != null) {
            this.climateText.setText(climate);
        }
    }

    public void setTemperature(String tempature) {
        if (this.temperatureText != null && tempature != null) {
            this.temperatureText.setText(tempature);
        }
    }

    /**
     * Sets the separator's width to WRAP_CONTENT. This relies on the view having layout params,
     * which inflating it into this layout supplies.
     */
    public void wrapLineText() {
        if (this.lineText != null) {
            ViewGroup.LayoutParams lp = this.lineText.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.lineText.setLayoutParams(lp);
        }
    }

    public void setCity(String city) {
        if (this.cityText != null && city != null) {
            this.cityText.setText(city);
        }
    }

    public void setTotalDistance(String distance) {
        if (this.totalDistanceText != null && distance != null) {
            this.totalDistanceText.setText(distance);
        }
    }

    private void setShortPassCity(String city) {
        if (this.shortPassCityText != null && city != null) {
            this.shortPassCityText.setText(city);
        }
    }

    public void setTotalTime(String time) {
        if (this.totalTimeText != null && time != null) {
            this.totalTimeText.setText(time);
        }
    }

    /**
     * Returns the measured width of the layout for the requested form, or 0 when that layout is
     * missing. It also returns 0 before any measure pass.
     */
    private int getPassCityWidth(boolean isDetail) {
        return isDetail && this.detailLayout != null
                ? this.detailLayout.getMeasuredWidth()
                : (!isDetail && this.shortPassLayout != null
                ? this.shortPassLayout.getMeasuredWidth()
                : 0);
    }

    private int getPassCityHeight(boolean isDetail) {
        return isDetail && this.detailLayout != null
                ? this.detailLayout.getMeasuredHeight()
                : (!isDetail && this.shortPassLayout != null
                ? this.shortPassLayout.getMeasuredHeight()
                : 0);
    }

    /**
     * A null info leaves the view unchanged. The detail form formats distance and duration through
     * RouteFormatUtil; the short form sets only the city name.
     */
    public void bindInfo(boolean isDetail, RouteSummary info, int index) {
        if (info != null) {
            if (isDetail) {
                this.setCity(info.cityName);
                this.setTotalDistance(RouteFormatUtil.formatDistance(info.distance));
                this.setTotalTime(RouteFormatUtil.formatTime(info.duration));
                this.setClimate(info.climate);
                this.setTemperature(info.temperature);
                // Index parity alternates the background: indexes 0 and 2 get the left drawable, 1
                // and 3 get the right one.
                if (index % 2 == 0) {
                    this.detailLayout.setBackgroundDrawable(AppContextHolder.getContext().getResources().getDrawable(R.drawable.pass_city_bg_select_left));
                } else {
                    this.detailLayout.setBackgroundDrawable(AppContextHolder.getContext().getResources().getDrawable(R.drawable.pass_city_bg_select_right));
                }
            } else {
                this.setShortPassCity(info.cityName);
                if (index % 2 == 0) {
                    this.shortPassLayout.setBackgroundDrawable(AppContextHolder.getContext().getResources().getDrawable(R.drawable.pass_city_bg_left));
                } else {
                    this.shortPassLayout.setBackgroundDrawable(AppContextHolder.getContext().getResources().getDrawable(R.drawable.pass_city_bg_right));
                }
            }

            this.setClimateImageVisible(info.showClimateImage, isDetail);
            // Weather visibility applies to the climate text, temperature and separator whichever
            // form is bound.
            this.setWeatherVisible(info.showWeather);
            // Runs last so that only the form just bound is visible.
            this.setLayoutVisible(isDetail);
        }
    }

    private void setWeatherVisible(boolean isVisible) {
        if (this.temperatureText != null) {
            this.temperatureText.setVisibility(isVisible ? VISIBLE : GONE);
        }

        if (this.climateText != null) {
            this.climateText.setVisibility(isVisible ? VISIBLE : GONE);
        }

        if (this.lineText != null) {
            this.lineText.setVisibility(isVisible ? VISIBLE : GONE);
        }

    }

    /**
     * l and t are always 0; r and b carry the chosen layout's measured width and height. For
     * example, a detail layout measured at 200×80 gives l 0, r 200, t 0, b 80.
     */
    public Bundle getPaddingBundle(boolean isDetail) {
        Bundle bundle = new Bundle();
        bundle.putInt("l", 0);
        bundle.putInt("r", this.getPassCityWidth(isDetail));
        bundle.putInt("t", 0);
        bundle.putInt("b", this.getPassCityHeight(isDetail));
        return bundle;
    }

    /**
     * The two forms are shown one at a time, and each layout is null-checked on its own.
     */
    public void setLayoutVisible(boolean isDetail) {
        if (this.detailLayout != null) {
            this.detailLayout.setVisibility(isDetail ? VISIBLE : GONE);
        }

        if (this.shortPassLayout != null) {
            this.shortPassLayout.setVisibility(isDetail ? GONE : VISIBLE);
        }
    }
}
