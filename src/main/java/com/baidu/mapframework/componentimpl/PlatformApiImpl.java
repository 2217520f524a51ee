/*
 * Routes component calls to entities hosted by the component platform, in four styles: dispatch
 * without a reply, request with a reply handler, synchronous invoke returning a Bundle, and object
 * creation. The asynchronous paths queue a PlatformReadyCallback on the ComPlatformManager
 * singleton and ask the platform to run the component's entity. They then hand that entity a
 * request tagged with the matching Method. invoke and isComAvailable, and the first checks in
 * createComEntity, query the platform directly instead of waiting for it. Each started entity that
 * has a token is reported to ComReport before its request is handled, labelled with the call
 * style.
 */
package com.baidu.mapframework.componentimpl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.mapframework.api2.ComPlatformApi;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component.comcore.impl.message.CreateObjectRequest;
import com.baidu.mapframework.component2.ComException;
import com.baidu.mapframework.component2.download.ComReport;
import com.baidu.mapframework.component2.message.BundleComRequest;
import com.baidu.mapframework.component2.message.IComEntity;
import com.baidu.mapframework.component2.message.IComRequest;
import com.baidu.mapframework.component2.message.base.ComParams;
import com.baidu.mapframework.component2.message.base.EntityCreateCallback;
import com.baidu.mapframework.component2.message.base.EntityCreateStatus;
import com.baidu.mapframework.component2.message.base.EntityNotCreateException;
import com.baidu.mapframework.component2.message.base.RequestHandler;
import com.baidu.mapframework.component3.loader.ComPlatform;
import com.baidu.mapframework.component3.loader.ComPlatform.ComEntityCallback;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.mapframework.component3.loader.ComPlatformManager.PlatformReadyCallback;
import com.baidu.mapframework.component3.update.ComDownloadManager;
import com.baidu.platform.comapi.util.LogUtil2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlatformApiImpl implements ComPlatformApi {

    private static final String TAG = PlatformApiImpl.class.getName();
    /**
     * Bound to the main looper; createComEntity posts through it so its callback runs on the main
     * thread, whichever thread the platform reports from.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Builds the label suffix for launch reports: the params' target parameter, or "no_target"
     * when params is null or the target is null or empty. For example, a target of "poi" turns the
     * dispatch report label into "dispatch-poi".
     */
    private String getTargetName(ComParams req) {
        String targetName = "no_target";
        if (req != null) {
            String target = req.getTargetParameter();
            if (!TextUtils.isEmpty(target)) {
                targetName = target;
            }
        }
        return targetName;
    }

    @Override
    public void dispatch(@Nullable final String comId, @Nullable final ComParams params) {
        // An empty comId or null params is logged and dropped; since the method returns void, the
        // caller gets no signal.
        if (TextUtils.isEmpty(comId) || params == null) {
            LogUtil2.error(TAG, "dispatch param check failed");
            return;
        }
        LogUtil2.debug(TAG, "dispatch");
        // The work below runs only when the manager calls onFinish with a platform, which may be
        // after dispatch has returned.
        ComPlatformManager.getInstance().addCallback(new PlatformReadyCallback() {

            @Override
            public void onFinish(ComPlatform platform) {
            // Timing starts when the platform is ready, not when dispatch was called, so the
            // reported duration covers only the span from readiness to the entity's onSuccess.
            long startTime = System.currentTimeMillis();
            platform.runSeniorComEntity(comId, new ComEntityCallback() {

                @Override
                public void onSuccess(IComEntity entity) {
                    try {
                        // Reporting is skipped for an entity without a token, since the component
                        // id and version both come from it; the request is still handled.
                        if (entity.getComToken() != null) {
                            ComReport.InitTimeReport
                                    .reportComDispatch(System.currentTimeMillis() - startTime);
                            ComReport.LaunchReport.reportLaunch("dispatch-" + getTargetName(params),
                                    entity.getComToken().getComId(),
                                    entity.getComToken().getComVersion());
                        }

                        // No handler is attached, so the entity has no way to answer the caller.
                        IComRequest req = new BundleComRequest(comId, params);
                        req.handle(entity, IComRequest.Method.DISPATCH);
                    } catch (Throwable e) {
                        LogUtil2.exception(TAG, "dispatch onRunSuccess Exception", e);
                    }
                }

                @Override
                public void onFailure() {
                    // A failed run is only logged; nothing is retried or downloaded.
                    LogUtil2.error(TAG, "dispatch onRunFailed");
                }
            });
            }
        });
    }

    @Override
    public void request(@Nullable final String comId, @Nullable final ComParams params,
            final @Nullable RequestHandler handler) {
        // Same checks as dispatch; a null handler passes the check and is given to the request as
        // is.
        if (TextUtils.isEmpty(comId) || params == null) {
            LogUtil2.error(TAG, "request param check failed");
            return;
        }
        LogUtil2.debug(TAG, "request");
        ComPlatformManager.getInstance().addCallback(new PlatformReadyCallback() {

            @Override
            public void onFinish(ComPlatform platform) {
                platform.runSeniorComEntity(comId, new ComEntityCallback() {

                    @Override
                    public void onSuccess(IComEntity entity) {
                        try {
                            if (entity.getComToken() != null) {
                                ComReport.LaunchReport
                                        .reportLaunch("request-" + getTargetName(params), entity
                                                .getComToken().getComId(), entity.getComToken()
                                                .getComVersion());
                            }

                            // Unlike dispatch, the caller's handler travels with the request so
                            // the entity can reply through it.
                            IComRequest req = new BundleComRequest(comId, params, handler);

                            req.handle(entity, IComRequest.Method.REQUEST);
                        } catch (Throwable e) {
                            LogUtil2.exception(TAG, "request onRunSuccess Exception", e);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // On failure the handler is not called, so a caller waiting on it receives
                        // nothing.
                        LogUtil2.error(TAG, "request onRunFailed");
                    }
                });
            }

        });

    }

    @Override
    public Bundle invoke(@Nullable String comId, @Nullable ComParams params) throws ComException {
        Bundle resBundle = null;
        // Unlike the failures below, invalid input returns null rather than throwing.
        if (TextUtils.isEmpty(comId) || params == null) {
            LogUtil2.error(TAG, "invoke param check failed");
            return resBundle;
        }
        LogUtil2.debug(TAG, "invoke");
        // invoke never waits: if the platform is not ready, or no entity is found for the id, it
        // throws EntityNotCreateException. createComEntity can be used first to get the entity
        // running.
        if (!ComPlatformManager.getInstance().isReady()) {
            throw new EntityNotCreateException();
        }

        ComPlatform platform = ComPlatformManager.getInstance().getPlatform();
        // Only looks up an entity; it is not started here, unlike the runSeniorComEntity paths.
        IComEntity entity = platform.findComEntity(comId);
        if (entity == null) {
            throw new EntityNotCreateException();
        }

        Object res;
        try {
            if (entity.getComToken() != null) {
                ComReport.LaunchReport.reportLaunch("invoke-" + getTargetName(params), entity
                        .getComToken().getComId(), entity.getComToken().getComVersion());
            }

            IComRequest req = new BundleComRequest(comId, params);
            res = req.handle(entity, IComRequest.Method.INVOKE);
        } catch (Throwable e) {
            // Any failure in reporting or handling is rethrown as ComException, with the original
            // as its cause.
            throw new ComException("invoke handle Exception", e);
        }

        // Only a Bundle result is returned; any other type, including null, is logged and becomes
        // null.
        if (res instanceof Bundle) {
            resBundle = (Bundle) res;
        } else {
            LogUtil2.error(TAG, "invoke result not compatible");
        }
        return resBundle;
    }

    @Override
    public void createObject(@Nullable final IComRequest request) {
        // The request carries its own component id, so only the request and its id are checked.
        if (request == null || TextUtils.isEmpty(request.getComId())) {
            LogUtil2.error(TAG, "createObject param check failed");
            return;
        }
        LogUtil2.debug(TAG, "createObject");

        ComPlatformManager.getInstance().addCallback(new PlatformReadyCallback() {

            @Override
            public void onFinish(final ComPlatform platform) {
                platform.runSeniorComEntity(request.getComId(), new ComEntityCallback() {

                    @Override
                    public void onSuccess(IComEntity entity) {
                        try {
                            if (entity.getComToken() != null) {
                                ComReport.LaunchReport.reportLaunch("createObject", entity
                                        .getComToken().getComId(), entity.getComToken()
                                        .getComVersion());
                            }

                            // The caller's own request is handled directly, with no
                            // BundleComRequest wrapper, so it receives the entity itself.
                            request.handle(entity, IComRequest.Method.CREATE_OBJECT);
                        } catch (Throwable e) {
                            LogUtil2.exception(TAG, "createObject onRunSuccess Exception", e);
                            // After an exception, the request is handled again with a null entity,
                            // which is how it learns that creation did not succeed.
                            request.handle(null, IComRequest.Method.CREATE_OBJECT);
                        }
                    }

                    @Override
                    public void onFailure() {
                        LogUtil2.error(TAG, "createObject onRunFailed");
                        // The request is told of the failure with a null entity first; the
                        // download below uses a new CreateObjectRequest for the same id, not this
                        // request.
                        request.handle(null, IComRequest.Method.CREATE_OBJECT);
                        // The component is not installed locally, so try to download it
                        if (platform.selectSeniorCom(request.getComId()) == null) {
                            // The download needs the task manager's container activity; if there
                            // is none, nothing is downloaded.
                            FragmentActivity ctx = (FragmentActivity) TaskManagerFactory
                                    .getTaskManager().getContainerActivity();
                            if (ctx != null) {
                                CreateObjectRequest req = new CreateObjectRequest(request.getComId());
                                ComDownloadManager.downloadRemoteComponent(ctx, req, true);
                            }
                        }
                    }
                });
            }
        });

    }

    @Override
    public boolean isComAvailable(@Nullable String comId) {
        // True only when the platform is ready and selectSeniorCom finds a component for the id;
        // it never waits, so a platform that is not ready reads as unavailable.
        boolean isValidate = false;
        if (TextUtils.isEmpty(comId)) {
            LogUtil2.error(TAG, "isComAvailable param check failed");
            return isValidate;
        }
        LogUtil2.debug(TAG, "isComAvailable " + comId);

        ComPlatformManager manager = ComPlatformManager.getInstance();
        if (manager.isReady() && manager.getPlatform().selectSeniorCom(comId) != null) {
            isValidate = true;
        }
        return isValidate;
    }

    @NotNull
    @Override
    public EntityCreateStatus createComEntity(@Nullable final String comId,
            @Nullable final EntityCreateCallback callback) {

        // For an empty id, ERROR is returned at once and the callback is never called.
        if (TextUtils.isEmpty(comId)) {
            LogUtil2.error(TAG, "createComEntity param check failed");
            return EntityCreateStatus.ERROR;
        }

        // When the platform is already ready, two outcomes are settled synchronously without
        // calling the callback: SUCCESS if an entity already exists, and NO_EXISTS if no component
        // matches the id.
        if (ComPlatformManager.getInstance().isReady()) {
            ComPlatform platform = ComPlatformManager.getInstance().getPlatform();

            IComEntity entity = platform.findComEntity(comId);
            if (entity != null) {
                return EntityCreateStatus.SUCCESS;
            }

            if (platform.selectSeniorCom(comId) == null) {
                return EntityCreateStatus.NO_EXISTS;
            }
        }

        // Every other case, including a platform that is not ready yet, queues the creation and
        // returns CREATING; the outcome then arrives through the callback.
        ComPlatformManager.getInstance().addCallback(new PlatformReadyCallback() {

            @Override
            public void onFinish(ComPlatform platform) {
                platform.runSeniorComEntity(comId, new ComEntityCallback() {

                    @Override
                    public void onSuccess(IComEntity entity) {
                        MAIN_HANDLER.post(new Runnable() {

                            @Override
                            public void run() {
                                // A null callback is accepted; the entity is still run, and nobody
                                // is told the result.
                                if (callback != null) {
                                    try {
                                        callback.onComCreateFinished(EntityCreateStatus.SUCCESS);
                                    } catch (Throwable e) {
                                        LogUtil2.exception(TAG, "createComEntity onRunSuccess Exception",
                                                e);
                                    }
                                }
                            }

                        });
                    }

                    @Override
                    public void onFailure() {
                        // Failure is reported as ERROR, so this path does not tell a missing
                        // component apart from a failed start.
                        MAIN_HANDLER.post(new Runnable() {

                            @Override
                            public void run() {
                                if (callback != null) {
                                    try {
                                        callback.onComCreateFinished(EntityCreateStatus.ERROR);
                                    } catch (Throwable e) {
                                        LogUtil2.exception(TAG, "createComEntity onRunFailed Exception", e);
                                    }
                                }
                            }

                        });
                    }
                });
            }
        });
        return EntityCreateStatus.CREATING;
    }

}
