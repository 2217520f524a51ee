/*
 * Base for the application lifecycle that runs b.a on the application instance inside
 * attachBaseContext, synchronously on the calling thread. Any throwable is caught and its message
 * kept in injectErrorMessage. In every case b.b_3 is then copied into injectException and
 * multiDexInstalledLatch is released, so code awaiting the latch proceeds whether or not the call
 * succeeded.
 */
package com.baidu.baidumaps;

import android.content.Context;
import android.support.multidex.b;

import java.util.concurrent.CountDownLatch;

/**
 * 解决MultiDex注入问题
 */

public abstract class MultiDexApplication implements ApplicationLifecycle {
    public Exception injectException;

    public static CountDownLatch multiDexInstalledLatch = new CountDownLatch(1);

    public static String injectErrorMessage = null;

    private MultiDexInstallTask multiDexTask = new MultiDexInstallTask();

    @Override
    public void attachBaseContext(Context base) {
        multiDexTask.run();
    }

    private class MultiDexInstallTask implements Runnable{
        @Override
        public void run() {
            try {
                b.a(BaiduMapApplication.getInstance());
            } catch (Throwable throwable) {
                injectErrorMessage = throwable.getMessage();
            } finally {
                injectException = b.b_3;
                if( multiDexInstalledLatch.getCount() > 0){
                    multiDexInstalledLatch.countDown();
                }
            }
        }
    }
}
