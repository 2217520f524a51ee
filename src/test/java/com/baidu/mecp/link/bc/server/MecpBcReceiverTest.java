package com.baidu.mecp.link.bc.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.baidu.baidumaps.MapApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A request broadcast by another app, through the receiver, the task queue and the checks, to the reply. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class MecpBcReceiverTest {
    private static final String REPLY = "com.example.car.MECP_REPLY";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws InterruptedException {
        Thread.sleep(200); // the receiver drops requests closer than 150 ms to the last one
    }

    private void send(String uri) {
        Intent intent = new Intent("com.baidumap.mecp.REQUEST_ACTION")
                .putExtra("mecpdata", uri).putExtra("responseaction", REPLY);
        new MecpBcReceiver().onReceive(app, intent);
    }

    private Intent awaitReply(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            for (Intent sent : Shadows.shadowOf(app).getBroadcastIntents()) {
                if (REPLY.equals(sent.getAction())) {
                    return sent;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    @Test
    public void aRequestOutsideTheMecpPathIsAnsweredAsBadlyFormed() throws Exception {
        String ts = String.valueOf(System.currentTimeMillis());
        send("baidumap/other/search?qt=sugsearch&appid=com.example.car&ts=" + ts + "&mecp=abc");

        Intent reply = awaitReply(5000);
        assertNotNull(reply);
        assertEquals(ts, reply.getStringExtra("requestTs"));
        assertEquals(3, new JSONObject(reply.getStringExtra("mecpdata")).getInt("responseCode"));
    }

    @Test
    public void aRequestHardOnTheHeelsOfAnotherIsDropped() throws Exception {
        String ts = String.valueOf(System.currentTimeMillis());
        String uri = "baidumap/other/search?qt=sugsearch&appid=com.example.car&ts=" + ts + "&mecp=abc";
        send(uri); // the first request of a run also loads the pipeline, so the timed pair comes after it
        assertNotNull(awaitReply(5000));
        Shadows.shadowOf(app).clearBroadcastIntents();
        Thread.sleep(200);

        send(uri);
        send(uri);
        assertNotNull(awaitReply(5000));
        Thread.sleep(1000);
        int replies = 0;
        for (Intent sent : Shadows.shadowOf(app).getBroadcastIntents()) {
            replies += REPLY.equals(sent.getAction()) ? 1 : 0;
        }
        assertEquals(1, replies);
    }

    @Test
    public void aValueWithABarePercentIsAnsweredAsBadlyFormed() throws Exception {
        String ts = String.valueOf(System.currentTimeMillis());
        send("baidumap/mecp/search?qt=sugsearch&appid=com.example.car&ts=" + ts + "&mecp=abc&wd=100%");

        Intent reply = awaitReply(5000);
        assertNotNull(reply);
        assertEquals(3, new JSONObject(reply.getStringExtra("mecpdata")).getInt("responseCode"));
    }

    @Test
    public void aSignedRequestIsRefusedByTheSignatureCheck() throws Exception {
        String ts = String.valueOf(System.currentTimeMillis());
        send("baidumap/mecp/search?qt=sugsearch&appid=com.example.car&ts=" + ts + "&mecp=abc&wd=cafe");

        Intent reply = awaitReply(5000);
        assertNotNull(reply);
        assertEquals(5, new JSONObject(reply.getStringExtra("mecpdata")).getInt("responseCode"));
    }
}
