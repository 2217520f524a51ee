/*
 * Opens the order page from a URL that is always accepted, copying the optional timeDim, cat_name
 * and hide_filter_btn values into the bundle only when each is non-empty.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.DefaultParams;
import com.baidu.baidumaps.ugc.usercenter.page.OrderPage;

public class OrderCommand extends ApiCommand {
    private DefaultParams apiModel;

    public OrderCommand(String aUrl){
        apiModel = new DefaultParams(aUrl);
    }

    @Override
    public boolean canHandle() {
        return true;
    }

    @Override
    public void execute(OpenApiController controller) {

        String timeDim = apiModel.getParam("timeDim");
        String catName = apiModel.getParam("cat_name");
        String hideFilterBtn = apiModel.getParam("hide_filter_btn");

        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(timeDim)) {
            bundle.putString("timeDim", timeDim);
        }
        if (!TextUtils.isEmpty(catName)) {
            bundle.putString("cat_name", catName);
        }
        if (!TextUtils.isEmpty(hideFilterBtn)) {
            try {
                // The value is read as an integer and only a positive number counts as true: "1"
                // gives true, while "0" or "-3" gives false.
                if (Integer.valueOf(hideFilterBtn) > 0) {
                    bundle.putBoolean("hide_filter_btn", true);
                } else {
                    bundle.putBoolean("hide_filter_btn", false);
                }
            } catch (NumberFormatException e) {
                // A value that is not a number is left out of the bundle.
            }
        }

        PageHandler pageRedirector = new PageHandler(controller, EntryUtils.EntryMode.NORMAL_MAP_MODE);
        pageRedirector.openPage(OrderPage.class, bundle);
    }
}
