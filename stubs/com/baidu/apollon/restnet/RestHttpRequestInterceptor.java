// Stand-in for the request interceptor contract of the outside wallet base library's REST client:
// told of each request before it is sent.
package com.baidu.apollon.restnet;

import android.content.Context;

public interface RestHttpRequestInterceptor {
    void intercept(Context context, String url, java.util.List<RestNameValuePair> params);
}
