/*
 * Shows the result page after a picture upload or a comment, and needs the "from" and "uid"
 * arguments. Once the views are built, it requests the shop push model. If a valid model comes
 * back, it fills three item slots and a shop label; otherwise the score group stays hidden. Clicks
 * either leave the page or open web shell pages. Leaving notifies the web view upload callback
 * and, for street-scape sources, opens the place image page. A bottom sheet records the chosen
 * action in pendingGotoType and runs it only when its slide-out animation ends. The animating flag
 * blocks overlapping slides.
 */
package com.baidu.baidumaps.ugc.uploadresult;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.page.PlaceDeepDetailPage;
import com.baidu.baidumaps.ugc.push.model.PushModel;
import com.baidu.baidumaps.ugc.shop.push.PushResponseHandler;
import com.baidu.baidumaps.ugc.shop.push.ShopPushCallback;
import com.baidu.baidumaps.ugc.shop.push.ShopPushClient;
import com.baidu.baidumaps.ugc.usercenter.api.UrlConfig;
import com.baidu.components.uploadpic.UploadPicHelper;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component.webview.PicUploadCallback;
import com.baidu.mapframework.component.webview.WebViewManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import org.json.JSONException;
import org.json.JSONObject;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class UploadResultPage extends BaseGPSOffPage implements View.OnClickListener {

    /**
     * True while either sheet animation runs; show and hide requests are ignored during that time,
     * so one slide never starts over another.
     */
    private boolean animating = false;
    private TextView mapButton;
    private TextView uploadPicButton;
    private View rootView;
    private String poiName = "";
    private String placeName = "";
    private String from = "";
    private String uid = "";
    private String fromSource = "";
    private TextView caterMasterView;
    private LinearLayout uploadPicLayout;

    View scoreGroup;
    /**
     * Set only when a request succeeds. onDestroyView does not clear it, so a recreated view binds
     * it again without sending a new request.
     */
    PushModel resultModel;
    AsyncImageView firstImage;
    AsyncImageView secondImage;
    AsyncImageView thirdImage;
    TextView firstName;
    TextView secondName;
    TextView thirdName;
    View chooseGroup;
    View chooseGroupAnimation;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * Actions the sheet runs after it slides out: camera and album start an upload, while NONE and
     * UNSET do nothing.
     */
    static final int GOTO_NONE = 0;
    static final int GOTO_CAMERA = 1;
    static final int GOTO_ALBUM = 2;
    static final int GOTO_UNSET = -1;
    /**
     * Set by the sheet buttons before hiding, then read once in the slide-out end handler, which
     * resets it to GOTO_UNSET.
     */
    private int pendingGotoType = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ugc_upload_result_page, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Missing arguments, or an empty from or uid, close the page before any view is wired, so
        // the push request is never sent.
        Bundle args = getPageArguments();
        if (args == null || !parseArguments(args)) {
            goBack();
            return;
        }
        initViews();

        // Both request outcomes end in bindResult; on error it only keeps the score group hidden.
        if (resultModel == null) {
            ShopPushClient.getInstance().push(new PushResponseHandler(new ShopPushCallback() {
                @Override
                public void onSuccess(PushModel redeemModle) {
                    resultModel = redeemModle;
                    bindResult(true);
                }

                @Override
                public void onError() {
                    bindResult(false);
                }
            }));
        } else {
            bindResult(true);
        }
    }

    private void bindResult(boolean success) {

        // Any failure keeps the score group invisible. The required count of three guarantees that
        // indexes 0 to 2 below exist.
        if (resultModel==null || !success || resultModel.items == null || resultModel.items.size() != 3) {
            scoreGroup.setVisibility(View.INVISIBLE);
            return;
        }

        scoreGroup.setVisibility(View.VISIBLE);
        firstImage.setImageUrl(resultModel.items.get(0).imageUrl);
        firstName.setText(resultModel.items.get(0).itemName);
        secondImage.setImageUrl(resultModel.items.get(1).imageUrl);
        secondName.setText(resultModel.items.get(1).itemName);
        thirdImage.setImageUrl(resultModel.items.get(2).imageUrl);
        thirdName.setText(resultModel.items.get(2).itemName);

        //餐桌师傅
        if (caterMasterView != null) {
            // The shop label shows the shop name only when the model carries a shop; clicking it
            // opens the shop URL.
            if (resultModel.getShop() != null) {
                caterMasterView.setVisibility(View.VISIBLE);
                caterMasterView.setText(resultModel.getShop().name);
            } else {
                caterMasterView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the inflated layout; initViews skips all wiring while rootView is null.
        rootView = null;
    }

    @Override
    public boolean onBackPressed() {
        // While the sheet is visible, back only starts its slide-out and is consumed.
        if (chooseGroup.getVisibility() == View.VISIBLE) {
            hideChooseGroup();
            return true;
        }
        return super.onBackPressed();
    }

    private boolean parseArguments(Bundle args) {
        // Only from and uid are required. place_name, poi_name and from_source may be null, and
        // uploadPicture and isStreetScapeSource accept null.
        from = args.getString("from");
        if (TextUtils.isEmpty(from)) {
            return false;
        }
        uid = args.getString("uid");
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        placeName = args.getString("place_name");
        poiName = args.getString("poi_name");
        fromSource = args.getString("from_source");

        return true;
    }

    private void initViews() {
        if (rootView != null) {
            rootView.findViewById(R.id.iv_topbar_left_back).setOnClickListener(this);
            mapButton = (TextView) rootView.findViewById(R.id.tv_topbar_right_map);
            mapButton.setVisibility(View.INVISIBLE);
            ((TextView) rootView.findViewById(R.id.tv_topbar_middle_detail)).setSingleLine();
            // The top bar shows the POI name, or the upload-success string when no name was
            // passed.
            if (!TextUtils.isEmpty(poiName)) {
                ((TextView) rootView.findViewById(R.id.tv_topbar_middle_detail)).setText(poiName);
            } else {
                ((TextView) rootView.findViewById(R.id.tv_topbar_middle_detail)).setText(R.string.upload_pic_success);
            }

            uploadPicButton = (TextView) rootView.findViewById(R.id.upload_pic);
            // The comment flow gets comment texts for the success line and the score hint; every
            // other from value gets the upload texts.
            if ("place_comment_edit_page".equals(from)) {
                ((TextView) rootView.findViewById(R.id.success_view)).setText(R.string.comment_success);
                ((TextView) rootView.findViewById(R.id.score_hint)).setText(R.string.comment_score_hint);
                uploadPicButton.setText("完成");
            } else {
                ((TextView) rootView.findViewById(R.id.success_view)).setText(R.string.upload_pic_success);
                ((TextView) rootView.findViewById(R.id.score_hint)).setText(R.string.upload_pic_score_hint);
                uploadPicButton.setText("完成");
            }
            uploadPicButton.setOnClickListener(this);

            firstImage = (AsyncImageView) rootView.findViewById(R.id.image1);
            secondImage = (AsyncImageView) rootView.findViewById(R.id.image2);
            thirdImage = (AsyncImageView) rootView.findViewById(R.id.image3);
            firstName = (TextView) rootView.findViewById(R.id.name1);
            secondName = (TextView) rootView.findViewById(R.id.name2);
            thirdName = (TextView) rootView.findViewById(R.id.name3);
            rootView.findViewById(R.id.viewgroup1).setOnClickListener(this);
            rootView.findViewById(R.id.viewgroup2).setOnClickListener(this);
            rootView.findViewById(R.id.viewgroup3).setOnClickListener(this);

            scoreGroup = rootView.findViewById(R.id.score_group);
            // Stays hidden until bindResult receives a valid model with three items.
            scoreGroup.setVisibility(View.INVISIBLE);

            chooseGroup = rootView.findViewById(R.id.choose_group);
            chooseGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideChooseGroup();
                }
            });
            // The sheet starts hidden; tapping its backdrop slides it out.
            chooseGroup.setVisibility(View.GONE);

            chooseGroupAnimation = rootView.findViewById(R.id.choose_group_animation);

            // The animations are loaded once per page instance and kept when the view is
            // recreated, while their listeners are set again on every initViews.
            if (slideInAnimation == null) {
                slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
            }
            slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                }
            });

            if (slideOutAnimation == null) {
                slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
            }
            slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The sheet is hidden only after the slide finishes; then the pending camera
                    // or album upload starts.
                    chooseGroup.setVisibility(View.GONE);
                    switch (pendingGotoType) {
                        case GOTO_ALBUM:
                            uploadPicture(GOTO_ALBUM);
                            break;
                        case GOTO_CAMERA:
                            uploadPicture(GOTO_CAMERA);
                            break;
                    }
                    // After this reset, a later slide-out started by back or a backdrop tap runs
                    // no upload.
                    pendingGotoType = GOTO_UNSET;
                    animating = false;
                }
            });

            chooseGroupAnimation.findViewById(R.id.take_photo).setOnClickListener(this);
            chooseGroupAnimation.findViewById(R.id.choose_album).setOnClickListener(this);
            chooseGroupAnimation.findViewById(R.id.cancel).setOnClickListener(this);

            caterMasterView = (TextView) rootView.findViewById(R.id.cater_master);
            caterMasterView.setOnClickListener(this);

            uploadPicLayout = (LinearLayout) rootView.findViewById(R.id.upload_pic_linearlayout);
            uploadPicLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // The web view upload callback is read on every click and handed to finishWithCallback by
        // the actions that leave the page.
        PicUploadCallback cb = WebViewManager.getInstance().getPicUploadCallback();
        switch (view.getId()) {
            case R.id.iv_topbar_left_back:
                finishWithCallback(cb);
                break;
            case R.id.tv_topbar_right_map:
                finishWithCallback(cb);
                break;
            case R.id.viewgroup1:
            case R.id.viewgroup2:
            case R.id.viewgroup3:
                // A click on any of the three item slots logs the click and opens the redeem page.
                ControlLogStatistics.getInstance().addLog("UGCUploadResutlPG.redeemClick");
                openRedeemPage();
                break;
            // The sheet buttons only record the choice; the action waits for the slide-out end
            // handler.
            case R.id.cancel:
                pendingGotoType = GOTO_NONE;
                hideChooseGroup();
                break;
            case R.id.take_photo:
                pendingGotoType = GOTO_CAMERA;
                hideChooseGroup();
                break;
            case R.id.choose_album:
                pendingGotoType = GOTO_ALBUM;
                hideChooseGroup();
                break;
            case R.id.upload_pic_linearlayout:
            case R.id.upload_pic:
                finishWithCallback(cb);
                break;
            case R.id.cater_master:
                if (resultModel != null && resultModel.getShop() != null) {
                    // The shop URL gets the device cuid appended as a query string: the url, then
                    // "?cuid=", then the id.
                    final String url = resultModel.getShop().url + "?cuid=" + SysOSAPIv2.getInstance().getCuid();
                    openWebShell(url);
                }
                break;
            default:
                break;
        }
    }

    private void finishWithCallback(PicUploadCallback cb) {
        // Leaves the page first, then reports success to the web view callback if one is
        // registered, and for street-scape sources opens the place image page.
        goBack();
        if (cb != null) {
            cb.onSuccess();
        }
        if (isStreetScapeSource()) {
            navigateToPlaceDetail();
        }
    }

    /**
     * Opens the image page of the place after a street-scape upload.
     */
    private void navigateToPlaceDetail() {
        Bundle bundle = new Bundle();
        // The detail page gets one JSON string under param. page and pageTitle select the image
        // page, and pageParam passes uid, with placeName as type.
        JSONObject urlParams = new JSONObject();
        try {
            urlParams.put("page", "imagePage");
            urlParams.put("pageTitle", "图片");
            JSONObject pageParams = new JSONObject();
            pageParams.put("uid", uid);
            pageParams.put("type", placeName);
            urlParams.put("pageParam", pageParams);
        } catch (JSONException e) {
            e.toString();
        }
        bundle.putString("param", urlParams.toString());
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PlaceDeepDetailPage.class.getName(), bundle);
    }

    private void showChooseGroup() {
        if (!animating) {
            chooseGroup.setVisibility(View.VISIBLE);
            chooseGroupAnimation.startAnimation(slideInAnimation);
        }
    }

    private void hideChooseGroup() {
        if (!animating) {
            chooseGroupAnimation.startAnimation(slideOutAnimation);
        }
    }

    private void uploadPicture(int type) {
        String title = "";
        // A null or empty place name gives an empty title; uid is passed as given.
        if (placeName != null && placeName.length() > 0) {
            title = placeName;
        }
        UploadPicHelper.start(type, title, uid);
    }

    private void openRedeemPage() {
        // Without a network connection, a toast is shown and no page opens.
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
            MToast.show(AppContextHolder.getContext(), R.string.no_network_txt);
            return;
        }

        String requestUrl;
        // The model title, when present, is used as the URL to open; otherwise the fixed UrlConfig
        // address is used.
        if (resultModel!=null && !TextUtils.isEmpty(resultModel.title)) {
            requestUrl = resultModel.title;
        } else {
            requestUrl = UrlConfig.url;
        }

        // The expression evaluates to 1 and is passed under webshell_flag_key.
        int useWebShellFlag = 0 | 1;
        Bundle args = new Bundle();
        args.putString("webview_url", requestUrl);
        args.putInt("webshell_flag_key", useWebShellFlag);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), WebShellPage.class.getName(), args);
    }

    private void openWebShell(String url) {
        Bundle args = new Bundle();
        // Unlike openRedeemPage, this sets no webshell flag.
        args.putString("webview_url", url);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), WebShellPage.class.getName(), args);
    }

    @Override
    public int getDefaultRequestedOrientation() {
        // Combined with shouldOverrideRequestedOrientation returning true, the page asks for
        // portrait.
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }

    public boolean isStreetScapeSource() {
        // True only when from_source is exactly streetScape; null or any other value gives false.
        return !TextUtils.isEmpty(fromSource) && "streetScape".equals(fromSource);
    }
}
