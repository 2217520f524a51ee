/*
 * Serializable network bean whose data field carries a single config key as a ConfigItem, an inner
 * class bound to an enclosing ConfigResponse.
 */
package com.baidu.bainuo.component.response;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class ConfigResponse extends BaseNetBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public ConfigItem data;

    public final class ConfigItem implements Serializable {

        private static final long serialVersionUID = 1L;

        public String key;

        ConfigResponse owner;
    }
}
