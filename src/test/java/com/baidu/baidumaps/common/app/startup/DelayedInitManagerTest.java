package com.baidu.baidumaps.common.app.startup;

import static org.junit.Assert.assertTrue;

import com.baidu.baidumaps.MapApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The start's delayed tasks: the pool's queues and the main thread's post queue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class DelayedInitManagerTest {
    @Test
    public void aPostTaskRunsAfterTheScheduleQueueHasDrained() {
        final boolean[] ran = new boolean[1];
        DelayedInitManager queue = DelayedInitManager.getInstance();
        queue.schedule(new DelayedInitTask("test_schedule", DelayedInitTask.TaskType.SCHEDULE) {
            @Override
            public void execute() {
            }
        });
        queue.post(new DelayedInitTask("test_post", DelayedInitTask.TaskType.POST) {
            @Override
            public void execute() {
                ran[0] = true;
            }
        });
        queue.runScheduleQueue();
        queue.runPostQueue();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ran[0]);
    }
}
