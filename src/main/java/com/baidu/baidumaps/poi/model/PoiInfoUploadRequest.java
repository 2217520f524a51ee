/*
 * Describes one POST request that uploads place information, built on BaseAction. The constructor
 * fixes the endpoint from the shared upload base URL plus the second INFO_UPLOAD path entry. Each
 * setter then records its value in a field and also registers it under the same name with
 * putUrlParam, so whatever is set before the request is sent becomes one of its URL parameters.
 * Getters only return the stored fields and never read parameters back.
 */
package com.baidu.baidumaps.poi.model;

import com.baidu.components.uploadpic.action.ActionPaths;
import com.baidu.components.uploadpic.action.BaseAction;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;

public class PoiInfoUploadRequest extends BaseAction {

    /**
     * Read once from the URL provider when the class is initialized; every instance reuses it.
     */
    public static final String UPLOAD_PIC_URL = UrlProviderFactory.getUrlProvider().getUploadPicUrl();
    private String uploadUrl = "";

    public PoiInfoUploadRequest(){
        // The first INFO_UPLOAD entry goes to the base constructor together with an empty first
        // argument, while the second entry is the path appended to the base URL.
        super("", ActionPaths.INFO_UPLOAD[0]);
        uploadUrl = UPLOAD_PIC_URL + ActionPaths.INFO_UPLOAD[1];

        // Switches to POST and sets a zero-minute cache time before the final URL is applied.
        this.usePost();
        setCacheMinutes(0);
        setUrl(uploadUrl);
    }

    /**
     * Copies of the parameters set below; a field stays null until its setter runs.
     */
    private String poiType;
    private String action;
    private String poiId;
    private String from;
    private String sysbduss;
    private String cuid;
    private String bduid;
    private String sysdevicename;
    private String sysdevicesystem;
    private String sysdeviceversion;
    private String sysproductname;
    private String sysproductversion;
    private String sign;

    public String getFrom() {
        return from;
    }

    public String getSysbduss() {
        return sysbduss;
    }

    public String getCuid() {
        return cuid;
    }

    public String getBduid() {
        return bduid;
    }

    public String getSysdevicename() {
        return sysdevicename;
    }

    public String getSysdevicesystem() {
        return sysdevicesystem;
    }

    public String getSysdeviceversion() {
        return sysdeviceversion;
    }

    public String getSysproductname() {
        return sysproductname;
    }

    public String getSysproductversion() {
        return sysproductversion;
    }

    public String getAction() {
        return action;
    }

    public String getPoiType() {
        return poiType;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Each setter updates the field and the URL parameter together, so the two match as long as
     * values go only through setters.
     */
    public void setPoiType(String poiType) {
        this.poiType = poiType;
        putUrlParam("poiType", poiType);
    }

    public void setAction(String action) {
        this.action = action;
        putUrlParam("action", action);
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
        putUrlParam("poiId", poiId);
    }

    public void setFrom(String from) {
        this.from = from;
        putUrlParam("from", from);
    }

    public void setSysbduss(String sysbduss) {
        this.sysbduss = sysbduss;
        putUrlParam("sysbduss", sysbduss);
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
        putUrlParam("cuid", cuid);
    }

    public void setBduid(String bduid) {
        this.bduid = bduid;
        putUrlParam("bduid", bduid);
    }

    public void setSysdevicename(String sysdevicename) {
        this.sysdevicename = sysdevicename;
        putUrlParam("sysdevicename", sysdevicename);
    }

    public void setSysdevicesystem(String sysdevicesystem) {
        this.sysdevicesystem = sysdevicesystem;
        putUrlParam("sysdevicesystem", sysdevicesystem);
    }

    public void setSysdeviceversion(String sysdeviceversion) {
        this.sysdeviceversion = sysdeviceversion;
        putUrlParam("sysdeviceversion", sysdeviceversion);
    }

    public void setSysproductname(String sysproductname) {
        this.sysproductname = sysproductname;
        putUrlParam("sysproductname", sysproductname);
    }

    public void setSysproductversion(String sysproductversion) {
        this.sysproductversion = sysproductversion;
        putUrlParam("sysproductversion", sysproductversion);
    }

    public void setSign(String sign) {
        this.sign = sign;
        putUrlParam("sign", sign);
    }
}
