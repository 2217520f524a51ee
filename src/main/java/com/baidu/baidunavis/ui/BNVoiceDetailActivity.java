/*
 * Hosts the BNVoice detail view as a task page and links it to the map app's account, sharing,
 * statistics and navigation. onCreate first starts the portrait lookup, then registers the account
 * and share listeners with BNVoice and asks BNVoice for the view built from the intent extras. If
 * a view comes back it becomes the content and bCreated is set; if not, the task finishes and the
 * map frame page is opened. bCreated gates the resume, pause, new-intent, orientation and destroy
 * calls forwarded to BNVoice. The account listener is cleared in onPause once finishing, and the
 * share listener in onDestroy.
 */
package com.baidu.baidunavis.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.baidumaps.share.ShareIntentLauncher;
import com.baidu.baidumaps.share.ShareManager;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.control.NavCommonFuncController;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.wrapper.LogUtil;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.navisdk.ui.voice.BNVoice;
import com.baidu.navisdk.ui.voice.VoiceShareListener;
import com.baidu.navisdk.ui.voice.model.VoiceShareData;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.GetPortraitResponse;

import java.util.List;

public class BNVoiceDetailActivity extends BaseTask {
    /**
     * True only after BNVoice returned a view and it became the content; while false, the
     * lifecycle calls are not forwarded to BNVoice.
     */
    private boolean bCreated = false;
    /**
     * Last portrait URL given to BNVoice; it is compared against new results so BNVoice is updated
     * only on change, and it is cleared when the user is logged out.
     */
    private String mHeadUrl = null;
    private BNVoice.OnVoicePageJumpListener mJumpListener = new BNVoice.OnVoicePageJumpListener() {
        @Override
        public void onPageJump(int from, int to, Bundle bundle) {
            // Only target 1 is handled, by starting BNVoiceMainActivity with the given bundle
            // copied into the intent extras; other targets are ignored.
            if (to == 1) {
                Intent intent = new Intent();
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                intent.setClass(BNVoiceDetailActivity.this, BNVoiceMainActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public void onBack(Bundle bundle) {
            // Goes through this task's onBackPressed so BNVoice can decide first whether the task
            // closes.
            BNVoiceDetailActivity.this.onBackPressed();
        }

        @Override
        public void onVoiceUserBehaviour(String eventType) {
            // Each voice event is sent with the current route's start and end nodes and the
            // recorded voice entry.
            BaiduNaviManager.getInstance().sendNaviStatistics(
                    NavRoutePlanModel.getInstance().getStartRouteNode(),
                    NavRoutePlanModel.getInstance().getEndRouteNode(),
                    eventType,
                    NavCommonFuncController.getInstance().getVoiceEnter());
        }
    };
    private BNVoice.VoiceAccountListener mAccountListener = new BNVoice.VoiceAccountListener() {

        @Override
        public String onGetAccountBduss() {
            String bduss = NavMapAdapter.getInstance().getBduss();
            // An empty BDUSS is turned into null, so BNVoice sees one value for having no account.
            if (TextUtils.isEmpty(bduss)) {
                bduss = null;
            }
            return bduss;
        }

        @Override
        public void asynGetAccountHeadUrl() {
            // Only starts the portrait request; the result reaches BNVoice later through
            // setUserHeadUrl, not as a return value.
            BNVoiceDetailActivity.this.syncGetUserHeadUrl();
        }
    };

    private VoiceShareListener mVoiceShareListener = new VoiceShareListener() {

        @Override
        public void share(List<VoiceShareData> datas) {
            // With a null or empty list nothing is launched.
            if (datas == null || datas.size() == 0) {
                return;
            }
            Intent intent = new Intent();
            new ShareManager();
            // Each entry writes four extras whose key suffix follows shareType: 0 weibo, 1 weixin,
            // 2 timeline, 3 default; other types add nothing. A later entry of the same type
            // overwrites an earlier one, so for two entries of type 1 the second one's values are
            // launched.
            for (int i = 0; i < datas.size(); ++i) {
                VoiceShareData shareData = datas.get(i);
                if (shareData.shareType == 0) {
                    intent.putExtra("title_weibo", shareData.subject);
                    intent.putExtra("content_weibo", shareData.content);
                    intent.putExtra("url_weibo", shareData.shareUrl);
                    intent.putExtra("thumb_imgUrl_weibo", shareData.imageUrl);
                } else if (shareData.shareType == 1) {
                    intent.putExtra("title_weixin", shareData.subject);
                    intent.putExtra("content_weixin", shareData.content);
                    intent.putExtra("url_weixin", shareData.shareUrl);
                    intent.putExtra("thumb_imgUrl_weixin", shareData.imageUrl);
                } else if (shareData.shareType == 2) {
                    intent.putExtra("title_timeline", shareData.subject);
                    intent.putExtra("content_timeline", shareData.content);
                    intent.putExtra("url_timeline", shareData.shareUrl);
                    intent.putExtra("thumb_imgUrl_timeline", shareData.imageUrl);
                } else if (shareData.shareType == 3) {
                    intent.putExtra("title_default", shareData.subject);
                    intent.putExtra("content_default", shareData.content);
                    intent.putExtra("url_default", shareData.shareUrl);
                    intent.putExtra("thumb_imgUrl_default", shareData.imageUrl);
                }
            }
            // A single intent holding every share type is launched once, after the loop.
            ShareIntentLauncher shareMgr = new ShareIntentLauncher();
            shareMgr.launchShare(intent);
        }

    };

    private void syncGetUserHeadUrl() {
        // Logged in, the portrait is requested asynchronously; logged out, any stored URL is
        // cleared at once.
        if (NavMapAdapter.getInstance().isLogin()) {
            // get user head imgurl by sapi sdk
            SapiAccountManager accountManager = SapiAccountManager.getInstance();
            accountManager.getSession();

            LogUtil.e("BNVoice", "get headview getPortrait ");
            accountManager.getAccountService().getPortrait(new SapiCallBack<GetPortraitResponse>() {
                @Override
                public void onSuccess(GetPortraitResponse response) {
                    LogUtil.e("BNVoice", "get headview onSuccess " + response.portrait);
                    // An empty portrait is ignored and the previous URL is kept.
                    if (response != null && !TextUtils.isEmpty(response.portrait)) {
                        // Together the two tests mean the portrait differs from mHeadUrl: with
                        // mHeadUrl "a" and portrait "a" BNVoice is not called again, while
                        // portrait "b" replaces it and is pushed.
                        if ((mHeadUrl == null && response.portrait != null)
                                || (mHeadUrl != null && !mHeadUrl.equals(response.portrait))) {
                            mHeadUrl = response.portrait;
                            BNVoice.getInstance().setUserHeadUrl(mHeadUrl);
                        }
                    }
                }

                @Override
                public void onNetworkFailed() {
                    LogUtil.e("BNVoice", "get headview fail ");
                }

                @Override
                public void onSystemError(int errorCode) {
                    LogUtil.e("BNVoice", "get headview fail ");
                }
            }, AccountManager2.getInstance().getUid(), AccountManager2.getInstance().getSessionInfo(),
                    AccountManager2.getInstance().getPtoken());
        } else {
            LogUtil.e("BNVoice", "get headview not login");
            // BNVoice is cleared only if a URL was set before, so repeated logged-out calls leave
            // it alone.
            if (mHeadUrl != null) {
                BNVoice.getInstance().setUserHeadUrl(null);
                mHeadUrl = null;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup and both listeners are set up before initView, so they are in place while the
        // view is built.
        syncGetUserHeadUrl();
        BNVoice.getInstance().setVoiceAccountListener(mAccountListener);
        BNVoice.getInstance().setVoiceShareListener(mVoiceShareListener);
        // The launch extras are passed on, and the same constant 4 goes to every BNVoice call in
        // this class.
        View view = BNVoice.getInstance().initView(this, mJumpListener, getIntent().getExtras(), 4);
        if (view != null) {
            setContentView(view);
            bCreated = true;
        } else {
            // Without a view the task closes and the map frame page opens; bCreated stays false,
            // so later lifecycle calls skip BNVoice.
            finish();
            NavMapAdapter.getInstance()
                    .navigateTo(getApplicationContext(), NavMapAdapter.getInstance().getMapFramePageClassName());
            bCreated = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bCreated)
            BNVoice.getInstance().onResume(4);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bCreated)
            BNVoice.getInstance().onPause(4);
        // Cleared as the page leaves, before the voice main page below resumes and sets its own.
        if (isFinishing())
            BNVoice.getInstance().setVoiceAccountListener(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (bCreated) {
            // New extras are given to the existing BNVoice view rather than building a new one.
            BNVoice.getInstance().updateValues(intent.getExtras(), 4);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (bCreated)
            BNVoice.getInstance().onUpdateOrientation(newConfig.orientation, 4);
    }

    @Override
    public void onBackPressed() {
        // The task closes only when BNVoice returns true; false keeps it open.
        if (BNVoice.getInstance().onBackPressed(4)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared even when no view was created, while the BNVoice teardown happens only when
        // bCreated is set.
        BNVoice.getInstance().setVoiceShareListener(null);
        if (bCreated)
            BNVoice.getInstance().onDestory(4);
    }
}
