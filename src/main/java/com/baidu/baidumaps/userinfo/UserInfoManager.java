/*
 * Keeps the current user's name and portrait in one process-wide cache and asks InfoPassClient to
 * fill it when empty. The client's success handler calls setUserInfo. clearUserInfo empties the
 * cache, so the next refresh requests the user again.
 */
package com.baidu.baidumaps.userinfo;

import android.util.Log;

import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.NetworkUtil;

public class UserInfoManager {

    /**
     * volatile, so a value set on one thread is seen by readers on other threads.
     */
    private volatile UserInfo userInfo = null;

    /**
     * InstanceHolder持有静态实例
     */
    private static class InstanceHolder {
        static final UserInfoManager INSTANCE = new UserInfoManager();
    }

    private UserInfoManager() {
    }

    /**
     * @return 用户单例
     */
    public static UserInfoManager getInstance() {

        return InstanceHolder.INSTANCE;
    }

    /**
     * Requests only when online, nothing is cached and the account uid is non-empty; a cached user
     * stops further requests until it is cleared.
     */
    public void refreshUserInfo(){
        // net mode "0" means no network
        if (Integer.toString(0).equals(NetworkUtil.getCurrentNetMode(AppContextHolder.getAppContext())))return;
            //判断是否登录，以及是否有uid
        if (null == userInfo &&
                null != AccountManager2.getInstance().getUid()&&
                !AccountManager2.getInstance().getUid().isEmpty()) {
            Log.e("thirdpass","getuid is null");
            InfoPassClient.getInstance().requestUserInfo(AccountManager2.getInstance().getUid());
        }
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo user) {
        this.userInfo = user;
    }

    public void clearUserInfo() {
        setUserInfo(null);
    }
}
