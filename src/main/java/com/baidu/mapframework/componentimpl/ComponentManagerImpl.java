/*
 * Routes component requests to the selected component entity and answers queries about components
 * on top of the component platform. Requests are handled in three styles: dispatch (fire and
 * forget), request (answered through a response handler) and invoke (synchronous, returns a
 * result). The queries cover cloud switches, cloud control content, versions and whether an entity
 * exists, and entities can also be created on demand. Dispatch and invoke need a platform that is
 * already ready, while request and entity creation do their work inside the platform-ready
 * callback. Launches are reported with the component id and version only when the entity has a
 * token.
 */
package com.baidu.mapframework.componentimpl;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.exception.EntityNotCreateException;
import com.baidu.mapframework.component.comcore.manager.ComCreateCallback;
import com.baidu.mapframework.component.comcore.manager.ComCreateStatus;
import com.baidu.mapframework.component.comcore.manager.IComponentManager;
import com.baidu.mapframework.component.comcore.manager.Session;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component2.download.ComReport;
import com.baidu.mapframework.component2.message.IComEntity;
import com.baidu.mapframework.component2.message.IComRequest;
import com.baidu.mapframework.component2.message.ObjectComRequest;
import com.baidu.mapframework.component2.message.base.ComToken;
import com.baidu.mapframework.component3.loader.ComPlatform;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.mapframework.component3.update.ComDownloadManager;
import com.baidu.platform.comapi.util.LogUtil2;

import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 组件操作接口实现类
 */

public class ComponentManagerImpl implements IComponentManager {

    /**
     * Log tag shared by every method here.
     */
    private static final String TAG = ComponentManagerImpl.class.getName();

    /**
     * Handler shared by all instances and bound to the main looper, so creation results reach
     * callers on the main thread whichever thread the platform reports on.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Builds the label used in launch reports. A null request, null params or empty target all
     * yield "no_target"; a target of "route" gives "dispatch-route" in dispatch.
     */
    private String getRequestTarget(ComRequest request) {
        String target = "no_target";

        if (null != request) {
            ComParams params = request.getParams();
            if (null != params) {
                String pTarget = params.getTargetParameter();
                if (!TextUtils.isEmpty(pTarget)) {
                    target = pTarget;
                }
            }
        }

        return target;
    }

    @Override
    public boolean dispatch(@Nullable final ComRequest request) throws ComException {
        // A null request or empty category is rejected with false before the platform is touched.
        if (null == request || TextUtils.isEmpty(request.getRequestCategory())) {
            LogUtil2.error(TAG, "dispatch param check failed");
            return false;
        }

        LogUtil2.debug(TAG, "dispatch");
        // Unlike request(), dispatch does not wait for the platform and simply returns false while
        // it is not ready.
        if (!ComPlatformManager.getInstance().isReady()) {
            return false;
        }

        // The start time is taken before the entity is run, so the reported dispatch time includes
        // any entity loading done by runSeniorComEntity.
        final long startTime = System.currentTimeMillis();
        ComPlatform platform = ComPlatformManager.getInstance().getPlatform();
        // The call returns true once the run has been started, so true means the dispatch was
        // accepted, not that a component handled it.
        platform.runSeniorComEntity(request.getRequestCategory(), new ComPlatform.ComEntityCallback() {
            @Override
            public void onSuccess(IComEntity comEntity) {
                // Any Throwable from reporting or handling is logged and swallowed here, so it
                // never propagates back into the platform's callback.
                try {
                    if (comEntity.getComToken() != null) { // ComToken 可能为null
                        ComReport.InitTimeReport.reportComDispatch(System.currentTimeMillis() - startTime);
                        ComReport.LaunchReport.reportLaunch("dispatch-" + getRequestTarget(request),
                                comEntity.getComToken().getComId(),
                                comEntity.getComToken().getComVersion());
                    }
                    new ObjectComRequest(request)
                            .handle(comEntity, IComRequest.Method.DISPATCH);
                } catch (Throwable t) {
                    LogUtil2.exception(TAG, "dispatch onRunSuccess Exception", t);
                }
            }

            @Override
            public void onFailure() {
                LogUtil2.error(TAG, "dispatch onRunFailed");
                // A request flagged com_redispatch is already a retry, so a failure is only
                // reported and does not start another download. This stops one missing component
                // from downloading over and over.
                if (request.getParams()!=null && request.getParams().getBooleanParameter("com_redispatch", false)) {
                    LogUtil2.error(TAG, "re-dispatch onRunFailed");
                    // 上报组件启动异常
                    ComReport.LaunchReport.reportLaunchStep("redispatch",request.getRequestCategory(),"null");
                } else {
                    // Silent download defaults to false when the request has no params.
                    boolean silentDownload = request.getParams() != null
                            && request.getParams().getBooleanParameter("com_silent_download", false);
                    // The container activity is cast to FragmentActivity; when there is none, no
                    // download is attempted and the failure ends here.
                    FragmentActivity activity= (FragmentActivity) TaskManagerFactory.getTaskManager().getContainerActivity();
                    if(activity != null){
                        ComDownloadManager.downloadRemoteComponent(activity, request, silentDownload);
                    }
                }
            }
        });
        return true;
    }

    @Override
    public @Nullable Session request(@Nullable final ComRequest request, @Nullable final ComResponseHandler<?> responseHandler) throws ComException {
        // A null request or empty category returns null without registering anything.
        if (null == request || TextUtils.isEmpty(request.getRequestCategory())) {
            LogUtil2.error(TAG, "request param check failed");
            return null;
        }

        LogUtil2.debug(TAG, "request");
        // The run happens in the platform-ready callback, so a request may be issued before the
        // platform has finished loading.
        ComPlatformManager.getInstance().addCallback(new ComPlatformManager.PlatformReadyCallback() {
            @Override
            public void onFinish(ComPlatform platform) {
                platform.runSeniorComEntity(request.getRequestCategory(), new ComPlatform.ComEntityCallback() {
                    @Override
                    public void onSuccess(IComEntity comEntity) {
                        try {
                            if (comEntity.getComToken() != null) { // ComToken 可能为null
                                ComReport.LaunchReport.reportLaunch("request-" + getRequestTarget(request),
                                        comEntity.getComToken().getComId(),
                                        comEntity.getComToken().getComVersion());
                            }
                            // Responses reach the caller only through responseHandler, which is
                            // handed to the request object together with the request.
                            new ObjectComRequest(request, responseHandler)
                                    .handle(comEntity, IComRequest.Method.REQUEST);
                        } catch (Throwable t) {
                            LogUtil2.exception(TAG, "request onRunSuccess Exception", t);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // On failure only a log line is written; responseHandler is not notified.
                        LogUtil2.error(TAG, "request onRunFailed");
                    }
                });
            }
        });
        // No Session is built, so callers always receive null here, even for valid requests.
        return null;
    }

    @Override
    public @Nullable Object invoke(@Nullable final ComRequest request) throws ComException {
        if (null == request || TextUtils.isEmpty(request.getRequestCategory())) {
            LogUtil2.error(TAG, "invoke param check failed");
            // Bad params return Boolean false as the Object result instead of throwing.
            return false;
        }

        LogUtil2.debug(TAG, "invoke");
        // Invoke is synchronous, so a platform that is not ready is reported by throwing rather
        // than by waiting.
        if (!ComPlatformManager.getInstance().isReady()) {
            throw new EntityNotCreateException();
        }

        ComPlatform platform = ComPlatformManager.getInstance().getPlatform();
        // findComEntity only looks up an entity that already exists, and invoke never creates one.
        // A component must already be running, for example through createComponentEntity, or
        // invoke throws.
        IComEntity comEntity = platform.findComEntity(request.getRequestCategory());
        if (comEntity == null) {
            throw new EntityNotCreateException();
        }
        if (comEntity.getComToken() != null) { // ComToken 可能为null
            ComReport.LaunchReport.reportLaunch("invoke-" + getRequestTarget(request),
                    comEntity.getComToken().getComId(),
                    comEntity.getComToken().getComVersion());
        }
        // The caller gets whatever the request object's INVOKE handling returns.
        return new ObjectComRequest(request)
                .handle(comEntity, IComRequest.Method.INVOKE);
    }

    /**
     * 查询组件云控开关，未取到云控结果时默认为开启
     *
     * @param componentId 组件ID
     * @return true 开启，false 关闭
     */
    @Override
    public boolean queryComponentCloudSwitch(@Nullable String componentId) {
        // An empty id returns false here, not the default of true used below.
        if (TextUtils.isEmpty(componentId)) {
            LogUtil2.error(TAG, "queryComponentCloudSwitch param check failed");
            return false;
        }
        LogUtil2.debug(TAG, "queryComponentCloudSwitch " + componentId);
        // Delegates with a default of true, so the switch counts as on when no cloud result is
        // available.
        return queryComponentCloudSwitch(componentId, true);
    }

    /**
     * 查询组件云控开关
     *
     * @param componentId   组件ID
     * @param defaultResult 未取到云控结果时的返回值
     * @return true 开启，false 关闭
     */
    @Override
    public boolean queryComponentCloudSwitch(@Nullable String componentId, boolean defaultResult) {
        if (TextUtils.isEmpty(componentId)) {
            LogUtil2.error(TAG, "queryComponentCloudSwitch param check failed");
            return false;
        }
        LogUtil2.debug(TAG, "queryComponentCloudSwitch " + componentId + " " + defaultResult);

        // The default survives when the platform is not ready, when no descriptor is selected, or
        // when the cloud control has no entry.
        boolean result = defaultResult;
        ComPlatformManager manager = ComPlatformManager.getInstance();
        if (manager.isReady()) {
            // The id is resolved to the selected descriptor, and the switch is then looked up by
            // that descriptor's comId.
            ComDescriptor comInfo = manager.getPlatform().selectSeniorCom(componentId);
            if (comInfo != null) {
                result = manager.getCloudControl().isSwitchOn(comInfo.getComId(), defaultResult);
            }
        }
        return result;
    }

    @Override
    public @Nullable Map<String, Boolean> queryComponentsCloudSwitch(@Nullable List<String> componentIds) {
        // A null list yields an empty map rather than null.
        if (componentIds == null) {
            LogUtil2.error(TAG, "queryComponentCloudSwitch param check failed");
            return new HashMap<>();
        }
        LogUtil2.debug(TAG, "queryComponentsCloudSwitch " + componentIds);

        Map<String, Boolean> result = new HashMap<>();
        for (String componentId : componentIds) {
            // Each id goes through the one-argument overload. Empty ids therefore map to false,
            // ids without a cloud result map to true, and duplicate ids collapse into one key.
            boolean isOn = queryComponentCloudSwitch(componentId);
            result.put(componentId, isOn);
        }
        return result;
    }

    @Override
    public boolean queryComponentEntity(@Nullable String componentId) throws ComException {
        if (TextUtils.isEmpty(componentId)) {
            LogUtil2.error(TAG, "queryComponentEntity param check failed");
            return false;
        }
        LogUtil2.debug(TAG, "queryComponentEntity " + componentId);

        ComDescriptor descriptor;
        // Returns false when the platform is not ready or no descriptor is selected, so false does
        // not prove the component is absent.
        if (ComPlatformManager.getInstance().isReady()) {
            descriptor = ComPlatformManager.getInstance().getPlatform().selectSeniorCom(componentId);
            if (descriptor != null) {
                // The lookup key is a token built from the selected descriptor's id, its version
                // and the string form of its hash code.
                ComToken token = new ComToken(descriptor.getComId(),
                        descriptor.getComVersion(),
                        String.valueOf(descriptor.hashCode()));
                return ComPlatformManager.getInstance().getFramework().getComEntity(token)
                        != null;
            }
        }
        return false;
    }

    @Override
    public @Nullable ComCreateStatus createComponentEntity(@Nullable final String componentId, @Nullable final ComCreateCallback callback) throws ComException {
        if (TextUtils.isEmpty(componentId)) {
            LogUtil2.error(TAG, "createComponentEntity param check failed");
            return ComCreateStatus.ERROR;
        }
        LogUtil2.debug(TAG, "createComponentEntity " + componentId);

        // With a ready platform the answer can be given at once: SUCCESS if the entity exists,
        // NO_EXISTS if no version is selected.
        if (ComPlatformManager.getInstance().isReady()) {
            ComPlatform platform = ComPlatformManager.getInstance().getPlatform();
            IComEntity comEntity = platform.findComEntity(componentId);
            // 如果已经创建Component实例，返回成功状态
            if (comEntity != null) {
                return ComCreateStatus.SUCCESS;
            }

            // 如果既没有创建，也没有选中版本，直接返回无Component
            ComDescriptor comInfo = platform.selectSeniorCom(componentId);
            if (comInfo == null) {
                return ComCreateStatus.NO_EXISTS;
            }
        }
        // Otherwise the platform is not ready yet, or a version is selected but not created, so
        // the entity is run in the platform-ready callback.
        ComPlatformManager.getInstance().addCallback(new ComPlatformManager.PlatformReadyCallback() {
            @Override
            public void onFinish(ComPlatform platform) {
                platform.runSeniorComEntity(componentId, new ComPlatform.ComEntityCallback() {
                    @Override
                    public void onSuccess(IComEntity comEntity) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // With a null callback the entity is still created, but the result
                                // is dropped.
                                if (callback != null) {
                                    try {
                                        callback.onComCreateFinished(ComCreateStatus.SUCCESS);
                                    } catch (Throwable t) {
                                        LogUtil2.exception(TAG, "createComEntity onRunSuccess Exception", t);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        // Failure is also posted to the main thread, as ERROR, so a callback
                        // always runs on the main thread whatever the outcome.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    try {
                                        callback.onComCreateFinished(ComCreateStatus.ERROR);
                                    } catch (Throwable t) {
                                        LogUtil2.exception(TAG, "createComEntity onRunSuccess Exception", t);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
        // CREATING is returned even when the platform is not ready, before it is known whether the
        // component exists at all; the final status arrives only through the callback.
        return ComCreateStatus.CREATING;
    }

    @Override
    public @Nullable
    String getComponentCloudControlContent(@Nullable String componentId) {
        // Content is read only for a non-empty id on a ready platform. Null is returned otherwise,
        // and also when no descriptor is selected.
        if (!TextUtils.isEmpty(componentId) && ComPlatformManager.getInstance().isReady()) {
            LogUtil2.debug(TAG, "getComponentCloudControlContent " + componentId);
            ComPlatformManager platformManager = ComPlatformManager.getInstance();
            ComDescriptor comInfo = platformManager
                    .getPlatform()
                    .selectSeniorCom(componentId);
            if (comInfo != null) {
                String control = platformManager
                        .getCloudControl()
                        .getContent(comInfo.getComId());
                return control;
            }
        } else {
            LogUtil2.debug(TAG, "getComponentCloudControlContent param check failed " + componentId);
        }
        return null;
    }

    @Override
    public @Nullable String getComponentVersion(@Nullable String componentId) {
        if (TextUtils.isEmpty(componentId)) {
            LogUtil2.debug(TAG, "getComponentVersion param check failed " + componentId);
            return null;
        }
        LogUtil2.debug(TAG, "getComponentVersion " + componentId);
        ComPlatformManager platformManager = ComPlatformManager.getInstance();
        if (!TextUtils.isEmpty(componentId) && platformManager.isReady()) {
            // 兼容token和id两种查询
            ComDescriptor comInfo;
            // An id containing "_" is parsed as a token string and looked up directly in the
            // framework. Any other id is resolved to its selected version, so both forms of lookup
            // are supported.
            if (componentId.contains("_")) {
                ComToken comToken = ComToken.fromTokenString(componentId);
                comInfo = platformManager.getFramework().getComDescriptor(comToken);
            } else {
                comInfo = platformManager
                        .getPlatform()
                        .selectSeniorCom(componentId);
            }
            // Null is returned when neither lookup finds a descriptor.
            if (comInfo != null) {
                return comInfo.getComVersion();
            }
        }
        return null;
    }
}
