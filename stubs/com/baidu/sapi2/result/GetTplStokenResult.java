// Stand-in for the outside account sign-in SDK: the outcome of a request for product-line tokens.
package com.baidu.sapi2.result;

import java.util.HashMap;
import java.util.Map;

public class GetTplStokenResult extends SapiResult {
    public Map<String, String> tplStokenMap = new HashMap<String, String>();
}
