/*
 * Opens the offline map page when ifNavInit is 1, or the navigation download activity after a
 * one-second delay when it is 2, both only if external storage is enabled; otherwise an SD-card
 * message is loaded, and any other value loads a null URL through the controller.
 */
package com.baidu.mecp.openapi.redirect;

import android.os.Handler;
import android.os.Message;

import com.baidu.baidumaps.base.localmap.OfflineMapPage;
import com.baidu.baidumaps.entry.handler.BaseHandler;
import com.baidu.baidumaps.entry.EntryUtils.EntryMode;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.StorageSettings;

public class OfflineMapRedirector extends BaseHandler {
    public OfflineMapRedirector(com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController controller, EntryMode entryMode) {
        super(controller, entryMode);
    }

    /**
     * Posts message 0 to downloadHandler with a 1000 ms delay instead of opening the activity
     * directly.
     */
    public void launchDownloadDelayed(int ifNavInit) {
        Message message = new Message();
        message.what = 0;
        downloadHandler.sendMessageDelayed(message,1000);
    }
    /**
     * Bound to the looper of the thread that constructs the redirector, so the activity launch
     * runs there; only what 0 is handled.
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
    public void openOfflineMap(int ifNavInit) {
        if(ifNavInit == 1){
            //打开离线地图页面
            if (StorageSettings.getInstance().isExternalStorageEnabled()) {
                TaskManagerFactory.getTaskManager().navigateTo(mController.getActivity(),
                        OfflineMapPage.class.getName());
            } else {
                mController.loadUrl("未检测到SD卡,无法使用离线数据");
            }
        }else if(ifNavInit == 2){
            //拉起导航下载页面
            if (StorageSettings.getInstance().isExternalStorageEnabled()) {
                launchDownloadDelayed(ifNavInit);
            } else {
                mController.loadUrl("未检测到SD卡,无法使用离线数据");
            }
        }else{
            mController.loadUrl((String) null);
        }
    }

}
