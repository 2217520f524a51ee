// Stand-in for the HTTP client contract of the outside server-load-balancing (GSLB) library.
package com.meizu.statsapp.v3.gslb.core;

import java.io.IOException;
import java.net.URL;

public interface IHttpClient<T> {

    HttpResponse<T> performRequest(HttpRequest httpRequest) throws IOException;

    class HttpRequest {
        private final String mUrl;
        private final String mHost = null;

        public HttpRequest(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }

        /**
         * The Host header to send; null unless the URL was rewritten to a server address.
         */
        public String getHost() {
            return mHost;
        }

        String getDomain() {
            try {
                return new URL(mUrl).getHost();
            } catch (IOException e) {
                return null;
            }
        }
    }

    class HttpResponse<T> {
        public T result;
        public int code;

        public static <T> HttpResponse<T> newInstance(T result, int code) {
            HttpResponse<T> response = new HttpResponse<T>();
            response.result = result;
            response.code = code;
            return response;
        }
    }
}
