package com.baidu.mapframework.app.fpstack;

import android.os.Bundle;

import com.baidu.mapframework.widget.PageScrollStatus;

/**
 * Implemented by the page that hosts a BaseFragment, so the fragment can reach it.
 */
public interface BaseFragmentCallBack {
    void updatePageEntity(BaseFragmentEntity baseEntity);

    Bundle getPageBackwardArguments();

    void onPageGoBack(Bundle arguments);

    void onPageGoBack();

    void onSearchSuccess(Bundle bundle);

    void onSearchErr(Bundle bundle);

    void updatePageBusLineOverlay(Bundle bundle);

    void updatePageAccOverlay(Bundle bundle);

    void setAccShowed(boolean showAccShowed);

    void scrollFilterToInvisible();

    void requestPageScrollable(boolean scrollable);

    void updatePageScrollStatus(PageScrollStatus pageScrollStatus);
}
