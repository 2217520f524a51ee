package com.baidu.mecp.wear.nav;

/**
 * 手表语音发起的步行、骑行导航的目的地关键字
 */
public class AccessVoice {
    private static final AccessVoice INSTANCE = new AccessVoice();

    private String walkKeyword;
    private String bikeKeyword;

    public static AccessVoice getInstance() {
        return INSTANCE;
    }

    public void setWalkKeyword(String keyword) {
        this.walkKeyword = keyword;
    }

    public void setBikeKeyword(String keyword) {
        this.bikeKeyword = keyword;
    }

}
