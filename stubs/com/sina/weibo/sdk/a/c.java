// Stand-in for the outside Weibo SDK, under the shrunk names the program calls: what a sign-in tells its caller: done with values, failed, or cancelled.
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public interface c {
    void a(Bundle values);

    void a(com.sina.weibo.sdk.e.c exception);

    void a();
}
