// Stand-in for the outside wallet SDK's withdrawal info answer (bean 8): limits and balance in
// fen, the cards, and a banner. The wallet server is not there, so no such answer is ever made.
package com.baidu.wallet.balance.datamodel;

import android.content.Context;

import java.io.Serializable;

public class WithdrawInfoResponse implements Serializable {
    public FastPayCardInfo[] fastpay_card_info;
    public String withdraw_sp_no;
    public String can_bind_card_flag;
    public String left_quota;
    public String available_amount;
    public BannerInfo banner_info = new BannerInfo();

    public static class BannerInfo implements Serializable {
        public String banner_switch;
        public String banner_msg;
        public String banner_url;
    }

    public static class FastPayCardInfo implements Serializable {
        public String bank_name;
        public String account_no;
        public String card_type;
        public String bank_url;
        public boolean is_support;
        public String disabled_reason;
        public String bank_status;
        public String maintained_msg;
        public String estimated_msg;

        public boolean isSupport() {
            return is_support;
        }
    }

    /** Keeps this answer as the current one for the wallet pages. */
    public void storeResponse(Context context) {
        current = this;
    }

    private static WithdrawInfoResponse current;
}
