package com.baidu.bainuo.component.provider.cache2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultRequestMatcherTest {
    private final RequestMatcher matcher = new DefaultRequestMatcher();

    private boolean matches(String pending, String request) throws Exception {
        return matcher.matches(new JSONObject(pending), new JSONObject(request));
    }

    @Test
    public void aPreloadedRequestServesTheSameRequestOnly() throws Exception {
        String pre = "{url:'http://h/a?x=1',cacheType:'disable',params:{p:1},headers:{h:'v'},respType:'json'}";
        assertTrue(matches(pre, "{url:'http://h/a?x=1',params:{p:1},headers:{h:'v'}}"));
        assertFalse(matches(pre, "{url:'http://h/a?x=2',params:{p:1},headers:{h:'v'}}"));
        assertFalse(matches(pre, "{url:'http://h/a?x=1',params:{p:2},headers:{h:'v'}}"));
        assertFalse(matches(pre, "{url:'http://h/a?x=1',params:{p:1},headers:{h:'v'},cacheType:'db'}"));
        assertFalse(matches(pre, "{url:'http://h/a?x=1',params:{p:1},headers:{h:'v'},sidFlag:true}"));
        assertFalse(matches(pre, "{url:'http://h/a?x=1',params:{p:1}}"));
        assertFalse(matcher.matches(null, new JSONObject(pre)));
        assertFalse(matches("{}", "{}"));
    }

    @Test
    public void excludedNamesAreIgnoredInQueryParamsAndFormBody() throws Exception {
        String pre = "{url:'http://h/a?t=1&x=1',prehttpExclude:['t'],params:{t:1,p:{q:1,t:5}},body:'t=1&b=2'}";
        assertTrue(matches(pre, "{url:'http://h/a?t=9&x=1',params:{t:2,p:{q:1,t:6}},body:'t=7&b=2'}"));
        // another endpoint on the same host is another request
        assertFalse(matches(pre, "{url:'https://h/b?t=9&x=1',params:{t:2,p:{q:1,t:6}},body:'t=7&b=2'}"));
        assertFalse(matches(pre, "{url:'http://h/a?x=1&t=1',params:{t:1,p:{q:1,t:5}},body:'t=1&b=2'}"));
        assertFalse(matches(pre, "{url:'http://g/a?t=1&x=1',params:{t:1,p:{q:1,t:5}},body:'t=1&b=2'}"));
        assertFalse(matches(pre, "{url:'http://h/a?t=1&x=1',params:{t:1,p:{q:2,t:5}},body:'t=1&b=2'}"));
        assertFalse(matches(pre, "{url:'http://h/a?t=1&x=1',params:{t:1,p:{q:1,t:5}},body:'t=1&b=3'}"));
        // an extra key on the preloaded side still counts after the excluded ones are taken off
        assertFalse(matches("{url:'http://h/a',prehttpExclude:['t'],params:{a:1,b:2,t:3}}",
                "{url:'http://h/a',params:{a:1,t:3}}"));
    }

    @Test
    public void jsonBodiesCompareAsObjectsWhenTheRequestSaysJson() throws Exception {
        String json = "{url:'u',headers:{'Content-Type':'Application/JSON'},body:";
        String pre = json + "'{\\\"a\\\":1,\\\"b\\\":[1,2]}'}";
        assertTrue(matches(pre, json + "{b:[1,2],a:1}}"));
        assertFalse(matches(pre, json + "{b:[1,3],a:1}}"));
        assertFalse(matches(pre, json + "'not json'}"));
        assertFalse(matches(pre, json + "[1]}"));
        assertFalse(matches(pre, "{url:'u',headers:{'Content-Type':'Application/JSON'}}"));
        // without a JSON content type the bodies compare as text
        assertFalse(matches("{url:'u',body:'{\\\"a\\\":1,\\\"b\\\":2}'}", "{url:'u',body:{b:2,a:1}}"));
    }
}
