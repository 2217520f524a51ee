/*
 * Describes one POST request that uploads place pictures, built on BaseAction like
 * PoiInfoUploadRequest but routing values differently. The constructor sets the endpoint from the
 * shared upload base URL plus the second PIC_UPLOAD path entry. Setters keep their value in a
 * field and pass it on: pics and poiId go into the request body through putPostParam, while every
 * other value becomes a URL parameter through putUrlParam. Getters return the stored fields only.
 */
package com.baidu.baidumaps.poi.model;

import com.baidu.components.uploadpic.action.ActionPaths;
import com.baidu.components.uploadpic.action.BaseAction;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;

public class PoiPicUploadRequest extends BaseAction {

    /**
     * Resolved once at class initialization and shared by all instances.
     */
    public static final String UPLOAD_PIC_URL = UrlProviderFactory.getUrlProvider().getUploadPicUrl();
    private String uploadUrl = "";

    public PoiPicUploadRequest(){
        // The first PIC_UPLOAD entry goes to the base constructor, and the second is appended to
        // the base URL to form the request address.
        super("", ActionPaths.PIC_UPLOAD[0]);
        uploadUrl = UPLOAD_PIC_URL + ActionPaths.PIC_UPLOAD[1];

        // Uses POST with a zero-minute cache time, then applies the assembled URL.
        this.usePost();
        setCacheMinutes(0);
        setUrl(uploadUrl);
    }
    private String cuid;
    private String poiType;
    private String poiId;
    private String from;
    private String sysbduss;
    private String bduid;
    private String sysdevicename;
    private String sysdevicesystem;
    private String sysdeviceversion;
    private String sysproductname;
    private String sysproductversion;
    private String sign;
    /**
     * Held as a single string and sent unchanged as the "pics" body parameter.
     */
    private String pics;

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
        // A body parameter, unlike the URL parameters set by most other setters here.
        putPostParam("pics", pics);
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
        // poiId also travels in the body here, whereas the information upload request sends it in
        // the URL.
        putPostParam("poiId", poiId);
    }

    public String getFrom() {
        return from;
    }

    public void setPoiType(String poiType) {
        this.poiType = poiType;
        putUrlParam("poiType", poiType);
    }

    public String getSysbduss() {
        return sysbduss;
    }

    public void setFrom(String from) {
        this.from = from;
        putUrlParam("from", from);
    }

    public String getCuid() {
        return cuid;
    }

    public void setSysbduss(String sysbduss) {
        this.sysbduss = sysbduss;
        putUrlParam("sysbduss", sysbduss);
    }

    public String getBduid() {
        return bduid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
        putUrlParam("cuid", cuid);
    }

    public String getSysdevicename() {
        return sysdevicename;
    }

    public void setBduid(String bduid) {
        this.bduid = bduid;
        putUrlParam("bduid", bduid);
    }

    public String getSysdevicesystem() {
        return sysdevicesystem;
    }

    public void setSysdevicename(String sysdevicename) {
        this.sysdevicename = sysdevicename;
        putUrlParam("sysdevicename", sysdevicename);
    }

    public String getSysdeviceversion() {
        return sysdeviceversion;
    }

    public void setSysdevicesystem(String sysdevicesystem) {
        this.sysdevicesystem = sysdevicesystem;
        putUrlParam("sysdevicesystem", sysdevicesystem);
    }

    public String getSysproductname() {
        return sysproductname;
    }

    public void setSysdeviceversion(String sysdeviceversion) {
        this.sysdeviceversion = sysdeviceversion;
        putUrlParam("sysdeviceversion", sysdeviceversion);
    }

    public String getSysproductversion() {
        return sysproductversion;
    }

    public void setSysproductname(String sysproductname) {
        this.sysproductname = sysproductname;
        putUrlParam("sysproductname", sysproductname);
    }

    public String getPoiType() {
        return poiType;
    }

    public void setSysproductversion(String sysproductversion) {
        this.sysproductversion = sysproductversion;
        putUrlParam("sysproductversion", sysproductversion);
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
        putUrlParam("sign", sign);
    }
}
