package com.baidu.wallet.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The wallet's balance and withdraw screens with no wallet account: they open and take their own paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class WalletScreensTest {

    @Test
    public void balanceShowsNoAmountAndWithdrawCloses() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        Activity balance = Robolectric.buildActivity(WalletBalanceActivity.class,
                new Intent(c.get(), WalletBalanceActivity.class)).setup().get();
        List<String> shown = texts(balance.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("--") && shown.contains("Withdraw"));
        assertFalse(balance.isFinishing());

        // The withdraw screen's layout inflates; its info request fails, which it tells and closes.
        Activity withdraw = Robolectric.buildActivity(WithdrawBalanceToBankActivity.class,
                new Intent(c.get(), WithdrawBalanceToBankActivity.class)).setup().get();
        assertTrue(texts(withdraw.getWindow().getDecorView()).contains("确认提现"));
        assertTrue(ProgramStart.waitUntil(withdraw::isFinishing));
        assertEquals("the wallet server is not available", ShadowToast.getTextOfLatestToast());

        Activity result = Robolectric.buildActivity(WithdrawResultActivity.class,
                new Intent(c.get(), WithdrawResultActivity.class)).setup().get();
        assertTrue(result.isFinishing());
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof TextView) {
            out.add(String.valueOf(((TextView) v).getText()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
