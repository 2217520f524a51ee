/*
 * Opens the detail page of the subscription that matches the URL's category; the URL is accepted
 * only when it has a category. When SubscribeManager holds no items, execute first syncs from the
 * server and opens the page on success, and otherwise opens it directly. If the sync fails or no
 * item matches, controller.loadUrl gets a fixed message string instead of opening a page.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.CategoryParams;
import com.baidu.baidumaps.ugc.usercenter.goout.SubscribeItem;
import com.baidu.baidumaps.ugc.usercenter.goout.SubscribeManager;
import com.baidu.baidumaps.ugc.usercenter.page.SubscribeDetailPage;

public class SubscribeCommand extends ApiCommand{

    private CategoryParams apiModel;

    public SubscribeCommand(String aUrl){
        apiModel = new CategoryParams(aUrl);
    }

    @Override
    public boolean canHandle() {
        return apiModel.hasCategory();
    }

    @Override
    public void execute(final OpenApiController controller) {
        // A count of 0 triggers a sync, so the lookup runs against the freshly synced list; with a
        // non-zero count the list is used as is, with no refresh.
        if( SubscribeManager.getInstance().getCount() == 0 ){
            SubscribeManager.getInstance().syncFromServer(new SubscribeManager.SubscribeListener(){

                @Override
                public void onSuccess() {
                    openSubscribePage(controller);
                }

                @Override
                public void onFailure() {
                    controller.loadUrl("参数错误");
                }

            });
        } else {
            openSubscribePage(controller);
        }
    }

    private void openSubscribePage(OpenApiController controller){
        // findByCategory returning null covers a category the manager does not hold.
        SubscribeItem item = SubscribeManager.getInstance().findByCategory(apiModel.getCategory());
        if( item == null ){
            controller.loadUrl("参数错误");
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", item);
            PageHandler pageRedirector = new PageHandler(controller, EntryUtils.EntryMode.NORMAL_MAP_MODE);
            pageRedirector.openPage(SubscribeDetailPage.class, bundle);
        }
    }
}
