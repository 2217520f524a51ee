package com.baidu.baiduwalknavi.operate.promote;

import android.content.Context;
import android.view.View;

import com.baidu.baidumaps.track.navi.NaviRecord;
import com.baidu.baidumaps.track.navi.promote.PromoteBannerController;
import com.baidu.mapframework.widget.MProgressDialog;

/**
 * The campaign banner on the walk/bike navigation result page. It drives the program's trip
 * result banner (PromoteBannerController) over the page's header.
 */
public class PromoteController {
    /** Told whether the banner is shown (false when it fell back to nothing). */
    public interface DisplayCallback {
        void display(boolean disp);
    }

    private final View mHeader;
    private final PromoteBannerController mBanner;
    private DisplayCallback mDisplayCallback;
    private boolean mBound = false;
    private boolean mShown = false;

    public PromoteController(View header) {
        mHeader = header;
        mBanner = new PromoteBannerController(header);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mBanner.setClickListener(listener);
    }

    public void setDisplayCallback(DisplayCallback callback) {
        mDisplayCallback = callback;
        mBanner.setPromoteListener(new PromoteBannerController.DisplayCallback() {
            @Override
            public void display(boolean shown) {
                mShown = shown;
                if (mDisplayCallback != null) {
                    mDisplayCallback.display(shown);
                }
            }
        });
    }

    /**
     * Binds the trip (mode 1 walk, 2 riding, 3 car) whose campaign is shown.
     */
    public void bindData(Context context, NaviRecord record, int navMode, Object page) {
        mBanner.bind(context, record, navMode, null);
        mBound = record != null;
    }

    public void refresh() {
        if (mBound) {
            mBanner.start();
        }
    }

    public void requestPromote(NaviRecord.NaviMode mode, int navId) {
        mBanner.requestNavPromote(mode, navId);
    }

    public void showLoading(String text) {
        mBanner.setText(text);
    }

    public void onPromoteClick() {
        mBanner.onPromoteClick();
    }

    /** View.VISIBLE when the banner shows, View.GONE otherwise. */
    public int getVisibility() {
        return mShown && mHeader != null ? View.VISIBLE : View.GONE;
    }

    public void detach() {
        mBanner.reset();
        MProgressDialog.dismiss();
    }

    public void release() {
        mBanner.recycle();
        mDisplayCallback = null;
    }
}
