package com.baidu.bainuo.component.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class LenientJsonParserTest {
    private static JsonObject parse(String json) {
        return LenientJsonParser.parse(new StringReader(json)).getAsJsonObject();
    }

    @Test
    public void stopsOnceTheErrorHeaderIsRead() {
        JsonObject head = parse("{timestamp:1700000000,serverlogid:'77',errno:'1003',errmsg:'busy',data:{cut off");
        assertEquals(4, head.size());
        assertEquals(1003L, head.get("errno").getAsLong());
        assertEquals(77L, head.get("serverlogid").getAsLong());
        assertFalse(head.has("data"));
    }

    @Test
    public void readsTheWholeBodyWhenDataComesFirstOrTheHeaderIsIncomplete() {
        JsonObject dataFirst = parse("{data:{a:[1,2]},timestamp:1,serverlogid:2,errno:0,errmsg:'',more:true}");
        assertEquals(2, dataFirst.getAsJsonObject("data").getAsJsonArray("a").size());
        assertTrue(dataFirst.get("more").getAsBoolean());

        JsonObject nested = parse("{result:{timestamp:1,serverlogid:2,errno:3,errmsg:4},errno:5,tail:null}");
        assertEquals(3, nested.getAsJsonObject("result").get("errno").getAsInt());
        assertTrue(nested.get("tail").isJsonNull());
    }

    @Test
    public void emptyInputIsNullButTruncatedInputIsAnError() {
        assertEquals(JsonNull.INSTANCE, LenientJsonParser.parse(new StringReader("")));
        try {
            LenientJsonParser.parse(new StringReader("{errno:1,"));
            throw new AssertionError("truncated body accepted");
        } catch (JsonSyntaxException expected) {
            // the header was not complete, so the missing rest matters
        }
    }
}
