/*
 * Abstract RelativeLayout base for foot and bike route result bars. A subclass binds its views in
 * setResultType, then toggles its arrow icons and refreshes its figures through the other abstract
 * methods.
 */
package com.baidu.baidumaps.route.footbike.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class FootBikeCommonBar extends RelativeLayout {

    public FootBikeCommonBar(Context context) {
        super(context);
    }

    public FootBikeCommonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FootBikeCommonBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setResultType(int resultType);

    public abstract void showArrowDown();

    public abstract void updateDetails();

    public abstract void showArrowUp();

}
