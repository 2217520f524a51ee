package com.baidu.platform.comapi.cloudcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.baidu.platform.comjni.map.cloudcontrol.NACloudControl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CloudControlHandlerTest {
    private final NACloudControl engine = new NACloudControl();
    private final CloudControlHandler handler = new CloudControlHandler();
    private final BlockingQueue<JSONObject> received = new ArrayBlockingQueue<JSONObject>(4);
    private final CloudControlListener listener = new CloudControlListener() {
        @Override
        public void onCloudControlResult(String command, JSONObject content) {
            received.add(content);
        }
    };

    private void deliver(int status, String key, String payload) {
        engine.synCloudData(key, payload);
        handler.handleMessage(Message.obtain(null, CloudControlHandler.MSG_CLOUD_CONTROL, status, key.hashCode()));
    }

    @Test
    public void aCommandsCloudSettingsReachItsListener() throws Exception {
        handler.setCloudControl(engine);
        assertTrue(handler.addListener("poi_cfg", listener));

        deliver(0, "k1", "{\"id\":5,\"type\":\"poi_cfg\",\"content\":\"{\\\"on\\\":1}\"}");
        assertEquals(1, received.poll(5, TimeUnit.SECONDS).getInt("on"));
    }

    @Test
    public void otherCommandsFailuresAndRemovedListenersGetNothing() throws Exception {
        handler.setCloudControl(engine);
        handler.addListener("poi_cfg", listener);
        assertFalse(handler.addListener("poi_cfg", listener));

        deliver(0, "k1", "{\"id\":1,\"type\":\"route_cfg\",\"content\":\"{}\"}");
        deliver(1, "k2", "{\"id\":2,\"type\":\"poi_cfg\",\"content\":\"{}\"}");
        assertNull(received.poll(500, TimeUnit.MILLISECONDS));
        assertTrue(handler.removeListener("poi_cfg", listener));
        deliver(0, "k3", "{\"id\":3,\"type\":\"poi_cfg\",\"content\":\"{}\"}");
        assertNull(received.poll(500, TimeUnit.MILLISECONDS));
        assertFalse(handler.removeListener("poi_cfg", listener));
    }
}
