/*
 * Turns travel-booking text messages into trip reminders. A JSON template of company names and
 * regex patterns is downloaded, written to the output directory and loaded into two lists indexed
 * by company. Each message body is matched against the patterns of a company whose name it
 * contains. The captured month, day, time and place become a reminder uploaded through
 * TaDataManager. refreshSmsTemplate picks a template version, and loadSmsTemplate chooses between
 * the cached response and a fresh download; the cached path and a successful download both end in
 * scanSmsForTrips. Downloading and scanning run on named background threads, while the cache
 * lookup runs on a single-thread executor and hands its outcome back to the main thread.
 */
package com.baidu.baidumaps.ugc.travelassistant.cache;

import android.text.TextUtils;

import com.baidu.baidumaps.ugc.travelassistant.common.TravelConfig;
import com.baidu.baidumaps.ugc.travelassistant.util.TravelConstants;
import com.baidu.baidumaps.ugc.travelassistant.util.TravelUtils;
import com.baidu.baidumaps.ugc.travelassistant.request.TripRequests;
import com.baidu.baidumaps.ugc.usercenter.settings.UserCenterSettings;
import com.baidu.entity.pb.TaResponse;
import com.baidu.mapframework.common.account.AccountManager;
import com.baidu.mapframework.common.cloud.version.DatasetUpdater;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.mapframework.commonlib.asynchttp.SyncHttpClient;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.basic.NamedThread;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.platform.comapi.util.URLEncodeUtils;
import com.baidu.baidumaps.ugc.travelassistant.view.SettingResultListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class TravelSmsManager {
    public static final String SMS_DIR = "tasms";
    public static final String SMS_DATA_FILE = "Travel_SMS.dat";
    public static final String TYPE_TRAIN = "train";
    public static final String TYPE_BUS = "bus";
    public static final String TYPE_FLIGHT = "flight";

    /**
     * Parses the string built in scanSmsForTrips: four-digit year, two-digit month and day, then
     * the captured time text, which must read as HH:mm.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHH:mm", Locale.getDefault());
    private String outputDirPath = SysOSAPIv2.getInstance().getOutputDirPath();
    private DatasetUpdater sessionStore = null;
    private SyncHttpClient httpClient;

    /**
     * companyNames and patternGroups are filled together by loadPatterns, so entry k of each comes
     * from the same JSON object.
     */
    private List<String> companyNames = new ArrayList<String>();
    private List<List<SmsPattern>>  patternGroups = new ArrayList<List<SmsPattern>>();
    private boolean syncing;


    /**
     * One template expression; the four index fields are capture-group numbers passed to
     * Matcher.group, and bufferSeconds is subtracted from the departure time to get the reminder
     * time.
     */
    private class SmsPattern {
        String pattern;
        String type;
        int bufferSeconds;
        int monthIndex;
        int dayIndex;
        int timeIndex;
        int locIndex;
    }

    /**
     * Holder idiom: the JVM initialises this class once, on the first getInstance call, so the
     * single instance is created lazily.
     */
    private static final class InstanceHolder {
        static final TravelSmsManager instance = new TravelSmsManager();
    }

    public static TravelSmsManager getInstance() {
        return InstanceHolder.instance;
    }

    private TravelSmsManager() {
    }

    /**
     * time is in epoch seconds. The start point is the current location, written as
     * "longitude,latitude" and labelled "my location". The end point carries only the captured
     * place name, with no coordinates.
     */
    private void addTripReminder(long time, String locName, String tripTypeStr, String smsContent) {
        TaResponse.MLTrip smsTrip = new TaResponse.MLTrip();
        smsTrip.setArrivalTime(time);
        smsTrip.setTimeType(0);
        smsTrip.setIsRemind(1);

        TaResponse.MLTripPoint startPoint = new TaResponse.MLTripPoint();
        startPoint.setPointType("cloc");
        LocationManager.LocData currLoc = LocationManager.getInstance().getCurLocation(null);
        startPoint.setName("我的位置");
        startPoint.setLoc(currLoc.longitude + "," + currLoc.latitude);

        TaResponse.MLTripPoint endPoint = new TaResponse.MLTripPoint();
        endPoint.setPointType("cus");
        endPoint.setName(locName);

        smsTrip.setStartPoint(startPoint);
        smsTrip.setEndPoint(endPoint);

        TaDataManager.getInstance().uploadTrip(smsTrip, tripTypeStr, smsContent);
    }

    private void loadPatterns() {
        // Same file name as SMS_DATA_FILE, in the same output directory that saveSmsConfig writes
        // to.
        File file = new File(SysOSAPIv2.getInstance().getOutputDirPath() + "/Travel_SMS.dat");
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // The buffer is sized to the file length and filled by one read call; an end-of-stream
            // result returns without adding anything.
            byte[] bts = new byte[(int) file.length()];
            int len = fis.read(bts);
            if (len == -1) {
                return;
            }

            String configData = new String(bts, 0, len, "UTF-8");
            JSONArray smsDataArray = new JSONArray(configData);

            // Each element needs "company" and a "pattern" array. Each pattern needs "expression"
            // and an "order" object with m, d, t and l group indexes; "type" is optional, and
            // "buffer" defaults to 3600 seconds. A missing required key throws into the outer
            // catch, so groups parsed before it stay loaded.
            for (int i = 0; i < smsDataArray.length(); i++) {
                JSONObject jsonObj = smsDataArray.getJSONObject(i);
                String companyName = jsonObj.optString("company", "");
                companyNames.add(companyName);

                // pattern
                JSONArray patternArray = jsonObj.getJSONArray("pattern");
                List<SmsPattern> smsPatterns = new ArrayList<SmsPattern>();
                for (int p = 0; p < patternArray.length(); p++) {
                    JSONObject patternObj = patternArray.getJSONObject(p);

                    SmsPattern smsPattern = new SmsPattern();
                    smsPattern.pattern = patternObj.getString("expression");
                    smsPattern.type = patternObj.optString("type");
                    smsPattern.bufferSeconds = patternObj.optInt("buffer", 3600);
                    JSONObject orders = patternObj.getJSONObject("order");
                    smsPattern.monthIndex = orders.getInt("m");
                    smsPattern.dayIndex = orders.getInt("d");
                    smsPattern.timeIndex = orders.getInt("t");
                    smsPattern.locIndex = orders.getInt("l");

                    smsPatterns.add(smsPattern);
                }
                patternGroups.add(smsPatterns);
            }
        } catch (final Exception e) {

        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (final IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * Returns true only when the response carries non-empty SMS config text and
     * TravelUtils.writeConfigFile reports success.
     */
    private boolean saveSmsConfig(TaResponse response) {
        if (response.getDataContent().hasSmsConfigData()) {
            final String smsConfigData = response.getDataContent().getSmsConfigData();

            if (!TextUtils.isEmpty(smsConfigData)) {
                return TravelUtils.writeConfigFile(smsConfigData, SMS_DATA_FILE, outputDirPath);
            }
        }
        return false;
    }

    private void scanSmsForTrips() {
        // The syncing flag stops a second scan from starting while this one is set.
        if (!UserCenterSettings.getInstance().isTripSmsEnabled() || syncing) {
            return;
        }

        syncing = true;
        new NamedThread(new Runnable() {
            @Override
            public void run() {
                List<String> smsBuffer = TaDataManager.getInstance().readSmsBodies();
                if (smsBuffer.isEmpty()) {
                    return;
                }
                // An exception from any message, such as a non-numeric month, a bad group index or
                // an unparsable time, abandons all remaining messages.
                try {
                    loadPatterns();

                    Calendar calendar = Calendar.getInstance();
                    int currYear = calendar.get(Calendar.YEAR);
                    int currMon = calendar.get(Calendar.MONTH) + 1;

                    int addCount = 0;
                    // Caps how many reminders a single scan may add; matching continues past the
                    // cap, but nothing more is uploaded.
                    int smsCount = UserCenterSettings.getInstance().getSmsReadLimit();
                    for (int i = 0; i < smsBuffer.size(); i++) {
                        final String str = smsBuffer.get(i);
                        for (int k = 0; k < companyNames.size(); k++) {
                            String companyNm = companyNames.get(k);
                            // A company whose pattern list failed to parse still has its name
                            // added, so the two lists can differ in length.
                            if (k >= patternGroups.size()) {
                                continue;
                            }
                            List<SmsPattern> patterns = patternGroups.get(k);
                            if (!str.contains(companyNm)) {
                                continue;
                            }
                            // only the first matching pattern of the first matching company is used
                            for (SmsPattern sp : patterns) {

                                // matches() requires the whole message body to fit the expression,
                                // not just a substring.
                                Pattern expression = Pattern.compile(sp.pattern);
                                Matcher matcher = expression.matcher(str);
                                boolean isMatched = matcher.matches();

                                if (isMatched) {
                                    int inMon = Integer.parseInt(matcher.group(sp.monthIndex));
                                    int inDay = Integer.parseInt(matcher.group(sp.dayIndex));
                                    String inTime = matcher.group(sp.timeIndex);
                                    String loc = matcher.group(sp.locIndex);

                                    // Train destinations get the "station" suffix appended unless
                                    // the captured name already contains it.
                                    if (TYPE_TRAIN.equals(sp.type) && !loc.contains("站")) {
                                        loc = loc + "站";
                                    }

                                    int year;
                                    // The year is inferred from the month. In month 5, months 5 to
                                    // 8 stay in this year. In month 11, month 2 passes 2 <= 3 and
                                    // 2 <= 11 - 9, so it is next year. In month 5, month 9 falls
                                    // in neither range and the message is skipped.
                                    if (inMon <= currMon + 3
                                            && inMon >= currMon) {
                                        year = currYear;
                                    } else if (inMon <= 3 && currMon >= 10
                                            && inMon <= currMon - 9) {
                                        year = currYear + 1;
                                    } else {
                                        // Leaves the pattern loop; the break after it then leaves
                                        // the company loop, so the message is dropped.
                                        break;
                                    }

                                    // For month 3, day 7 and time "08:30", "0307" and "08:30" are
                                    // appended after the year, matching timeFormat.
                                    StringBuilder timeBuilder = new StringBuilder();
                                    timeBuilder.append(year);

                                    if (inMon < 10) {
                                        timeBuilder.append(0);
                                    }
                                    timeBuilder.append(inMon);

                                    if (inDay < 10) {
                                        timeBuilder.append(0);
                                    }
                                    timeBuilder.append(inDay);

                                    timeBuilder.append(inTime);

                                    String dateTime = timeBuilder.toString();
                                    Date date = timeFormat.parse(dateTime);

                                    // Departures already in the past are dropped.
                                    if (date.getTime() < System.currentTimeMillis()) {
                                        // 过期
                                        break;
                                    }
                                    // With the default buffer of 3600 seconds, a 10:00 departure
                                    // gives a reminder time of 09:00, in epoch seconds.
                                    long resultTime = date.getTime() / 1000 - sp.bufferSeconds;

                                    if (addCount < smsCount) {
                                        addTripReminder(resultTime, loc, sp.type, str);
                                        addCount++;
                                        ControlLogStatistics.getInstance().addArg("type", sp.type);
                                        ControlLogStatistics.getInstance().addArg("company", companyNm);
                                        ControlLogStatistics.getInstance().addLog("bmta_read_sms");

                                        ControlLogStatistics.getInstance().addArg("type", sp.type);
                                        ControlLogStatistics.getInstance()
                                                .addLog(
                                                        "TripHelperListPG.messageCount");
                                    }
                                    break;
                                }
                            }
                            // Even when no pattern of this company matched, no other company is
                            // tried; the scan moves on to the next message.
                            break;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, "ta_read_sms").start();
    }

    /**
     * Posts the account uid, URL-encoded under "bduss", to the SMS config URL. The synchronous
     * client runs the response handler on this named thread, so saving and the follow-up scan
     * happen off the main thread.
     */
    private void fetchSmsTemplate() {
        new NamedThread(new Runnable() {
            @Override
            public void run() {
                // Created on first use and reused by later fetches.
                if (httpClient == null) {
                    httpClient = new SyncHttpClient();
                }
                HashMap<String, String> params = new HashMap<String, String>();
                String bduss = URLEncodeUtils.urlEncode(AccountManager.getInstance().getUid());
                params.put("bduss", bduss);

                RequestParams requestParams = new RequestParams(params);
                httpClient.post(TripRequests.buildSmsConfigUrl(), requestParams, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        TaResponse response = TravelAssistantFetcher.parseResponse(bytes);
                        // Missing results or a non-zero error code end the request silently, just
                        // as network failures do.
                        if (response == null || response.getDataResult() == null || response.getDataResult().getError() != 0) {
                            return;
                        }

                        // Only when the config file was written is the response handed to
                        // TripRequests and a scan started against the new templates.
                        boolean ret = saveSmsConfig(response);
                        if (ret) {
                            TripRequests.getInstance().handleResponse(response, SettingResultListener.RequestType.REQ_SMS_TEMPLATE);

                            scanSmsForTrips();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                    }
                });

            }
        }, "bmta-sms-update-data").start();
    }

    /**
     * The cache key comes from TravelConstants.requestKeyMap. When CacheManager.isValidFor reports
     * true for this version, the cached entry is removed and the template is downloaded again.
     * Otherwise the cached bytes are parsed on the single executor: without SMS config data a
     * download is started on the main thread, and with it a scan is started there.
     */
    void loadSmsTemplate(SettingResultListener.RequestType reqType, long ver) {
        // A request type with no key triggers a fetch here, and the method still goes on to the
        // key lookup below.
        if (!TravelConstants.requestKeyMap.containsKey(reqType)) {
            fetchSmsTemplate();
        }
        final String key = TravelConstants.requestKeyMap.get(reqType);
        if (CacheManager.getInstance().isValidFor(key, ver)) {
            CacheManager.getInstance().removeAsync(key);
            fetchSmsTemplate();
        } else {
            BMExecutorsManager.SINGLE_EXECUTOR_SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    byte[] cachedValue = CacheManager.getInstance().load(key);
                    final TaResponse response = TripRequests.getInstance().parseResponse(cachedValue);
                    if (response == null || !response.getDataContent().hasSmsConfigData()) {
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                fetchSmsTemplate();
                            }
                        });
                    } else {
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                scanSmsForTrips();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Type 2 takes the SMS data version from the current TaResponse and falls back to 0 when no
     * response exists, it is still loading, it carries an error, or the version is absent. Type 3
     * takes the version from TravelConfig. Any other value does nothing.
     */
    public void refreshSmsTemplate(int startTpye) {
        if (startTpye == 2) {
            if (TaDataManager.getInstance().getTaResponse() != null && !TaDataManager.getInstance().cacheLoading) {
                TaResponse response = TaDataManager.getInstance().getTaResponse();
                if (response.getDataResult().getError() != 0 || !response.getDataContent().hasMainList()
                        || !response.getDataContent().getMainList().hasConfigVersion()
                        || !response.getDataContent().getMainList().getConfigVersion().hasSmsDataVersion()) {
                    loadSmsTemplate(SettingResultListener.RequestType.REQ_SMS_TEMPLATE, 0);
                    return;
                }
                TaResponse.VersionInfo vers = response.getDataContent().getMainList().getConfigVersion();

                long ver = vers.getSmsDataVersion();
                loadSmsTemplate(SettingResultListener.RequestType.REQ_SMS_TEMPLATE, ver);
            } else {
                loadSmsTemplate(SettingResultListener.RequestType.REQ_SMS_TEMPLATE, 0);
            }
        }
        if (startTpye == 3) {
            long ver = TravelConfig.getSmsDataVersion();

            loadSmsTemplate(SettingResultListener.RequestType.REQ_SMS_TEMPLATE, ver);
        }
    }
}
