/*
 * A progress dialog that shows a message, a progress bar, a count such as "30/100" and a bold
 * percentage. Setters called before onCreate has found the views keep their values in the pending
 * fields, and onCreate replays them once the layout is inflated; after that the setters go
 * straight to the ProgressBar. Each change that affects the text calls postUpdate, which queues at
 * most one message on a Handler created in onCreate, and that handler rebuilds the count and the
 * percentage from the bar's current values. The static show overloads build, configure and display
 * a dialog in one call.
 */
package com.baidu.mapframework.component3.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.BaiduMap.R;

import java.text.NumberFormat;

public class UpdateProgressDialog extends AlertDialog {
    private ProgressBar progressBar;
    private TextView percentView;
    private TextView numberView;
    private TextView messageView;
    /**
     * Pending values hold settings made before onCreate; a null progressBar is the sign that the
     * views have not been found yet.
     */
    private int pendingMax;
    private int pendingProgress;
    private int pendingIncrement;
    private Handler handler;
    private boolean started;
    private Drawable pendingProgressDrawable;
    private Drawable pendingIndeterminateDrawable;
    private boolean pendingIndeterminate = false;
    private CharSequence pendingMessage;
    private NumberFormat percentFormat;
    private String progressFormat;

    public UpdateProgressDialog(Context context) {
        super(context, R.style.theme_comm_progressdlg);
        initDefaults();
    }
    private void initDefaults() {
        // Positional format for progress and then max; %2d pads max to two characters, so 3 of 5
        // shows as "3/ 5".
        progressFormat = "%1d/%2d";
        // Locale percent format with no decimals, so 0.304 shows as "30%".
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(0);
    }
    public static UpdateProgressDialog show(Context context, CharSequence title,
                                           CharSequence message) {
        return show(context, title, message, false);
    }
    public static UpdateProgressDialog show(Context context, CharSequence title,
                                           CharSequence message, boolean indeterminate) {
        return show(context, title, message, indeterminate, false, null);
    }
    public static UpdateProgressDialog show(Context context, CharSequence title,
                                           CharSequence message, boolean indeterminate,
                                           boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable, null);
    }
    /**
     * The shorter overloads call this one with not indeterminate, not cancelable and no cancel
     * listener. The setters run before show(), which creates the dialog, so the message and the
     * indeterminate flag go to the pending fields and are replayed in onCreate.
     */
    public static UpdateProgressDialog show(Context context, CharSequence title,
                                           CharSequence message, boolean indeterminate,
                                           boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        UpdateProgressDialog dialog = new UpdateProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler constructor binds it to the Looper of the thread running
        // onCreate. It reads progress and max from the bar, never from the pending fields.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int progress = progressBar.getProgress();
                int max = progressBar.getMax();
                if (progressFormat != null) {
                    String format = progressFormat;
                    numberView.setText(String.format(format, progress, max));
                } else {
                    numberView.setText("");
                }
                // A max of 0 counts as complete. The percentage shows only below 100%: progress 30
                // of max 100 gives 0.3 and a bold "30%", while 100 of 100 clears the text.
                double percent = (max == 0) ? 1 : (double) progress / (double) max;
                if (percentFormat != null && percent < 1) {
                    SpannableString tmp = new SpannableString(percentFormat.format(percent));
                    tmp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, tmp.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    percentView.setText(tmp);
                } else {
                    percentView.setText("");
                }
            }
        };
        setContentView(R.layout.com_download_progress_dlg);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        numberView = (TextView) findViewById(R.id.progress_number);
        percentView = (TextView) findViewById(R.id.progress_percent);
        messageView = (TextView) findViewById(R.id.message);
        // Only positive pending values are replayed, and the increment is applied after the
        // absolute progress, so setProgress(10) then incrementProgressBy(5) before creation ends
        // at 15.
        if (pendingMax > 0) {
            setMax(pendingMax);
        }
        if (pendingProgress > 0) {
            setProgress(pendingProgress);
        }
        if (pendingIncrement > 0) {
            incrementProgressBy(pendingIncrement);
        }
        if (pendingProgressDrawable != null) {
            setProgressDrawable(pendingProgressDrawable);
        }
        if (pendingIndeterminateDrawable != null) {
            setIndeterminateDrawable(pendingIndeterminateDrawable);
        }
        if (pendingMessage != null) {
            setMessage(pendingMessage);
        }
        // Replayed unconditionally because false is a real setting here. The final postUpdate
        // fills the texts for the replayed state.
        setIndeterminate(pendingIndeterminate);
        postUpdate();
    }
    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }
    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }
    public void setProgress(int value) {
        if (progressBar != null) {
            progressBar.setProgress(value);
            // pendingProgress keeps following the value after creation, though getProgress then
            // reads the bar instead.
            pendingProgress = value;
            postUpdate();
        } else {
            pendingProgress = value;
        }
    }
    public int getProgress() {
        return progressBar != null ? progressBar.getProgress() : pendingProgress;
    }
    public int getMax() {
        return progressBar != null ? progressBar.getMax() : pendingMax;
    }
    public void setMax(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
            postUpdate();
        } else {
            // Before creation only the pending field changes and no refresh is queued.
            pendingMax = max;
        }
    }
    public void incrementProgressBy(int diff) {
        if (progressBar != null) {
            progressBar.incrementProgressBy(diff);
            postUpdate();
        } else {
            // Increments made before creation add up, so two calls with 5 replay as a single
            // increment of 10.
            pendingIncrement += diff;
        }
    }
    public void setProgressDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setProgressDrawable(d);
        } else {
            pendingProgressDrawable = d;
        }
    }
    public void setIndeterminateDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(d);
        } else {
            pendingIndeterminateDrawable = d;
        }
    }
    public void setIndeterminate(boolean indeterminate) {
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        } else {
            pendingIndeterminate = indeterminate;
        }
    }
    public boolean isIndeterminate() {
        return progressBar != null ? progressBar.isIndeterminate() : pendingIndeterminate;
    }
    @Override
    public void setMessage(CharSequence message) {
        // Uses progressBar as the sign that the views, messageView included, have been found; the
        // AlertDialog's own message is never set.
        if (progressBar != null) {
            messageView.setText(message);
        } else {
            pendingMessage = message;
        }
    }
    public void setProgressFormat(String format) {
        // A null format clears the count text on the next refresh.
        progressFormat = format;
        postUpdate();
    }
    public void setPercentFormat(NumberFormat format) {
        // A null format clears the percentage text on the next refresh.
        percentFormat = format;
        postUpdate();
    }
    private void postUpdate() {
        // The hasMessages(0) check merges bursts of changes into one refresh. Before onCreate the
        // handler is null, so nothing is queued.
        if (handler != null && !handler.hasMessages(0)) {
            handler.sendEmptyMessage(0);
        }
    }
}
