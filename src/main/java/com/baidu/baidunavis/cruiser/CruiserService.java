/*
 * A bound service that lets clients start, stop and query the cruiser through the ICruiserService
 * binder returned from onBind. A start request first makes sure the base navigation engine is
 * initialized, asynchronously through a listener if it is not yet. innerStart then posts MSG_START
 * to a main-looper handler, which records a statistics event and asks the navigation manager to
 * launch the cruiser. A stop request posts MSG_STOP, which clears the launch flag and stops the
 * cruiser if it is running. The static flags isRunning and needLaunch are shared with other
 * classes; the controller's listener sets isRunning when a cruise begins or ends.
 */
package com.baidu.baidunavis.cruiser;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.control.NavLogUtils;
import com.baidu.baidunavis.cruiserservice.aidl.ICruiserService;
import com.baidu.baidunavis.tts.BaseTTSPlayer;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.mapframework.MapAppStatus;
import com.baidu.navisdk.ui.cruise.BCruiserForService;
import com.baidu.navisdk.ui.cruise.IBCruiserSeviceListener;
import com.baidu.platform.comapi.stats.StatisticsManager;

import java.lang.ref.WeakReference;

/**
 *
 * 电子狗启动服务.
 */
public class CruiserService extends Service {

    /**
     * Message codes for MyHandler, so start and stop requests from binder threads run one at a
     * time on the main thread.
     */
    private static final int MSG_START = 11;
    private static final int MSG_STOP = 12;

    private static String preset_mz_custom_cruiser_lanuch = "preset_mz_custom_cruiser_lanuch";

    /**
     * Set by the controller's listener and overwritten by each isCruiserServiceRunning query, so
     * it reflects whichever of the two wrote last.
     */
    public static boolean isRunning = false;
    /**
     * Mirrors the value last pushed to needLaunchCruiser, so innerStop pushes false only when true
     * was pushed before.
     */
    private static boolean needLaunch = false;
    public static boolean isBNCruiserFragmentTop = false;

    private Context context;

    // 内部类
    private static class MyHandler extends Handler {

        // 使用弱引用避免内存泄露
        WeakReference<Context> mContextReference;

        /**
         * The handler is bound to the main looper, so messages run there whichever thread posts
         * them. The context is held weakly, so a queued message does not keep a destroyed service
         * alive.
         */
        MyHandler(Context context) {
            super(Looper.getMainLooper());
            mContextReference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START:
                    // 处理接收到的消息
                    Context context = mContextReference.get();
                    // If the service has been collected, context is null here and start still
                    // passes it on unchanged.
                    start(context);
                    break;
                case MSG_STOP: // 处理接收到的消息
                    innerStop();
                    break;
                default:
                    break;
            }
        }
    }

    private MyHandler handler;

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same stub instance.
        return mClient;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        handler = new MyHandler(context);
        // A launch is flagged and the listener registered at creation, before any start call
        // arrives.
        needLaunch = true;
        BCruiserForService.getInstance().needLaunchCruiser(needLaunch);
        BCruiserForService.getInstance().setIBCruiserSeviceListener(ibCruiserSeviceListener);
        NavLogUtils.e("CruiserService onCreate");
    }

    @Override
    public void onDestroy() {
        NavLogUtils.e("CruiserService onDestroy");
        synchronized (this) {
            // The handler is cleared under the same lock that obtainHandler takes, and a later
            // binder call builds a new one through checkHandler.
            handler = null;
        }
        destroyCruiser();
        ibCruiserSeviceListener = null;
        super.onDestroy();
    }


    /**
     * Static, so it needs no service instance. innerStop runs before release because it still
     * calls getInstance on the cruiser object.
     */
    public static void destroyCruiser() {
        innerStop();
        BCruiserForService.release();
    }

    private static void innerStop() {
        if (needLaunch) {
            needLaunch = false;
            BCruiserForService.getInstance().needLaunchCruiser(needLaunch);
        }
        // Stops only when isRunning is true, so a stale false from the listener or the last query
        // skips the stop.
        if (isRunning) {
            stop();
        }
    }

    /**
     * needStart decides whether innerStart follows a successful init. On failure a START_FAILED
     * broadcast is sent and nothing retries.
     */
    private void initEngine(final boolean needStart) {
        // 如果引擎没有初始化，就初始化引擎
        if (!BaiduNaviManager.sIsBaseEngineInitialized) {
            NavLogUtils.e("开始初始化导航引擎");
            BaiduNaviManager.getInstance().initBaseEngineForCruiserService(this, new NaviEngineInitListener() {
                @Override
                public void engineInitSuccess() {
                    NavLogUtils.e("导航引擎初始化成功Success");
                    if (needStart) {
                        innerStart();
                    }
                }

                @Override
                public void engineInitStart() {
                    NavLogUtils.e("导航引擎正在初始化");
                }

                @Override
                public void engineInitFail() {
                    NavLogUtils.e("导航引擎初始化失败Fail");
                    BCruiserForService.sendBroadcast(context, "CRUISER_SERVICE_ACTION_START_FAILED");
                }
            });
        } else {
            NavLogUtils.e("导航引擎初始化成功Success");
            if (needStart) {
                innerStart();
            }
        }
    }

    /**
     * Returns -1 while navigation is in progress, 0 when a start message was queued, and 1 when
     * the cruiser is already running. For example, with no navigation and isRunning true the
     * result stays 1. The launch flag and listener are set in all three cases.
     */
    private int innerStart() {
        int result = 1;
        needLaunch = true;
        BCruiserForService.getInstance().needLaunchCruiser(needLaunch);
        BCruiserForService.getInstance().setIBCruiserSeviceListener(ibCruiserSeviceListener);
        NavLogUtils.e("地图状态：" + MapAppStatus.hasViaPoint());

        if (BaiduNaviManager.getInstance().isNaviBegin()) {// 导航中
            result = -1;
        } else if (!isRunning) {
            // The launch is queued rather than run here, so 0 means the start was posted, not that
            // it completed.
            obtainHandler().sendEmptyMessage(MSG_START);
            result = 0;
        } else {
            NavLogUtils.e("电子狗服务已经启动了");
        }
        return result;

    }

    /**
     * Rebuilds the handler after onDestroy has nulled it, falling back to the service itself as
     * context.
     */
    private void checkHandler() {
        if (handler == null) {
            if (context == null) {
                context = this;
            }
            handler = new MyHandler(context);
        }
    }

    /**
     * Synchronized on the service instance, the same monitor onDestroy locks while clearing the
     * handler.
     */
    private synchronized MyHandler obtainHandler() {
        checkHandler();
        return handler;
    }

    /**
     * Static so MyHandler can call it with the context it holds weakly.
     */
    private static void start(Context context) {
        StatisticsManager.getInstance().addEvent(preset_mz_custom_cruiser_lanuch);
        BaiduNaviManager.getInstance().launchCruiserService(context, false);
    }


    public static void stop() {
        BaiduNaviManager.getInstance().stopCruiserService();
    }


    IBCruiserSeviceListener ibCruiserSeviceListener = new IBCruiserSeviceListener() {
        @Override
        public void playBoardCast(String action) {
            // Speaks only when the TTS init state equals 2. START_SUCCESS and unmatched actions
            // leave result empty, so nothing is played.
            if (BaseTTSPlayer.getInstance().getInitState() == 2) {
                // 本地引导
                String result = "";
                if (action.equals("CRUISER_SERVICE_ACTION_GPS_NOT_OPEN")) {
                    result = "GPS没有打开";
                } else if (action.equals("CRUISER_SERVICE_ACTION_GPS_UNAVAILABLE")) {
                    result = "GPS信号弱";
                } else if (action.equals("CRUISER_SERVICE_ACTION_NO_NET_NO_DATA")) {
                    result = "无网络且无地图数据";
                } else if (action.equals("CRUISER_SERVICE_ACTION_START_SUCCESS")) {
                    // 启动成功时不播报
                } else if (action.equals("CRUISER_SERVICE_ACTION_START_FAILED")) {
                    result = "电子狗启动失败";
                } else if (action.equals("CRUISER_SERVICE_ACTION_STOP")) {
                    result = "电子狗已关闭";
                }
                if (!TextUtils.isEmpty(result)) {
                    BaseTTSPlayer.getInstance().playTTSText(result, false);
                }
            }
        }
    };


    private ICruiserService.Stub mClient = new ICruiserService.Stub() {

        @Override
        public void stopCruiserService() throws RemoteException {
            obtainHandler().sendEmptyMessage(MSG_STOP);
        }

        @Override
        public int startCruiserService() throws RemoteException {
            // While the engine is still initializing this returns 0 at once. The real outcome
            // comes later through innerStart or the failure broadcast, so 0 does not tell the two
            // cases apart.
            int result = 0;
            if (!BaiduNaviManager.sIsBaseEngineInitialized) {
                NavLogUtils.e("引擎未初始化，正在初始化引擎");
                initEngine(true);
            } else {
                result = CruiserService.this.innerStart();
            }

            return result;
        }

        /**
         * 是否开启了电子狗.
         */
        @Override
        public boolean isCruiserServiceRunning() throws RemoteException {
            try {
                // Any exception from the cruiser object counts as not running.
                isRunning = BCruiserForService.getInstance().isRouteCruiseBegin();
            } catch (Exception e) {
                e.printStackTrace();
                isRunning = false;
            }

            return isRunning;
        }
    };

}
