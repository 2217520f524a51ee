/*
 * Inflates the search-city list header once and passes taps on its search row to the
 * SearchClickListener, if one is set when the tap happens.
 */
package com.baidu.baiduwalknavi.routebook.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.BaiduMap.R;

/**
 * 城市搜索列表的顶部布局。
 */
public class SearchCityHeader {

    public interface SearchClickListener {
        public void onClickSearch();
    }

    private View view = null;
    private SearchClickListener listener;

    /**
     * Later calls return the first view and ignore the new context. The handler reads the listener
     * at each tap, so setListener may come before or after getView.
     */
    public View getView(Context context) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.routebook_search_citylist_header, null, false);
            initListeners();
        }
        return view;
    }

    private void initListeners() {
        view.findViewById(R.id.rl_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClickSearch();
            }
        });
    }

    public void setListener(SearchClickListener listener) {
        this.listener = listener;
    }
}
