/*
 * Maps a page name from an open-API request to an in-app target: the common-address page, the
 * car-route input scene, or the navigation download activity; an empty or unknown name loads an
 * unsupported-protocol message through the controller. The download path first waits for the
 * navigation engine to finish or fail initialising, then posts a message to downloadHandler, which
 * opens the download activity one second later.
 */
package com.baidu.mecp.openapi.redirect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.handler.BaseHandler;
import com.baidu.baidumaps.entry.EntryUtils.EntryMode;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrPage;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mecp.util.Logger;

public class GoPageRedirector extends BaseHandler {
    /**
     * Extras passed to the scene page; this stays null when the two-argument constructor is used,
     * and navigateToScene then receives null.
     */
    private Bundle launchBundle = null;

    public GoPageRedirector(com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController controller, EntryMode entryMode) {
        super(controller, entryMode);
    }

    public GoPageRedirector(com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController controller, EntryMode entryMode, Bundle bundle) {
        super(controller, entryMode);
        launchBundle = bundle;
    }

    /**
     * Names are matched by exact, case-sensitive equality, so a name that differs only in case
     * falls through to the unsupported branch.
     */
    public void navigateToPage(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            mController.loadUrl("当前协议不支持， 请升级到最新版本");
        } else if ("CommonAddrPage".equals(pageUrl)) {//打开常用地址页面
            TaskManagerFactory.getTaskManager().navigateTo(mController.getActivity(),
                    CommonAddrPage.class.getName());
        } else if ("BNDownloadPage".equals(pageUrl)) {
            //导航下载页面，等待导航引擎初始化结束后拉起SDK下载
            waitForNavInitThenDownload();
        } else if ("ScenePage".equals(pageUrl)) {
            TaskManagerFactory.getTaskManager().navigateToScene(mController.getActivity(),"route_car_input_scene", launchBundle);
        } else {
            //不支持的页面
            mController.loadUrl("当前协议不支持， 请升级到最新版本");
        }
    }
    /**
     * Created by the no-argument Handler constructor while the redirector is being built, so it
     * runs on the looper of the thread that builds the redirector; this lets the background wait
     * thread hand the activity launch back to that thread. Only what 0 is acted on.
     */
    private Handler downloadHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 0:
                    BaiduNaviManager.getInstance().launchDownloadActivity(mController.getActivity(), null);
                    break;
            }
        }
    };
    /**
     * The download activity is requested whether initialisation succeeded or failed; only the wait
     * before it depends on the two static flags.
     */
    public void waitForNavInitThenDownload() {
        Logger.info("GoPageRedirector -> redirectorWaitNavInit()");
        if ((!BaiduNaviManager.sIsEngineInitialFailed)&&(!BaiduNaviManager.sIsBaseEngineInitialized)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // An interrupted sleep is only logged and the loop keeps polling every 300 ms,
                    // so the thread ends only once one of the flags is set.
                    while (true) {
                        if ((BaiduNaviManager.sIsEngineInitialFailed)||(BaiduNaviManager.sIsBaseEngineInitialized)) {
                            break;
                        }
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            Logger.debug("OfflineMapRedirector -> redirectorWaitNavInit():InterruptedException"+e.getMessage());
                        }
                    }
                    Message message = new Message();
                    message.what = 0;
                    downloadHandler.sendMessageDelayed(message,1000);
                }
            }).start();
        }else{
            Message message = new Message();
            message.what = 0;
            downloadHandler.sendMessageDelayed(message,1000);
        }

    }

}
