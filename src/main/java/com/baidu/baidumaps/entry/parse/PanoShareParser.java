/*
 * Opens a shared panorama. It first normalises the heading and pitch parameters to integers and
 * tags the source as a share. It then waits for the cloud configuration check to finish. After
 * that it waits for the component platform to be ready, and only then dispatches a pano DISPATCH
 * request through ComponentManager. panotype picks the indoor or street scape target page. A
 * failed config check or a null bundle opens the plain map page. A bundle without panotype ends
 * without opening anything.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.common.config.CloudConfigManager;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component3.loader.ComPlatform;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.platform.comapi.util.LogUtil2;

public class PanoShareParser extends ParserBase{
    public PanoShareParser(OpenApiController controller) {
        super(controller);
    }

    public void openPanoShare(Bundle bundle, ComBaseParams baseParams) {
        final PageHandler redirector = new PageHandler(mController, EntryUtils.EntryMode.MAP_MODE);

        // baseParams may be null. The normalisation is then skipped, and dispatchPano later
        // returns false for it.
        if (baseParams != null){
            baseParams.putBaseParameter("from_source", "share");
            int commonHead = 0;
            // heading arrives as text. A fractional value such as "87.6" is parsed and cast toward
            // zero to 87. An unparsable value is logged and replaced by 0.
            String tempHead = (String) baseParams.getBaseParameter("heading");
            if (!TextUtils.isEmpty(tempHead)){
                try {
                    commonHead = (int)Double.parseDouble(tempHead);
                } catch (NumberFormatException e) {
                    LogUtil2.error(e.getMessage());
                }
            }
            // The key is always rewritten with an int, even when it was absent, so the dispatched
            // params carry an integer heading that defaults to 0.
            baseParams.putBaseParameter("heading", commonHead);
            int commonPitch = 0;
            String tempPitch = (String) baseParams.getBaseParameter("pitch");
            if (!TextUtils.isEmpty(tempPitch)){
                try {
                    // pitch is handled the same way as heading: "-12.9" becomes -12, and missing
                    // or bad text becomes 0.
                    commonPitch = (int)Double.parseDouble(tempPitch);
                } catch (NumberFormatException e) {
                    LogUtil2.error(e.getMessage());
                }
            }
            baseParams.putBaseParameter("pitch", commonPitch);
        }

        if (bundle != null) {
            bundle.putString("from_source", "share");
            // Without panotype the method returns silently and no fallback page is shown.
            // from_source has still been written into the bundle.
            if (!bundle.containsKey("panotype"))
                return;
            final String type = bundle.getString("panotype");
            // Both branches wait for the same two steps, cloud config first and then platform
            // readiness. dispatchPano alone turns type into a target page.
            if ("inter".equals(type))
            {
                CloudConfigManager.getInstance().checkConfig(mController.getActivity(), new CloudConfigManager.Callback() {
                    @Override
                    public void onReady() {
                        // Dispatch is deferred to the platform-ready callback, because the pano
                        // request is routed through the component platform.
                        ComPlatformManager.getInstance().addCallback(new ComPlatformManager.PlatformReadyCallback() {
                            @Override
                            public void onFinish(ComPlatform platform) {
                                dispatchPano(baseParams, type);
                            }
                        });
                    }

                    @Override
                    public void onFailed() {
                        // If the config check fails, the entry falls back to the map page.
                        redirector.openPage(MapFramePage.class, null);
                    }
                });
            } else {
                CloudConfigManager.getInstance().checkConfig(mController.getActivity(), new CloudConfigManager.Callback() {
                    @Override
                    public void onReady() {
                        ComPlatformManager.getInstance().addCallback(new ComPlatformManager.PlatformReadyCallback() {
                            @Override
                            public void onFinish(ComPlatform platform) {
                                dispatchPano(baseParams, type);
                            }
                        });
                    }

                    @Override
                    public void onFailed() {
                        redirector.openPage(MapFramePage.class, null);
                    }
                });
            }
        } else {
             // A null bundle goes straight to the map page without any config check.
             redirector.openPage(MapFramePage.class, null);
        }
    }

    /**
     * Builds a pano DISPATCH request. The target page comes from type: "inter" selects the indoor
     * page, and any other value, including null, selects the street page. Returns whether the
     * component manager accepted the request, or false when baseParams is null.
     */
    public boolean dispatchPano(ComBaseParams baseParams, String type) {
        if (baseParams == null) {
            return false;
        }
        boolean result;
        DefaultComRequestFactory factory = new DefaultComRequestFactory();
        ComRequest request = factory.newComRequest("pano", "DISPATCH");
        if ("inter".equals(type)) {
            baseParams.setTargetParameter("indoor_scape_page");
        } else {
            baseParams.setTargetParameter("street_scape_page");
        }
        result = dispatchComRequest(baseParams, request);
        return result;
    }

    /**
     * Attaches the params to the request before dispatching. A ComException is swallowed and
     * reported as false.
     */
    private boolean dispatchComRequest(ComBaseParams baseParams, ComRequest request) {
        request.setParams(baseParams);

        boolean requestResult = false;
        try {
            requestResult = ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
        }

        return requestResult;
    }


}
