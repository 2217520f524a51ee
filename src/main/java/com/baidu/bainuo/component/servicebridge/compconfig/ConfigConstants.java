package com.baidu.bainuo.component.servicebridge.compconfig;

import com.baidu.bainuo.component.servicebridge.config.BaseConfig;

/**
 * Constants config for comp-config.
 */
class ConfigConstants extends BaseConfig {

    //name for the comp-config service bridge
    public static final String CONFIG_NAME = "compconfig";

    //action to pass a changed value between processes.
    public static final int ACTION_CODE_UPDATE_LOCAL_VALUE = 107;

    //action to get all data from the service.
    public static final int ACTION_CODE_GET_ALL = 1500;

}
