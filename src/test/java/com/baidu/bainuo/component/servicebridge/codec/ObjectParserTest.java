package com.baidu.bainuo.component.servicebridge.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ObjectParserTest {
    private static Object trip(Object value) {
        return ObjectParser.deserialize(ObjectParser.serializeValue(value));
    }

    @Test
    public void valuesCrossTheProcessBridgeUnchanged() {
        Map<String, Object> call = new HashMap<String, Object>();
        call.put("int", 7);
        call.put("long", 1L << 40);
        call.put("text", "城市");
        call.put("flag", true);
        call.put("double", 2.5d);
        call.put("float", 1.5f);
        call.put("short", (short) -3);
        call.put("byte", (byte) 9);
        call.put("list", new ArrayList<Object>(Arrays.<Object>asList("a", 1, null)));
        call.put("set", new HashSet<Object>(Arrays.<Object>asList("x")));
        call.put("none", null);

        assertEquals(call, trip(call));
        assertArrayEquals(new int[] {1, -2}, (int[]) trip(new int[] {1, -2}));
        assertArrayEquals(new long[] {3L}, (long[]) trip(new long[] {3L}));
        assertArrayEquals(new byte[] {4, 5}, (byte[]) trip(new byte[] {4, 5}));
        assertArrayEquals(new String[] {"p", null}, (String[]) trip(new String[] {"p", null}));
        assertArrayEquals(new double[] {0.5}, (double[]) trip(new double[] {0.5}), 0);
        assertEquals(new Date(5), trip(new Date(5)));
        assertEquals("act", ((Intent) trip(new Intent("act"))).getAction());
        assertArrayEquals(new Object[] {"a", 2}, (Object[]) trip(new Object[] {"a", 2}));
        assertNull(trip(null));
    }

    @Test
    public void nestedParcelablesAndGapsInParcelableArraysCrossTheBridge() {
        Intent.ShortcutIconResource icon = new Intent.ShortcutIconResource();
        icon.packageName = "com.baidu.BaiduMap";
        icon.resourceName = "icon";
        Parcelable[] back = (Parcelable[]) trip(new Parcelable[] {icon, null, new Intent("act")});
        assertEquals("icon", ((Intent.ShortcutIconResource) back[0]).resourceName);
        assertNull(back[1]);
        assertEquals("act", ((Intent) back[2]).getAction());
    }

    @Test
    public void otherObjectsTravelAsJsonOfTheirClass() {
        BridgeFare fare = (BridgeFare) trip(new BridgeFare("bus", 2));
        assertEquals("bus", fare.kind);
        assertEquals(2, fare.yuan);
    }
}

/** A plain value object with no Android or Java serialisation of its own. */
class BridgeFare {
    String kind;
    int yuan;

    BridgeFare(String kind, int yuan) {
        this.kind = kind;
        this.yuan = yuan;
    }
}
