package com.baidu.walknavi.widget.dirwheel;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a CycleScrollView with one view per item.
 */
public abstract class CycleScrollAdapter<T> {
    protected Context mContext;
    protected CycleScrollView<T> mScrollView;
    protected List<T> mDataList = new ArrayList<T>();

    public CycleScrollAdapter(List<T> dataList, CycleScrollView<T> scrollView, Context context) {
        mContext = context;
        mScrollView = scrollView;
        if (scrollView != null) {
            scrollView.setAdapter(this);
        }
        initView(dataList);
    }

    protected void initView(List<T> dataList) {
        mDataList = dataList == null ? new ArrayList<T>() : dataList;
        if (mScrollView == null) {
            return;
        }
        mScrollView.removeItems();
        for (int i = 0; i < mDataList.size(); i++) {
            View v = getView(mDataList.get(i), i);
            bindView(v, mDataList.get(i));
            mScrollView.addItem(v);
        }
    }

    public T getItem(int index) {
        return index >= 0 && index < mDataList.size() ? mDataList.get(index) : null;
    }

    public int getCount() {
        return mDataList.size();
    }

    public abstract void bindView(View v, T item);

    public abstract View getView(T item, int index);
}
