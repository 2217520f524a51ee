/*
 * Draws a place-detail bottom bar with five tap areas (like, sign-in, comment, error correction,
 * add place) and handles each tap. setPoiDetailInfo hands the place to a PlaceBottomBarController
 * and an ErrorTypeDialog, then refreshStatus loads the like and sign-in state from the server.
 * That state lives in likeStatus, signStatus and signRange, which decide what a like or sign-in
 * tap does. A like or sign-in tap needs a logged-in account and sends a request; its response is
 * parsed into a new status, repainted and passed on to a BraavosFragment JS runtime. While
 * attached the bar is registered on EventBus, and permission results resume camera capture or the
 * voice report.
 */
package com.baidu.mapframework.place.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.bubble.MyMapController;
import com.baidu.baidumaps.common.event.BottomBarEvent;
import com.baidu.baidumaps.common.util.ErrorReportParams;
import com.baidu.baidumaps.common.widget.ErrorReportDialog;
import com.baidu.baidumaps.favoritesync.FavoriteSyncHelper;
import com.baidu.baidumaps.ugc.erroreport.util.ErrorReportChecker;
import com.baidu.baidumaps.ugc.erroreport.widget.ErrorTypeDialog;
import com.baidu.baidumaps.ugc.usercenter.api.PoiSubmitHelper;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterPrefs;
import com.baidu.mapframework.app.fpstack.BaseFragment;
import com.baidu.mapframework.braavos.page.BraavosFragment;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comjni.tools.AppTools;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiPlaceBottomBar extends LinearLayout implements View.OnClickListener {
    /**
     * bottomBarTag is the action name that notifyJsRuntime sends for both like and sign-in
     * results; signTarget and likeTarget go into the "target" field so the page can tell them
     * apart.
     */
    private static final String bottomBarTag = "NaBottomBar";
    private static final String signTarget = "sign";
    private static final String likeTarget = "like";

    /**
     * Status codes shared by the like and sign-in state: valueNone (0) means not done and
     * valueDone (1) means done. valueUnset (-1) means not loaded yet, and onClick ignores like and
     * sign-in taps while a status is negative.
     */
    private static final int valueNone = 0;
    private static final int valueDone = 1;
    private static final int valueAlbum = 2;
    private static final int valueUnset = -1;

    /**
     * menuLabels and menuIcons are parallel arrays, so the icon at index i belongs to the label at
     * index i; the last entry pairs "取消" with resource id 0.
     */
    private static final String[] menuLabels = {"评论", "拍照", "从相册上传", "取消"};
    private static final Integer[] menuIcons = {R.drawable.icon_poidetail_bar_comment, R.drawable.icon_poidetail_bar_photo,
            R.drawable.icon_poidetail_bar_album, valueNone};

    private RelativeLayout likeLayout = null;
    private ImageView likeIcon = null;
    private TextView likeText = null;

    private RelativeLayout signLayout = null;
    private ImageView signIcon = null;
    private TextView signText = null;

    private RelativeLayout commentLayout = null;
    private RelativeLayout correctLayout = null;
    private RelativeLayout addPlaceLayout = null;

    private ErrorReportDialog errorReportDialog = null;
    private PoiDetailInfo poiDetail;

    private boolean isLoaded = false;
    /**
     * Both statuses start at valueUnset, so like and sign-in taps do nothing until refreshStatus
     * gets a successful response. signRange stays at 500 until the server's "distance" replaces
     * it.
     */
    private int likeStatus = valueUnset;
    private int signStatus = valueUnset;
    private int signRange = 500;
    /**
     * Set by setSearchType and read only by addPlace: 12 maps to business_trigger "21" and 44 maps
     * to "18"; any other value adds no trigger.
     */
    private int searchType;

    /**
     * DialogAdapter reads these lists by item position, so both must be non-null before the
     * adapter draws a row.
     */
    private List<String> dialogLabels = null;
    private List<Integer> dialogIcons = null;
    private ErrorTypeDialog errorReportHelper;

    private PoiPlaceBottomBarListener listener = null;
    private BaseFragment braavosFragment;

    /**
     * Handles the comment page, camera capture and Sina callbacks for this bar. Its callback is
     * attached in setPoiDetailInfo, so favorite-sync results arrive only after a place has been
     * set.
     */
    private PlaceBottomBarController bottomBarController = new PlaceBottomBarController();
    /**
     * After a favorite sync, shows the server message if there is one and reloads the like and
     * sign-in state, so the bar matches the server.
     */
    private IPlaceBottomBarCallback controllerCallback = new IPlaceBottomBarCallback() {
        @Override
        public void onFavSyncDone(String retmsg) {
            if (!TextUtils.isEmpty(retmsg) && getContext() != null) {
                MToast.show(getContext().getApplicationContext(), retmsg);
            }
            refreshStatus();
        }
    };

    public PoiPlaceBottomBar(Context context) {
        super(context);
        initViews(context);
    }

    public PoiPlaceBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void setBraavosFragment(BaseFragment mBaseFragment) {
        this.braavosFragment = mBaseFragment;
    }

    /**
     * Inflating with attachToRoot set to true makes the layout's children children of this
     * LinearLayout, which is why the findViewById calls below find them. The bar itself is the
     * click listener for all five areas, and setOnFavListener or setOnShareListener can later
     * replace it for like and sign-in.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.poi_detail_bottom_bar, this, true);

        likeIcon = (ImageView) findViewById(R.id.iv_like);
        likeText = (TextView) findViewById(R.id.tv_like);
        likeLayout = (RelativeLayout) findViewById(R.id.rl_poi_like);
        likeLayout.setOnClickListener(this);

        signLayout = (RelativeLayout) findViewById(R.id.rl_poi_sign);
        signLayout.setOnClickListener(this);
        signIcon = (ImageView) findViewById(R.id.iv_sign);
        signText = (TextView) findViewById(R.id.tv_sign);

        commentLayout = (RelativeLayout) findViewById(R.id.rl_poi_comment);
        commentLayout.setOnClickListener(this);

        correctLayout = (RelativeLayout) findViewById(R.id.rl_poi_correct);
        correctLayout.setOnClickListener(this);

        addPlaceLayout = (RelativeLayout) findViewById(R.id.rl_add_place);
        addPlaceLayout.setOnClickListener(this);

        errorReportHelper = new ErrorTypeDialog(context);
    }

    public void setFavVisibility(int visibility) {
        likeLayout.setVisibility(visibility);
    }

    /**
     * Despite its name, this method toggles the sign-in area.
     */
    public void setShareVisibility(int visibility) {
        signLayout.setVisibility(visibility);
    }

    public void setCommentVisibility(int visibility) {
        commentLayout.setVisibility(visibility);
    }

    public void setReportErrorVisibility(int visibility) {
        correctLayout.setVisibility(visibility);
    }

    public void setAddPlaceVisibility(int visibility) {
        addPlaceLayout.setVisibility(visibility);
    }

    /**
     * Replacing the listener takes the like area out of onClick, so its login check, status gating
     * and request no longer run for that view.
     */
    public void setOnFavListener(View.OnClickListener listener) {
        likeLayout.setOnClickListener(listener);
    }

    public void setOnShareListener(View.OnClickListener listener) {
        signLayout.setOnClickListener(listener);
    }

    /**
     * Unlike the one-argument overload, this one passes qid to the controller and does not hide
     * sign-in for viewType 12 or comment for types 1 and 3. The controller is set up before
     * refreshStatus so its callback is ready.
     */
    public void setPoiDetailInfo(PoiDetailInfo poiDetailInfo, String qid) {
        bottomBarController.init(poiDetailInfo, qid);
        bottomBarController.setCallback(controllerCallback);

        this.poiDetail = poiDetailInfo;
        errorReportHelper.setPoiInfo(poiDetailInfo);

        // Comment is hidden when there is no place or its uid is empty. Neither overload makes it
        // visible again, so a hidden area stays hidden when a later place does have a uid.
        if (poiDetailInfo == null || TextUtils.isEmpty(poiDetailInfo.uid)) {
            commentLayout.setVisibility(View.GONE);
        }

        refreshStatus();
    }

    public void setPoiDetailInfo(PoiDetailInfo poiDetailInfo) {
        bottomBarController.init(poiDetailInfo);
        bottomBarController.setCallback(controllerCallback);

        this.poiDetail = poiDetailInfo;
        errorReportHelper.setPoiInfo(poiDetailInfo);

        if (poiDetailInfo == null || TextUtils.isEmpty(poiDetailInfo.uid)) {
            commentLayout.setVisibility(View.GONE);
        }

        // viewType 12 hides the sign-in area; a place type of 1 or 3 hides the comment area. Both
        // run before refreshStatus, which does not change visibility.
        if (poiDetail != null && poiDetail.viewType == 12) {
            signLayout.setVisibility(View.GONE);
        }
        if (this.poiDetail != null && (this.poiDetail.type == 1 || this.poiDetail.type == 3) && commentLayout != null) {
            commentLayout.setVisibility(View.GONE);
        }

        refreshStatus();
    }

    public void isFromComponent(boolean isFromComponent) {
        bottomBarController.isFromComponent(isFromComponent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is paired with unregister in onDetachedFromWindow; onEventMainThread
        // is the handler EventBus calls.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Every detach asks the favorite sync helper for a POI auto sync, which runs before the
        // bar stops receiving events.
        FavoriteSyncHelper.getInstance().autoSyncIfAllowed(FavoriteSyncHelper.FavoriteType.POI);
        EventBus.getDefault().unregister(this);
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    @Override
    public void onClick(View v) {
        // The uid and category are added as statistics arguments before the per-button log below,
        // so each click log carries them.
        if (poiDetail != null) {
            if (!TextUtils.isEmpty(poiDetail.uid)) {
                ControlLogStatistics.getInstance().addArg("uid", poiDetail.uid);
            }
            String srcName = PlaceBottomBarController.getSrcNameFromPoiDetail(poiDetail);
            if (!TextUtils.isEmpty(srcName)) {
                ControlLogStatistics.getInstance().addArg("cat", srcName);
            }
        }
        switch (v.getId()) {
            case R.id.rl_poi_like:
                // A negative likeStatus (still valueUnset, for example after a failed or
                // not-yet-returned status load) makes the tap do nothing.
                if (likeStatus >= 0) {
                    ControlLogStatistics.getInstance().addLog("PoiDPG.likeClick");
                    if (AccountManager2.getInstance().isLogin()) {
                        // The current likeStatus is sent with the place; the response then sets
                        // the new state.
                        PoiLikeSignUtils.getInstance().doPoiLike(poiDetail, likeStatus, new TextHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                // The parsed result replaces the field, so the toast depends on
                                // the server's answer, not on what was tapped: valueDone shows the
                                // success toast and anything else shows the cancelled toast.
                                int likeStatus = parseLikeStatus(responseString);
                                PoiPlaceBottomBar.this.likeStatus = likeStatus;
                                updateLikeView(PoiPlaceBottomBar.this.likeStatus);
                                notifyJsRuntime(bottomBarTag, likeTarget, responseString);
                                if (PoiPlaceBottomBar.this.likeStatus == valueDone) {
                                    ControlLogStatistics.getInstance().addLog("PoiDPG.likeToast");
                                    MToast.show(getContext(), "点赞成功");
                                } else {
                                    ControlLogStatistics.getInstance().addLog("PoiDPG.likeCancelToast");
                                    MToast.show(getContext(), "已取消点赞");
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                MToast.show(getContext(), "服务繁忙，请稍候重试");
                                // likeStatus here is the outer field (the local of the same name
                                // exists only in onSuccess), so a failure repaints the state from
                                // before the tap.
                                updateLikeView(likeStatus);
                            }
                        });
                    } else {
                        gotoLogin();
                    }
                }

                break;
            case R.id.rl_poi_sign:
                // Checks run in order: status loaded, then logged in, then within signRange of the
                // place, then not already signed in. Only when all pass is a request sent.
                if (signStatus >= 0) {
                    ControlLogStatistics.getInstance().addLog("PoiDPG.checkInClick");
                    if (AccountManager2.getInstance().isLogin()) {
                        if (isInRange()) {
                            if (signStatus == valueNone) {
                                PoiLikeSignUtils.getInstance().doSiginIn(poiDetail, new TextHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                        // parseSignStatus already shows the server's message when
                                        // the sign-in is refused; only valueDone leads to the
                                        // follow-up steps below.
                                        int signStatus = parseSignStatus(responseString);
                                        PoiPlaceBottomBar.this.signStatus = signStatus;
                                        updateSignView(PoiPlaceBottomBar.this.signStatus);

                                        if (signStatus == valueDone) {
                                            notifyJsRuntime(bottomBarTag, signTarget, responseString);

                                            MToast.show(getContext(), "签到成功");
                                            // Saves the sign-in time and place name in user-center
                                            // prefs before the map refresh is scheduled.
                                            UserCenterPrefs.getInstance().setSysSigninTime(System.currentTimeMillis());
                                            UserCenterPrefs.getInstance().setSysSigninName(poiDetail.name);
                                            // The one-second sleep runs on the shared
                                            // single-thread executor, not the UI thread, and then
                                            // asks MyMapController to fetch dynamic map data.
                                            BMExecutorsManager.SINGLE_EXECUTOR_SERVICE.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        Thread.sleep(1000);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                    MyMapController.getInstance().fetchDynamicMapData("0");
                                                }
                                            });
                                            // The instanceof test also rules out null; this call
                                            // sends an empty action with no data, separate from
                                            // the sign target sent above.
                                            if (braavosFragment != null && braavosFragment instanceof BraavosFragment) {
                                                ((BraavosFragment) braavosFragment).notifyJSRuntime("", null);
                                            }
                                            ControlLogStatistics.getInstance().addLog("PoiDPG.checkInToast");
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                        MToast.show(getContext(), "服务繁忙，请稍候重试");
                                        // Only the view is reset to not signed in; the signStatus
                                        // field keeps its earlier value.
                                        updateSignView(valueNone);
                                    }
                                });
                            } else {
                                MToast.show(getContext(), "今日已签到");
                            }
                        } else {
                            ControlLogStatistics.getInstance().addLog("PoiDPG.checkInFailToast");
                            MToast.show(getContext(), "您不在该地点，无法签到");
                        }
                    } else {
                        gotoLogin();
                    }
                }
                break;

            case R.id.rl_poi_comment:
                ControlLogStatistics.getInstance().addLog("PoiDPG.addCommentBt");
                bottomBarController.goToCommentPage();
                if (listener != null) {
                    listener.onCommentClick();
                }
                break;

            case R.id.rl_poi_correct:
                ControlLogStatistics.getInstance().addLog("PoiDPG.errRecovery");
                // The dialog opens, and the listener is told, only when the checker reports the
                // place as neither blocked nor already handled; otherwise the tap only logs.
                if (!ErrorReportChecker.isReportBlocked(poiDetail) && !ErrorReportChecker.isReportHandled(poiDetail)) {
                    errorReportHelper.show();
                    if (listener != null) {
                        listener.onReportErrorClick();
                    }
                }
                break;

            case R.id.rl_add_place:
                addPlace();
                break;
        }

    }

    /**
     * Nothing is requested for a missing place or a place with an empty uid, so such a
     * place keeps valueUnset.
     */
    private void refreshStatus() {
        // A failed request changes nothing, so statuses that were still valueUnset keep blocking
        // like and sign-in taps.
        if (poiDetail != null && !TextUtils.isEmpty(poiDetail.uid)) {
            PoiLikeSignUtils.getInstance().getLikeSignStatus(poiDetail, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject jso = new JSONObject(responseString);
                        JSONObject dataObject = jso.optJSONObject("data");
                        if (dataObject != null) {
                            JSONObject likeObj = dataObject.optJSONObject("like");
                            JSONObject signObj = dataObject.optJSONObject("signin");
                            // Both objects must be present to update anything. org.json's optInt
                            // returns 0 for a missing key, so a "signin" object without "distance"
                            // sets signRange to 0 and sign-in then passes only at distance 0.
                            if (likeObj != null && signObj != null) {
                                likeStatus = likeObj.optInt("status");
                                signStatus = signObj.optInt("status");
                                signRange = signObj.optInt("distance");
                                updateStatus(likeStatus, signStatus);
                            }
                        } else {
                            // A response without "data" counts as neither liked nor signed in,
                            // which sets both to 0 and enables the taps.
                            likeStatus = 0;
                            signStatus = 0;
                            updateStatus(likeStatus, signStatus);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                                      Throwable throwable) {
                }
            });
        }
    }

    // 处理新浪微博回调
    public void handleSinaCallback(int requestCode, int resultCode,
                                   Intent data) {
        if (bottomBarController != null) {
            bottomBarController.handleSinaCallback(requestCode, resultCode, data);
        }
    }

    public void setListener(PoiPlaceBottomBarListener listener) {
        this.listener = listener;
    }

    public void doFavor() {

    }

    public PoiDetailInfo getPoiDetailInfo() {
        return poiDetail;
    }

    public void onEventMainThread(BottomBarEvent event) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // An empty result array, as for a cancelled request, is ignored before grantResults[0] is
        // read.
        if (grantResults.length == 0) {
            return;
        }
        // Request code 3 (camera) resumes capture mode 1, code 4 (storage) resumes capture mode 2,
        // and code 5 (voice) reopens the voice error report; a denial shows a toast instead.
        switch (requestCode) {
            case 3:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    bottomBarController.goToCapture(1);

                } else {
                    MToast.show(BaiduMapApplication.getInstance(),
                            "没有相机权限，请打开后重试");
                }
                break;
            case 4:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    bottomBarController.goToCapture(2);

                } else {
                    MToast.show(BaiduMapApplication.getInstance(),
                            "没有存储空间权限，请打开后重试");
                }
                break;
            case 5:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (errorReportHelper != null) {
                        errorReportHelper.showVoiceReport();
                    }
                } else {
                    MToast.show(BaiduMapApplication.getInstance(),
                            "没有语音权限，请打开后重试");
                }
                break;
        }

    }

    /**
     * The add-place flow is only for a place with an empty uid. A place with a uid goes to
     * reportError; a null place also falls to that branch, which then returns without showing
     * anything.
     */
    private void addPlace() {

        if (poiDetail != null && TextUtils.isEmpty(poiDetail.uid)) {
            ControlLogStatistics.getInstance().addLog("PoiNDPG.addPoi");
            Bundle args = new Bundle();

            String addr = poiDetail.addr;

            HashMap<String, String> param = new HashMap<>();
            if (searchType == 12) {
                param.put("business_trigger", "21");
            } else if (searchType == 44) {
                param.put("business_trigger", "18");
            }
            // An address starting with the loading placeholder "正在获取数据..." is left out, so the
            // form is not filled with placeholder text.
            if (!TextUtils.isEmpty(addr) && !addr.startsWith("正在获取数据...")) {
                param.put("address", addr);
            }
            // coord is written as "x,y" from the place geometry, for example
            // 12958000.5,4825000.25. Without geometry the web shell is not opened at all, though
            // the click was already logged.
            if (poiDetail.geo != null) {
                param.put("coord", poiDetail.geo.getDoubleX() + "," + poiDetail.geo.getDoubleY());
                PoiSubmitHelper.openWebShell(getContext(), param);
            }
        } else {
            ControlLogStatistics.getInstance().addLog("PoiNDPG.errRecovery");
            reportError();
        }
    }

    /**
     * Returns false for a missing place or a null uid; an empty uid still builds a report. The
     * dialog is created once and reused, with its request reset on each call.
     */
    private boolean reportError() {
        if (poiDetail == null || poiDetail.uid == null) {
            return false;
        }

        String url = ErrorReportParams.buildUrl(poiDetail.uid);
        String postData = ErrorReportParams.buildPostData();

        if (this.errorReportDialog == null) {
            errorReportDialog = new ErrorReportDialog(getContext());
        }
        this.errorReportDialog.setRequest(url,
                postData);
        this.errorReportDialog.showWithTitle(R.string.poi_bug_report);
        return true;
    }

    private void updateStatus(int likeStatus, int signStatus) {
        updateSignView(signStatus);
        updateLikeView(likeStatus);
    }

    /**
     * Any value other than valueDone, including valueUnset, draws the normal "签到" look.
     */
    private void updateSignView(int status) {
        if (status == valueDone) {
            signIcon.setImageResource(R.drawable.icon_poi_sign_in_disable);
            signText.setText("已签到");
            signText.setTextColor(getResources().getColor(R.color.poi_bottom_disable));
        } else {
            signIcon.setImageResource(R.drawable.icon_poi_sign_in);
            signText.setText("签到");
            signText.setTextColor(getResources().getColor(R.color.poi_bottom_normal));
        }
    }

    /**
     * Any value other than valueDone draws the unliked look.
     */
    private void updateLikeView(int likeStatus) {
        if (likeStatus == valueDone) {
            likeIcon.setImageResource(R.drawable.icon_poi_like_selected);
            likeText.setText("已点赞");
            likeText.setTextColor(getResources().getColor(R.color.poi_bottom_like_selected));
        } else {
            likeIcon.setImageResource(R.drawable.icon_poi_like);
            likeText.setText("点赞");
            likeText.setTextColor(getResources().getColor(R.color.poi_bottom_normal));
        }
    }

    /**
     * Error code 2000 means signed in and gives valueDone. Any other code shows the server's "msg"
     * as a toast and gives valueNone; a body that isn't JSON gives valueNone with no toast.
     */
    public int parseSignStatus(String signStr) {
        int signStatus = valueNone;
        try {
            JSONObject signJso = new JSONObject(signStr);
            int stateCode = signJso.optInt("error");
            if (stateCode == 2000) {
                signStatus = valueDone;
            } else {
                String errStr = signJso.optString("msg");
                MToast.show(getContext(), errStr);
            }
        } catch (JSONException e) {
            if (LogUtil2.DEBUG) {
                e.printStackTrace();
            }
        }
        return signStatus;
    }

    /**
     * A like counts only when favorite.data.status is 1 and theme_id is non-empty. For example
     * {"favorite":{"data":{"status":1,"theme_id":""}}} gives valueNone, and a status of 2 with an
     * id also gives valueNone.
     */
    public int parseLikeStatus(String likeStr) {
        int likeStatus = valueNone;
        String uid = "";
        try {
            JSONObject favObject = new JSONObject(likeStr);
            JSONObject favorite = favObject.optJSONObject("favorite");
            if (favorite != null) {
                JSONObject data = favorite.optJSONObject("data");
                if (data != null) {
                    likeStatus = data.optInt("status");
                    uid = data.optString("theme_id");
                }
            }
        } catch (JSONException e) {
            if (LogUtil2.DEBUG) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(uid) || likeStatus != 1) {
            likeStatus = valueNone;
        }
        return likeStatus;
    }

    /**
     * Measures from the current location to the place geometry with AppTools.getDistanceByMc, and
     * the bound is inclusive: 500 against a signRange of 500 is in range. This uses poiDetail.geo
     * directly, so it needs a place with geometry.
     */
    private boolean isInRange() {
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        Point point = new Point(locData.longitude, locData.latitude);
        return AppTools.getDistanceByMc(point, poiDetail.geo) <= signRange;
    }

    /**
     * Opens the SMS login activity from this view's context; the tap that triggered it is not
     * retried after login.
     */
    private void gotoLogin() {
        Intent intent = new Intent();
        intent.setClass(getContext(), SmsLoginActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * Wraps the target and the raw response string in one JSON object. Any exception, including a
     * null or non-Braavos fragment failing the cast, is caught, so the click handling that follows
     * still runs.
     */
    private void notifyJsRuntime(String action, String target, String data) {

        try {
            JSONObject object = new JSONObject();
            object.put("target", target);
            object.put("data", data);
            BraavosFragment braavosFragment1 = (BraavosFragment) braavosFragment;
            braavosFragment1.notifyJSRuntime(action, object);

        } catch (Exception e) {

        }
    }

    /**
     * Rows come from getView's own inflated layout, so the -1 resource ids passed to ArrayAdapter
     * are not used to build views.
     */
    private class DialogAdapter<T> extends ArrayAdapter<T> {

        DialogAdapter(Context context, List<T> objects) {
            super(context, -1, -1, objects);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            RelativeLayout itemView = null;
            if (getContext() != null) {
                LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (li != null) {
                    itemView = (RelativeLayout) li.inflate(R.layout.alertdialog_image_text, null);

                    TextView itemTextView = (TextView) itemView.findViewById(R.id.text_content);
                    String text = (String) getItem(position);
                    itemTextView.setText(text);

                    ImageView image = (ImageView) itemView.findViewById(R.id.image_title);
                    // An icon is set only for positions within dialogIcons, so a list of labels
                    // longer than the icons leaves the extra rows without one.
                    if (position < dialogIcons.size()) {
                        image.setImageResource(dialogIcons.get(position));
                    }

                    // The last label gets the dark background; every other row gets the normal
                    // selector.
                    if (position == dialogLabels.size() - 1) {
                        itemView.setBackgroundResource(R.drawable.alertdialog_list_item_dark_selector);
                    } else {
                        itemView.setBackgroundResource(R.drawable.alertdialog_list_item_bg_selector);
                    }
                }
            }
            // Returns null when there is no context or no inflater service.
            return itemView;
        }

    }

    /**
     * onClick calls onCommentClick after opening the comment page and onReportErrorClick after
     * showing the error dialog.
     */
    public interface PoiPlaceBottomBarListener {
        void onFavBtnClick();

        void onShareBtnClick();

        void onCommentClick();

        void onReportErrorClick();
    }
}
