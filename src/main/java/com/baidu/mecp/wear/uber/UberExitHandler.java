/*
 * Handles leaving the Uber flow from the watch. It clears the shared isLaunchingUber flag that
 * UberStatusHandler.queryUberPage sets. It then sends a QUERY request to the rentcar component,
 * marked as coming from duwear and exiting by watch, with target exit_from_duwear. The response is
 * ignored, and any exception thrown by the request call is only printed, so the watch gets no
 * reply either way.
 */
package com.baidu.mecp.wear.uber;

import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mecp.wear.connection.WearConnectionService;
import com.baidu.mecp.wear.framework.Command;
import com.baidu.mecp.wear.framework.CommandReceiver;
import com.baidu.mecp.wear.utils.WearLog;

public class UberExitHandler extends CommandReceiver {

    public UberExitHandler(Command commond) {
        super(commond);
    }

    @Override
    public void execute() {
        // The flag is cleared before the request, so it is reset even if the request throws.
        WearConnectionService.isLaunchingUber.set(false);
        ComRequest request = new DefaultComRequestFactory().newComRequest("map.android.baidu.rentcar", "QUERY");
        ComBaseParams mParams = new ComBaseParams();
        mParams.setParameter("src_from", "duwear");
        mParams.setBooleanParameter("is_exit_by_watch", true);
        mParams.setTargetParameter("exit_from_duwear");
        request.setParams(mParams);
        try {

            ComponentManager.getComponentManager().request(request, new ComResponseHandler<Object>() {
                @Override
                public Object handleResponse(ComResponse response) {

                    return null;

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        WearLog.d("debugInfo", "UberWearExitReceiver.execute");
    }

}
