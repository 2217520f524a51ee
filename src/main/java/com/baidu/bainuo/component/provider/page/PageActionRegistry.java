/*
 * Builds the table of page action names this registry answers, binding each to a service class,
 * plus one versioned instance for startBind.
 */
package com.baidu.bainuo.component.provider.page;

import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceRegistry;

public class PageActionRegistry extends ServiceRegistry {

    public PageActionRegistry() {
        registerClass("start", PageStartProvider.class);
        registerClass("back", PageBackAction.class);
        registerClass("setPageId", SetPageIdAction.class);
        registerClass("getData", GetDataAction.class);
        registerClass("registerReceiver", RegisterReceiverAction.class);
        registerClass("unRegisterReceiver", UnregisterReceiverAction.class);
        registerClass("sendBroadcast", SendBroadcastAction.class);
        registerClass("startBind", StartBindAction.class);
        // Besides the class binding, "startBind" also gets a StartBindLegacyAction instance tied
        // to version "2.2"; ServiceRegistry decides which one a caller receives.
        addVersionedService("startBind", new StartBindLegacyAction(), "2.2");
        registerClass("onBtnBackClick", BackPressAction.class);
        registerClass("reShow", ReShowAction.class);
        registerClass("postMessage", PostMessageAction.class);
        registerClass("nativeAlbumPage", AlbumAction.class);
        registerClass("startPageforResult", StartPageAction.class);
        registerClass("loadPage", LoadPageAction.class);
        registerClass("leave", LeaveAction.class);
        registerClass("selectImages", SelectImagesAction.class);
        registerClass("uploadImages", UploadImagesAction.class);
        registerClass("getScreenshots", ScreenshotAction.class);
        registerClass("deleteImage", DeleteFileAction.class);
    }

    @Override
    public void putService(String serviceName, Service2 service) {
        // Any service stored under "onCityChange" is wrapped in CityChangeAction, so its callback
        // passes through that class's location and lifecycle handling. All other names are stored
        // unchanged.
        if ("onCityChange".equals(serviceName))
            super.putService(serviceName, new CityChangeAction(service));
        else
            super.putService(serviceName, service);
    }
}
