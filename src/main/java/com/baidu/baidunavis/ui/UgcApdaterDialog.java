/*
 * Shows the navigation SDK's road-condition event detail view in a dialog over the map page and
 * routes the user's actions from it. The public constructor stores the context and MapUgcPage,
 * then calls show at once. show builds the view through onCreateView and displays it; if no view
 * is built, it calls onUgcPageFinish instead. One callback drives a progress dialog with a
 * ten-second timeout through mHandler, and another opens web pages, asks for permissions, starts
 * login and starts point selection. Most exits end in onUgcPageFinish, and onDestroy cancels the
 * timeout and drops the context.
 */
package com.baidu.baidunavis.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.task.SelectPointTask;
import com.baidu.baidumaps.ugc.common.TrafficUgcManager;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.NavCommonFuncModel;
import com.baidu.mapframework.common.beans.map.TrafficUgcLayerEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.MToast;
import com.baidu.navisdk.ui.ugc.control.BNRCEventDetailsViewController;
import com.baidu.navisdk.ui.ugc.view.BNRCEventDetailsView;
import com.baidu.navisdk.ui.ugc.view.MapPageUgcResportView;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.statistic.userop.UserOPController;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import org.json.JSONObject;

/**
 * The dialog uses the UgcDialog style when it is built through the public constructor.
 */
public class UgcApdaterDialog extends Dialog {

    /**
     * 请求选点建立或路线的requestCode
     */
    public static final int REQUEST_MAPPOINT_SELECTED_CODE = 1501;

    /**
     * 请求登录的requestCode
     */
    public static final int REQUEST_LOGIN_CODE = 1502;

    /**
     * Dialog消失的handler
     */
    private static final int WHAT_DISMISS_TIMES_COUNT = 1;

    /**
     * 事件上报
     */
    public final static String SOFTWARE_DIRECTION_URL = UrlProviderFactory.getUrlProvider().getUGCUrl() +
            "/api/page/poicorrect/reportentrance";

    /**
     * ugc主页面展示的容器
     */
    private static ViewGroup reportBtnParentView = null;
    private static ViewGroup reportBtnTipsParentView = null;
    private static boolean hasInitSuccess = false;
    private static Context mStaticContext = null;
    public static RelativeLayout mNaviUgcReportLayout = null;
    /**
     * 主页面的上下文
     */
    private Context mContext = null;

    /**
     * 是否是详情页面
     */
    private boolean isDetailView = false;

    /**
     * Dialog加载的参数
     */
    private Bundle mArgs = null;

    /**
     * 事件控制器
     */
    private MapUgcPage uMapUgcPage;

    /**
     * Runs on the main looper and fires only if onLoadingEnd does not cancel the delayed message
     * first. It clears any other queued copies, closes the progress dialog and shows a timeout
     * toast.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            this.removeMessages(WHAT_DISMISS_TIMES_COUNT);
            NavMapAdapter.getInstance().dismissMProgressDialog();
            TipTool.onCreateToastDialog(getContext(),
                    "请求超时");
        }
    };

    /**
     * Callback handed to BNRCEventDetailsViewController when the detail view is built.
     */
    private BNRCEventDetailsView.UgcRCEvnetCallback mUgcRCEvnetCallback = new BNRCEventDetailsView.UgcRCEvnetCallback() {

        @Override
        public void onLoadingStart() {
            // The cast needs mContext to be a FragmentActivity, so any other context type throws
            // here.
            NavMapAdapter.getInstance().showMProgressDialog((FragmentActivity) mContext, null,
                    null, null);
            if (mHandler != null) {
                // Schedules the timeout 10000 ms (10 s) after loading starts; an onLoadingEnd
                // before then cancels it.
                mHandler.sendEmptyMessageDelayed(WHAT_DISMISS_TIMES_COUNT, 10000);
            }
        }

        @Override
        public void onLoadingEnd() {
            if ( mHandler != null) {
                // Cancelling first keeps the timeout toast from appearing after a load that
                // finished normally.
                mHandler.removeMessages(WHAT_DISMISS_TIMES_COUNT);
            }
            NavMapAdapter.getInstance().dismissMProgressDialog();
        }

        @Override
        public void onFinish() {
            if (uMapUgcPage != null) {
                uMapUgcPage.onUgcPageFinish();
            }
        }

        @Override
        public void onShowUserINfo(String url) {
            // Both the context and the URL must be non-null; otherwise nothing happens and the UGC
            // page stays open.
            if (mContext != null && (url != null)) {
                // 解析openApi并跳转
                NavMapAdapter.getInstance().parseOpenApi((Activity) mContext, url);
                //注意切换到openApi也需要关闭，地图主页面没有关闭ugc
                if (uMapUgcPage != null) {
                    uMapUgcPage.onUgcPageFinish();
                }
            }
        }

    };

    /**
     * ReportView的事件处理回调
     */
    private MapPageUgcResportView.UgcResportCallback mUgcResportCallback = new MapPageUgcResportView.UgcResportCallback() {

        @Override
        public void onUgcFinish() {
            if (uMapUgcPage != null) {
                uMapUgcPage.onUgcPageFinish();
            }
        }

        @Override
        public void onLoadUrlToShowRCEventList(String url) {
            // Opens the map's WebShellPage, not NaviWebShellPage, with web-shell flag 4, using the
            // activity held by NavCommonFuncModel instead of mContext.
            Bundle bundle = new Bundle();
            bundle.putString(NavMapAdapter.getInstance().getWebViewURLKey(), url);
            int webShellFlag = 4;
            bundle.putInt(NavMapAdapter.getInstance().getWebShellFlagKey(), webShellFlag);
            NavMapAdapter.getInstance().navigateTo(NavCommonFuncModel.getInstance().getActivity(),
                    WebShellPage.class.getName(), bundle);
            //注意切换到WebShellPage也需要关闭，地图主页面没有关闭ugc
            if (uMapUgcPage != null) {
                uMapUgcPage.onUgcPageFinish();
            }
        }

        @Override
        public void onUgcBtnClick(int eventType) {

            // Types 1 to 4 and 6 are handled; 5 and any other value fall to default and are
            // ignored.
            switch (eventType) {
                case 1:// 路况上报按钮
                    if (uMapUgcPage != null) {
                        uMapUgcPage.onUgcReportBtnClick();
                    }
                    break;
                case 2:// 软件指导
                    if (mContext != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString(NavMapAdapter.getInstance().getWebViewURLKey(), SOFTWARE_DIRECTION_URL);
                        bundle.putInt(NavMapAdapter.getInstance().getWebShellFlagKey(),
                                4);
                        NavMapAdapter.getInstance().navigateTo(mContext,
                                WebShellPage.class.getName(), bundle);
                        //注意切换到WebShellPage也需要关闭，地图主页面没有关闭ugc
                        if (uMapUgcPage != null) {
                            uMapUgcPage.onUgcPageFinish();
                        }
                    }
                    break;
                case 3: // 现场拍照
                    if (mContext != null) {
                        // Asks for the camera permission with the request code from
                        // getCarNaviPermissions; Android delivers the answer to the activity's
                        // onRequestPermissionsResult, not to this dialog.
                        final String[] authBaseArr = {
                                android.Manifest.permission.CAMERA
                        };
                        ((Activity) mContext).requestPermissions (authBaseArr,
                                NavMapAdapter.getInstance().getCarNaviPermissions());
                    }
                    break;
                case 4:// 语音评论
                    if (mContext != null) {
                        // Asks for audio recording in the same way as case 3, with the same
                        // request code.
                        final String[] authBaseArr = {
                                android.Manifest.permission.RECORD_AUDIO
                        };
                        ((Activity) mContext).requestPermissions(authBaseArr,
                                NavMapAdapter.getInstance().getCarNaviPermissions());
                    }
                    break;
                case 6:
                    // A null or non-Activity context throws here, and the catch drops it silently.
                    try {
                        //跳转登录页面
                        Intent intent = new Intent();
                        // The login result comes back to the activity under REQUEST_LOGIN_CODE.
                        intent.setClass((Activity) mContext, SmsLoginActivity.class);
                        ((Activity) mContext).startActivityForResult(intent, REQUEST_LOGIN_CODE);
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onUgcMapPointBtnClick() {
            // Casts mContext to Activity without a null check; the result returns to the activity
            // under REQUEST_MAPPOINT_SELECTED_CODE, and the extra pt_sel_type is set to 7.
            Intent mapIntent = new Intent((Activity) mContext, SelectPointTask.class);
            if (mapIntent != null) {
                //选点界面用于UGC选点
                mapIntent.putExtra("pt_sel_type", 7);
                ((Activity) mContext).startActivityForResult(mapIntent, REQUEST_MAPPOINT_SELECTED_CODE);
            }
        }

        @Override
        public void onUgcReportSucessCallBack(JSONObject dataJson) {
            // A non-empty JSON string is stored in TrafficUgcManager, and a TrafficUgcLayerEvent
            // is posted. If the traffic UGC layer is off, it is switched on and a toast says so.
            if (null != dataJson) {
                String data = dataJson.toString();
                LogUtil2.e("zhangsan", data);
                if (!TextUtils.isEmpty(data)) {
                    TrafficUgcManager.getInstance().setTrafficUgcData(data);
                    BMEventBus.getInstance().post(new TrafficUgcLayerEvent(true, true));
                    if (!GlobalConfig.getInstance().isTrafficUgcLayerOn()) {
                        GlobalConfig.getInstance().setTrafficUgcLayerOnOff(true);
                        MToast.show(AppContextHolder.getAppContext(),
                                "事件图层已打开");//事件图层已打开
                    }
                }
            }
        }
    };

    /**
     * Uses the default dialog theme and sets no fields, so show would find mContext null and do
     * nothing.
     */
    private UgcApdaterDialog(Context context) {
        super(context);
    }

    public UgcApdaterDialog(MapUgcPage uMapUgcPage, Context context, Bundle args) {
        super(context, R.style.UgcDialog);
        mContext = context;
        // Both fields must be set before show runs, because show and the view callbacks read them.
        this.uMapUgcPage = uMapUgcPage;
        show(args);
    }

    private boolean isActivityLive(Context context) {
        // Casts to Activity, so a non-Activity context throws ClassCastException; a null context
        // counts as not live.
        return context != null && !((Activity) context).isFinishing();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are looked at; any other result code is ignored.
        if (resultCode != Activity.RESULT_OK) {
        } else {
            if (requestCode == 1500) {
                if (data != null) {

                }
            } else if (requestCode == REQUEST_MAPPOINT_SELECTED_CODE) {// 请求选点建立或路线的回调
                if (data != null) {
                    try {
                        // Bundle可能是空的
                        int mLogitude = (int) data.getDoubleExtra("ptx", -1);
                        int mLatitide = (int) data.getDoubleExtra("pty", -1);
                        String cityName = data.getStringExtra("address");
                        if (cityName != null && cityName.trim().equals("")) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void show(Bundle args) {
        // If the activity is finishing, nothing is built or shown, and the page is not finished
        // either.
        if (isActivityLive(mContext)) {
            final View mRootView = this.onCreateView(args);
            if (mRootView != null) {
                setContentView(mRootView);
                super.show();
            } else {
                // Finishing the UGC page here keeps the caller from waiting on a dialog that will
                // never appear.
                if(mRootView == null && uMapUgcPage != null){
                    uMapUgcPage.onUgcPageFinish();
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(Bundle args) {

        // Without a context, no view can be built.
        if (mContext == null) {
            return null;
        }
        // The do-while(false) lets each failed check break out to the shared null return at the
        // end.
        do {
            // The navigation native library must be loaded, injection must have succeeded and the
            // base engine must be initialized.
            if (!BaiduNaviManager.isNaviSoLoadSuccess() || !NavMapAdapter.getInstance().isNaviInjectSuccess()) {
                break;
            }

            if (!BaiduNaviManager.sIsBaseEngineInitialized) {
                break;
            }

            if (args != null) {
                if (args.containsKey("key.navi.ugc.type")) {
                    // A view is built only when type 1 comes with an event id; the id is read with
                    // a null default.
                    if (args.getInt("key.navi.ugc.type") == 1) {
                        if (args.containsKey("key.navi.ugc.eventid")) {
                            isDetailView = true;
                            View view = BNRCEventDetailsViewController.getInstance().getView(mContext,
                                    args.getString("key.navi.ugc.eventid", null),
                                    NavMapAdapter.getInstance().getBduss(), mUgcRCEvnetCallback);
                            // Records a user-operation statistic before returning the view.
                            UserOPController.getInstance().add("3.u.2", "1", null, null);
                            return view;
                        }
                    }
                }
            }

        } while (false);

        return null;
    }

    public void onResume() {
    }

    @Override
    public void onBackPressed() {
        // onUgcBackPressed always returns false here, so Back destroys the detail controller and
        // finishes the page. super.onBackPressed is never called, so the dialog does not cancel
        // itself on Back.
        if (!onUgcBackPressed()) {
            BNRCEventDetailsViewController.getInstance().onDestroy();
            if (uMapUgcPage != null) {
                uMapUgcPage.onUgcPageFinish();
            }

        }
    }

    /**
     * UGC返回键处理
     */
    public boolean onUgcBackPressed() {
        return false;
    }

    /**
     * 退出Dialog的事件处理
     */
    public void onDestroy() {
        // Removes any pending timeout so the toast cannot fire after the dialog is gone.
        if (mHandler != null) {
            mHandler.removeMessages(WHAT_DISMISS_TIMES_COUNT);
        }
        // Clearing the context makes the callbacks' mContext null checks skip their work.
        mContext = null;
    }

}
