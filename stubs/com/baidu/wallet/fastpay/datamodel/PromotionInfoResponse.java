// Stand-in for the outside wallet SDK's top-up promotion data: its text and detail page.
package com.baidu.wallet.fastpay.datamodel;

import java.io.Serializable;

public class PromotionInfoResponse implements Serializable {
    public String promotion_msg;
    public String promotion_detail_url;
}
