/*
 * Builds a performance report about bnjs requests and serializes it as a JSON string. A report
 * starts with the device brand, device model and app version taken from the platform and
 * AppEnvironment, and with empty component and network fields. Chained setters override these
 * values, and addEntry appends ResourceTiming records for individual requests. Each toString call
 * builds a fresh JSONObject from the current fields, so a report can be changed and serialized
 * again. Setters on both classes clamp out-of-range numbers, so the JSON carries 0 (or -1 for
 * duration) instead of negative values.
 */
package com.baidu.bainuo.component.provider.log;

import android.os.Build;

import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.util.Bridgeable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 用于上报bnjs进行性能数据
 *
 */
public class PerfReport implements Bridgeable {

    private String comId;
    private String comVersion;
    private String deviceType;
    private String deviceBrand;
    private String netStyle;
    private String netSignal;
    private double netBandwidth;
    private String appVersion;
    /**
     * Holds the timing records in the order they were added, and toString writes them in that
     * order under async_http; addEntry never puts null into this list.
     */
    private List<ResourceTiming> asyncHttpEntries;

    public PerfReport() {
        comId = "";
        comVersion = "";
        // These device and app defaults are read once, when the report is built; setDevice and
        // setAppVersion can replace them afterwards.
        deviceBrand = Build.BRAND;
        deviceType = AppEnvironment.getDeviceModel();
        netStyle = "";
        netSignal = "";
        netBandwidth = 0;
        appVersion = AppEnvironment.getAppVersion();
        asyncHttpEntries = new ArrayList<ResourceTiming>();
    }

    /**
     * Static factory equal to the constructor, which allows a chain such as
     * PerfReport.create().setComInfo(id, ver).addEntry(t).toString().
     */
    public final static PerfReport create() {
        return new PerfReport();
    }

    public PerfReport setComInfo(String comId, String comVersion) {
        this.comId = comId;
        this.comVersion = comVersion;
        return this;
    }

    /**
     * The first argument is the model and the second is the brand, which matches how the
     * constructor fills the same fields.
     */
    public PerfReport setDevice(String deviceType, String deviceBrand) {
        this.deviceType = deviceType;
        this.deviceBrand = deviceBrand;
        return this;
    }

    public PerfReport setNetwork(String style, String signal, double bandwidth) {
        this.netStyle = style;
        this.netSignal = signal;
        // Any bandwidth at or below 0.00001, negatives included, is stored as 0; for example -3
        // gives 0, 0.000001 gives 0 and 2.5 stays 2.5.
        this.netBandwidth = (bandwidth - 0.0) <= 1E-5 ? 0 : bandwidth;
        return this;
    }

    public PerfReport setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public PerfReport addEntry(ResourceTiming entry) {
        // Null entries are dropped silently, so the serialization loop can read each entry's
        // fields without a null check.
        if (entry != null) {
            this.asyncHttpEntries.add(entry);
        }
        return this;
    }

    @Override
    public String toString() {
        // Keys are written in a fixed set, so a value left unset still appears with its default
        // ("" for strings, 0 for bandwidth).
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("com_ver", comVersion);
            jsonObject.put("com_id", comId);
            jsonObject.put("device_type", deviceType);
            jsonObject.put("device_brand", deviceBrand);
            jsonObject.put("net_style", netStyle);
            jsonObject.put("net_signal", netSignal);
            jsonObject.put("net_bw", netBandwidth);
            jsonObject.put("app_ver", appVersion);

            ResourceTiming entry;
            JSONArray asyncHttp = new JSONArray();
            JSONObject entryObject;
            // Each entry becomes one object with the same sixteen keys, including its fixed
            // entryType and initiatorType and its duration, which may be -1.
            for (int i = 0; i < asyncHttpEntries.size(); i++) {
                entryObject = new JSONObject();
                entry = asyncHttpEntries.get(i);

                entryObject.put("name", entry.name);
                entryObject.put("entryType", entry.entryType);
                entryObject.put("initiatorType", entry.initiatorType);
                entryObject.put("startTime", entry.startTime);
                entryObject.put("redirectStart", entry.redirectStart);
                entryObject.put("redirectEnd", entry.redirectEnd);
                entryObject.put("fetchStart", entry.fetchStart);
                entryObject.put("domainLookupStart", entry.domainLookupStart);
                entryObject.put("domainLookupEnd", entry.domainLookupEnd);
                entryObject.put("connectStart", entry.connectStart);
                entryObject.put("secureConnectionStart", entry.secureConnectionStart);
                entryObject.put("connectEnd", entry.connectEnd);
                entryObject.put("requestStart", entry.requestStart);
                entryObject.put("responseStart", entry.responseStart);
                entryObject.put("responseEnd", entry.responseEnd);
                entryObject.put("duration", entry.duration);

                asyncHttp.put(entryObject);
            }
            jsonObject.put("async_http", asyncHttp);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /** 用于发送bnjs请求的性能数据
     */
    public static class ResourceTiming {

        private String name;
        private String entryType; // 数据类型, 固定值: resource
        private String initiatorType; // 固定值: bnjs
        /**
         * All timestamps start at 0 and their setters keep them at 0 or above, so a phase that was
         * never set is reported as 0.
         */
        private long startTime;
        private long redirectStart;
        private long redirectEnd;
        private long fetchStart;
        private long domainLookupStart;
        private long domainLookupEnd;
        private long connectStart;
        private long secureConnectionStart;
        private long connectEnd;
        private long requestStart;
        private long responseStart;
        private long responseEnd;
        private long duration;

        public ResourceTiming() {
            name = "";
            entryType = "resource";
            initiatorType = "bnjs";
            startTime = 0;
            redirectStart = 0;
            redirectEnd = 0;
            fetchStart = 0;
            domainLookupStart = 0;
            domainLookupEnd = 0;
            connectStart = 0;
            secureConnectionStart = 0;
            connectEnd = 0;
            requestStart = 0;
            responseStart = 0;
            responseEnd = 0;
            // Duration alone starts at -1, and setDuration keeps -1 as its lower bound, so an
            // unset duration stays distinguishable from a measured 0.
            duration = -1;
        }

        public ResourceTiming setName(String name) {
            this.name = name;
            return this;
        }

        public ResourceTiming setStartTime(long start) {
            // A non-positive value becomes 0; for example -5 is stored as 0 and 1200 stays 1200.
            this.startTime = start <= 0 ? 0 : start;
            return this;
        }

        public ResourceTiming setRedirectTimes(long start, long end) {
            // Start and end are clamped independently, and nothing checks that end is not before
            // start.
            this.redirectStart = start <= 0 ? 0 : start;
            this.redirectEnd = end <= 0 ? 0 : end;
            return this;
        }

        public ResourceTiming setFetchStart(long fetchStart) {
            this.fetchStart = fetchStart <= 0 ? 0 : fetchStart;
            return this;
        }

        public ResourceTiming setDomainLookupTimes(long lookupStart, long lookupEnd) {
            this.domainLookupStart = lookupStart <= 0 ? 0 : lookupStart;
            this.domainLookupEnd = lookupEnd <= 0 ? 0 : lookupEnd;
            return this;
        }

        public ResourceTiming setConnectTimes(long connectStart, long connectEnd) {
            this.connectStart = connectStart <= 0 ? 0 : connectStart;
            this.connectEnd = connectEnd <= 0 ? 0 : connectEnd;
            return this;
        }

        public ResourceTiming setSecureConnectionStart(long secureConnectionStart) {
            this.secureConnectionStart = secureConnectionStart <= 0 ? 0 : secureConnectionStart;
            return this;
        }

        public ResourceTiming setRequestStart(long requestStart) {
            this.requestStart = requestStart <= 0 ? 0 : requestStart;
            return this;
        }

        public ResourceTiming setResponseTimes(long responseStart, long responseEnd) {
            this.responseStart = responseStart <= 0 ? 0 : responseStart;
            this.responseEnd = responseEnd <= 0 ? 0 : responseEnd;
            return this;
        }

        public ResourceTiming setDuration(long duration) {
            // Anything below -1 becomes -1; for example -20 gives -1, while 0 and 350 are stored
            // unchanged.
            this.duration = duration <= -1 ? -1 : duration;
            return this;
        }
    }
}
