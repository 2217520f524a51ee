package com.baidu.baidumaps.ugc.usercenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll container of the profile page.
 */
public class UserInfoScrollView extends ScrollView {

    public UserInfoScrollView(Context context) {
        super(context);
    }

    public UserInfoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInfoScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
