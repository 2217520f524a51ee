package com.baidu.bainuo.component.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class CompFilterTest {
    @Test
    public void anEnabledFilterCompilesItsNonEmptyPatterns() throws Exception {
        CompFilter filter = new CompFilter("{enable:true,include:['\\\\.png$','',7],exclude:[]}");
        List<?> include = filter.getIncludePatterns();

        assertTrue(filter.isEnabled());
        assertEquals(2, include.size());
        assertTrue(((Pattern) include.get(0)).matcher("http://h/a.png").find());
        assertEquals("7", ((Pattern) include.get(1)).pattern());
        assertNull(filter.getExcludePatterns());
        JSONObject json = new JSONObject(filter.toString());
        assertEquals(2, json.getJSONArray("include").length());
        assertFalse(json.has("exclude"));
    }

    @Test
    public void aDisabledFilterReadsNoLists() throws Exception {
        CompFilter filter = new CompFilter("{include:['a'],exclude:['b']}");
        assertFalse(filter.isEnabled());
        assertNull(filter.getIncludePatterns());
        assertEquals("{\"enable\":false}", filter.toString());
    }

    @Test(expected = JSONException.class)
    public void anEnabledFilterNeedsBothLists() throws Exception {
        new CompFilter("{enable:true,include:['a']}");
    }
}
