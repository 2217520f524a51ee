/*
 * Describes one route search card element: elementFlag holds bit flags (SEARCH_BUTTON through
 * ADD_BUTTON are 1 shifted left 1 to 4), defaulting to the voice button, alongside a type and a
 * click callback.
 */
package com.baidu.baidumaps.route.apollo.model;

import android.view.View;

public class RouteSearchCardConfig {

    public int elementFlag = VOICE_BUTTON;
    public static final int DEFAULT_FLAG = 1;
    public static final int SEARCH_BUTTON = DEFAULT_FLAG << 1;
    public static final int TAB_VIEW = 3;
    public static final int VOICE_BUTTON = DEFAULT_FLAG << 2;
    public static final int PERSONAL_BUTTON = DEFAULT_FLAG << 3;
    public static final int ADD_BUTTON = DEFAULT_FLAG << 4;

    public int type;

    public OnClickListener onClickListener;

    public interface OnClickListener{
        void onClick(View view);
    }
}
