// Stand-in for the outside wallet SDK's pay-result answer. The wallet server is not there, so no
// such answer is ever made.
package com.baidu.wallet.paysdk.datamodel;

public class QueryPayResultResponse {
    public int trans_status;
    public PayResult pay_result;

    public static class PayResult {
        public String order_no;
        public String notify_msg;
        public String coupon_msg;
        public String coupon_find_prompt;
        public String cash_amount;
        public String total_amount;
        public String discount_amount;
        public String pay_detail_info;
        public String paytype_info;
        public String notify;
        public String score_tip;
        public String paytype_desc;
    }

    public boolean checkResponseValidity() {
        return pay_result != null;
    }
}
