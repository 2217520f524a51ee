/*
 * Slides a secondary title bar in from above once a PoiCustomScrollView scrolls to its absoluteTop
 * mark, and back out when it scrolls above that mark. The constructor finds the scroll view and
 * the title frame in the given content view and registers itself as the scroll listener, so
 * positions arrive through onScroll. addTitleView fills the frame and sets its height. titleShown
 * is the only state read, and it limits the animation to one run per crossing of the mark.
 */
package com.baidu.baidumaps.poi.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.mapframework.widget.PageScrollStatus;

public class PoiScrollTitleController implements CustomScrollView.OnCustomScrollChangedListener {

    private boolean titleReady = false;
    private boolean titleShown = false;


    private View contentView;
    private PoiCustomScrollView scrollView;
    private Context context;
    private FrameLayout secondTitleLayout;

    public PoiScrollTitleController(final Context context, final View contentView) {

        this.context = context;

        this.contentView = contentView;

        // With a null context or content view, nothing is looked up or registered, so the view
        // fields stay null.
        if (context != null && contentView != null) {
            initViews();
        }
    }

    private void initViews() {

        scrollView = (PoiCustomScrollView) contentView
                .findViewById(R.id.vw_scroll);
        scrollView.setCustomOnScrollChangeListener(this);
        secondTitleLayout = (FrameLayout) contentView
                .findViewById(R.id.fl_second_title);
        // Parks the still-empty frame 100dp above its slot so it stays hidden until a title is
        // added or a scroll shows it.
        secondTitleLayout.setY(-DisplayUtil.dipToPx(100, context));
    }

    public PoiCustomScrollView getScrollView() {
        return scrollView;
    }

    /**
     * The frame's parent must use RelativeLayout params, as the cast requires. After the title is
     * added, the frame is moved back to 50dp above its slot.
     */
    public void addTitleView(View titleView , int height){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) secondTitleLayout.getLayoutParams();
        layoutParams.height = height;
        secondTitleLayout.setLayoutParams(layoutParams);
        layoutParams = (RelativeLayout.LayoutParams) secondTitleLayout.getLayoutParams();
        layoutParams.height = height;
        secondTitleLayout.setLayoutParams(layoutParams);
        secondTitleLayout.addView(titleView);
        secondTitleLayout.setY(-DisplayUtil.dipToPx(50, context));
    }

    @Override
    public void onStatusChanged(final PageScrollStatus oldSt, final PageScrollStatus newSt) {
    }

    @Override
    public void onScroll(int y) {
        // slide the second title in once the scroll passes the threshold, and out again below it
        if (y >= scrollView.absoluteTop) {
            // The flag starts the animation only on the first scroll event past the mark, not on
            // each event after it.
            if (!titleShown) {
                titleShown = true;
                // Animates the Y property from minus the measured height to 0 over 200 ms, so the
                // bar drops from fully above its slot into place.
                final ObjectAnimator oa = ObjectAnimator.ofFloat(
                        secondTitleLayout, "Y", -secondTitleLayout.getMeasuredHeight(), 0f);
                oa.setInterpolator(new AccelerateInterpolator());
                oa.setDuration(200);
                oa.start();
            }
        } else if (y < scrollView.absoluteTop) {
            // Hiding mirrors showing: the same 200 ms accelerating animation runs from 0 back to
            // minus the measured height.
            if (titleShown) {
                titleShown = false;
                final ObjectAnimator oa = ObjectAnimator.ofFloat(
                        secondTitleLayout, "Y", 0f, -secondTitleLayout.getMeasuredHeight());
                oa.setInterpolator(new AccelerateInterpolator());
                oa.setDuration(200);
                oa.start();
            }
        }
    }
}
