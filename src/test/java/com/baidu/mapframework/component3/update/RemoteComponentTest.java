package com.baidu.mapframework.component3.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.mapframework.component3.update.policy.RemoteInfoComparator;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteComponentTest {
    private static RemoteComponent read(String id, String json) throws JSONException {
        return RemoteComponent.fromJson(id, new JSONObject(json));
    }

    private static final String BASE = "version:'2.1',file:'http://u.example/c.zip',filesize:1024,md5sum:'ab',";

    @Test
    public void anUpdateListEntryBecomesAComponentToFetch() throws Exception {
        RemoteComponent taxi = read("taxi", "{" + BASE + "force:1,com_name:'Taxi',"
                + "patch:{file:'p',filesize:'9',md5sum:'cd',check_code:'x'}}");

        assertEquals("taxi", taxi.id);
        assertEquals(1024L, taxi.size);
        assertEquals("zip", taxi.extend);
        assertEquals("", taxi.type);
        assertEquals("Taxi", taxi.name);
        assertEquals("cd", taxi.dexPatch.md5);
        assertNull(read("taxi", "{" + BASE + "force:0,extend:'apk',patch:{file:'p'}}").dexPatch);
        assertEquals("apk", read("taxi", "{" + BASE + "force:0,extend:'apk'}").extend);
    }

    @Test
    public void entriesMissingARequiredFieldAreRefused() throws Exception {
        for (String json : new String[] {"{" + BASE + "}", "{version:'1',force:0}"}) {
            try {
                read("taxi", json);
                throw new AssertionError("accepted " + json);
            } catch (JSONException expected) {
                // skipped by the puller
            }
        }
        try {
            read(null, "{" + BASE + "force:0}");
            throw new AssertionError("accepted an entry without id");
        } catch (JSONException expected) {
            // no id
        }
    }

    @Test
    public void forcedUpdatesAreFetchedFirstKeepingTheOrderOtherwise() throws Exception {
        RemoteComponent a = read("a", "{" + BASE + "force:0}");
        RemoteComponent b = read("b", "{" + BASE + "force:1}");
        RemoteComponent c = read("c", "{" + BASE + "force:0}");
        List<RemoteComponent> queue = new ArrayList<RemoteComponent>(Arrays.asList(a, b, c));
        Collections.sort(queue, new RemoteInfoComparator());
        assertEquals(Arrays.asList(b, a, c), queue);
    }
}
