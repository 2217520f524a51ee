package com.baidu.mapframework.widget.pulltofresh;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * The loading strip of the real-time bus lists: built from layoutRes like HeaderLoadingLayout,
 * with bus wording.
 */
public class RtbusHeaderLoadingLayout extends HeaderLoadingLayout {

    public RtbusHeaderLoadingLayout(Context context, StateModeInfo.Mode mode, TypedArray attrs, int layoutRes) {
        super(context, mode, attrs, layoutRes);
        setPullLabel("下拉刷新实时公交");
        setRefreshingLabel("正在刷新实时公交...");
        reset();
    }
}
