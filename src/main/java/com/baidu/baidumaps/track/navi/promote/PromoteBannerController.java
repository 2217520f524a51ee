/*
 * Drives the bottom promotion banner and end-page icon on the navigation result page for the walk,
 * riding and car modes. Callers build it with the root view, call bind to supply context, record,
 * mode and page, set a DisplayCallback, and then call start. start reads the rank for the mode and
 * runs refresh, which checks the PromoteConfig switches, loads the icon and, for logged-in users,
 * requests promotion text whose reply arrives through the shared callback. The stored reply then
 * decides what onPromoteClick does, and recycle frees the copied icon bitmap.
 */
package com.baidu.baidumaps.track.navi.promote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.track.navi.NaviRecord;
import com.baidu.baidumaps.track.navi.NaviRecord.NaviMode;
import com.baidu.baidumaps.track.navi.TrackNaviResultPage;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baiduwalknavi.operate.OperateActivityManager;
import com.baidu.baiduwalknavi.operate.WalkScoreManager;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.BMImageView;
import com.baidu.platform.comapi.util.LogUtil2;

public class PromoteBannerController {

    /**
     * Mode values passed to bind. With MODE_NONE, start does nothing.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_WALK = 1;
    public static final int MODE_RIDING = 2;
    public static final int MODE_CAR = 3;

    private NaviRecord model;
    private Context context;
    private int fromType;

    private View rootView;
    private BMImageView promoteImage;
    private TextView promoteText;
    private RelativeLayout bottomPromoteLayout;
    private TextView giftText;
    private TrackNaviResultPage page;
    /**
     * Last reply, or a reply built here with error 1 after a failure without a body.
     * onPromoteClick branches on its error number and, with activitySwitch on, does nothing while
     * it is null.
     */
    private PromoteResponse response;
    /**
     * Id returned by the last request. onResponse shows a reply's text only when the reply's id
     * matches this value; any other reply gets a fixed error text.
     */
    private int requestId;
    private DisplayCallback listener;

    /**
     * Rank read in start for the current mode, and reused as the id when a tap sends the request
     * again.
     */
    private int navId;

    /**
     * Private copy of the source icon, held here so that recycle frees only this copy.
     */
    private Bitmap bitmap;

    /**
     * Shared handler for both walk and bike score requests.
     */
    private PromoteRequestCallback callback = new PromoteRequestCallback() {
        @Override
        public void onSuccess(PromoteResponse model) {
            response = model;
            onResponse(model);
        }

        @Override
        public void onFailure(PromoteResponse model) {
            // Only a missing body is handled here: the text shows a fixed network error, and error
            // 1 is recorded so the next tap sends the request again. A failure that carries a body
            // leaves response as it was.
            if (model == null) {
                promoteText.setText("网络连接错误");
                response = new PromoteResponse();
                response.setErrorNo(1);
            }
        }
    };

    /**
     * Looks up the child views at once. A null root leaves every view field null.
     */
    public PromoteBannerController(View root) {
        rootView = root;
        initViews();
    }

    /**
     * Must run before start, which returns early while context is null.
     */
    public void bind(Context context,
                     NaviRecord model,
                     int from,
                     TrackNaviResultPage page) {
        this.context = context;
        this.model = model;
        fromType = from;
        this.page = page;
    }

    private void initViews() {
        if (rootView != null) {
            promoteImage = rootView.findViewById(R.id.iv_promote_image);
            bottomPromoteLayout = rootView.findViewById(R.id.bottom_promote_view);
            promoteText = rootView.findViewById(R.id.tv_promote);
            giftText = rootView.findViewById(R.id.tv_gift);
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        promoteImage.setOnClickListener(listener);
        bottomPromoteLayout.setOnClickListener(listener);
    }

    /**
     * navId is set only for the three listed modes. For example, MODE_WALK reads
     * walkResult.promoteState.rank.
     */
    public void start() {
        if (context != null) {
            switch (fromType) {
                case MODE_CAR:
                    navId = model.carResult.promoteInfo.rank;
                    boolean promoteEnabled = model.carResult.promoteInfo.enabled;
                    break;
                case MODE_WALK:
                    navId = model.walkResult.promoteState.rank;
                    promoteEnabled = model.walkResult.promoteState.enabled;
                    break;
                case MODE_RIDING:
                    navId = model.ridingResult.promoteState.rank;
                    promoteEnabled = model.ridingResult.promoteState.enabled;
                    break;
            }

            if (fromType > MODE_NONE) {
                // Set before refresh, so the shared flag is raised even when the config switches
                // then hide the banner.
                PromoteBannerStatus.bannerShown = true;
                refresh(model.naviMode, navId);
            }
        }
    }

    private void refresh(NaviMode type, int navId) {
        // iconSwitch gates everything: when it is not 1, both the icon and the bottom layout are
        // hidden and no request is made. activitySwitch then decides whether the bottom text and
        // the request appear.
        if (PromoteConfig.getInstance().iconSwitch == 1) {
            loadEndIcon();
            if (PromoteConfig.getInstance().activitySwitch == 1) {
                bottomPromoteLayout.setVisibility(View.VISIBLE);
                logBannerShow();
                // Logged-out users get a login prompt instead of a request. Unless an earlier
                // reply set response, it stays null, so taps do nothing for them.
                if (AccountManager2.getInstance().isLogin()) {
                    requestNavPromote(type, navId);
                } else {
                    promoteText.setText("立即登录参与活动！");
                }
                showGiftText();
            } else {
                if (bottomPromoteLayout != null) {
                    bottomPromoteLayout.setVisibility(View.GONE);
                }
            }
        } else {
            promoteImage.setVisibility(View.GONE);
            bottomPromoteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * WALK asks for the walk score and CUSTOM for the bike score, and both report through
     * callback. CAR only sets requestId to 1 and sends nothing. Any other mode leaves requestId as
     * it was.
     */
    public void requestNavPromote(NaviMode type, int naviId) {
        if (type == NaviMode.WALK) {
            LogUtil2.e("yang", "send Navi");
            requestId = WalkScoreManager.getInstance().requestWalkScore(naviId,
                    callback);
        } else if (type == NaviMode.CUSTOM) {
            requestId = WalkScoreManager.getInstance().requestBikeScore(naviId,
                    callback);
        } else if (type == NaviMode.CAR) {
            requestId = 1;
        }
    }

    /**
     * display(true) means the fallback colour is shown instead of an icon; false means the icon
     * bitmap was set.
     */
    public interface DisplayCallback {
        void display(boolean fallback);
    }

    public void setPromoteListener(DisplayCallback cb){
        this.listener = cb;
    }

    /**
     * The icon source depends on fromType, and a source that is missing or already recycled yields
     * no copy. The source is copied rather than kept, so recycle frees only this controller's
     * bitmap.
     */
    public void loadEndIcon() {
        promoteImage.setVisibility(View.VISIBLE);
        bitmap = null;
        Bitmap tmp = null;
        if (fromType == MODE_WALK) {
            if (OperateActivityManager.getInstance().getWalkActivityModel() != null) {
                tmp = OperateActivityManager.getInstance().getWalkActivityModel().getEndPageTopIcon();
                if (tmp != null && !tmp.isRecycled()) {
                    bitmap = tmp.copy(tmp.getConfig(), tmp.isMutable());
                }
            }
        } else if (fromType == MODE_RIDING) {
            if (OperateActivityManager.getInstance().getBikeOperateModel() != null) {
                tmp = OperateActivityManager.getInstance().getBikeOperateModel().getEndPageTopIcon();
                if (tmp != null && !tmp.isRecycled()) {
                    bitmap = tmp.copy(tmp.getConfig(), tmp.isMutable());
                }
            }
        } else if (fromType == MODE_CAR) {
            tmp = BaiduNaviManager.getInstance().getCarNaviBusinessImage();
            if (tmp != null && !tmp.isRecycled()) {
                bitmap = tmp.copy(tmp.getConfig(), tmp.isMutable());
            }
        }

        // With no usable copy, or if setting it throws, the image gets the fallback colour and
        // display(true). The listener must be set before this runs.
        if (bitmap == null || bitmap.isRecycled()) {
            promoteImage.setBackgroundColor(Color.parseColor("#3385ff"));
            listener.display(true);
        } else {
            try {
                promoteImage.setImageBitmap(bitmap);
                listener.display(false);
            } catch (Exception e) {
                promoteImage.setBackgroundColor(Color.parseColor("#3385ff"));
                listener.display(true);
            }
        }
    }

    /**
     * The gift text is shown only when it is configured. An unparsable colour falls back to red,
     * and an empty colour keeps the view's current colour.
     */
    private void showGiftText() {
        if (!TextUtils.isEmpty(PromoteConfig.getInstance().giftText)) {
            giftText.setVisibility(View.VISIBLE);
            giftText.setText(PromoteConfig.getInstance().giftText);

            if (!TextUtils.isEmpty(PromoteConfig.getInstance().giftTextColor)) {
                try {
                    giftText.setTextColor(Color.parseColor(PromoteConfig.getInstance().giftTextColor));
                } catch (IllegalArgumentException e) {
                    giftText.setTextColor(Color.RED);
                }
            }
        } else {
            giftText.setVisibility(View.GONE);
        }
    }

    /**
     * The layout is made visible for every reply. With a matching id, content is shown when
     * errorNo is 0 and content is non-empty, otherwise the error message if there is one. For
     * example, errorNo 3 with an empty message leaves the text unchanged.
     */
    private void onResponse(PromoteResponse model) {
        bottomPromoteLayout.setVisibility(View.VISIBLE);
        LogUtil2.e("yang", "modle :" + model.getErrorNo() + ", content" + model
                .getContent() + ", errmsg" + model.getErrorMsg());
        if (promoteText != null) {
            if (requestId == model.getReqId()) {
                if (model.getErrorNo() == 0 && !TextUtils.isEmpty(model.getContent())) {
                    promoteText.setText(model.getContent());
                } else if (!TextUtils.isEmpty(model.getErrorMsg())) {
                    promoteText.setText(model.getErrorMsg());
                }
            } else {
                promoteText.setText("请求错误，请重试");
            }
        }
    }

    /**
     * Empty text is ignored, so the current text stays.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            promoteText.setText(text);
        }
    }

    /**
     * With activitySwitch on, the tap follows the stored reply: 0 opens the activity page, 2 sends
     * the user to login, and 1 or any other number sends the request again. With the switch off,
     * the page opens directly.
     */
    public void onPromoteClick() {
        if (PromoteConfig.getInstance().activitySwitch == 1) {
            if (response != null) {
                if (response.getErrorNo() == 0) {
                    openWebPage();
                } else if (response.getErrorNo() == 1) {
                    requestNavPromote(model.naviMode, navId);
                } else if (response.getErrorNo() == 2) {
                    page.gotoLogin();
                } else {
                    requestNavPromote(model.naviMode, navId);
                }
            }
        } else {
            openWebPage();
        }
    }

    private void openWebPage() {
        if (!TextUtils.isEmpty(PromoteConfig.getInstance()
                .activityUrl)) {
            // Flag value 1 is passed under webshell_flag_key. Nothing opens when the configured
            // activity URL is empty.
            int visitLoginFlag = 0;
            visitLoginFlag |= 1;
            Bundle bundle = new Bundle();
            bundle.putString("webview_url", PromoteConfig.getInstance()
                    .activityUrl);
            bundle.putInt("webshell_flag_key", visitLoginFlag);
            TaskManagerFactory.getTaskManager().navigateTo(context,
                    WebShellPage.class.getName(), bundle);
        }
    }

    /**
     * Writes a show or click log named after the mode. MODE_NONE and unlisted modes log nothing.
     */
    public void logBannerEvent(boolean isClick){
        switch (fromType) {
            case MODE_WALK:
                if (isClick) {
                    ControlLogStatistics.getInstance().addLog("FMWalkNavPG.bannerClick");
                } else {
                    ControlLogStatistics.getInstance().addLog("FMWalkNavPG.bannerShow");
                }
                break;
            case MODE_RIDING:
                if (isClick) {
                    ControlLogStatistics.getInstance().addLog("FMRidingNavPG.bannerClick");
                } else {
                    ControlLogStatistics.getInstance().addLog("FMRidingNavPG.bannerShow");
                }
                break;
            case MODE_CAR:
                if (isClick) {
                    ControlLogStatistics.getInstance().addLog("FMCarNavPG.bannerClick");
                } else {
                    ControlLogStatistics.getInstance().addLog("FMCarNavPG.bannerShow");
                }
                break;
            default:
                break;
        }
    }

    public void logBannerShow() {
        logBannerEvent(false);
    }

    /**
     * Drops the page and the reply, so taps with activitySwitch on do nothing until a new reply
     * arrives. The views and the bitmap are kept.
     */
    public void reset() {
        page = null;
        response = null;
    }

    /**
     * The image is cleared before the copy is recycled, so the view is not left holding a recycled
     * bitmap. The copy is freed only when promoteImage exists.
     */
    public void recycle() {
        if (promoteImage != null) {
            promoteImage.setImageBitmap(null);
            promoteImage.setBackgroundColor(Color.parseColor("#3385ff"));
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }
}
