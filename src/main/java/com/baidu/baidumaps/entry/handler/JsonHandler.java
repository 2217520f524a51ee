/*
 * Registers itself with the controller under the given entry mode and accepts a JSON string
 * through handleJson.
 */
package com.baidu.baidumaps.entry.handler;

import com.baidu.baidumaps.entry.EntryUtils.EntryMode;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

public class JsonHandler extends BaseHandler {

    public JsonHandler(OpenApiController controller, EntryMode mode) {
        super(controller, mode);
    }

    public void handleJson(String json) {

    }

}
