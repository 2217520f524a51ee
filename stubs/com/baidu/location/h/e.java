// Stand-in for the location SDK's server-request base: subclasses fill the query (k_3) in a()
// and read the answer (j_3) in a(boolean). The location server is not there, so every request
// ends with a(false) and no answer.
package com.baidu.location.h;

import java.util.Map;

public abstract class e {
    protected Map<String, Object> k_3;
    protected String j_3;

    public abstract void a();

    public abstract void a(boolean ok);

    public void c(String url) {
        a();
        j_3 = null;
        a(false);
    }
}
