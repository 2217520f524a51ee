package com.baidu.wnplatform.operate;

/**
 * A walk-navigation campaign: the voice files played when navigation starts and ends.
 */
public class BaseWalkOperateModel {
    protected String startVoicePath;
    protected String endVoicePath;

    public String getStartVoicePath() {
        return startVoicePath;
    }

    public void setStartVoicePath(String path) {
        startVoicePath = path;
    }

    public String getEndVoicePath() {
        return endVoicePath;
    }

    public void setEndVoicePath(String path) {
        endVoicePath = path;
    }
}
