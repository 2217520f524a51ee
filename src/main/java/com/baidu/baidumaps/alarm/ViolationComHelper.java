/*
 * Sends a DISPATCH request through the shared ComponentManager to the violation component,
 * targeting its input page. dispatchViolationRequest builds the request, and dispatchComRequest
 * returns the manager's result. It returns false when there is no manager or when dispatch throws
 * ComException. invokeComRequest follows the same pattern with invoke and returns true only when
 * the result is a Boolean true.
 */
package com.baidu.baidumaps.alarm;

import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;

public class ViolationComHelper {
    
    /**
     * 分发违章组件请求
     */
    public static boolean dispatchViolationRequest() {
        ComRequest comRequest = new DefaultComRequestFactory().newComRequest("violation", "DISPATCH");
        ComBaseParams param = new ComBaseParams();
        param.setTargetParameter("violation_input_page");
        comRequest.setParams(param);
        return dispatchComRequest(comRequest);
    }

    /**
     * A ComException is swallowed, so callers cannot tell a failed dispatch from one that returned
     * false.
     */
    private static boolean dispatchComRequest(ComRequest request) {
        boolean result = false;
        try {
            if(ComponentManager.getComponentManager() != null)
            {
                result = ComponentManager.getComponentManager()
                        .dispatch(request);
            }
        } catch (ComException e) {

        }
        
        return result;
    }

    @SuppressWarnings("unused")
    private static boolean invokeComRequest(ComRequest request) {
        boolean result = false;
        try {
            if(ComponentManager.getComponentManager() != null)
            {
                Object obj = ComponentManager.getComponentManager().invoke(
                        request);
                // A null or non-Boolean result leaves result at false.
                if (obj != null && obj instanceof Boolean) {
                    result = (Boolean) obj;
                }
            }
        } catch (ComException e) {
            
        }
        return result;
    }
    
}
