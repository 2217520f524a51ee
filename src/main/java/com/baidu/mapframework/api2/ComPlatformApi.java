package com.baidu.mapframework.api2;

import android.os.Bundle;
import com.baidu.mapframework.component2.ComException;
import com.baidu.mapframework.component2.message.IComRequest;
import com.baidu.mapframework.component2.message.base.ComParams;
import com.baidu.mapframework.component2.message.base.EntityCreateCallback;
import com.baidu.mapframework.component2.message.base.EntityCreateStatus;
import com.baidu.mapframework.component2.message.base.RequestHandler;

/**
 * Component-facing API; implemented by componentimpl.PlatformApiImpl.
 */
public interface ComPlatformApi {
    void dispatch(String comId, ComParams params);

    void request(String comId, ComParams params, RequestHandler handler);

    Bundle invoke(String comId, ComParams params) throws ComException;

    void createObject(IComRequest request);

    boolean isComAvailable(String comId);

    EntityCreateStatus createComEntity(String comId, EntityCreateCallback callback);
}
