/*
 * Extracts a CkResponse from search results and checks whether it carries ads. hasAds picks the
 * path by result type. List results use their second element, while single protobuf results are
 * used directly. Both paths go through extractResponse, which accepts only results whose cc type
 * is "nlp". getTypeArgument is a separate reflection helper that reads a class's generic
 * superclass arguments.
 */
package com.baidu.mapframework.cache.support;

import com.baidu.entity.pb.CkResponse;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.ProtobufListResult;
import com.baidu.platform.comapi.newsearch.result.ProtobufResult;
import com.google.protobuf.micro.MessageMicro;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public final class CkResponseUtils {

    /**
     * Returns Object.class whenever the argument is not a concrete class: a raw superclass, an
     * index out of range, or a type variable. For class A extends B<String, Integer>, index 1
     * gives Integer.class.
     */
    public static Class<?> getTypeArgument(Class clazz, int index) {
        Type genType = clazz.getGenericSuperclass();
        if (!(genType instanceof ParameterizedType)) {
            return Object.class;
        }
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        if (index >= params.length || index < 0) {
            return Object.class;
        }
        if (!(params[index] instanceof Class)) {
            return Object.class;
        }

        return (Class) params[index];
    }

    public static CkResponse extractFromList(ProtobufListResult result) {
        List<?> list = result.getResult();
        // Only the element at index 1 is examined; a list with zero or one items yields null.
        if (list.size() > 1) {//有广告数据
            return extractResponse(new ProtobufResult(result.getRequestId(), result.resultCcType, (MessageMicro) list.get(1)));
        } else {
            return null;
        }
    }

    public static CkResponse extractResponse(ProtobufResult result) {
        String resultType = result.resultCcType;
        result.getRequestId();
        MessageMicro mm = result.getResult();
        // A switch on a String throws NullPointerException when resultCcType is null.
        switch (resultType) {
            case "nlp":
                if (mm == null) {
                    return null;
                }
                if (mm instanceof CkResponse) {
                    CkResponse res = (CkResponse) mm;
                    return res;
                } else {
                    return null;
                }
        }
        return null;
    }

    public static boolean hasAds(AbstractSearchResult baseResult){
        CkResponse response = null;
        if(baseResult instanceof ProtobufListResult){
            response = extractFromList((ProtobufListResult) baseResult);
        } else if(baseResult instanceof ProtobufResult){
            response = extractResponse((ProtobufResult) baseResult);
        }

        //判断是否请示到了广告数据
        if(response != null){
            CkResponse.CKResult res = response.getDataResult();
            // Error code 0 means success; any other code means no ads are reported.
            if(res != null && res.getError() == 0) {
                CkResponse.CKContent content = response.getDataContent();
                if(content != null){
                    CkResponse.CKContentData data = content.getData();
                    if(data != null && data.getAdsList() != null && data.getAdsList().size() > 0){
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
