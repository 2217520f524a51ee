// Stand-in for the outside account sign-in SDK: the social accounts a user may sign in with, by their message id.
package com.baidu.sapi2.utils.enums;

public enum SocialType {
    SINA_WEIBO(2), QQ(15), WEIXIN(42);

    private final int type;

    SocialType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static SocialType getSocialType(int type) {
        for (SocialType t : values()) {
            if (t.type == type) {
                return t;
            }
        }
        return null;
    }
}
