package com.baidu.baidumaps.share.social.sina;

/**
 * In-memory cache of the signed-in Weibo user and their bilateral friends, filled by
 * SinaShareHandler when it fetches them and read by the friend picker.
 */
public class FriendCache {

    private static final FriendCache INSTANCE = new FriendCache();

    private FriendBean user;
    private FriendBean[] friends = new FriendBean[0];

    public static FriendCache getInstance() {
        return INSTANCE;
    }

    private FriendCache() {
    }

    /** Stores the signed-in user; null is ignored. */
    public synchronized void cache(FriendBean user) {
        if (user != null) {
            this.user = user;
        }
    }

    /** Replaces the friend list; null is ignored. */
    public synchronized void cache(FriendBean[] friends) {
        if (friends != null) {
            this.friends = friends.clone();
        }
    }

    public synchronized FriendBean getUser() {
        return user;
    }

    public synchronized FriendBean[] getFriends() {
        return friends.clone();
    }

    /** Forgets the user and the friends, e.g. after signing out. */
    public synchronized void clear() {
        user = null;
        friends = new FriendBean[0];
    }
}
