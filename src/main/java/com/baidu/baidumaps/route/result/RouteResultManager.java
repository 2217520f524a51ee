/*
 * Singleton Observable that receives messages from the navigation engine. It turns their protobuf
 * payloads into stored search results and notifies observers with an integer result type, or with
 * 0 for an error. dispatchMessage is the entry point. For some codes it first queues a background
 * statistics report. Then, depending on msg.what, it parses route data on a cached executor
 * through fetchRouteResult, records an error, dismisses the progress dialog, or forwards the
 * message itself to observers. Parsed results go into SearchResolver under a result type, with the
 * class name in slot 0 and the message in slot 1. Error codes are shared with RouteSearchManager
 * and also kept in lastErrorCode.
 */
package com.baidu.baidumaps.route.result;

import android.os.Bundle;
import android.os.Message;

import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.control.NavCommonFuncController;
import com.baidu.baidunavis.control.NavLogUtils;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.TrafficPois;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.statistics.UserdataLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.search.convert.PoiPBConverter;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.List;
import java.util.Observable;

public class RouteResultManager extends Observable {
    private static RouteResultManager sInstance = null;

    /**
     * Holds the last error code, either formatted or set explicitly. It is updated together with
     * RouteSearchManager.errorCode before observers receive 0.
     */
    public int lastErrorCode = 0;

    public static RouteResultManager getInstance() {
        if (sInstance == null) {
            sInstance = new RouteResultManager();
        }
        return sInstance;
    }

    public void removeAllObservers() {
        deleteObservers();
    }

    /**
     * Routes one engine message by its what code. For codes 1002, 1003 and 1021, a plan-status
     * report is queued on the cached executor independently of the switch below. As a result, 1002
     * both reports and fetches results.
     */
    public void dispatchMessage(Message msg) {
        //根据plan返回的方案状态上报算路方案状态
        if (msg.what == 1002
                || msg.what == 1003
                || msg.what == 1021) {
            BMExecutorsManager.CACHED_EXECUTOR_SERVICE.execute(new Runnable() {
                @Override
                public void run() {
                    RoutePlanStatsReporter reporter = new RoutePlanStatsReporter();
                    reporter.reportPlanStatusFromNavi();
                }
            });
        }
        // Codes 1003 and 1021 both format and record the error, while 1031 only closes the
        // progress dialog. Unlisted codes are ignored.
        switch(msg.what) {
            case 1002:
            case 1004:
            case 1010:
            case 1020:
                // Marks the end of the network phase and the start of the parsing phase in the
                // performance monitor.
                PerformanceMonitor.getInstance().addEndTime("ROUTE_SEARCH:NET", System.currentTimeMillis());
                PerformanceMonitor.getInstance().addStartTime("ROUTE_SEARCH:PRASE", System.currentTimeMillis());
                // A fresh copy of what, obj and arg1 is handed to the background task, which reads
                // it after dispatchMessage has returned. Android may recycle the original message
                // once handling finishes.
                Message routeMsg = new Message();
                routeMsg.what = msg.what;
                routeMsg.obj = msg.obj;
                routeMsg.arg1 = msg.arg1;
                fetchRouteResult(routeMsg);
                break;
            case 1003:
                handleRouteError(msg.arg1);
                break;
            case 1021:
                handleRouteError(msg.arg1);
                break;
            case 1031:
                MProgressDialog.dismiss();
                break;
            case 3010:
                // setChanged must precede notifyObservers, otherwise Observable skips the
                // notification. These cases pass the whole Message as the argument.
                setChanged();
                notifyObservers(msg);
                break;
            case 3020:
                LogUtil2.e("DrivingMode", "Route New Refresh!");
                // Unlike the route cases, parsing here runs on the calling thread. Both branches
                // make the same call, so any list whose first or second entry is non-null is
                // handled, and handleCarsResult then searches it for a Cars message.
                List<MessageMicro> messages = extractPbList(msg, "pb_data");
                // The refresh reason is passed as handleCarsResult's msgwhat argument, where 2
                // selects type 30.
                int reason = getRefreshReason(msg);
                if (messages != null && messages.size() > 1 && messages.get(1) != null) {
                    handleCarsResult(messages, reason);
                } else if (messages != null && messages.size() > 0 && messages.get(0) != null) {
                    handleCarsResult(messages, reason);
                }
                break;
            case 3030:
                LogUtil2.e("DrivingMode", "Driving Mode CalcRoute Success !");
                setChanged();
                notifyObservers(msg);
                break;
            case 3040:
                LogUtil2.e("DrivingMode", "Driving Mode Exit !");
                setChanged();
                notifyObservers(msg);
                break;
            case 3050:
                setChanged();
                notifyObservers(msg);
                break;
            case 3060:
                setChanged();
                notifyObservers(msg);
                break;
            default:
                break;
        }
    }

    /**
     * Extraction and parsing run on the cached executor. A list with a non-null first or second
     * entry goes to handleRouteResult. An empty or unparsable payload posts handleRouteError
     * through ThreadUtil.post, except for codes 1010 and 1004, which end without any notification.
     */
    private void fetchRouteResult(final Message msg) {
        BMExecutorsManager.CACHED_EXECUTOR_SERVICE.execute(new Runnable() {
            @Override
            public void run() {
                List<MessageMicro> list = extractPbList(msg, "pb_data");
                if (list != null && list.size() > 1 && list.get(1) != null) {
                    handleRouteResult(list, msg.what);
                } else if (list != null && list.size() > 0 && list.get(0) != null) {
                    handleRouteResult(list, msg.what);
                } else {
                    if(msg.what != 1010
                        && msg.what != 1004) {
                        //算路失败的情况
                        ThreadUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                handleRouteError(msg.arg1);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 处理算路失败流程
     */
    private void handleRouteError(int errCode) {
        // Converts the raw engine code through NavCommonFuncController before storing it in
        // RouteSearchManager and lastErrorCode. Observers then receive 0, a value that none of the
        // result types set in this class use.
        errCode = NavCommonFuncController.getInstance().getFormatErrorCode(errCode);
        RouteSearchManager.getInstance().errorCode = errCode;
        lastErrorCode = errCode;
        setChanged();
        notifyObservers(0);
    }

    /**
     * 根据错误码获取算路错误信息
     */
    public String getErrorMessage(int errCode) {
        // Only the remainder modulo 10000 selects the text, so 10419 and 419 both map to the "too
        // close" message. A negative code keeps its sign under %, so -419 falls through to the
        // default, as do 0 and any unlisted remainder.
        String msg = "";
        switch (errCode % 10000) {
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 5031:
                msg = "网络异常，尝试联网线路规划失败";
                break;
            case 450:
            case 606:
                msg = "网络未连接，请检查网络设置后重试";
                break;
            case 419:
            case 5002:
                msg = "起点终点太近，建议使用步行方案";
                break;
            case 5000:
                msg = "请设置完整的起终点";
                break;
            case 5001:
                msg = "节点输入有误";
                break;
            case 5100:
                msg = "检索失败";
                break;
            case 5030:
                msg = "网络不可用";
                break;
            case 5050:
                msg = "目前未搜索到结果";
                break;
            case 5200:
                msg = "获取地理位置失败";
                break;
            case 5201:
                msg = "定位服务未开启";
                break;
            case 5054:
                msg = "上次算路取消了，需要等一会";
                break;
            case 5055:
                msg = "行政区域数据没有";
                break;
            case 9000:
                msg = "暂不支持该区域";
                break;
            default:
                msg = "未搜索到结果";
                break;
        }
        return msg;
    }

    /**
     * 从消息的Bundle中解析出pb结果列表
     */
    private List<MessageMicro> extractPbList(Message msg, final String naviBundleKey) {
        // Returns null when the bundle lacks the key, holds null bytes, or fails to parse. msg.obj
        // must be a non-null Bundle, because it is cast and used without a check.
        List<MessageMicro> list = null;
        Bundle bundle = (Bundle)msg.obj;
        if (bundle.containsKey(naviBundleKey)) {
            byte[] data = bundle.getByteArray(naviBundleKey);
            if(data != null){
                try {
                    list = ProtobufUtils.getMessageLiteList(data);
                } catch (IOException e) {
                    list = null;
                }
            }
        }
        return list;
    }

    private void handleRouteResult(List<MessageMicro> list, int msgwhat) {
        PoiResult poiResult = null;
        TrafficPois trafficPois = null;
        Cars cars = null;

        // Stops at the first PoiResult, TrafficPois or Cars message, so at most one of the three
        // variables is set even if the list carries several kinds.
        for (MessageMicro msg : list) {
            if (msg instanceof PoiResult) {
                poiResult = (PoiResult) msg;
                break;
            }else if(msg instanceof TrafficPois){
                trafficPois = (TrafficPois)msg;
                break;
            }else if (msg instanceof Cars) {
                cars = (Cars) msg;
                break;
            }
        }

        NavLogUtils.e("setResultData", " MSG_NAVI_ROUTE_PLAN_RESULT" +
            "====cars: " + cars + "  poiResult: " + poiResult);

        // Traffic POIs are stored as result type 3 and passed, along with the converted address
        // list, to RouteSearchUtils2.showTrafficPois. Observers are then told 3 on the posted
        // thread.
        if(trafficPois != null){
            int resultType = 3;
            AddrListResult addrListResult = PoiPBConverter.convertAddressListResult(trafficPois);
            SearchResolver.getInstance().insertSearchResultByType(resultType, trafficPois.getClass().getCanonicalName(), 0);
            SearchResolver.getInstance().insertSearchResultByType(resultType, trafficPois, 1);

            RouteSearchUtils2.showTrafficPois(trafficPois, addrListResult);
            // setChanged runs here on the worker thread, while notifyObservers runs later in the
            // posted task. The flag set here is what allows that later notification to go out.
            setChanged();
            final int resultType2 = resultType;
            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    notifyObservers(resultType2);
                }
            });
        }

        if (poiResult != null) {
            // The POI result is handed to RouteSearchManager rather than SearchResolver, and
            // observers receive type 1.
            RouteSearchManager.getInstance().setPoiResult(poiResult);
            setChanged();
            final int resultType1 = 1;
            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    notifyObservers(resultType1);
                }
            });
        }

        if (cars != null) {
            // The result type defaults to 18. Code 1010 switches it to 28 and 1004 to 34, and both
            // copy option and walkinf from the saved type-18 route. Either returns with no
            // notification when no such route is stored.
            int resulttype = 18;
            //沿用已保存方案（类型18）的option与walkinf
            if(msgwhat == 1010){
                resulttype = 28;
                // Any exception while reading or copying the saved route also ends handling
                // silently.
                try {
                    Cars route1 = (Cars)SearchResolver.getInstance().queryMessageLiteResult(18);
                    if (route1 == null) {
                    	return;
                    }
                    cars.setOption(route1.getOption());
                    cars.getContent().setWalkinf(route1.getContent().getWalkinf());
                } catch (Exception e) {
                	return;
                }
            }else if(msgwhat == 1004){
                resulttype = 34;
                Cars route1 = (Cars)SearchResolver.getInstance().queryMessageLiteResult
                        (18);
                if (route1 == null) {
                    return;
                }
                cars.setOption(route1.getOption());
                cars.getContent().setWalkinf(route1.getContent().getWalkinf());

                //将新结果中的长途信息替换到已保存的方案中
                if (cars.getContent() != null) {
                    int length = cars.getContent().getLongDistanceInfoCount();
                    if (route1 != null && route1.getContent() != null && length > 0) {
                        route1.getContent().clearLongDistanceInfo();
                        for (int i = 0; i < length; i++) {
                            Cars.Content.LongDistanceInfo longDistanceInfo = cars
                                    .getContent().getLongDistanceInfo(i);
                            if (longDistanceInfo != null) {
                                route1.getContent().addLongDistanceInfo(
                                        longDistanceInfo);
                            }
                        }
                    }
                }
                RouteSearchUtils2.showCarsResult(route1, null);
            }else{
                RouteSearchUtils2.showCarsResult(cars, null);
            }

            // Stored with the class name in slot 0 and the message in slot 1 under the chosen
            // type, matching the traffic branch, before the posted notification.
            SearchResolver.getInstance().insertSearchResultByType(resulttype, cars.getClass().getCanonicalName(), 0);
            SearchResolver.getInstance().insertSearchResultByType(resulttype, cars, 1);

            setChanged();
            final int resultType = resulttype;
            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    notifyObservers(resultType);
                }
            });
        }
    }

    /**
     * 处理智导路线
     */
    private void handleCarsResult(List<MessageMicro> list,int msgwhat) {
        // Unlike handleRouteResult, this runs and notifies synchronously on the caller's thread.
        // msgwhat carries the refresh reason: 2 gives type 30, and any other value gives 29. If no
        // Cars message is present, nothing is stored or notified.
        Cars cars = null;
        int resulttype = 29;
        for(MessageMicro msg:list){
            if(msg instanceof Cars){
                cars = (Cars)msg;
                break;
            }
        }
        if(cars!=null){
            if(msgwhat==2){
                resulttype  = 30;
            }else{
                resulttype = 29;
            }
            SearchResolver.getInstance().insertSearchResultByType(resulttype, cars.getClass().getCanonicalName(), 0);
            SearchResolver.getInstance().insertSearchResultByType(resulttype, cars, 1);
            RouteSearchUtils2.showCarsResult(cars, null);

            setChanged();
            notifyObservers(resulttype);
        }
    }

    /**
     * 通知观察者结果
     */
    public void notifyResult(int resultWhat) {
        // Pushes an arbitrary result code to observers, synchronously on the calling thread.
        setChanged();
        notifyObservers(resultWhat);
    }

    /**
     * 设置错误信息
     */
    public void setErrorCode(int errorCode){
        // Stores the code as given, without the formatting that handleRouteError applies, and then
        // notifies observers with 0.
        RouteSearchManager.getInstance().errorCode = errorCode;
        lastErrorCode = errorCode;
        setChanged();
        notifyObservers(0);
    }

    /**
     * 获取智导重算原因
     */
    private int getRefreshReason(Message msg) {
        // Defaults to 2 when obj is not a Bundle. When obj is a Bundle without the key, getInt
        // returns 0, so the type-29 path is taken.
        int reason = 2;
        if (msg.obj != null && (msg.obj instanceof Bundle)) {
            Bundle bundle = (Bundle) msg.obj;
            reason = bundle.getInt("route_refresh_reason");
        }
        return reason;
    }

    /**
     * Builds one prcS statistics record from the engine's plan-status bundle. The status, cost
     * time, error code and an offline-data flag are each added as arguments before addRecord is
     * called.
     */
    public class RoutePlanStatsReporter {
        public static final int STATUS_OK = 1;
        /**
         * 状态未知
         */
        public static final int STATUS_UNKNOWN = -1;

        private static final String RECORD_PLAN_RESULT = "prcS";
        private static final String ARG_STATUS = "sta";

        private static final int NET_UNKNOWN = -1;
        private static final int NET_MODE_GROUP_1 = 1;
        private static final int NET_MODE_GROUP_2 = 2;
        private static final int NET_MODE_GROUP_3 = 3;

        /**
         * Values written under sta: 4 for success in net modes 0 or 2; 1 for success in modes 1 or
         * 3 and for any 419 failure; 5 for failure in modes 0 or 2; 2 for failure in modes 1 or 3;
         * and -1 for any other mode.
         */
        private static final int STA_ONLINE_SUCCESS = 4;
        private static final int STA_OFFLINE_FAIL = 5;
        private static final int STA_OTHER_FAIL = 6;

        private static final String ARG_TIME = "tm";
        private static final String ARG_OFFLINE = "offline";

        private static final int FLAG_HAS_OFFLINE = 1;
        private static final int FLAG_NO_OFFLINE = 0;

        private static final String ARG_ERROR = "err";

        public RoutePlanStatsReporter(){
        }

        private void reportPlanStatusFromNavi() {
            Bundle bnStsData = BaiduNaviManager.getInstance().getRoutePlanStatusInfo();
            reportPlanStatus(bnStsData);
        }

        /**
         * Nothing is recorded for a null bundle. Missing keys read as false or 0 through Bundle
         * defaults, so an empty bundle logs a failure in net mode 0, with status 5 and error 0.
         */
        public void reportPlanStatus(Bundle statusData) {
            if (statusData != null) {

                boolean isSucc = statusData.getBoolean("result");
                int errorCode = statusData.getInt("failed_type");
                int netmode = statusData.getInt("netmode");
                boolean hasOffline = statusData.getBoolean("has_offline_data");
                long costTime = statusData.getLong("time");

                if (isSucc) {
                    switch (netmode) {
                        case 0:
                        case 2:
                            UserdataLogStatistics.getInstance().addArg(ARG_STATUS, STA_ONLINE_SUCCESS);
                            // Success zeroes the reported error code only for known net modes; an
                            // unknown mode keeps whatever failed_type held.
                            errorCode = 0;
                            break;
                        case 1:
                        case 3:
                            UserdataLogStatistics.getInstance().addArg(ARG_STATUS, STATUS_OK);
                            errorCode = 0;
                            break;
                        default:
                            UserdataLogStatistics.getInstance().addArg(ARG_STATUS, STATUS_UNKNOWN);
                            break;
                    }
                } else {
                    /**
                     * 错误码为419（起终点较近）
                     */
                    if (419 == (errorCode % 10000)) {
                        UserdataLogStatistics.getInstance().addArg(ARG_STATUS, STATUS_OK);
                    } else {
                        switch (netmode) {
                            case 0:
                            case 2:
                                UserdataLogStatistics.getInstance().addArg(ARG_STATUS, STA_OFFLINE_FAIL);
                                break;
                            case 1:
                            case 3:
                                UserdataLogStatistics.getInstance().addArg(ARG_STATUS, 2);
                                break;
                            default:
                                UserdataLogStatistics.getInstance().addArg(ARG_STATUS, STATUS_UNKNOWN);
                                break;
                        }

                    }
                }

                // Cost time is added as a decimal string, so 1500 becomes "1500", while the other
                // arguments are added as ints.
                UserdataLogStatistics.getInstance().addArg(ARG_TIME, "" + costTime);
                UserdataLogStatistics.getInstance().addArg(ARG_ERROR, errorCode);
                UserdataLogStatistics.getInstance().addArg(ARG_OFFLINE,
                        hasOffline ? FLAG_HAS_OFFLINE : FLAG_NO_OFFLINE);
                UserdataLogStatistics.getInstance().addRecord(RECORD_PLAN_RESULT);
            }
        }

    }
}
