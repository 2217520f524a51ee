package com.baidu.baidumaps.poi.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.item.PoiStateHolder;
import com.baidu.platform.comapi.search.PoiDetailInfo;

/**
 * Detail-page header of a POI that has no cloud template: its name, address, rating and distance, read
 * from whichever data the card was built with (an Inf, a PoiResult.Contents or a PoiDetailInfo).
 */
public class DefaultPoiHolder extends PoiDetailHolder {
    private TextView titleView;
    private TextView addressView;
    private TextView distanceView;
    private RatingBar ratingBar;
    private PoiDetailInfo detailInfo;

    public DefaultPoiHolder(Object data, int pos, PoiStateHolder stateHolder) {
        if (data instanceof PoiDetailInfo) {
            detailInfo = (PoiDetailInfo) data;
        }
        bindData(data, pos, stateHolder);
    }

    @Override
    public View inflateView(LayoutInflater inflater) {
        return super.inflateView(inflater, R.layout.poidetail_header_clound);
    }

    @Override
    void findViews(View v) {
        if (v == null) {
            return;
        }
        super.bindProgressBar(v);
        titleView = (TextView) v.findViewById(R.id.l1c1);
        addressView = (TextView) v.findViewById(R.id.l3);
        distanceView = (TextView) v.findViewById(R.id.tv_poidetail_distance);
        ratingBar = (RatingBar) v.findViewById(R.id.l2c1);
    }

    @Override
    public void refresh() {
        if (titleView == null) {
            return;
        }
        String name = null;
        String address = null;
        String rating = null;
        if (poiDetail != null && poiDetail.hasContent()) {
            name = poiDetail.getContent().getName();
            address = poiDetail.getContent().getAddr();
            rating = poiDetail.getContent().hasExt() && poiDetail.getContent().getExt().hasDetailInfo() ? poiDetail.getContent().getExt().getDetailInfo().getOverallRating() : null;
        } else if (contents != null) {
            name = contents.getName();
            address = contents.getAddr();
            rating = contents.hasExt() && contents.getExt().hasDetailInfo() ? contents.getExt().getDetailInfo().getOverallRating() : null;
        } else if (detailInfo != null) {
            name = detailInfo.name;
            address = detailInfo.addr;
            rating = detailInfo.overallRating;
        }
        // An empty name keeps the title as it was; an empty address hides the line.
        if (!TextUtils.isEmpty(name)) {
            titleView.setText(Html.fromHtml(name));
        }
        if (addressView != null) {
            if (!TextUtils.isEmpty(address)) {
                addressView.setText(Html.fromHtml(address));
                addressView.setVisibility(View.VISIBLE);
            } else {
                addressView.setVisibility(View.GONE);
            }
        }
        // As on a template card: no rating, or none above 0, hides the stars.
        float stars = 0;
        try {
            stars = Float.parseFloat(rating);
        } catch (Exception e) {
        }
        if (ratingBar != null) {
            ratingBar.setVisibility(stars > 0 ? View.VISIBLE : View.GONE);
            ratingBar.setRating(stars);
        }
        if (distanceView != null) {
            if (isWithinRange(geoPoint)) {
                distanceView.setText(formatDistance((int) distance));
                distanceView.setVisibility(View.VISIBLE);
            } else {
                distanceView.setVisibility(View.GONE);
            }
        }
    }
}
