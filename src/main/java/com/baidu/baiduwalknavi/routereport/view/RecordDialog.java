package com.baidu.baiduwalknavi.routereport.view;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;

/**
 * Records a voice note (AMR) for a route report; "finish" hands back its length (s) and file.
 */
public class RecordDialog extends Dialog {
    /** Longest note, in seconds. */
    public static final int MAX_SECONDS = 60;

    private static MediaRecorder sRecorder = null;

    private final Activity mActivity;
    private RecordResultListener mListener;
    private String mPath;
    private long mStartTime = 0;

    public interface RecordResultListener {
        void onRecordFinished(int time, String amrRecordPath, boolean succeed);
    }

    public RecordDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button finish = new Button(activity);
        finish.setText("完成");
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishRecord();
            }
        });
        layout.addView(finish);
        setContentView(layout);
    }

    public void setRecordResultListener(RecordResultListener listener) {
        mListener = listener;
    }

    @Override
    public void show() {
        super.show();
        startRecord();
    }

    @Override
    protected void onStop() {
        super.onStop();
        release();
    }

    private void startRecord() {
        release();
        mPath = new File(mActivity.getCacheDir(), "route_report_voice.amr").getAbsolutePath();
        try {
            sRecorder = new MediaRecorder();
            sRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            sRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            sRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            sRecorder.setMaxDuration(MAX_SECONDS * 1000);
            sRecorder.setOutputFile(mPath);
            sRecorder.prepare();
            sRecorder.start();
            mStartTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            release();
            mStartTime = 0;
        }
    }

    private void finishRecord() {
        boolean ok = sRecorder != null && mStartTime > 0;
        int seconds = ok ? (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000) : 0;
        if (ok) {
            try {
                sRecorder.stop();
            } catch (Exception e) {
                ok = false;
            }
        }
        release();
        dismiss();
        if (mListener != null) {
            mListener.onRecordFinished(seconds, ok ? mPath : null, ok);
        }
    }

    /** Stops and frees the recorder, if one runs. */
    public static void release() {
        if (sRecorder != null) {
            try {
                sRecorder.release();
            } catch (Exception e) {
                // already released
            }
            sRecorder = null;
        }
    }
}
