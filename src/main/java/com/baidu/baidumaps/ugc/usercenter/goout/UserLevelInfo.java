/*
 * Holds one user's level record. The constructor copies its six arguments, storing lv as level,
 * nextAchive as nextAchieve and the int isLandlord as landlordFlag.
 */
package com.baidu.baidumaps.ugc.usercenter.goout;

public class UserLevelInfo {
    public String bduid; //用户id
    public int level; //用户用户等级
    public int exp;
    public String nextAchieve;
    public int landlordFlag;
    public String privilegeIcon;

    public UserLevelInfo(String bduid, int lv, int exp, String nextAchive, int isLandlord, String privilegeIcon) {
        this.bduid = bduid;
        this.level = lv;
        this.exp = exp;
        this.nextAchieve = nextAchive;
        this.landlordFlag = isLandlord;
        this.privilegeIcon = privilegeIcon;
    }
}
