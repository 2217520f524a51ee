package com.baidu.platform.comapi.newsearch;

/** The server addresses of {@link DefaultUrlProvider} over https. */
public class HTTPSUrlProvider extends DefaultUrlProvider {
    public HTTPSUrlProvider() {
        super("https");
    }
}
