package com.baidu.baidumaps.route.car.result;

import com.baidu.baidumaps.MapApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** CarUnknownNodeAfterResultTest's path for an end the server doesn't know. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CarUnknownEndAfterResultTest {
    @Test
    public void anUnknownEndIsNotFound() throws Exception {
        CarUnknownNodeAfterResultTest.afterACarResult("&origin=Harbor Station&destination=Zzqx Nowhere", "未找到该终点");
    }
}
