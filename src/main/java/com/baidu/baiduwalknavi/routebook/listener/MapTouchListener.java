package com.baidu.baiduwalknavi.routebook.listener;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.baiduwalknavi.routebook.page.RBMyRouteDetailPage;

/**
 * While the route-book map is moved by hand, the page polls for the new centre: when the finger
 * lifts, the centre check (message 1) starts.
 */
public class MapTouchListener implements View.OnTouchListener {
    private final Handler mHandler;
    private final RBMyRouteDetailPage mPage;

    public MapTouchListener(Handler handler, RBMyRouteDetailPage page) {
        mHandler = handler;
        mPage = page;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mHandler != null && event.getAction() == MotionEvent.ACTION_UP) {
            mHandler.removeMessages(RBMyRouteDetailPage.MSG_CHECK_MAP_CENTER);
            mHandler.sendEmptyMessageDelayed(RBMyRouteDetailPage.MSG_CHECK_MAP_CENTER, 200);
        }
        return false;
    }
}
