// Stand-in for the outside wallet SDK's pay result page: shows whether the payment it was given
// went through. Nothing is ever paid here, so it only says so.
package com.baidu.wallet.paysdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import java.io.Serializable;

public class PayResultActivity extends Activity {

    public static class PayResultContent implements Serializable {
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
        public boolean isPaySuccess;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object extra = getIntent().getSerializableExtra("key_pay_result_hce_data");
        boolean paid = extra instanceof PayResultContent && ((PayResultContent) extra).isPaySuccess;
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(paid ? "Payment completed." : "Payment not completed.");
        setContentView(text);
    }
}
