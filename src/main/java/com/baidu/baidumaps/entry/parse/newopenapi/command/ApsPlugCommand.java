/*
 * Handles an open-API URL whose "params" query value is encoded JSON carrying a nested "url". It
 * unwraps that URL, converts it to JSON through EntryUtils and hands the result to a JsonHandler
 * in clean mode. canHandle accepts every URL, so all checking happens inside execute.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.JsonHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.CleanModeParams;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName ApsPlugCommand
 */

public class ApsPlugCommand extends ApiCommand {

    private CleanModeParams params;

    public ApsPlugCommand(String aUrl) {
        params = new CleanModeParams(aUrl);
    }

    @Override
    public boolean canHandle() {
        return true;
    }

    @Override
    public void execute(OpenApiController aController) {
        Map<String, String> paramsMap = EntryUtils.parseUrlParams(params.getUrl());

        String json = null;

        // If no parameter map comes back, or the decoded value is not a JSON object, json stays
        // null and handleJson still receives it.
        if (paramsMap != null) {
            String params = paramsMap.get("params");
            String jsonDecode = EntryUtils.decode(params);
            try {
                json = new JSONObject(jsonDecode).optString("url");
                json = EntryUtils.urlToJson(json);
            } catch (JSONException e) {

            }
        }

        JsonHandler redirector = new JsonHandler(aController, EntryUtils.EntryMode.CLEAN_MODE);
        redirector.handleJson(json);
    }
}
