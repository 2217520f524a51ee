/*
 * Lets the list ask, for each position, whether the pinned header is hidden, shown or pushed up,
 * and have the header filled.
 */
package com.baidu.baidumaps.widget.pinnedheaderlistview;

import android.view.View;

public interface PinnedHeaderAdapter {
	
    static public int STATE_GONE = 0;
    static public int STATE_VISIBLE = 1;
    static public int STATE_PUSHED_UP = 2;

    int getHeaderState(int position);
    void configurePinnedHeader(View header, int position);
	
	
}
