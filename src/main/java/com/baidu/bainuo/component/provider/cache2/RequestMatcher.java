/*
 * Contract for deciding whether two JSON request descriptions count as the same request.
 */
package com.baidu.bainuo.component.provider.cache2;

import com.baidu.bainuo.component.util.Bridgeable;

import org.json.JSONObject;

public interface RequestMatcher  extends Bridgeable {
    boolean matches(JSONObject json1,JSONObject json2);
}
