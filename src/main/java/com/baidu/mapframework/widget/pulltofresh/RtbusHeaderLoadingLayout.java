package com.baidu.mapframework.widget.pulltofresh;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * The loading strip of the real-time bus lists: the default content with bus wording.
 */
public class RtbusHeaderLoadingLayout extends LoadingLayout {

    public RtbusHeaderLoadingLayout(Context context, StateModeInfo.Mode mode, TypedArray attrs) {
        super(context, mode);
        buildDefaultContent();
        setPullLabel("下拉刷新实时公交");
        setRefreshingLabel("正在刷新实时公交...");
        reset();
    }
}
