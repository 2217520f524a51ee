/*
 * Shows a confirmation dialog with a seven-second countdown. When the countdown runs out, or the
 * positive button is pressed, the dialog posts a TypeParam carrying the caller's result key on the
 * event bus and closes. show builds the dialog and starts a ConfirmCountdown, whose tick rewrites
 * the positive button label each second and whose finish is the only place the event is posted.
 * The negative button and the back key only dismiss the dialog and cancel the timer, so those
 * paths post no event.
 */
package com.baidu.baidumaps.route.footbike.reroute;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.widget.Button;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.footbike.param.TypeParam;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.util.BMEventBus;

public class RerouteDialog {

    private Activity activity;
    private BMAlertDialog dialog ;
    /**
     * Value wrapped in the TypeParam that ConfirmCountdown.onFinish posts.
     */
    private int resultKey;
    /**
     * Timer of the dialog currently shown, kept so that a later show call can cancel it before
     * replacing the dialog.
     */
    private ConfirmCountdown countdown;

    public RerouteDialog(Activity activity, int resultKey) {
        this.activity = activity;
        this.resultKey = resultKey;
    }

    public interface RerouteListener{
        void onConfirm();
    }

    public void show(){
        final Activity mContext = this.activity;
        // Runs 7000 ms in total with 1000 ms ticks. The button and key listeners below capture
        // this timer, so each dialog cancels only its own countdown.
        final ConfirmCountdown timer = new ConfirmCountdown(7000, 1000, mContext);
        if(mContext == null || mContext.isFinishing()){
            return;
        }
        // A second show call replaces any open dialog. Its countdown is cancelled first so it
        // cannot post the event or touch the old dialog's button after dismissal.
        if (dialog != null) {
            if (countdown != null) {
                countdown.cancel();
            }
            dialog.dismiss();
            dialog = null;
        }
        dialog = new BMAlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.string_attention))
                .setMessage(mContext.getString(R.string.bn_re_route_hint))
                .setPositiveButton(mContext.getString(R.string.bn_re_route),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Calling onFinish directly posts the event and dismisses at once.
                                // cancel then stops the pending ticks so that onFinish does not
                                // run a second time when the timer would have expired.
                                timer.onFinish();
                                timer.cancel();
                            }
                        })
                .setNegativeButton(mContext.getString(R.string.bn_quit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                RerouteDialog.this.dialog.dismiss();
                                timer.cancel();
                            }
                        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    RerouteDialog.this.dialog.dismiss();
                    timer.cancel();
                }
                // Returning false leaves the back key unconsumed, so the dialog's default back
                // handling also runs.
                return false;
            }
        }).create();
        dialog.show();
        countdown = timer;
        timer.start();
    }


    public class ConfirmCountdown extends CountDownTimer {
        Activity mActivity;

        public ConfirmCountdown(long millisInFuture, long countDownInterval, Activity activity) {
            super(millisInFuture, countDownInterval);
            this.mActivity = activity;
        }
        @Override
        public void onTick(long millisUntilFinished) {
            Button yesBtn =dialog
                    .getButton(DialogInterface.BUTTON_POSITIVE);
            // The label shows whole seconds minus one, e.g. 6500 ms left gives 6500/1000-1 = 5.
            yesBtn.setText("是("+(millisUntilFinished/1000-1)+")");
        }
        @Override
        public void onFinish() {
            Button yesBtn =dialog
                    .getButton(DialogInterface.BUTTON_POSITIVE);
            yesBtn.setText("是(0)");
            BMEventBus.getInstance().post(new TypeParam(resultKey));
            if(dialog!=null&&dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }
}
