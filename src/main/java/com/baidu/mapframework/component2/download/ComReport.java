/*
 * Sends component statistics: exception points, user-test points, update-flow steps, launch steps
 * and init timings. Every report is posted to a main-looper Handler, so the map is built and sent
 * on the main thread. sendStat routes each event to StatisticsManager in the main process or to
 * UpdateLogger elsewhere. Most step reports go through reportFlow, which packs an action name, a
 * status and an optional extra into one com_flow_action event.
 */
package com.baidu.mapframework.component2.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.commonlib.utils.ProcessUtil;
import com.baidu.mapframework.component3.update.UpdateLogger;
import com.baidu.mapframework.component3.update.UpdateUtils;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.statistics.StatisticsManager;

import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * 组件化升级打点统计
 */
public class ComReport {

    /**
     * Update-flow reports, reached as ComReport.INSTANCE by the update utilities.
     */
    public static final UpdateReport INSTANCE = new UpdateReport();

    private static final String EXP_POINT_ACTION = "exp_point";

    private static final String WHERE_KEY = "where";

    private static final String DETAIL_KEY = "detail";

    /**
     * Posted rather than sent inline. An empty where drops the report entirely, while an empty
     * detail only omits the detail key.
     */
    public static void reportExpPoint(@Nullable final String where, @Nullable final String detail) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(where)) {
                    Map<String, String> map = new HashMap<>();
                    if (!TextUtils.isEmpty(detail)) {
                        map.put(DETAIL_KEY, detail);
                    }
                    map.put(WHERE_KEY, where);
                    sendStat(EXP_POINT_ACTION, map);
                }
            }
        });
    }

    /**
     * 用户测试打点工具
     */
    public static class UserTestReport {

        private static final String USER_TEST_ACTION = "user_test_point";

        private static final String WHERE_KEY = "where";

        private static final String DETAIL_KEY = "detail";

        /**
         * Same shape as reportExpPoint but under the user-test action. The map is created before
         * the where check here, yet nothing is sent when where is empty.
         */
        public static void reportUserTest(final String where, final String detail) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> map = new HashMap<>();
                    if (!TextUtils.isEmpty(where)) {
                        if (!TextUtils.isEmpty(detail)) {
                            map.put(DETAIL_KEY, detail);
                        }
                        map.put(WHERE_KEY, where);
                        sendStat(USER_TEST_ACTION, map);
                    }
                }
            });
        }

        /**
         * Start times keyed by name; calling markStart again for the same name overwrites the
         * earlier time.
         */
        private static final HashMap<String, Long> startTimes = new HashMap<>();

        public static void markStart(String name) {
            startTimes.put(name, System.currentTimeMillis());
        }

        /**
         * Milliseconds since the last markStart for this name, or 0 if it was never marked; for
         * example, marked at 1000 and read at 1250 gives 250.
         */
        public static long elapsedSince(String name) {
            Long since = startTimes.get(name);
            return since != null ? (System.currentTimeMillis() - since) : 0;
        }
    }

    /**
     * 升级流程打点工具
     */
    public static class UpdateReport {

        /**
         * Action passed to reportFlow by every update step; each step constant below becomes the
         * status.
         */
        private static final String COM_UPDATE_ACTION = "com_update";

        /**
         * 收到升级的名称，多次只上报一次
         */
        private static final String UPDATE_GOT = "update_got";

        private static final String DOWNLOAD_UI = "download_ui";

        /**
         * 静默下载
         */
        private static final String DOWNLOAD_SILENT = "download_silent";

        private static final String DOWNLOAD_UI_START = "download_ui_start";

        private static final String DOWNLOAD_UI_SUCCESS = "download_ui_success";

        private static final String DOWNLOAD_UI_FAIL = "download_ui_fail";

        private static final String DOWNLOAD_SILENT_START = "download_silent_start";

        private static final String DOWNLOAD_SILENT_SUCCESS = "download_silent_success";

        private static final String DOWNLOAD_SILENT_FAIL = "download_silent_fail";

        /**
         * 下载的文件md5不一致
         */
        private static final String DOWNLOAD_MISMATCH = "download_mismatch";

        /**
         * 校验签名开始
         */
        private static final String CHECK_SIGN_START = "check_sign_start";

        /**
         * 校验签名完成
         */
        private static final String CHECK_SIGN_FINISH = "check_sign_finish";


        /**
         * Reports update_got only when version differs from the one stored for comId, then stores
         * it, so repeated notices of the same version are reported once. For example, with "1"
         * stored, calling with "1" does nothing, while calling with "2" reports and stores "2".
         * Any exception is turned into an exp point instead of being thrown.
         */
        public static synchronized void reportGotUpdate(final String comId, final String version) {
            try {
                Preferences p = getPreferences();
                String lastComVersion = p.getString(comId, "");
                if (!TextUtils.equals(version, lastComVersion)) {
                    ComReport.reportFlow(COM_UPDATE_ACTION, UPDATE_GOT,
                                         comId + "_" + version + "_" + foregroundTag());
                    p.putString(comId, version);
                }
            } catch (Exception e) {
                ComReport.reportExpPoint("ReportComUpdate.receive", "null");
            }
        }


        /**
         * The detail is name, version and fore/back joined by underscores, e.g. "a_1_fore". The
         * synchronized methods here lock on the UpdateReport class, which also keeps
         * reportGotUpdate's read-then-write of the stored version from interleaving with another
         * one.
         */
        public static synchronized void reportDownloadMismatch(String comName, String comVersion) {
            reportFlow(COM_UPDATE_ACTION, DOWNLOAD_MISMATCH, comName + "_" + comVersion + "_" + foregroundTag());
        }

        public static synchronized void reportDownloadUi(String comName, String comVersion) {
            reportFlow(COM_UPDATE_ACTION, DOWNLOAD_UI, comName + "_" + comVersion + "_" + foregroundTag());
        }

        public static synchronized void reportDownloadSilent(String comName, String comVersion) {
            reportFlow(COM_UPDATE_ACTION, DOWNLOAD_SILENT, comName + "_" + comVersion + "_" + foregroundTag());
        }

        public static synchronized void reportSilentStart(String comName, String comVersion) {
            reportFlow(COM_UPDATE_ACTION, DOWNLOAD_SILENT_START, comName + "_" + comVersion + "_" + foregroundTag());
        }

        public static synchronized void reportSilentSuccess(String comName, String comVersion) {
            reportFlow(COM_UPDATE_ACTION, DOWNLOAD_SILENT_SUCCESS, comName + "_" + comVersion + "_" + foregroundTag());
        }

        public static synchronized void reportSilentFail(String comName, String comVersion) {
            reportFlow(COM_UPDATE_ACTION, DOWNLOAD_SILENT_FAIL, comName + "_" + comVersion + "_" + foregroundTag());
        }

        public static synchronized void reportUiStart(String comName, String comVersion) {
            reportFlow(COM_UPDATE_ACTION, DOWNLOAD_UI_START, comName + "_" + comVersion + "_" + foregroundTag());
        }

        public static synchronized void reportUiSuccess(String comName, String comVersion) {
            reportFlow(COM_UPDATE_ACTION, DOWNLOAD_UI_SUCCESS, comName + "_" + comVersion + "_" + foregroundTag());
        }

        public static synchronized void reportUiFail(String comName, String comVersion) {
            reportFlow(COM_UPDATE_ACTION, DOWNLOAD_UI_FAIL, comName + "_" + comVersion + "_" + foregroundTag());
        }

        public static void reportSuccess(String comId, String version) {
            reportFlow(COM_UPDATE_ACTION, "success", comId + "_" + version + "_" + foregroundTag());
        }

        public static void reportError(String comId, String version) {
            reportFlow(COM_UPDATE_ACTION, ERROR_TAG, comId + "_" + version + "_" + foregroundTag());
        }

        private static String foregroundTag() {
            // Evaluated on the calling thread at report time, not when the posted runnable runs,
            // so it reflects the app state at the call.
            String tag = UpdateUtils.isAppInForeground(BaiduMapApplication.getInstance()) ? "fore" : "back";
            return tag;
        }

        /**
         * 安全校验开始
         *
         * @param comName    组件名
         * @param comVersion 组件版本
         */
        public static void reportSignCheckStart(String comName, String comVersion) {
            reportFlow(COM_UPDATE_ACTION, CHECK_SIGN_START, comName + "_" + comVersion + "_" + foregroundTag());
        }

        /**
         * 安全校验结束
         *
         * @param comName    组件名
         * @param comVersion 组件版本
         * @param result     校验结果
         */
        public static void reportSignCheckFinish(String comName, String comVersion, String result) {
            // The result is appended after a space rather than an underscore, e.g. "a_1_back ok".
            reportFlow(COM_UPDATE_ACTION, CHECK_SIGN_FINISH,
                       comName + "_" + comVersion + "_" + foregroundTag() + " " + result);
        }
    }

    /**
     * 启动流程打点工具
     */
    public static class LaunchReport {

        private static final String LAUNCH_ACTION = "com_lauch";

        public static final String LOAD_SUCCESS = "load_success";

        /**
         * 组件校验失败
         */
        public static final String COM_ZIP_BROKEN = "com_zip_broken";

        /**
         * 运行时初始化异常
         */
        public static final String RUNTIME_CREATE_FAILED = "runtime_create_failed";

        /**
         * 其他未知异常
         */
        public static final String UNKNOWN_EXCEPTION = "unknown_exception";

        /**
         * Launch details carry only name and version, without the fore/back tag. where becomes the
         * status, so an empty where produces an error event.
         */
        public static void reportLaunch(String where, String comName, String comVersion) {
            reportFlow(LAUNCH_ACTION, where, comName + "_" + comVersion);
        }

        public static void reportLoadSuccess(String comName, String comVersion) {
            reportFlow(LAUNCH_ACTION, LOAD_SUCCESS, comName + "_" + comVersion);
        }

        public static void reportLaunchStep(String step, String comName, String comVersion) {
            reportFlow(LAUNCH_ACTION, step, comName + "_" + comVersion);
        }
    }

    /**
     * 初始化时间打点
     */
    public static class InitTimeReport {

        private static final String PLATFORM_INIT_ACTION = "platform_init_time";

        private static final String COM_DISPATCH_ACTION = "com_dispatch_time";

        public static void reportPlatformInit(long plantformInitTime) {
            // The elapsed time itself becomes the status value, and no extra key is sent; for
            // example, 350 is sent as status "350".
            reportFlow(PLATFORM_INIT_ACTION, String.valueOf(plantformInitTime), null);
        }

        public static void reportComDispatch(long comDispatchTime) {
            reportFlow(COM_DISPATCH_ACTION, String.valueOf(comDispatchTime), null);
        }
    }

    /**
     * Event name for every reportFlow call; the caller's action goes under the name key and where
     * goes under the status key.
     */
    private static final String COM_FLOW_ACTION = "com_flow_action";

    private static final String NAME_KEY = "name";

    private static final String STATUS_KEY = "status";

    private static final String EXTRA_KEY = "extra";

    /**
     * Runs on the main thread via MAIN_HANDLER. When action or where is empty the event is still
     * sent, but it carries only extra=error, so an incomplete report still produces an event
     * marked as an error.
     */
    private static void reportFlow(final String action, final String where, final String detail) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(where)) {
                    map.put(NAME_KEY, action);
                    map.put(STATUS_KEY, where);
                    if (!TextUtils.isEmpty(detail)) {
                        map.put(EXTRA_KEY, detail);
                    }
                } else {
                    map.put(EXTRA_KEY, "error");
                }
                sendStat(COM_FLOW_ACTION, map);
            }
        });
    }

    private static final String FORE_TAG = "fore";

    private static final String BACK_TAG = "back";

    private static final String ERROR_TAG = "error";

    private static final String TAG = ComReport.class.getName();

    /**
     * Bound to the main looper; every report method posts here, so the report methods can be
     * called from any thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static final String PREFERENCES_NAME = "preferences_com_update";

    private static Preferences preferences = null;

    /**
     * Builds the Preferences on the first call using the app context. Later calls return the same
     * object, and the lock on ComReport keeps two threads from building it twice.
     */
    private static synchronized Preferences getPreferences() {
        if (preferences == null) {
            preferences = Preferences.build(AppContextHolder.getContext(), PREFERENCES_NAME);
        }
        return preferences;
    }

    private static void sendStat(String strAction, Map<String, String> args) {
        // Checked per event, so the same call site can report from either process.
        if (ProcessUtil.isMainProcess(AppContextHolder.getContext())) {
            StatisticsManager.getInstance().reportAction(strAction, args);
        } else {
            UpdateLogger.getInstance().reportActionWithArgs(strAction, args);
        }
    }

}
