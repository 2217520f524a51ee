package com.baidu.baidumaps.poi.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapframework.place.PoiItem;

/**
 * Row of an ordinary POI or station in the result list (item types 2 and 4). It shows the same
 * fields as a non-place row, plus its number in the list. When the list holds fewer lines than the
 * search found, the last of these rows shows a "more" hint under it.
 */
class PoiNormalHolder extends NonPlaceViewHolder {
    private static final String MORE_TEXT = "查看更多结果";

    private TextView moreView;

    PoiNormalHolder(PoiListAdapter2 adapter) {
        super(adapter);
        viewType = ViewType.NORMAL_VIEW;
    }

    @Override
    View createView(LayoutInflater mInflater) {
        View view = super.createView(mInflater);
        if (view instanceof ViewGroup) {
            moreView = new TextView(view.getContext());
            moreView.setText(MORE_TEXT);
            moreView.setGravity(Gravity.CENTER);
            moreView.setVisibility(View.GONE);
            ((ViewGroup) view).addView(moreView);
        }
        return view;
    }

    /**
     * Binds the item; its number is the row position counted from 1.
     */
    public void bindData(PoiItem item, int position) {
        bindItem(item, position);
        if (titleNumText != null) {
            titleNumText.setText(String.valueOf(position + 1));
            titleNumText.setVisibility(View.VISIBLE);
        }
    }

    public void showMore() {
        if (moreView != null) {
            moreView.setVisibility(View.VISIBLE);
        }
    }

    public void hideMore() {
        if (moreView != null) {
            moreView.setVisibility(View.GONE);
        }
    }
}
