package com.baidu.baidumaps.ugc.usercenter.page;

/**
 * My orders, as opened from the open API and from components with a time range and category
 * ("timeDim", "cat_name", "hide_filter_btn"). The orders are shown by the order web page, which
 * the account check opens once the account is known, so this page is that check under the name
 * its callers use.
 */
public class OrderPage extends OrderAccountCheckPage {
}
