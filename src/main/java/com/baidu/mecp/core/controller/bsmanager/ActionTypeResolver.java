package com.baidu.mecp.core.controller.bsmanager;

import com.baidu.mecp.business.framework.MecpAction;
import com.baidu.mecp.business.framework.config.BusinessConfig;
import com.baidu.mecp.business.framework.config.BusinessConfigRegistry;
import com.baidu.mecp.business.framework.config.RequestConfig;

/**
 * 请求的类别：0 只取数据并返回给接入方，1 打开地图界面，2 其他会改变地图状态的请求（如导航）。
 * 按处理请求的业务类判断：*DataBack*、*TransPoint* 为0，*Launch*、*ToDetail* 为1，其余为2
 */
public class ActionTypeResolver {

    public static int resolve(MecpAction action) {
        if (action == null) {
            return 2;
        }
        BusinessConfig config = BusinessConfigRegistry.getInstance().get(action.getBusiness());
        RequestConfig request = config == null ? null : config.getRequestConfig(action.getQt());
        String clazz = request == null ? null : request.getBusinessClass();
        if (clazz == null) {
            return 2;
        }
        if (clazz.contains("DataBack") || clazz.contains("TransPoint")) {
            return 0;
        }
        if (clazz.contains("Launch") || clazz.contains("ToDetail")) {
            return 1;
        }
        return 2;
    }
}
