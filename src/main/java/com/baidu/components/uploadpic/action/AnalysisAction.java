/*
 * Builds a GET request that reports a statistics event to the analysis path. Construction fixes
 * the URL and the client version. Callers then set the log type and any ids, and each one is
 * stored as an encoded query parameter.
 */
package com.baidu.components.uploadpic.action;

public class AnalysisAction extends BaseAction {

    public static final String CLICK_POI_BUTTON = "mapClickPoiButton";
    public static final String FILL_INFO_PV = "mapFillInfoPV";
    public static final String CLICK_UPLOAD_BUTTON = "mapClickUploadButton";
    public static final String UPLOAD_SUCCESS_PV = "mapUploadSuccessPV";
    public static final String UPLOAD_FAILED = "mapUploadFailed";

    /**
     * Field initialisers run after the super constructor but before the rest of this constructor,
     * so analysisUrl is ready when setUrl is called.
     */
    private String analysisUrl = baseUrl + ActionPaths.analysisPaths[1];

    public AnalysisAction() {
        super("", ActionPaths.analysisPaths[0]);
        // The super constructor gets an empty URL, so the real one is set here.
        setUrl(analysisUrl);
        setClientVersion();
    }

    /**
     * 客户端版本固定为1.0.0.0
     */
    private void setClientVersion() {
        putUrlParam("clientVersion", "1.0.0.0");
    }

    public void setUid(String Uid) {
        // Null or invalid ids are sent as empty values, because putUrlParam replaces them with
        // empty strings.
        putUrlParam("uid", Uid);
    }

    public void setPicId(String picId) {
        putUrlParam("picId", picId);
    }

    public void setErrorNo(String errorNo) {
        putUrlParam("errorNo", errorNo);
    }

    public void setStatLogType(String statLogType) {
        putUrlParam("statLogType", statLogType);
    }

    public void setClassId(String classId) {
        putUrlParam("classId", classId);
    }

    public void setGradeId(String gradeId) {
        putUrlParam("gradeId", gradeId);
    }

    public void setResourcesName(String resourcesName) {
        putUrlParam("resourcesName", resourcesName);
    }

    public void setBduid(String bduid) {
        putUrlParam("bduid", bduid);
    }
}
