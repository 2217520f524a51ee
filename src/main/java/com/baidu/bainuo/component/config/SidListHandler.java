/*
 * Handles the sid list request of a refresh: on success it reads data.sidList from the JSON reply
 * and saves it in the comps preferences under sidList, the key the config request reads. A reply
 * that fails to parse and a failed request both still call the callback, so the refresh latch gets
 * its count.
 */
package com.baidu.bainuo.component.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.servicebridge.preferences.SharedPreferenceManager;
import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.Response;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class SidListHandler implements RequestHandler {
    final CompConfigService.RefreshCallback callback;
    final CompConfigService owner;

    SidListHandler(CompConfigService owner,
                          final CompConfigService.RefreshCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onRequestFailed(Request request, Response response) {
        // A failed request also ends the step, leaving the stored sid list as it was.
        this.callback.onFinished();
    }

    @Override
    public final void onRequestFinish(Request request, Response response) {
        MApiResponse mApiResponse = (MApiResponse) response;
        try {
            if (mApiResponse.result() instanceof String) {
                String resultStr = (String) mApiResponse.result();
                JsonParser parser = new JsonParser();
                JsonObject jsonobj = parser.parse(resultStr).getAsJsonObject();
                JsonObject dataObj = jsonobj.getAsJsonObject("data");
                // A missing data object or sidList field throws here; the catch below swallows it
                // and the stored list stays unchanged.
                String sidList = dataObj.get("sidList").getAsString();
                SharedPreferences prefs = SharedPreferenceManager
                        .getPreferences(AppEnvironment.getApplicationContext(),
                                "comps", Context.MODE_PRIVATE);
                prefs.edit().putString("sidList", sidList).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed after the try, so a reply that cannot be parsed still counts as finished and the
        // refresh goes on with the previously stored sid list.
        this.callback.onFinished();
    }

    @Override
    public final void onRequestProgress(Request request, int progress, int total) {

    }

    @Override
    public final void onRequestStart(Request request) {

    }
}
