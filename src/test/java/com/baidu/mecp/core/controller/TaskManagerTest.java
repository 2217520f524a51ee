package com.baidu.mecp.core.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.baidu.mecp.core.controller.model.RequestTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {
    private final List<Integer> errors = new ArrayList<Integer>();

    private RequestTask task() {
        return new RequestTask(new RequestTask.Callback() {
            @Override
            public void execute() {
            }

            @Override
            public void notifyError(int code, String msg) {
                errors.add(code);
            }
        });
    }

    @Test
    public void queuesFifteenHoldsFifteenMoreAndRefusesTheRest() {
        TaskManager manager = TaskManager.getInstance();
        while (manager.pollTask() != null) {
            // start from an empty queue
        }
        List<RequestTask> tasks = new ArrayList<RequestTask>();
        for (int i = 0; i < 31; i++) {
            tasks.add(task());
            manager.addRequestTask(tasks.get(i));
        }

        assertEquals(15, manager.getTaskCount());
        assertEquals(15, manager.getCacheTaskCount());
        assertEquals(1, errors.size());
        assertEquals(16, (int) errors.get(0));

        assertSame(tasks.get(0), manager.pollTask());
        assertEquals(15, manager.getTaskCount());
        assertEquals(14, manager.getCacheTaskCount());
        for (int i = 1; i < 30; i++) {
            assertSame(tasks.get(i), manager.pollTask());
        }
        assertNull(manager.pollTask());
    }
}
