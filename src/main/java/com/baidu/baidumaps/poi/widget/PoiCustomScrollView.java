/*
 * A scroll view for the POI pages that can be frozen through scrollEnabled and that hides a
 * user-guide view on the first touch it sees. Content added through addScrollContent fills the
 * inherited container.
 */
package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.baidumaps.poi.utils.PoiUtils;
import com.baidu.mapframework.widget.CustomScrollView;

public class PoiCustomScrollView extends CustomScrollView {

    private View userGuideView;
    public boolean scrollEnabled = true;
    public PoiCustomScrollView(Context context) {
        this(context, null);
    }
    public PoiCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public PoiCustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With scrolling off, ACTION_DOWN returns false, so this view does not take the gesture
        // and Android stops sending it the later events of that gesture.
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (scrollEnabled)
                return super.onTouchEvent(ev);
            else
                return scrollEnabled;
        default:
            return super.onTouchEvent(ev);
        }
    }

    public void setUserGuideView(View view) {
        userGuideView = view;
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch ( ev.getAction() ) {
		case MotionEvent.ACTION_MOVE:
			PoiUtils.lastRouteType ++;
			break;
		default:
			break;
		}
		// This runs for every event passed through interception, so the guide disappears as soon
		// as the user touches the scroll area.
		if ( userGuideView != null && userGuideView.getVisibility() == View.VISIBLE ) {
			userGuideView.setVisibility( View.INVISIBLE );
		}

		// Returning false while disabled leaves all events to the children.
		if (!scrollEnabled) {
		    return false;
		} else {
		    return super.onInterceptTouchEvent( ev );
		}
	}

	@Override
	public void addScrollContent(View view, int flag) {

        // The flag argument is ignored, and every view is added so that it fills the container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
        contentContainer.addView(view, layoutParams);

	}

    @Override
    public void requestLayout() {
        super.requestLayout();
    }
}
