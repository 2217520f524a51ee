/*
 * A service that runs component update, add and delete jobs. Callers use the static start methods,
 * which send an explicit intent with an action and extras. onStartCommand sends each action to a
 * method that submits an UpdateTask, AddComTask or DeleteComTask to one TaskRunner created in
 * onCreate. After every command the service asks the runner to shut down, and the runner's
 * shutdown callback stops the service. Unknown actions submit nothing but still reach that
 * shutdown request.
 */
package com.baidu.mapframework.component3.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.component2.download.ComReport;
import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.mapframework.component3.update.worker.AddComTask;
import com.baidu.mapframework.component3.update.worker.DeleteComTask;
import com.baidu.mapframework.component3.update.worker.TaskRunner;
import com.baidu.mapframework.component3.update.worker.UpdateTask;
import com.baidu.platform.comapi.dns.DnsProxyProvider;
import com.baidu.platform.comapi.util.LogUtil2;

public class ComUpdateService extends Service {
    private static final String TAG = "ComUpdateService";
    private static final String ACTION_UPDATE_COM = "com.baidu.mapframework.component3.update.UPDATE_COM";
    private static final String ACTION_ADD_COM = "com.baidu.mapframework.component3.update.ADD_COM";
    private static final String ACTION_DELETE_COM = "com.baidu.mapframework.component3.update.DELETE_COM";
    private static final String KEY_TARGET_COM = "target_com";
    private static final String KEY_COM_ACTION_ID = "com_action_id";
    private static final String KEY_IS_BACKGROUND_UPDATE = "is_background_update";
    private static final String KEY_IS_CHECK_COM_SIGN = "is_check_com_sign";

    private TaskRunner taskExecutor;
    /**
     * A process-wide switch for signature checks, overwritten from the intent extra on every
     * update command, with a default of true.
     */
    public static boolean checkComSign = true;

    public static void startServiceForUpdateCom(@org.jetbrains.annotations.Nullable Context context,
                                                boolean isBackgroundUpdate,
                                                boolean isCheckComSign) {

        if (context == null) {
            LogUtil2.error(TAG, "startServiceForUpdateCom param check failed");
            return;
        }

        LogUtil2.debug(TAG, "startServiceForUpdateCom isBackgroundUpdate " + isBackgroundUpdate);

        Intent intent = new Intent(ACTION_UPDATE_COM);
        intent.setClass(context, ComUpdateService.class);
        intent.putExtra(KEY_IS_BACKGROUND_UPDATE, isBackgroundUpdate);
        intent.putExtra(KEY_IS_CHECK_COM_SIGN, isCheckComSign);
        // A SecurityException from startService is reported rather than thrown, so the request is
        // dropped.
        try {
            context.startService(intent);
        } catch (SecurityException exception) {
            ComReport.reportExpPoint("update_service", exception.getMessage());
        }
    }

    /**
     * actionId must be non-zero, because executeAddTask treats 0 as missing and submits nothing.
     */
    public static void startServiceForAddCom(@org.jetbrains.annotations.Nullable Context context, @org.jetbrains.annotations.Nullable ComDescriptor comDescriptor, int actionId) {
        if (context == null || comDescriptor == null) {
            LogUtil2.error(TAG, "startServiceForAddCom param check failed");
            return;
        }
        LogUtil2.info(TAG, "startServiceForAddCom", comDescriptor.toString());
        Intent intent = new Intent(ACTION_ADD_COM);
        intent.setClass(context, ComUpdateService.class);
        intent.putExtra(KEY_TARGET_COM, comDescriptor);
        intent.putExtra(KEY_COM_ACTION_ID, actionId);
        try {
            context.startService(intent);
        } catch (SecurityException exception) {
            ComReport.reportExpPoint("update_service_addcom", exception.getMessage());
        }
    }

    /**
     * Follows the same rules as startServiceForAddCom, including the non-zero actionId.
     */
    public static void startServiceForDeleteCom(@org.jetbrains.annotations.Nullable Context context, @org.jetbrains.annotations.Nullable ComDescriptor comDescriptor, int actionId) {
        if (context == null || comDescriptor == null) {
            LogUtil2.error(TAG, "startServiceForDeleteCom param check failed");
            return;
        }
        LogUtil2.info(TAG, "startServiceForDeleteCom", comDescriptor.toString());
        Intent intent = new Intent(ACTION_DELETE_COM);
        intent.setClass(context, ComUpdateService.class);
        intent.putExtra(KEY_TARGET_COM, comDescriptor);
        intent.putExtra(KEY_COM_ACTION_ID, actionId);
        try {
            context.startService(intent);
        } catch (SecurityException exception) {
            ComReport.reportExpPoint("update_service_delcom", exception.getMessage());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //升级过程使用
        AsyncHttpClient.setDNSProxy(DnsProxyProvider.getDnsProxy());

        LogUtil2.debug(TAG, "onCreate");
        // When the runner reports that it has shut down, the service stops itself.
        taskExecutor = new TaskRunner(new TaskRunner.ShutdownCallback() {
            @Override
            public void onShutdown() {
                ComUpdateService.this.stopSelf();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil2.debug(TAG, "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is ignored. START_NOT_STICKY keeps the system from restarting the service
        // with a null intent after it is killed.
        if (null == intent) {
            LogUtil2.debug(TAG, "onStartCommand intent =- null");
            return Service.START_NOT_STICKY;
        }

        LogUtil2.info(TAG, "onStartCommand", intent.toString());

        String action = intent.getAction();
        try {
            if (TextUtils.equals(action, ACTION_UPDATE_COM)) {
                executeUpdateTask(intent);
            } else if (TextUtils.equals(action, ACTION_ADD_COM)) {
                executeAddTask(intent);
            } else if (TextUtils.equals(action, ACTION_DELETE_COM)) {
                executeDeleteTask(intent);
            }
        } catch (Throwable throwable) {
            LogUtil2.exception(TAG, "onStartCommand unknown exception", throwable);
        }

        // Called for every command, including ignored ones; the runner decides whether the service
        // actually stops.
        taskExecutor.tryShutdown();
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void executeUpdateTask(@org.jetbrains.annotations.NotNull Intent intent) {
        LogUtil2.debug(TAG, "executeUpdateTask " + intent.toString());
        // The sign flag is set before the task is queued.
        readCheckComSignExtra(intent);

        taskExecutor.submit(new UpdateTask(getApplicationContext(), taskExecutor));

        updatePreferenceIfForeground(intent);
    }

    private void executeAddTask(@org.jetbrains.annotations.NotNull Intent intent) {
        LogUtil2.debug(TAG, "executeAddTask " + intent.toString());

        ComDescriptor comDescriptor = intent.getParcelableExtra(KEY_TARGET_COM);
        // 0 is the getIntExtra default, so a missing or zero action id rejects the command.
        int actionId = intent.getIntExtra(KEY_COM_ACTION_ID, 0);
        if (comDescriptor == null || actionId == 0) {
            LogUtil2.error(TAG, "onStartCommand ACTION_ADD_COM KEY_TARGET_COM is null");
            return;
        }
        taskExecutor.submit(new AddComTask(getApplicationContext(), taskExecutor, comDescriptor, actionId));
    }

    private void executeDeleteTask(@org.jetbrains.annotations.NotNull Intent intent) {
        LogUtil2.debug(TAG, "executeDeleteTask " + intent.toString());

        ComDescriptor comDescriptor = intent.getParcelableExtra(KEY_TARGET_COM);
        int actionId = intent.getIntExtra(KEY_COM_ACTION_ID, 0);
        if (comDescriptor == null || actionId == 0) {
            LogUtil2.error(TAG, "onStartCommand ACTION_DELETE_COM KEY_TARGET_COM is null");
            return;
        }
        taskExecutor.submit(new DeleteComTask(getApplicationContext(), taskExecutor, comDescriptor, actionId));
    }

    private void readCheckComSignExtra(@org.jetbrains.annotations.NotNull Intent intent) {
        checkComSign = intent.getBooleanExtra(KEY_IS_CHECK_COM_SIGN, true);
    }

    private void updatePreferenceIfForeground(@org.jetbrains.annotations.NotNull Intent intent) {
        // Defaults to false, so an intent without the extra counts as a foreground request and
        // records a map open.
        boolean isBackgroundUpdate = intent.getBooleanExtra(KEY_IS_BACKGROUND_UPDATE, false);
        if (!isBackgroundUpdate) {
            UpdatePrefs updatePreference = new UpdatePrefs(getApplicationContext());
            // ComUpdateReceiver always passes true for background updates, so its runs never set
            // this mark.
            updatePreference.markMapOpened();
        }
    }

}
