package com.baidu.wallet.balance;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * Charges the wallet balance: the amount is typed in yuan (two decimals at most) and the confirm
 * area shows once there is an amount. Paying goes through the pay service, which is not there, so
 * a charge is never paid and the user is told so.
 */
public class BalanceChargeActivity extends PluginBeanActivity {

    EditText amountEdit;

    /** The confirm area, shown while an amount is typed. */
    View rootView;

    Button confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(mAct);
        root.setOrientation(LinearLayout.VERTICAL);
        amountEdit = new EditText(mAct);
        amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        LinearLayout confirmArea = new LinearLayout(mAct);
        confirmButton = new Button(mAct);
        confirmButton.setText("Charge");
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalUtils.toast(mAct, "Charging is not available: the pay service is not there.");
            }
        });
        confirmArea.addView(confirmButton);
        confirmArea.setVisibility(View.GONE);
        rootView = confirmArea;
        root.addView(amountEdit);
        root.addView(confirmArea);
        setContentView(root);
        amountEdit.addTextChangedListener(new ChargeAmountWatcher(this));
    }

    @Override
    public void handleResponse(int taskId, Object response, String extra) {
    }
}
