package com.baidu.mecp.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.baidu.mecp.business.framework.MECPResponse;
import com.baidu.mecp.business.framework.MecpAction;
import com.baidu.mecp.link.bc.server.BcActionRegistry;
import com.baidu.mecp.link.bc.server.BcBroadcaster;
import com.baidu.platform.comapi.AppContextHolder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MecpLinkUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppContextHolder.init(app);
        BcActionRegistry.getInstance().register("com.example.car", "com.example.car.REPLY");
    }

    private static MecpAction action(String appId, String ts) {
        MecpAction action = new MecpAction();
        action.setAppId(appId);
        action.setBusiness("search");
        action.setQt("sug");
        action.setTs(ts);
        action.setMecp("sign");
        return action;
    }

    private List<Intent> broadcasts() {
        return Shadows.shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void theReplyGoesToTheCallersActionWithTheRequestTime() throws Exception {
        JSONObject data = new JSONObject().put("count", 2);
        assertTrue(BcBroadcaster.sendResponse(action("com.example.car", "42"), new MECPResponse(0, "ok", data)));

        Intent reply = broadcasts().get(0);
        assertEquals("com.example.car.REPLY", reply.getAction());
        assertEquals("42", reply.getStringExtra("requestTs"));
        JSONObject body = new JSONObject(reply.getStringExtra("mecpdata"));
        assertEquals(0, body.getInt("responseCode"));
        assertEquals(2, body.getJSONObject("data").getInt("count"));
        assertFalse(BcBroadcaster.sendResponse(action("com.example.other", "42"), new MECPResponse(0, "ok")));
    }

    @Test
    public void requestsWithAMissingOrStaleTimeAreRefusedWithCodeFive() throws Exception {
        long now = System.currentTimeMillis();
        String[] badTimes = {null, "12a", String.valueOf(now - 30000L), String.valueOf(now + 60000L)};
        for (String ts : badTimes) {
            assertFalse(MecpLinkUtils.checkSign(action("com.example.car", ts)));
            assertFalse(MecpLinkUtils.verifySign("com.example.car", ts, "sign"));
        }
        assertEquals(badTimes.length, broadcasts().size());
        JSONObject refused = new JSONObject(broadcasts().get(3).getStringExtra("mecpdata"));
        assertEquals(5, refused.getInt("responseCode"));
        assertFalse(refused.has("data"));
    }

    @Test
    public void onlyBaidumapMecpUrisOfBoundedSizeAreTaken() {
        assertTrue(MecpLinkUtils.isMecpUri("baidumap/mecp/search?qt=sug&wd=a"));
        assertFalse(MecpLinkUtils.isMecpUri("baidumap/mecpx/search?qt=sug"));
        assertFalse(MecpLinkUtils.isMecpUri("baidumap://mecp/search?qt=sug"));
        assertFalse(MecpLinkUtils.isMecpUri(null));
        char[] big = new char[50000];
        assertTrue(MecpLinkUtils.isRequestSizeValid(new String(big, 0, 49999)));
        assertFalse(MecpLinkUtils.isRequestSizeValid(new String(big)));
        assertFalse(MecpLinkUtils.isRequestSizeValid(""));
    }
}
