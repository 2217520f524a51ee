package com.baidu.mapframework.component.comcore.impl.message;

import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;

/**
 * 创建组件请求
 */
public class DefaultComRequestFactory {

    /**
     * @param category 组件id
     * @param method   DISPATCH / INVOKE / QUERY / REQUEST 等
     */
    public ComRequest newComRequest(String category, String method) {
        return new BaseComRequest(category, method);
    }

    static class BaseComRequest implements ComRequest {
        private final String category;
        private final String method;
        private ComParams params;

        BaseComRequest(String category, String method) {
            this.category = category;
            this.method = method;
        }

        @Override
        public String getRequestCategory() {
            return category;
        }

        @Override
        public String getRequestMethod() {
            return method;
        }

        @Override
        public ComParams getParams() {
            return params;
        }

        @Override
        public void setParams(ComParams params) {
            this.params = params;
        }
    }
}
