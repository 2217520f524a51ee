/*
 * Measures this app's network usage per session and reports it through StatisticsService.
 * Whole-app TCP bytes from TrafficStats are split into Wi-Fi and mobile by crediting each delta to
 * the network type in force before a connectivity change, while callers add per-category request
 * and response bytes through saveTypedDataInSession. sessionStart must run first because it sets
 * the context, preferences and byte baseline the rest rely on. On pause a snapshot goes to
 * SharedPreferences and a delayed main-looper message is queued; if it fires, figures are reported
 * and cleared, while onApplicationResume cancels it and reports any stale snapshot.
 */
package com.baidu.tuan.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class TrafficStatsManager {

  private static final String TAG = "TrafficStats";

  /**
   * Delay in milliseconds after onApplicationPause before the queued message reports and clears
   * the figures; checkTempSaveLog uses the same span to decide whether a saved snapshot is stale.
   */
  private static final int EXPIRE_MS = 10000; // 进入后台后一段时间内，没有从后台监听到resume事件，则上报本地缓存数据

  /**
   * The only message what-value used; sessionStop and onApplicationResume remove it by this value
   * to cancel a pending background report.
   */
  private static final int MSG_TEMP_SAVE_LOG = 1000; // 临时保存本地未上报日志消息

  private static TrafficStatsManager INSTANCE;

  public static String TYPE_COMPONENT = "component";
  public static String TYPE_BUSINESS_LOGIC = "business_logic";
  public static String TYPE_PIC = "pic";
  public static String TYPE_RECORD = "record";

  private TrafficStatsHandler handler = new TrafficStatsHandler(Looper.getMainLooper());
  private StatisticsService statisticsService;
  private Context context;
  private MobileNetworkReceiver networkReceiver;
  private SharedPreferences preferences;
  /**
   * inBackground is set once figures have been reported for a background stay, so resumeSession
   * knows to restart the timer and byte baseline; appPaused is set by onApplicationPause and
   * cleared only by sessionStart.
   */
  private boolean inBackground = false;
  private boolean appPaused = false;

  private long sessionStartTime;
  private long lastTrafficBytes;

  /**
   * Holds getNetworkType's encoding (-1 none, 0 mobile, 1 other), which is compared directly with
   * ConnectivityManager.TYPE_MOBILE (0) and TYPE_WIFI (1).
   */
  private int networkType;
  private int uid;
  
  private SessionDataInfo sessionData;
  private ArrayList<TypedDataInfo> typedDataList;
  
  /**
   * Order here fixes the list layout: each type takes two consecutive slots, Wi-Fi then mobile, so
   * type i sits at 2i and 2i+1, which the index constants below must match.
   */
  private static final String[] dataTypes = new String[]{
	  TYPE_COMPONENT,
	  TYPE_BUSINESS_LOGIC,
	  TYPE_PIC,
	  TYPE_RECORD,
  };
  
  private static final int COMPONENT_WIFI_INDEX = 0;
  private static final int COMPONENT_MOBILE_INDEX = 1;
  private static final int BUSINESS_LOGIC_WIFI_INDEX = 2;
  private static final int BUSINESS_LOGIC_MOBILE_INDEX = 3;
  private static final int PIC_WIFI_INDEX = 4;
  private static final int PIC_MOBILE_INDEX = 5;
  private static final int RECORD_WIFI_INDEX = 6;
  private static final int RECORD_MOBILE_INDEX = 7;

  /**
   * Per-session totals reported as one SessionDataUsage event; the per-category fields are copied
   * from typedDataList by fillSessionData, and runloop is elapsed milliseconds.
   */
  private static class SessionDataInfo {

    public long wifiDataUsageInSession;
    public long mobileDataUsageInSession;
	public long componentWIFIData;
	public long componentMobileData;
    public long businessLogicWIFIData;
    public long businessLogicMobileData;
    public long picWIFIData;
    public long picMobileData;
    public long recordWIFIData;
    public long recordMobileData;
    public long runloop;

    @Override
    public String toString() {
      return "wifi_total: " + wifiDataUsageInSession + ", mobile_total: " + mobileDataUsageInSession
          + ", runloop: " + runloop;
    }

    public void clear() {
      wifiDataUsageInSession = 0;
      mobileDataUsageInSession = 0;
      componentWIFIData = 0;
      componentMobileData = 0;
      businessLogicWIFIData = 0;
      businessLogicMobileData = 0;
      picWIFIData = 0;
      picMobileData = 0;
      recordWIFIData = 0;
      recordMobileData = 0;
      runloop = 0;
    }
  }

  /**
   * Running byte counts for one category on one network; network is 1 for the Wi-Fi slot and 0 for
   * the mobile slot, and counts is the number of plusData calls since the last clear.
   */
  private static class TypedDataInfo {

    public String dataType;
    public long requestHeaderBytes;
    public long requestBodyBytes;
    public long responseHeaderBytes;
    public long responseBodyBytes;
    public int counts;
    public int network;
    
    public TypedDataInfo(int network, String dataType) {
		this.network = network;
    	this.dataType = dataType;
	}

    public void plusData(long requestHeaderBytes, long requestBodyBytes, long responseHeaderBytes, long responseBodyBytes) {
      this.requestHeaderBytes += requestHeaderBytes;
      this.requestBodyBytes += requestBodyBytes;
      this.responseHeaderBytes += responseHeaderBytes;
      this.responseBodyBytes += responseBodyBytes;
      this.counts += 1;
    }

    public void clearCache(){
      requestHeaderBytes = 0;
      requestBodyBytes = 0;
      responseHeaderBytes = 0;
      responseBodyBytes = 0;
      counts = 0;
    }
    
    public long getTotal()
    {
    	return requestHeaderBytes + requestBodyBytes + responseHeaderBytes + responseBodyBytes;
    }

    @Override
    public String toString() {
      return "requestHeaderBytes: " + requestHeaderBytes + "counts: " + counts;
    }
  }

  /**
   * Builds eight slots; for example index 0 is component with network 1 and index 3 is
   * business_logic with network 0, matching COMPONENT_WIFI_INDEX and BUSINESS_LOGIC_MOBILE_INDEX.
   */
  private TrafficStatsManager(){
	  sessionData = new SessionDataInfo();
	  typedDataList = new ArrayList<TypedDataInfo>();
	  for (int idx = 0; idx < dataTypes.length; idx++){
		  TypedDataInfo data0 = new TypedDataInfo(1, dataTypes[idx]);
		  typedDataList.add(data0);
		  TypedDataInfo data1= new TypedDataInfo(0, dataTypes[idx]);
		  typedDataList.add(data1);
	  }
	  uid = android.os.Process.myUid();
  }
  
  public static TrafficStatsManager getInstance() {
    if (INSTANCE == null) {
      synchronized (TrafficStatsManager.class) {
        if (INSTANCE == null) {
          INSTANCE = new TrafficStatsManager();
        }
      }
    }
    return INSTANCE;
  }
  
  /**
   * Adds one request's bytes to the slot for its category and the current network, matching the
   * category ignoring case and ignoring unknown ones. With no network (networkType -1)
   * isMobileNetwork is false, so the bytes land in the Wi-Fi slot.
   */
  public void saveTypedDataInSession(String dataType, long requestHeaderBytes, long requestBodyBytes, long respHeaderBytes, long respBodyBytes)
  {
	  if (Log.isLoggable(3))
	  {
		  Log.d(TAG, dataType + " total " + (requestHeaderBytes + requestBodyBytes + respHeaderBytes + respBodyBytes) + "bytes, reqheader: "
		  + requestHeaderBytes + ", reqbody: " + requestBodyBytes + ", respHeader: " + respHeaderBytes + ", respBody: " + respBodyBytes);
	  }
	  
	  if (TYPE_COMPONENT.equalsIgnoreCase(dataType))
	  {
		  typedDataList.get(isMobileNetwork() ? COMPONENT_MOBILE_INDEX : COMPONENT_WIFI_INDEX).plusData(requestHeaderBytes, requestBodyBytes, respHeaderBytes, respBodyBytes);
	  }
	  else if (TYPE_PIC.equalsIgnoreCase(dataType))
	  {
		  typedDataList.get(isMobileNetwork() ? PIC_MOBILE_INDEX: PIC_WIFI_INDEX).plusData(requestHeaderBytes, requestBodyBytes, respHeaderBytes, respBodyBytes);
	  }
	  else if (TYPE_RECORD.equalsIgnoreCase(dataType))
	  {
		  typedDataList.get(isMobileNetwork() ? RECORD_MOBILE_INDEX : RECORD_WIFI_INDEX).plusData(requestHeaderBytes, requestBodyBytes, respHeaderBytes, respBodyBytes);
	  }
	  else if (TYPE_BUSINESS_LOGIC.equalsIgnoreCase(dataType))
	  {
		  typedDataList.get(isMobileNetwork() ? BUSINESS_LOGIC_MOBILE_INDEX : BUSINESS_LOGIC_WIFI_INDEX).plusData(requestHeaderBytes, requestBodyBytes, respHeaderBytes, respBodyBytes);
	  }
  }
  
  private boolean isMobileNetwork()
  {
	  return networkType == ConnectivityManager.TYPE_MOBILE;
  }

  /**
   * session开始，记录起始状态并监听网络变化
   */
  public void sessionStart(Context cxt, StatisticsService statisticsService) {
	// Must run before onApplicationPause, checkTempSaveLog or sessionStop, which use the context
	// and preferences set here; baseline and network type are read before the receiver is
	// registered so the first change has a starting point.
	this.context = cxt;
    this.statisticsService = statisticsService;
    this.sessionStartTime = SystemClock.elapsedRealtime();
    this.preferences = context.getSharedPreferences("trafficstats", Context.MODE_PRIVATE);
    this.appPaused = false;
    this.lastTrafficBytes = getTotalTrafficBytes();
    this.networkType = getNetworkType(); // 记录sessionStart的网络类型

    registerNetworkReceiver(); // 监听网络状态变化
  }

  /**
   * 从后台唤醒，重置sessionStartTime，因为后台时间不统计
   */
  private void resumeSession() {
    // Only acts after figures were reported for a background stay; otherwise the session keeps
    // accumulating from its existing baseline.
    if (inBackground) {
      sessionStartTime = SystemClock.elapsedRealtime(); // 重置sessionStartTime
      lastTrafficBytes = getTotalTrafficBytes(); // 重置tcp数据统计起始状态
      inBackground = false;
    }
  }

  /**
   * 所有Activity销毁、应用退出，上传本次session统计数据，这里不需要等待延时，因为只有进入后台一段时间没有resume时才会走需要延时发送的逻辑，这里无法监听应用退出事件，
   * 进入后台事件
   */
  public void sessionStop() {
	// 先上报session的数据，再汇总上报Typed的数据
    handler.removeMessages(MSG_TEMP_SAVE_LOG);
    // Session figures are filled and reported before the typed slots are cleared, because
    // fillSessionData copies the typed totals into the session record.
    reportSession();
    reportTypedData(typedDataList);
    if (statisticsService != null)
    {
    	statisticsService.flush();
    }

    unregisterNetworkReceiver();
    clearSessionData();
    clearTypedData();
    clearPreferences();
  }

  /**
   * 进入后台，上报session和Typed统计数据，并重置
   */
  private void enterBackground() {
    // Reached only from the handler message; inBackground makes the next resume restart the timer
    // and byte baseline so background time is left out.
    inBackground = true;
    reportSession();
    reportTypedData(typedDataList);
    clearSessionData();
    clearTypedData();
  }

  private void registerNetworkReceiver() {
    try {
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      networkReceiver = new MobileNetworkReceiver();
      context.registerReceiver(networkReceiver, intentFilter);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  private void unregisterNetworkReceiver() {
    try {
      // Unregistering a receiver that is not registered throws IllegalArgumentException, which is
      // caught and printed here.
      context.unregisterReceiver(networkReceiver);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * @return -1 无网络，0 移动网络，1 其他网络
   */
  private int getNetworkType() {
    ConnectivityManager connectivityManager = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    return networkInfo == null ? -1 : networkInfo.getType() == ConnectivityManager.TYPE_MOBILE ? 0 : 1;
  }

  private class MobileNetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();
      if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {
        int netType = getNetworkType();
        // Only changes between 0 and 1 are handled; losing the network (-1) leaves networkType at
        // the last connected type, so bytes used meanwhile go to that type at the next change.
        switch (netType) {
          case ConnectivityManager.TYPE_MOBILE:
          case ConnectivityManager.TYPE_WIFI:
            if (netType != networkType) {
              // Usage so far is credited to the old type before networkType switches, so each
              // delta goes to the network it was used on.
              accumulateUsage(); // 累积tcp统计数据，等待上报
              networkType = netType; // 更新网络类型
            }
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * 获取从sessionStart到网络变化或者session结束，之间accumulate的tcp通信流量
   */
  private void accumulateUsage() {
    long currentTotalBytes = getTotalTrafficBytes(); // 获取当前总的TCP通信流量
    // With networkType -1 (no network at sessionStart) neither case runs and lastTrafficBytes
    // stays put, so those bytes carry over to the first real type. Example: baseline 1000, now
    // 5000 on mobile adds 4000 and moves the baseline to 5000; a negative delta is not added but
    // still moves the baseline.
    switch (networkType) {
      case ConnectivityManager.TYPE_MOBILE:// 2G, 3G, 4G
        long mobileTraffic = currentTotalBytes - lastTrafficBytes;
        if (mobileTraffic > 0) {
          sessionData.mobileDataUsageInSession += mobileTraffic; // 计算2G,3G,4G流量
        }
        lastTrafficBytes = currentTotalBytes;
        break;
      case ConnectivityManager.TYPE_WIFI:
        long wifiTraffic = currentTotalBytes - lastTrafficBytes;
        if (wifiTraffic > 0) {
          sessionData.wifiDataUsageInSession += wifiTraffic; // 计算Wifi流量
        }
        lastTrafficBytes = currentTotalBytes;
        break;
    }
  }
  
  private void fillSessionData(){
	  accumulateUsage();
	  
	  sessionData.componentWIFIData = typedDataList.get(COMPONENT_WIFI_INDEX).getTotal();
	  sessionData.componentMobileData = typedDataList.get(COMPONENT_MOBILE_INDEX).getTotal();
	  sessionData.businessLogicWIFIData = typedDataList.get(BUSINESS_LOGIC_WIFI_INDEX).getTotal();
	  sessionData.businessLogicMobileData = typedDataList.get(BUSINESS_LOGIC_MOBILE_INDEX).getTotal();
	  sessionData.picWIFIData = typedDataList.get(PIC_WIFI_INDEX).getTotal();
	  sessionData.picMobileData = typedDataList.get(PIC_MOBILE_INDEX).getTotal();
	  sessionData.recordWIFIData = typedDataList.get(RECORD_WIFI_INDEX).getTotal();
	  sessionData.recordMobileData = typedDataList.get(RECORD_MOBILE_INDEX).getTotal();
	  
	  // Measured from the last sessionStart or resume, so background time after a report is not
	  // included.
	  sessionData.runloop = SystemClock.elapsedRealtime() - sessionStartTime;
  }

  /**
   * 获取本应用uid当前总的tcp流量数据
   * 
   *         uid是Android系统分配给每个应用的标识，系统针对uid进行流量统计和汇总
   */
  private long getTotalTrafficBytes() {
    return TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid); // 包括上行流量和下行流量
  }

  /**
   * session模块上报，累计时长，wifi和移动网络的流量，各类型数据的流量
   */
  private void reportSession() {
	// With no service set nothing is filled or reported, so TCP usage is not accumulated on this
	// path either; the service is flushed before the session event is logged.
	if (this.statisticsService != null)
	{
		this.statisticsService.flush();
	    fillSessionData();
	    reportSessionData(sessionData);
	}
  }
  
  private void reportSessionData(SessionDataInfo sessionDataInfo)
  {
	  HashMap<String, Object> notes = new HashMap<String, Object>();
	  notes.put("wifiDataUsage", sessionDataInfo.wifiDataUsageInSession);
	  notes.put("mobileDataUsage", sessionDataInfo.mobileDataUsageInSession);
	  notes.put("dataType", "session");
	  notes.put("componentWIFIData", sessionDataInfo.componentWIFIData);
	  notes.put("componentMobileData", sessionDataInfo.componentMobileData);
	  notes.put("businessLogicWIFIData", sessionDataInfo.businessLogicWIFIData);
	  notes.put("businessLogicMobileData", sessionDataInfo.businessLogicMobileData);
	  notes.put("picWIFIData", sessionDataInfo.picWIFIData);
	  notes.put("picMobileData", sessionDataInfo.picMobileData);
	  notes.put("recordWIFIData", sessionDataInfo.recordWIFIData);
	  notes.put("recordMobileData", sessionDataInfo.recordMobileData);
	  notes.put("runloop", sessionDataInfo.runloop);
	  
	  // Callers must ensure statisticsService is set: reportSession checks it, and
	  // restoreFromPreferences catches any exception.
	  this.statisticsService.onEventNALog(TAG, "SessionDataUsage", null, notes);
  }

  /**
   * component/pic/biz/record模块上报，Typed类型，数据分类，请求次数，请求头，请求体，响应头，响应体，网络类型
   */
  private void reportTypedData(ArrayList<TypedDataInfo> typedDataInfos) {
	  if (this.statisticsService != null)
	  {
      
	      // Emits one TypedDataUsage event per slot, including slots with zero bytes; null entries
	      // are skipped.
	      for (TypedDataInfo typedDataInfo : typedDataInfos) {
	        if (typedDataInfo != null) {
				HashMap<String, Object> notes = new HashMap<String, Object>();
				notes.put("requestHeader", typedDataInfo.requestHeaderBytes);
				notes.put("requestBody", typedDataInfo.requestBodyBytes);
				notes.put("responseHeader", typedDataInfo.responseHeaderBytes);
				notes.put("responseBody", typedDataInfo.responseBodyBytes);
				notes.put("dataType", typedDataInfo.dataType);
				notes.put("network", typedDataInfo.network);
				notes.put("counts", typedDataInfo.counts);
				
				this.statisticsService.onEventNALog(TAG, "TypedDataUsage", null, notes);
	        }
	      }
	  }
  }

  private void clearSessionData()
  {
	  sessionData.clear();
  }
  
  private void clearTypedData()
  {
	  for (TypedDataInfo info : typedDataList){
		  if (info != null){
			  info.clearCache();
		  }
	  }
  }
  
  /**
   * session resume延时处理，如果本次进入后台之后，一段时间内没有收到resume事件，延时发送本地缓存数据
   */
  public void onApplicationPause(){
    appPaused = true;
    // saveToPreferences runs fillSessionData, which moves the byte baseline, so the saved snapshot
    // and the in-memory record hold the same totals.
    saveToPreferences();
    
    Message msg = handler.obtainMessage();
    msg.what = MSG_TEMP_SAVE_LOG;
    // Handled on the main looper after EXPIRE_MS unless onApplicationResume or sessionStop removes
    // it first.
    handler.sendMessageDelayed(msg, EXPIRE_MS);
  }
  
  private void saveToPreferences() {
    System.currentTimeMillis();
    fillSessionData(); // 累积tcp统计数据，等待上报
    
    Gson gson = new Gson();
    String sessionDataJson = gson.toJson(sessionData);
    String typedDataJson = gson.toJson(typedDataList);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString("sessionJson", sessionDataJson);
    editor.putString("typedJson", typedDataJson);
    // commit writes synchronously; savetime in wall-clock milliseconds is what checkTempSaveLog
    // compares against EXPIRE_MS.
    editor.putLong("savetime", System.currentTimeMillis()).commit();
  }
  
  public void checkTempSaveLog() {
    long savetime = preferences.getLong("savetime", 0);
    // Two cases report the saved snapshot. With appPaused false, true only before the first pause
    // after sessionStart, any snapshot predates that sessionStart and is reported. With appPaused
    // true it is reported only if older than EXPIRE_MS: saved at T and checked at T+4000 it is
    // kept, at T+12000 it is reported. If the handler already ran, it cleared the preferences and
    // savetime reads 0.
    if (!appPaused && savetime != 0 // resume及时，不丢数据
        || appPaused && savetime != 0 && System.currentTimeMillis() - savetime > EXPIRE_MS) { // 后台持续超过无resume事件的时间，不丢数据
      
      getInstance().restoreFromPreferences();
      clearPreferences();
      // The in-memory figures are cleared so the span just reported from the snapshot is not
      // reported again, and inBackground lets resumeSession restart the baseline.
      if (appPaused) {
        inBackground = true;
        clearSessionData();
        clearTypedData();
      }
    }
  }
  
  private void clearPreferences(){
    preferences.edit().clear().commit();
  }
  
  @SuppressWarnings("serial")
  private void restoreFromPreferences(){
    try {
      Gson gson = new Gson();
      
      String sessionJsonString = preferences.getString("sessionJson", "");
      SessionDataInfo sessionDataInfo = gson.fromJson(sessionJsonString, SessionDataInfo.class);
      // Session data is reported before typed data; an exception in the first step, caught below,
      // skips the second.
      reportSessionData(sessionDataInfo);
      
      String typedDataInfoString = preferences.getString("typedJson", "");
      // TypeToken supplies the generic list type Gson needs to rebuild TypedDataInfo elements
      // rather than plain maps.
      ArrayList<TypedDataInfo> typedDataInfos = gson.fromJson(typedDataInfoString,new TypeToken<ArrayList<TypedDataInfo>>(){}.getType());
      reportTypedData(typedDataInfos);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public void onApplicationResume() {
    // Cancelling first keeps the background report from firing once the app is back;
    // checkTempSaveLog then handles a stale snapshot before resumeSession resets the baseline.
    handler.removeMessages(MSG_TEMP_SAVE_LOG);
    checkTempSaveLog();
    getInstance().resumeSession();
  }
  
  private static class TrafficStatsHandler extends Handler {
    
    public TrafficStatsHandler(Looper looper) {
      super(looper);
    }
    
    @Override
    public void handleMessage(Message msg) {
      // Ignores msg.what; reports and clears the in-memory figures, then drops the saved snapshot
      // so checkTempSaveLog does not report it again.
      getInstance().enterBackground();
      getInstance().clearPreferences();
    }
  }
}
