/*
 * Holds the message-center page state: the title, the chosen category with its SubscribeItem, and
 * whether the category list or a single category is shown. refreshMessages forwards to the
 * MessageCenter singleton, and the methods at the end are aliases that forward to the ones above.
 */
package com.baidu.baidumaps.ugc.usercenter.data;

import com.baidu.baidumaps.ugc.usercenter.goout.MessageCenter;
import com.baidu.baidumaps.ugc.usercenter.goout.SubscribeItem;
import com.baidu.baidumaps.ugc.usercenter.goout.SubscribeManager;
import com.baidu.mapframework.app.mvc.BaseController;

public class MessageCenterModel extends BaseController {
    private String title;
    private String category;
    private SubscribeItem subscribeItem;
    /**
     * Starts true, so a new model shows the main page until setMainPage(false) is called.
     */
    private boolean mainPage = true;

    public String getTitle() {
        return title;
    }

    public void setTitleName(String mTitleName) {
        title = mTitleName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String mCategory) {
        category = mCategory;
        // The item is looked up as soon as the category is set and may be null when no
        // subscription matches it.
        subscribeItem = SubscribeManager.getInstance().findByCategory(mCategory);
    }

    public boolean isMainPage() {
        return mainPage;
    }

    public void setMainPage(boolean mainPage) {
        this.mainPage = mainPage;
    }

    public void refreshMessages() {

        MessageCenter.getInstance().refresh();
    }

    public SubscribeItem getSubscribeItem() {
        // When the cached item is null the lookup is repeated, so an item that appears after
        // setCategory is still found; that second result is not cached.
        return subscribeItem == null ? SubscribeManager.getInstance().findByCategory(category) : subscribeItem;
    }

    /** Same as isMainPage: the category list (not one category's messages) is shown. */
    public boolean isFirstPage() {
        return mainPage;
    }

    /** Same as setMainPage. */
    public void setFirstPage(boolean firstPage) {
        this.mainPage = firstPage;
    }

    /** Same as getCategory. */
    public String getCurrentGroup() {
        return getCategory();
    }

    /** Same as getSubscribeItem. */
    public SubscribeItem getCurrentItem() {
        return getSubscribeItem();
    }

    /** Same as refreshMessages. */
    public void refresh() {
        refreshMessages();
    }

    /** Same as setTitleName. */
    public void setTypeName(String typeName) {
        setTitleName(typeName);
    }
}
