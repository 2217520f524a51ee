/*
 * Records timed checkpoints for multi-step operations such as launch, location or route search,
 * keeping one tracker per page tag, and reports a finished sequence as a single statistics log. A
 * start point creates a MultiStepTimeTracker that holds a JSON step list and a traffic baseline.
 * Each passing point appends the gap since the previous step. The last point computes the total
 * cost, applies the span limits, closes out traffic and sends the tracker with cached device info
 * through LogStatisticsManager. Foreground, background and network callbacks split each tracker's
 * traffic into background, foreground Wi-Fi and foreground mobile totals, and calls for one tag
 * must run start, passing, last.
 */
package com.baidu.mapframework.statistics;

import android.net.TrafficStats;
import android.os.Build;
import android.os.SystemClock;

import com.baidu.platform.comapi.logstatistics.LogStatisticsManager;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该性能数据统计工具类用于统计多步骤过程的性能开销,包括页面启动耗时,定位耗时,搜索耗时等步骤型性能数据
 * 使用方法：设置埋点（一般在性能重要相关的代码处，如Activity的生命周期，定位完成处，搜索开始和返回处等）
 * 1.第一个埋点调用addStartPoint,这个会对页面对象建立一个数据追踪（tracker），并记录开始时间和从开机到现在的流量
 * 2.后面的追踪点调用addPassingPoint,记录步骤耗时、追踪点时间戳和从开机到现在的流量
 * 3.最后一个追踪点调用addLastPoint，除了记录该步骤耗时之外，记录整体耗时。并会把该tracker的所有信息组装成字符串发送出去
 */
public class PerformanceMonitorForMultiSteps {

    private LogStatisticsManager mLogStatics = null;               // 用户数据采集工具类对象

    private static PerformanceMonitorForMultiSteps sInstance = null; // 本实例

    /**
     * Keyed by pageTag, so different operations are tracked independently, and a second start
     * under the same tag replaces the first tracker.
     */
    private Map<String, MultiStepTimeTracker> trackerMaps = new HashMap<String, MultiStepTimeTracker>(); // 每一个pageTime对应特定id的页面，这些数据相互独立

    /**
     * Guards trackerMaps and tracker mutation in the start, passing, last, remove and traffic
     * paths.
     */
    private Object lock = new Object(); // 线程锁

    public static final String TAG = "BAIDUMAP_PERFM_MS";           // LOG TAG

    private static final int MAX_STARTUP_SPAN = 10000;                  // 启动耗时的最大允许值（毫秒），超过则丢弃
    /**
     * Equals 20000 ms and applies to every tag; LAUNCH_TIME is also checked against the 10000 ms
     * limit, so a launch must pass both.
     */
    private static final int MAX_TIME_SPAN = MAX_STARTUP_SPAN * 2;     // 其他项目整体耗时的最大允许值（毫秒），超过则丢弃
    private static String mCpuName = null;              // 设备的CPU名称
    private static String mCpuFreq = null;              // 设备的CPU频率
    private static String mTotalMem = null;             // 设备的总物理内存（RAM）
    /**
     * Set by the constructor and read by getJson, which omits every traffic field when it is
     * false.
     */
    private static boolean sbSupportFlax = false;       // true:支持流量统计 false：不支持流量统计

    /**
     * Stays -1 until calcMonitorFlax first refreshes it, and setFlax counts any value other than 1
     * as mobile traffic.
     */
    private static int latestNetType = -1;              // 监视流量用的变量，用于暂存网络类型
    /**
     * Starts as FORE_GROUND, so traffic sampled before any onBackground call is counted as
     * foreground.
     */
    private static int latestAppState = 1;              // 监视流量用的变量，用于暂存后台是否在前台的信息

    private static String DEVICE_INFO_NA = "N/A";   // 获取不到时的默认字符串

    private static final int BACK_GROUND = 0;                // 应用在后台
    private static final int FORE_GROUND = 1;                // 应用在前台

    private PerformanceMonitorForMultiSteps() {
        // 判断是否支持流量统计
        long latestRxBytes =  TrafficStats.getUidRxBytes(android.os.Process.myUid());
        long latestTxBytes =  TrafficStats.getUidTxBytes(android.os.Process.myUid());
        // TrafficStats returns -1 (UNSUPPORTED) when per-uid byte counts are unavailable, and one
        // missing counter is enough to disable all traffic tracking.
        sbSupportFlax = latestRxBytes != -1 && latestTxBytes != -1;
        LogUtil2.e(TAG, "getInstance.sbSupportFlax="+sbSupportFlax);
    }

    /**
     * 获得实例
     * @return 返回PerformanceMonitorForMultiSteps实例
     */
    public static PerformanceMonitorForMultiSteps getInstance() {
        // The JVM initializes HOLDER on the first call, so the instance is created lazily and
        // exactly once without explicit locking.
        return HOLDER.INSTANCE;
    }

    // 在需要添加第一个数据点的时候调用这个函数，如页面启动时刻
    // 如果该pageTag已经存在，函数会把之前的信息清理掉并重新开始
    // pageTag：   该追踪器的标签，用于区别不同追踪器对应的数据
    // stepName:   该数据点的名称，一般不设置
    // timestamp： 该数据点的时间戳
    public boolean addStartPoint(String pageTag, String stepName, long timestamp){
        if( pageTag == null ) {
            return false;
        }

        synchronized(lock) {
            MultiStepTimeTracker tracker = trackerMaps.get(pageTag);
            // Restarting an existing tag discards its earlier steps, comments and traffic instead
            // of merging with them.
            if(tracker != null) {
                LogUtil2.debug(TAG, "pageTag=" + pageTag + ", stepName=" + stepName + ", timestamp=" + timestamp + ". Already have Start. RESET!");
                removeTracker(pageTag);
            }
            tracker = new MultiStepTimeTracker();
            // Passing and last points reject a tracker whose start is 0 or negative; the helper
            // methods pass SystemClock.elapsedRealtime(), so all timestamps for a tag should come
            // from that clock.
            tracker.startTimestamp = timestamp;
            // The first step records cost 0, and its timestamp is the base for the next step's
            // cost.
            tracker.addStep(stepName,0,timestamp);

            // 设置流量相关初始值
            if(sbSupportFlax) {
                long latestRxBytes =  TrafficStats.getUidRxBytes(android.os.Process.myUid());
                long latestTxBytes =  TrafficStats.getUidTxBytes(android.os.Process.myUid());
                // Baseline that the first setFlax call subtracts from, so only traffic after the
                // start point is counted.
                tracker.setStartFlax(latestRxBytes,latestTxBytes);
            }

            // 输出LOG
            LogUtil2.debug(TAG, "pageTag=" + pageTag + ", stepName=" + stepName + ", timestamp=" + timestamp);

            trackerMaps.put(pageTag, tracker);
            return true;
        }
    }

    // 在需要添加第二个后续数据点的时候调用这个函数
    // pageTag：   该追踪器的标签，用于区别不同追踪器对应的数据
    // stepName:   该数据点的名称，一般会标记刚刚结束步骤的后续步骤名称
    // timestamp： 该数据点的时间戳
    // return:     是否添加成功
    public boolean addPassingPoint(String pageTag, String stepName, long timestamp){
        if( pageTag == null ) {
            return false;
        }
        synchronized(lock) {
            MultiStepTimeTracker tracker = trackerMaps.get(pageTag);

            // 判断该时间段是否对应应该存在pageTime，如不存在则代表调用顺序有问题
            if(tracker == null) {
                LogUtil2.debug(TAG, "pageTag=" + pageTag + ", stepName=" + stepName + ", timestamp=" + timestamp + " NO START. DROPPED!");
                removeTracker(pageTag);
                return false;
            }

            // 开始时间无效时丢弃数据
            if(tracker.startTimestamp <= 0){
                removeTracker(pageTag);
                return false;
            }

            // 根据列表最后一个点计算到这个点之间的时间差
            JSONObject lastJson;
            int nLength = tracker.steps.length();
            if(nLength > 0) {
                // Only the previous step's timestamp is used, so each step cost is measured from
                // the step before it, not from the start.
                lastJson = (JSONObject)tracker.steps.opt(nLength-1);
                long lastTimestamp = lastJson.optLong("timestamp");
                LogUtil2.debug(TAG, timestamp + "-" + lastTimestamp);
                // Example: previous step at 1000 and this point at 1250 give stepCost 250; a point
                // at 900 gives a negative value and drops the whole tracker.
                long stepCost = timestamp-lastTimestamp;
                // 上一个步骤还在进行，没有Add到本步骤的时候早到本步骤 stepCost<0,drop data
                if(stepCost < 0 ){
                    LogUtil2.e(TAG, "addPassingPoint: stepCost<0,drop data. pageTag=" + pageTag + ", stepName=" + stepName + ", timestamp=" + timestamp+"stepCost < 0!!!");
                    removeTracker(pageTag);
                    return false;
                }
                tracker.addStep(stepName,stepCost,timestamp);

                // 输出LOG
                LogUtil2.debug(TAG, "pageTag=" + pageTag + ", stepName=" + stepName + ", timestamp=" + timestamp);

                // The tag is already mapped to this same tracker, so put returns it and the method
                // reports true.
                return trackerMaps.put(pageTag, tracker)!=null;
            }else{
                // The step list is empty only if the start point's addStep failed, and such a
                // tracker is discarded.
                removeTracker(pageTag);
                return false;
            }
        }
    }

    // 在需要添加最后一个数据点的时候调用这个函数
    // 该函数会把本步骤的数据打印出来
    // pageTag：   该追踪器的标签，用于区别不同追踪器对应的数据
    // stepName:   该数据点的名称，一般会标记刚刚结束步骤的后续步骤名称
    // timestamp： 该数据点的时间戳
    // return:     是否添加并发送成功
    public boolean addLastPoint(String pageTag, String stepName, long timestamp){
        if( pageTag == null ) {
            return false;
        }
        MultiStepTimeTracker tracker;
        synchronized(lock) {
            // Only the lookup runs under the lock here, because addPassingPoint below takes the
            // lock itself.
            tracker = trackerMaps.get(pageTag);
        }
        if(tracker == null) {
            LogUtil2.debug(TAG, "pageTag=" + pageTag + ", stepName=" + stepName + ", timestamp=" + timestamp + " NO START. DROPPED!");
            removeTracker(pageTag);
            return false;
        }

        // 添加最后一个点
        if(!addPassingPoint(pageTag, stepName, timestamp)) {
            removeTracker(pageTag);
            LogUtil2.debug(TAG, "pageTag=" + pageTag + ", stepName=" + stepName + ", timestamp=" + timestamp + " ADD LAST POINT FAILED. DROPPED!");
            return false;
        }

        // 计算整体耗时
        long startTick = tracker.startTimestamp;
        // Example: start 1000 and last point 12500 give cost 11500, which passes the 20000 ms span
        // check but is dropped for LAUNCH_TIME because it exceeds 10000 ms.
        long cost = (timestamp - startTick);
        synchronized(lock) {
            tracker.setCost(cost);
        }

        // 开始时间无效或整体耗时超过MAX_TIME_SPAN时丢弃
        if(startTick <= 0 || cost > MAX_TIME_SPAN) {
            removeTracker(pageTag);
            LogUtil2.debug(TAG, "pageTag=" + pageTag + ", stepName=" + stepName + ", timestamp=" + timestamp + " TIME TOO LONG. DROPPED!");
            return false;
        }

        // 冷启动时间超过10秒的，直接丢弃
        if(pageTag.equals(MonitItem.LAUNCH_TIME) && cost > MAX_STARTUP_SPAN) {
            LogUtil2.debug(TAG, "pageTag=" + pageTag + ", stepName=" + stepName + ", timestamp=" + timestamp + " TIME TOO LONG. DROPPED!");
            removeTracker(pageTag);
            return false;
        }

        // 记录最后一个节点时的流量计算
        if(sbSupportFlax) {
            long latestRxBytes =  TrafficStats.getUidRxBytes(android.os.Process.myUid());
            long latestTxBytes =  TrafficStats.getUidTxBytes(android.os.Process.myUid());
            synchronized(lock) {
                // Closes out traffic since the tracker's last baseline, counted under the current
                // app state and network type.
                tracker.setFlax(latestRxBytes,latestTxBytes,latestAppState,latestNetType);
            }
        }

        // 发送该tracker的数据
        if( mLogStatics == null ){
            // Fetched lazily; if it is still null nothing is sent and false is returned, but the
            // tracker is still removed.
            mLogStatics = LogStatisticsManager.getInstance();
        }
        boolean result = false;
        synchronized(lock) {
            if( mLogStatics != null ){
                JSONObject jsD = new JSONObject();
                JSONObject jsS = new JSONObject();;
                try {
                    // 设备信息 & 统计信息
                    jsD.put("cpuname", getCpuName());
                    jsD.put("cpucorenum", getNumberOfCPUCores());
                    jsD.put("cpufreg", getCpuFreq());
                    jsD.put("totalmem", getTotalMemory());
                    jsD.put("track", tracker.getJson());
                    // The device and track object is serialized to a string and nested under
                    // "mstm", so the sent payload carries the track as a JSON string, not a nested
                    // object.
                    jsS.put("mstm",jsD.toString());

                    // 发送消息
                    LogUtil2.debug(TAG, "SEND: pageTag=" + pageTag + ",log=" + jsS.toString());
                    result = mLogStatics.addLog(2110, 1, pageTag, jsS.toString());
                    LogUtil2.debug(TAG, "SEND:"+ result);

                } catch (Exception e) {
                    // Any JSON or sending exception is reported as a failed send.
                    result = false;
                }
            }
        }

        // 该tracker已完成，清理掉
        removeTracker(pageTag);

        // The tracker has already been removed whether or not the send succeeded, so the next
        // operation for this tag needs a new start point.
        return result;
    }

    // 在需要添加描述注释的时候调用这个函数，如结果页种类等
    // trackerName 该追踪器的标签，用于区别不同追踪器对应的数据
    // key         描述信息的名称和字符串值
    // value       描述信息的名称和字符串值
    public boolean addComment(String trackerName, String key, String value){
        if(trackerName == null) {
            return false;
        }
        MultiStepTimeTracker tracker = trackerMaps.get(trackerName);
        if(tracker == null){
            LogUtil2.debug(TAG, "pageTag=" + trackerName + ", key=" + key + ", value=" + value + " NO START. DROPPED!");
            removeTracker(trackerName);
            return false;
        }
        // A repeated key replaces the earlier value in the tracker's comments object.
        return tracker.addComment(key,value);
    }

    // 删除指定的追踪器
    public void removeTracker(String trackerName) {
        synchronized(lock) {
            trackerMaps.remove(trackerName);
        }
    }

    // 用于设置应用在后台和前台来区分数据采集 主要用于监视流量 从后台进入前台 获取一次当前流量值
    public void onForeground(){
        // The app was in the background until now, so the traffic since the last sample is counted
        // as background before the state switches.
        calcMonitorFlax(BACK_GROUND);
        latestAppState = FORE_GROUND; // 保存当前状态 这个流量后期用
    }
    // 用于设置应用在后台和前台来区分数据采集 主要用于监视流量 从前台进入后台 获取一次当前流量值
    public void onBackground(){
        // Traffic since the last sample is counted as foreground, using the network type saved by
        // the previous sample.
        calcMonitorFlax(FORE_GROUND);
        latestAppState = BACK_GROUND; // 保存当前状态 这个流量后期用
    }

    // 用于监视流量 网络状态改变时 获取一次当前流量值
    public void onNetworkChanged(){
        // This counts under the current latestAppState, and the network type is
        // refreshed after counting.
        calcMonitorFlax(latestAppState);
    }

    // 把上次记录以来的流量按前后台状态累加到所有追踪器 并更新一次网络类型
    private void calcMonitorFlax(int bfg){
        try{
            if(sbSupportFlax && trackerMaps != null) {
                long latestRxBytes = TrafficStats.getUidRxBytes(android.os.Process.myUid());
                long latestTxBytes = TrafficStats.getUidTxBytes(android.os.Process.myUid());
                synchronized(lock) {
                    // Each tracker takes the difference from its own baseline and then moves its
                    // baseline to these counters.
                    for (MultiStepTimeTracker tracker : trackerMaps.values()) {
                        tracker.setFlax(latestRxBytes, latestTxBytes, bfg, latestNetType);
                    }
                }
                // The network type is refreshed when the segment just counted was foreground or
                // the stored state is background, so the next foreground segment uses a current
                // type.
                if(bfg == FORE_GROUND || latestAppState == BACK_GROUND){
                    // Parsed with Integer.valueOf; a parse failure lands in the catch below and
                    // keeps the old type.
                    latestNetType = Integer.valueOf(SysOSAPIv2.getInstance().getNetType());
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and not rethrown, and trackers already updated in this pass
            // keep their new baselines.
            LogUtil2.e(TAG, "calcMonitorFlax: " + e);
            e.printStackTrace();
        }
    }

    /**
     * 结果页面（路线/公交）创建完成的数据收集接口
     */
    public void addViewCreateEndPoint() {
        // Ends the route search tracker and sends it; the boolean result is ignored, so a missing
        // start is dropped without notice.
        this.addLastPoint(MonitItem.ROUTE_SEARCH_TIME, CommonName.ON_VIEW_CREATED_END,
                SystemClock.elapsedRealtime());
    }

    /**
     * 结果页面（路线/公交）请求发送的数据收集接口
     */
    public void addRequestSendPoint() {
        this.addPassingPoint(MonitItem.ROUTE_SEARCH_TIME, CommonName.REQ_SEND,
                SystemClock.elapsedRealtime());
    }

    /**
     * 骑行结果页面（路线）返回的数据收集接口
     */
    public void addBikeResponseBackPoint() {
        this.addPassingPoint(MonitItem.ROUTE_SEARCH_TIME, CommonName.RESP_BACK,
                SystemClock.elapsedRealtime());
        // If the passing point failed, the tracker has been removed and this comment is dropped
        // too.
        this.addComment(MonitItem.ROUTE_SEARCH_TIME, CommonName.ROUTE_TYPE, "BIKE");
    }

    /**
     * 步行结果页面（路线）返回的数据收集接口
     */
    public void addFootResponseBackPoint() {
        this.addPassingPoint(MonitItem.ROUTE_SEARCH_TIME, CommonName.RESP_BACK,
                SystemClock.elapsedRealtime());
        this.addComment(MonitItem.ROUTE_SEARCH_TIME, CommonName.ROUTE_TYPE, "FOOT");
    }

    /**
     * 公交结果页面（路线）返回的数据收集接口
     */
    public void addBusResponseBackPoint() {
        this.addPassingPoint(MonitItem.ROUTE_SEARCH_TIME, CommonName.RESP_BACK,
                SystemClock.elapsedRealtime());
        this.addComment(MonitItem.ROUTE_SEARCH_TIME, CommonName.ROUTE_TYPE, "BUS");
    }

    /**
     * 结果页面（路线）数据处理开始的埋点
     */
    public void addDataHandleStartPoint() {
        this.addPassingPoint(MonitItem.ROUTE_SEARCH_TIME,
                CommonName.ON_DATA_HANDLE_START, SystemClock.elapsedRealtime());
    }

    /**
     * 功能项
     */
    public static class MonitItem {
        /**
         * These values serve as pageTag keys and as the tag passed to addLog, and LAUNCH_TIME is
         * the only one given the 10000 ms limit.
         */
        public static final String LAUNCH_TIME              = "Perf_MS_LaunchTime";             // 启动
        public static final String ROUTE_SEARCH_TIME        = "Perf_MS_RouteSearchTime";        // 路线检索
        public static final String LOCATION_TIME            = "Perf_MS_LocationTime";           // 定位
        public static final String POI_SEARCH_TIME          = "Perf_MS_PoiSearchTime";          // Poi搜索
        public static final String SUG_TIME                 = "Perf_MS_SugTime";                // Suggestion联想
        public static final String LOCATION_TIME_ONLINE     = "Perf_MS_LocationTimeOnline";     // 定位在线
        public static final String LOCATION_TIME_OFFLINE    = "Perf_MS_LocationTimeOffline";    // 定位离线
    }

    /**
     * 埋点名称
     */
    public static class CommonName {
        /**
         * Used as step names and comment keys inside the sent track.
         */
        public static final String APP_ATTACH_BASE_CONTEXT  = "AppAttachBaseContext";      // 应用启动Attach
        public static final String APP_ON_CREATE            = "AppOnCreate";                // 应用onCreate
        public static final String APP_START_UP             = "AppStartUp";                 // 应用启动
        public static final String USER_TRIGGER             = "UserTrigger";                // 请求触发
        public static final String REQ_SEND                 = "RequestSend";                // 请求发送
        public static final String ON_DATA_HANDLE_START     = "ResultPageOnDataHandleStart";// 数据处理开始
        public static final String RESP_BACK                = "ResponseBack";               // 回包接收
        public static final String ON_CREATE_START          = "ResultPageOnCreateStart";    // 结果页面onCreate开始
        public static final String ON_CREATE_VIEW_START     = "OnCreateViewStart";          // 结果页面onCreateView开始
        public static final String START_FROM               = "StartFrom";                  // 启动来源
        public static final String DATA_MODEL_UPDATED       = "DataModelUpdated";           // 数据模型已更新
        public static final String ON_RESUME_END            = "ResultPageOnResumeEnd";      // 结果页面onResume完成
        public static final String ON_VIEW_CREATED_END      = "ResultPageCreateEnd";        // 结果页面创建完成
        public static final String POI_RESULT_TYPE          = "PoiResultType";              // Poi搜索结果展示的类型
        public static final String POI_LIST_RESULT           = "PoiListPage";               // Poi搜索结果展示的类型,列表
        public static final String POI_DETAIL_RESULT         = "PoiDetailPage";             // Poi搜索结果展示的类型,详情
        public static final String ROUTE_TYPE               = "RouteType";                  // 路线类型
        public static final String MAPS_ACTIVITY_ON_ATTACHED_TO_WINDOW   = "MapsActivityOnAttachedToWindow";    // 主界面Attached
        public static final String MAPS_FRAME_ON_CREATE_START           = "MapsFramePageOnCreateStart"; // 主界面onCreate
        public static final String MAPS_FRAME_ON_RESUME_END            = "MapsFramePageOnResumeEnd";   // 主界面onResume
    }

    // 计算设备的CPU频率
    public static String getCpuFreq() {
        // The result is cached after the first call, including "N/A" on failure, so the file is
        // read at most once per process.
        if( mCpuFreq == null ) {
            mCpuFreq = DEVICE_INFO_NA;
            BufferedReader br = null;
            try {
                FileReader fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
                br = new BufferedReader(fr);
                String text = br.readLine();
                // Example: a line "1800000" becomes 1800000 / 1E6F = 1.8 and is stored as "1.8".
                mCpuFreq = String.valueOf(Long.valueOf(text.trim()).longValue()/1E6F);
            } catch (Exception ignore) {
                LogUtil2.debug("" + ignore);
            } finally {
                closeQuietly(br);
            }
        }
        return mCpuFreq;
    }

    /**
     * Closing the BufferedReader also closes the FileReader it wraps; br is null when opening the
     * file failed, so there is nothing to close.
     */
    private static void closeQuietly(BufferedReader br) {
        if (br != null) {
            try {
                br.close();
            } catch (Exception ignore) {
            }
        }
    }

    // 获得设备的CPU名称
    public static String getCpuName() {
        if( mCpuName == null ) {
            mCpuName = DEVICE_INFO_NA;
            try {
                // Cached like the other device fields, so Build.CPU_ABI is read once.
                mCpuName = Build.CPU_ABI;
            } catch (Exception ignore) {
                LogUtil2.debug("" + ignore);
            }
        }
        return mCpuName;
    }

    // 获得设备的物理内存
    public static String getTotalMemory() {
        if( mTotalMem == null ) {
            mTotalMem = DEVICE_INFO_NA;
            BufferedReader br = null;
            try {
                FileReader fr = new FileReader("/proc/meminfo");
                br = new BufferedReader(fr);
                // Only the first line is read, e.g. "MemTotal:  3882304 kB" splits into
                // ["MemTotal:", "3882304", "kB"], and 3882304 / 1024 gives "3791".
                String[] array = br.readLine().split("\\s+");
                // A first line with fewer than two fields leaves the cached "N/A".
                if (array.length >= 2) {
                    long totalMem = Long.valueOf(array[1]) / 1024;
                    mTotalMem = String.valueOf(totalMem);
                }
            } catch (Exception ignore) {
                LogUtil2.debug("" + ignore);
            } finally {
                closeQuietly(br);
            }
        }
        return mTotalMem;
    }

    // 获得设备的CPU核心数
    public static String getNumberOfCPUCores() {
        // Not cached, so the CPU directory is listed again on each call.
        String mNumCores = DEVICE_INFO_NA;
        int sdk = Build.VERSION.SDK_INT;
        // At SDK level 10 or lower the method returns "N/A" without touching the file system.
        if (sdk > 10) {
            try {
                File dir = new File("/sys/devices/system/cpu/");
                // listFiles returns null when the directory cannot be read, and the resulting
                // NullPointerException is caught, leaving "N/A".
                File[] files = dir.listFiles(CPU_FILTER);
                int result = files.length;
                mNumCores = "" + result;
            } catch (SecurityException ignore) {
            } catch (NullPointerException ignore) {
            }
        }
        return mNumCores;
    }

    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            boolean isOK = false;
            String path = pathname.getName();
            // Accepts names made of "cpu" followed only by digits, such as "cpu0" or "cpu12", and
            // rejects entries like "cpufreq" or "cpuidle".
            if ( path.startsWith("cpu") ) {
                for ( int i = 3; i < path.length(); i++) {
                    if ( (path.charAt(i) < '0') || (path.charAt(i) > '9') ) {
                        return isOK;
                    }
                }
                isOK = true;
            }
            return isOK;
        }
    };

    /**
     * Holds one operation's data: the ordered JSON step list, free-form comments, the total cost
     * and the traffic baseline and totals; the outer class performs most mutations under its lock.
     */
    private static class MultiStepTimeTracker {
        private long startTimestamp;
        public long cost;
        /**
         * Byte counters at the last sample; each setFlax subtracts them and then replaces them.
         */
        public long latestRxBytes = 0;
        public long latestTxBytes = 0;
        /**
         * Running totals split by app state and network type, and each sample adds its delta to
         * exactly one of them.
         */
        public long bg_flax = 0;
        public long fg_wifi_flax = 0;
        public long fg_mobile_flax = 0;
        public JSONArray steps = new JSONArray();
        public JSONObject comments = new JSONObject();

        public MultiStepTimeTracker() {
        }

        public void setCost(long totalCost) {
            cost = totalCost;
        }
        /**
         * Each step is a JSON object with stepName, stepCost and timestamp appended in call order;
         * a null stepName leaves that key out of the object.
         */
        public boolean addStep(String stepName, long setpCost, long timestamp) {
            JSONObject step = new JSONObject();
            try {
                step.put("stepName", stepName);
                step.put("stepCost", setpCost);
                step.put("timestamp", timestamp);
                steps.put(step);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        public JSONObject getJson() {
            JSONObject js = new JSONObject();
            try {
                js.put("steps", steps);
                js.put("comments", comments);
                js.put("cost", cost);
                if(sbSupportFlax){
                    js.put("bg_flax",bg_flax);
                    js.put("fg_wifi_flax",fg_wifi_flax);
                    js.put("fg_mobile_flax",fg_mobile_flax);
                    // sum_flax is the plain total, e.g. 100 background, 300 Wi-Fi and 50 mobile
                    // bytes give 450.
                    js.put("sum_flax",bg_flax+fg_wifi_flax+fg_mobile_flax);
                }
            } catch (Exception e) {
                LogUtil2.debug(TAG, "pageTag=" + steps.toString() + ", comments=" + comments + " NO START. DROPPED!");
                e.printStackTrace();
                // A null result is put under "track" by addLastPoint, and org.json drops a key
                // whose value is null.
                js = null;
            }
            return js;
        }

        public boolean addComment(String key, String value) {
            try {
                comments.put(key, value);
            } catch (Exception e) {
                LogUtil2.debug(TAG,""+e);
                return false;
            }
            return true;
        }

        public boolean setStartFlax(long rx_flax,long tx_flax){
            latestRxBytes = rx_flax;
            latestTxBytes = tx_flax;
            return true;
        }

        // 计算两次之间的流量
        public boolean setFlax(long rx_flax,long tx_flax,int bfg,int nettype){
            try {
                // Example: baseline 5000 rx and 2000 tx, new readings 8000 and 2600 give (3000) +
                // (600) = 3600 bytes for this segment.
                long cost_flax = (rx_flax - latestRxBytes) + (tx_flax - latestTxBytes);
                // A state other than BACK_GROUND or FORE_GROUND adds to no total, but the baseline
                // still moves forward.
                if(bfg == BACK_GROUND) {
                    bg_flax += cost_flax;
                }else if(bfg == FORE_GROUND){
                    // A nettype of 1 goes into fg_wifi_flax; any other value, including the
                    // initial -1, goes into fg_mobile_flax.
                    if(nettype == 1){
                        fg_wifi_flax += cost_flax;
                    }else{
                        fg_mobile_flax += cost_flax;
                    }
                }

                // Moving the baseline keeps the next sample from counting the same bytes twice.
                latestRxBytes = rx_flax;
                latestTxBytes = tx_flax;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }

    // 单例持有者
    private static final class HOLDER {
        private static final PerformanceMonitorForMultiSteps INSTANCE = new PerformanceMonitorForMultiSteps();
    }
}
