// Stand-in for the server request contracts of the outside server-load-balancing (GSLB) library.
package com.meizu.statsapp.v3.gslb.core;

import java.io.IOException;
import java.util.Map;

public class ServerRequest {

    public interface IExecutor {
        IStringResponse execute(String url, Map<String, String> params, Map<String, String> header) throws IOException;
    }

    public interface IStringResponse {
        int getCode();

        String getHeader(String name);

        String getBody();
    }
}
