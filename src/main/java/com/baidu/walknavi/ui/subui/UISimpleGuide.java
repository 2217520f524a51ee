/*
 * Keeps the bottom guide panel of walking navigation up to date: remaining total distance and time
 * as coloured text, a progress bar for the part of the route walked, and an optional street-view
 * image. Route guide bundles arrive through updateSimpleGuide or updateSimpleData, which format
 * the values with RoutePlanUtil and pass them to the span-colouring setters. Progress compares the
 * remaining distance with the total distance held by the navigator's data model. Off-route and
 * rerouting messages only record a prompt text and icon in the mLast fields.
 */
package com.baidu.walknavi.ui.subui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.walknavi.R;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.ui.WalkUIController;
import com.baidu.wnplatform.routeguider.RouteGuideConst;
import com.baidu.wnplatform.statistics.WNaviStatistics;
import com.baidu.wnplatform.util.RoutePlanUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UISimpleGuide extends UIBaseView {
    private ProgressBar mLeftProgressBar;
    private FrameLayout mFrameLayoutCompass;
    private TextView mRemTotalDistTextView;
    private TextView mRemTotalTimeTextView;
    private ImageView mIvStreetView;

    /**
     * 是否加入街景的标志
     */
    private boolean mIsAttachStreetView = false;

    /**
     * 偏航
     */
    private boolean mIsBingoShow = false;

    private WalkUIController mViewController;

    // 最后一次导航小图标 记录
    private int mLastTurnIconId = 0;

    // 最后一次提示文字的第一行和第二行
    private CharSequence mLastNextRoadFirst = "";
    private CharSequence mLastNextRoadSecond = "";

    // 剩余距离文字颜色
    private static final int LIGHT_ROUTE_COLOR = 0xFF007AFF;

    // 剩余时间、剩余距离中非数字部分的文字颜色
    private static final int LIGHT_TIME_COLOR = 0xFF3F484B;

    // 主构造函数
    public UISimpleGuide(WalkUIController controller, View guideView) {
        mViewController = controller;
        mLeftProgressBar = (ProgressBar) guideView.findViewById(R.id.remain_scaleview);
        mRemTotalDistTextView = (TextView) guideView.findViewById(R.id.remain_distance);
        mRemTotalTimeTextView = (TextView) guideView.findViewById(R.id.remain_time);
        mIvStreetView = (ImageView) guideView.findViewById(R.id.panoImageView);
        // 初始隐藏
        showSensorPanelView(View.GONE);
    }

    @Override
    public void destory() {

    }

    private void showCompassExpansion() {
        // Only the street-view flag makes the image visible; the off-route flag passes the outer
        // test but changes nothing on its own.
        if ((mIsAttachStreetView || mIsBingoShow)) // 有街景时显示街景图
        {
            if (mIsAttachStreetView) {
                mIvStreetView.setVisibility(View.VISIBLE);
            }
        }
    }

    // 底部一般信息(剩余距离和剩余时间)
    private static final String TOTAL_TIME_TAG = "totaltime";
    private static final String TOTAL_DIST_TAG = "totaldist";

    /**
     * Each of the two bundle keys is optional. When one is missing, its text, and for distance
     * also the progress bar, keep their previous state.
     */
    public void updateSimpleGuide(Bundle goBundle) {
        String sTotalTml = null;
        StringBuffer distStrBuf = null;

        int totalDist = -1;
        int totalTime = -1;
        if (goBundle.containsKey(TOTAL_DIST_TAG)) {
            totalDist = goBundle.getInt(TOTAL_DIST_TAG);

            distStrBuf = new StringBuffer();
            RoutePlanUtil.formatDistance(totalDist, RoutePlanUtil.UnitLangEnum.ZH, distStrBuf);
            // 设置到文本框上
            setRemainTotalDistText(distStrBuf.toString());
            // Despite the variable name, this is the route's total distance, used as the
            // denominator of the progress.
            int strategy = WNavigator.getInstance().getDataModelMgr().getTotalDistance();
            updateProgress(totalDist, strategy);
        }

        if (goBundle.containsKey(TOTAL_TIME_TAG)) {
            totalTime = goBundle.getInt(TOTAL_TIME_TAG);

            // 进行耗时格式化输出
            sTotalTml = RoutePlanUtil.formatTime2(totalTime, 2);
            // 设置到文本框上
            setRemainTotalTimeText(sTotalTml);
        }
    }

    private static final String ICON_ID_TAG = "resid";

    /**
     * A null bundle is ignored. The updatetype value selects the branch, and any other type
     * changes nothing.
     */
    public void updateSimpleData(Bundle goBundle) {

        if (goBundle == null) {
            return;
        }

        int remainDis = 0;
        StringBuffer distStrBuf = null;

        // 取出信息
        // changeGuide()更新，更新类型
        // 根据不同状态区别更新类型进行相应区别处理
        int iType = goBundle.getInt("updatetype");
        // In this branch the remaining distance to the next turn is formatted, and the turn icon
        // id is remembered when the bundle carries one; the panel texts are left as they are.
        if (iType == RouteGuideConst.GuideInfoUpdateType.SHOW) // 说明是变道模式显示模式
        {
            // 下一路口剩余距离
            remainDis = goBundle.getInt("nRemainDist");
            distStrBuf = new StringBuffer();
            RoutePlanUtil.formatDistance(remainDis, RoutePlanUtil.UnitLangEnum.ZH,
                    distStrBuf);

            // 导航小图标id
            int resid = 0;
            if (goBundle.containsKey(ICON_ID_TAG)) {
                resid = goBundle.getInt(ICON_ID_TAG);
                mLastTurnIconId = resid;
            }
            if (goBundle.containsKey("nRemainDist")) {
            }
        } else if (iType == RouteGuideConst.GuideInfoUpdateType.UPDATE) { // 说明是普通更新模式

            // Bundle.getInt yields 0 for a missing key, so an UPDATE bundle without totaldist
            // shows a zero distance and a full progress bar.
            int totalDist = goBundle.getInt(TOTAL_DIST_TAG);
            int totalTime = goBundle.getInt(TOTAL_TIME_TAG);

            StringBuffer sRemDist = new StringBuffer();
            // 格式化输出剩余距离
            RoutePlanUtil.formatDistance(totalDist, RoutePlanUtil.UnitLangEnum.ZH, sRemDist);
            // 设置剩余距离
            setRemainTotalDistText(sRemDist.toString());

            // 格式化输出剩余时间
            String sRemTime = RoutePlanUtil.formatTime2(totalTime, 2);
            // 设置剩余时间
            setRemainTotalTimeText(sRemTime);

            int strategy = WNavigator.getInstance().getDataModelMgr().getTotalDistance();
            updateProgress(totalDist, strategy);
        }
    }

    /**
     * Progress is the percentage already walked: for total 1000 and remaining 250 it is (750 *
     * 100) / 1000 = 75. A non-positive distance or total counts as finished (100), and a remaining
     * distance above the total counts as not started (0).
     */
    private void updateProgress(int dis, int total) {
        int progress = 0;
        if (dis <= 0 || total <= 0) {
            progress = 100;
        } else {
            if (dis > total) {
                progress = 0;
            } else {
                progress = ((total - dis) * 100) / total;
            }
        }
        mLeftProgressBar.setProgress(progress);
    }

    private void updateNextRoadTextView(TextView textView, CharSequence text) {
        // Empty or null text hides the view instead of showing a blank line.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    public int getGuideMaxWordCnt() {
        return 12;
    }

    public int getCompassY() {
        // Converts 155 density-independent pixels to pixels, e.g. 310 at a density of 2.
        return (int) (155 * SysOSAPIv2.getInstance().getDensity());
    }

    private void setRemainTotalTimeText(String sTotalTime) {
        if (TextUtils.isEmpty(sTotalTime)) {
            return;
        }

        Spannable WordtoSpan = new SpannableString(sTotalTime);

        // Every run of characters other than digits and '<' gets the muted colour, so in a string
        // of numbers and units only the units are dimmed.
        Pattern p = Pattern.compile("[^0-9<]+");
        Matcher m = p.matcher(sTotalTime);
        while (m.find()) {
            WordtoSpan.setSpan(new ForegroundColorSpan(LIGHT_TIME_COLOR), m.start(), m.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mRemTotalTimeTextView.setText(WordtoSpan);
    }

    private void setRemainTotalDistText(String sTotalDist) {
        if (TextUtils.isEmpty(sTotalDist)) {
            return;
        }

        Spannable WordtoSpan = new SpannableString(sTotalDist);

        // Same as the time setter, but '.' also counts as part of a number, so for 1.2公里 only 公里
        // is coloured.
        Pattern p = Pattern.compile("[^0-9.<]+");
        Matcher m = p.matcher(sTotalDist);
        while (m.find()) {
            WordtoSpan.setSpan(new ForegroundColorSpan(LIGHT_TIME_COLOR), m.start(), m.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mRemTotalDistTextView.setText(WordtoSpan);
    }

    public void updateRoutePlanMessage(int msgType) {
        // 2 means off route, 3 means rerouting, and 4 means reroute success, which does nothing;
        // other values are ignored.
        switch (msgType) {
            case 2:
                showFarAway();
                break;
            case 3:
                showRoutePlaning();
                break;
            case 4:
                showRoutePlanSuccess();
                break;
        }
    }

    private void showFarAway() {
        CharSequence nextRoadName = "您已偏离路线";
        CharSequence distText = "";
        // Only the cached prompt and icon are set; the views are not touched here.
        mLastNextRoadFirst = nextRoadName;
        mLastNextRoadSecond = distText;
        mLastTurnIconId = R.drawable.wn_faraway_route;
    }

    private void showRoutePlaning() {
        CharSequence nextRoadName = "重新规划中...";
        CharSequence distText = "";

        mLastNextRoadFirst = nextRoadName;
        mLastNextRoadSecond = distText;
        mLastTurnIconId = R.drawable.wn_reroute;
    }

    private void showRoutePlanSuccess() {

    }

    // 更新街景
    public void updateStreetView(byte[] datas) {
        // Null, empty or undecodable bytes give no bitmap, leaving the image and the attached flag
        // unchanged.
        Bitmap bitmap = bytes2Bimap(datas);
        if (bitmap != null) {
            WNaviStatistics.getInstance().addLog("FootNaviPG.desstreeScapeShow");
            mIvStreetView.setVisibility(View.VISIBLE);
            mIvStreetView.setImageBitmap(bitmap);
            // Setting the flag lets later showSensorPanelView calls change the image visibility.
            mIsAttachStreetView = true;
            showCompassExpansion();
        }
    }

    private Bitmap bytes2Bimap(byte[] b) {
        if (b == null || b.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    // 显示或隐藏街景视图
    private void showSensorPanelView(int visible) {
        // Until a street-view image has been attached this does nothing, so the constructor's GONE
        // call has no effect on a fresh view.
        if (mIsAttachStreetView) {
            mIvStreetView.setVisibility(visible);
        }
    }
}
