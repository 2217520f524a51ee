/*
 * Serializable network bean whose data field carries a component's name and URL together with the
 * encrypted account data and key.
 */
package com.baidu.bainuo.component.response;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

/**
 * Bean
 */
public class ComponentResponse extends BaseNetBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public ComponentData data;

    /**
     * Non-static inner class, so each instance is bound to an enclosing ComponentResponse.
     */
    public final class ComponentData implements Serializable {

        private static final long serialVersionUID = 1L;
        
        public String name;
        public String url;
        /** 加密账号接口返回的加密数据与密钥 */
        public String userData;
        public String aesKey;

        ComponentResponse owner;
    }
}
