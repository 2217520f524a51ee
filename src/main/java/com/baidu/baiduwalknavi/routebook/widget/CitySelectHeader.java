/*
 * Inflates the city-selection list header once and passes taps on its select button to the
 * CountryClickListener, if one is set when the tap happens.
 */
package com.baidu.baiduwalknavi.routebook.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.BaiduMap.R;

/**
 * 城市选择列表的顶部布局。
 */
public class CitySelectHeader {

    public interface CountryClickListener {
        public void onClickCountry();
    }

    private View view = null;
    private CountryClickListener listener;

    /**
     * Later calls return the first view and ignore the new context. The button handler reads the
     * listener at each tap, so setListener works whether it is called before or after getView.
     */
    public View getView(Context context) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.routebook_select_citylist_header, null, false);
            initListeners();
        }
        return view;
    }

    private void initListeners() {
        view.findViewById(R.id.btn_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClickCountry();
            }
        });
    }

    public void setListener(CountryClickListener listener) {
        this.listener = listener;
    }
}
