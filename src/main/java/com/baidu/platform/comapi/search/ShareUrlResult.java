package com.baidu.platform.comapi.search;

/** Answer to a share-link request: the URL and the result type it answers. */
public class ShareUrlResult extends ResultBase {
    public String mUrl = "";
    public int mResultType;

    public ShareUrlResult() {
    }
}
