// Stand-in for the native favourites store (JNI); keeps the set-up it is given.
package com.baidu.platform.comjni.map.favorite;

public class NAFavorite {
    private long handle;
    private int type;
    private String root;
    private String serverName;

    /** Creates the store; answers a non-zero handle. */
    public long create() {
        handle = System.identityHashCode(this) | 1L;
        return handle;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean load(String root, String serverName, String invalidStrategy, int maxCacheKeyNum,
            int maxFilesKeyNum, int maxFilesLength) {
        this.root = root;
        this.serverName = serverName;
        return handle != 0;
    }

    public int release() {
        handle = 0;
        return 0;
    }
}
