package com.baidu.bainuo.component.servicebridge.datahook;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import com.baidu.bainuo.component.servicebridge.preferences.NullAsyncDataHookerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A value is read while another thread registers a finder: the read runs to its answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataHookerInterceptorSetTest {

    @Test
    public void aFinderAddedDuringALookupLeavesTheLookupWhole() throws Exception {
        MajorDataHooker store = new MajorDataHooker();
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch added = new CountDownLatch(1);
        DataHookerFinder first = new NullAsyncDataHookerFactory() {
            @Override
            public AsyncDataHooker findHooker(String name, boolean in) {
                asked.countDown();
                try {
                    added.await(500, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return null;
            }
        };
        DataHookerFinder second = new NullAsyncDataHookerFactory();
        store.addListener(first);
        Thread other = new Thread(() -> {
            try {
                asked.await();
            } catch (InterruptedException e) {
                return;
            }
            store.addListener(second);
            added.countDown();
        });
        other.start();

        assertArrayEquals(new byte[0], store.getValue("prefs"));
        other.join();
    }
}
