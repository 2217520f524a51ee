/*
 * Drives the top guidance panel of a navigation screen. It binds views from a parent layout, sizes
 * the panel from the screen width, and switches the panel's content between a route message view
 * and GPS-weak or off-route tip views. Three flags record whether the panel currently shows
 * something other than a live route message; when any flag is set, updateRouteMessage rebuilds the
 * message view, and otherwise it updates it in place. Speed readings are split between the speed
 * text and an InfoController, which a tap on the circle toggles. A guide overlay is inflated once,
 * controlled by a stored preference key.
 */
package com.baidu.guidance;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.bikenavi.controller.UiController;
import com.baidu.walknavi.R;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.segmentbrowse.WRouteMessageModel;
import com.baidu.walknavi.segmentbrowse.WSegmentBrowseUtil;
import com.baidu.walknavi.ui.subui.UIBaseView;
import com.baidu.wnplatform.log.WLog;
import com.baidu.wnplatform.widget.AutoTextView;

import java.util.ArrayList;

public class TopGuidanceInfoView extends UIBaseView {
    private final static String TAG = "TopGuidanceInfoView";
    /**
     * Opaque dark ARGB colour passed to setStatusBarColor.
     */
    public static final int BACKGROUND_COLOR = 0xFF232830;
    private Activity activity;
    private FrameLayout guideView;
    private View guideCircle;
    private RouteMessageView messageView;
    private LinearLayout linearLayout;
    /**
     * Set from guideView's current width on each updateRouteMessage call; it is 0 if the frame has
     * not been laid out yet.
     */
    public int routeWidth;
    /**
     * True until the first route message, so that first call always builds the message view;
     * messageView is null until then.
     */
    private boolean initialState = true;
    private boolean gpsWeakState = false;
    private boolean offRouteState = false;
    private InfoController infoController;
    private UiController uiController;
    /**
     * Minimum panel height in pixels, also used to place the first-run overlay image.
     */
    private int guideHeight;

    private RelativeLayout guideCircleLayout;
    private TextView speedText;

    private ViewStub firstEntryStub;
    private View firstGuideImage;

    /**
     * The context must be an Activity, or the cast throws.
     */
    public TopGuidanceInfoView(Context context, UiController uiCtr, View parentView) {
        this.activity = (Activity) context;
        this.uiController = uiCtr;
        initViews(parentView);
    }

    private void initViews(View parentView) {
        linearLayout = (LinearLayout) parentView.findViewById(R.id.mLinearlayout);
        guideView = (FrameLayout)parentView.findViewById(R.id.guide_view);
        guideCircle = parentView.findViewById(R.id.guide_circle);

        // Example: a screen 1080 px wide with a 72 px status bar gives 1080 / 2.6 = 415.38, minus
        // 72 = 343.38, truncated to 343 px.
        guideHeight = (int)(getScreenWidth(activity)/2.6 - getStatusBarHeight(activity));
        WLog.e(TAG, "statusBarHeight:" + getStatusBarHeight(activity) +
                ",screenWidth:" + getScreenWidth(activity) + ",mLinearLayoutHeight:" + guideHeight);
        linearLayout.setMinimumHeight(guideHeight);

        setStatusBarColor(activity, BACKGROUND_COLOR);

        infoController = new InfoController(activity, parentView);
        // Looks up the same R.id.guide_circle as guideCircle, cast to RelativeLayout so it can
        // take the click handler.
        guideCircleLayout = (RelativeLayout)parentView.findViewById(R.id.guide_circle);
        speedText = (TextView)parentView.findViewById(R.id.guidance_icon1);
        guideCircleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoController.toggle();
            }
        });

        // showFirstBikeGuide reads guideHeight and guideCircle, so it must run after both are set.
        firstEntryStub = (ViewStub)parentView.findViewById(R.id.bike_first_entry_guide);
        showFirstBikeGuide();
    }

    private void showFirstBikeGuide() {
        // Only the key's presence is checked, not its stored value.
        boolean isShow = WNavigator.getInstance().getPreference().contains("WALKNAVI_FIRST_BIKE");
        if (!isShow) {
            try {
                final View mFirstGuideView = firstEntryStub.inflate();
                RelativeLayout mFirstGuideLayout = (RelativeLayout)mFirstGuideView.findViewById(R.id.first_guide_layout);
                firstGuideImage = mFirstGuideLayout.findViewById(R.id.first_guide_image);
                RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                int guidegHeight = guideCircle.getHeight();
                int circleHeight = guideCircle.getLayoutParams().height;
                // Centres the image vertically against the circle's declared height: a guideHeight
                // of 343 and a circle height of 120 give a top margin of (343 - 120) / 2 = 111
                // with integer division.
                relLayoutParams.topMargin = (guideHeight - guideCircle.getLayoutParams().height) / 2;
                firstGuideImage.setLayoutParams(relLayoutParams);

                if (mFirstGuideLayout != null) {
                    mFirstGuideLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mFirstGuideView.setVisibility(View.GONE);
                        }
                    });
                }
            } catch (Exception e) {
                // A failure while inflating or looking up views is only printed; the preference
                // below is still written.
                e.printStackTrace();
            }

            // After this write the key exists, so later instances skip the overlay.
            WNavigator.getInstance().getPreference().putBoolean("WALKNAVI_FIRST_BIKE", true);
        }
    }


    public void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
    }

    public void setStatusBarTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
    }

    public void updateRouteMessage(WRouteMessageModel routeData) {
        routeWidth = guideView.getWidth();

        // In-place update happens only when the panel already holds a route message. After a tip,
        // or on the first call, the frame is cleared, a new RouteMessageView is sized to the
        // frame's current width and height, and all three flags are reset.
        if (!initialState && !gpsWeakState && !offRouteState) {
            messageView.updateMessage(routeData, routeWidth);
        } else {
            guideView.removeAllViews();
            messageView = new RouteMessageView(activity, routeData, routeWidth, 1);
            messageView.setLayoutParams(new ViewGroup.LayoutParams(routeWidth,
                    guideView.getHeight()));
            guideView.addView(messageView);
            initialState = false;
            gpsWeakState = false;
            offRouteState = false;
        }
    }

    public void showGpsWeakTip() {
        // Setting this flag makes the next updateRouteMessage build a new message view instead of
        // updating the one removed here.
        gpsWeakState = true;
        ArrayList<String> outWords = new ArrayList<String>();
        outWords.add("GPS信号弱");
        outWords.add("请骑行到开阔地带");

        guideView.removeAllViews();
        WSegmentBrowseUtil.clean();
        AutoTextView autoTextView = new AutoTextView(activity, outWords,
                R.drawable.cn_gps_weak, 1);
        if (autoTextView != null)
        {
            guideView.addView(autoTextView);
            autoTextView.setVisibility(View.VISIBLE);
        }
    }

    public void showOffRouteTip() {
        // As with the GPS tip, this forces the next route update to rebuild the message view.
        offRouteState = true;
        ArrayList<String> outwords = new ArrayList<String>();
        outwords.add("您已偏离路线");

        guideView.removeAllViews();
        WSegmentBrowseUtil.clean();
        AutoTextView autoTextView = new AutoTextView(activity, outwords,
                R.drawable.cn_faraway_route, 1);
        if (autoTextView != null)
        {
            guideView.addView(autoTextView);
            autoTextView.setVisibility(View.VISIBLE);
        }
    }

    public void updateSpeedInfo(double formattedCurSpeed,
                                double formattedAvgSpeed,
                                double formattedMaxSpeed,
                                double formattedCalroie, float altitude) {
        // Only the current speed is shown here, as the plain string form of the double. Average
        // and maximum speed go to the InfoController, with calories narrowed to float.
        speedText.setText("" + formattedCurSpeed);
        infoController.updateAvgMaxSpeed(formattedAvgSpeed, formattedMaxSpeed);
        infoController.updateCalorieAltitude((float)formattedCalroie, altitude);
    }


    @Override
    public void destory() {
        setStatusBarTranslucent(activity);
    }

    /**
     * Reads the default display's metrics, so the width is in pixels for the current orientation.
     */
    public int getScreenWidth(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);

        return metric.widthPixels;
    }

    /**
     * Looks up the platform status_bar_height dimension by name and returns 0 when no such
     * resource exists.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        Resources res = context.getResources();
        int resoutceid =  res.getIdentifier("status_bar_height", "dimen",
                "android");
        if (resoutceid > 0) {
            result = res.getDimensionPixelSize(resoutceid);
        }

        return result;
    }
}
