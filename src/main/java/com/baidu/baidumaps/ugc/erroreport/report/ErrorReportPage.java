package com.baidu.baidumaps.ugc.erroreport.report;

import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidumaps.ugc.erroreport.manager.ErrorReportManager;
import com.baidu.baidumaps.ugc.erroreport.widget.SoundWaveView;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;

/**
 * Voice error report of a place ("语音报错"). The arguments carry the place: "uid" and
 * "poi_name". The user holds the talk button and describes the problem; on release the recording
 * (at least one second) is uploaded with {@link ErrorReportManager}, and the page leaves after a
 * successful upload. The views are built in code.
 */
public class ErrorReportPage extends BasePage {

    private static final String TAG = "ErrorReportPage";
    private static final long MIN_RECORD_MS = 1000;
    private static final long MAX_RECORD_MS = 60000;
    private static final int LEVEL_INTERVAL_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ErrorReportManager reportManager = new ErrorReportManager();

    private String uid;
    private String poiName;

    private TextView hintText;
    private TextView talkButton;
    private SoundWaveView waveView;

    private MediaRecorder recorder;
    private File recordFile;
    private long recordStart;

    private final Runnable levelTick = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            try {
                int amplitude = recorder.getMaxAmplitude();
                int db = amplitude > 0 ? (int) (20 * Math.log10(amplitude)) : 0;
                waveView.addLevel(db);
            } catch (Exception e) {
                // The recorder may have stopped in between.
            }
            if (SystemClock.elapsedRealtime() - recordStart >= MAX_RECORD_MS) {
                finishRecording();
                return;
            }
            handler.postDelayed(this, LEVEL_INTERVAL_MS);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getPageArguments();
        if (args != null) {
            uid = args.getString("uid");
            poiName = args.getString("poi_name");
        }
        return buildViews(inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(poiName)) {
            MToast.show(getActivity(), "稍后再试");
            goBack();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelRecording();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelRecording();
        reportManager.cancel();
        MProgressDialog.dismiss();
        handler.removeCallbacksAndMessages(null);
    }

    // ---------------------------------------------------------------- recording

    private boolean startRecording() {
        try {
            File dir = getActivity().getCacheDir();
            recordFile = new File(dir, "error_report_" + System.currentTimeMillis() + ".amr");
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            recordStart = SystemClock.elapsedRealtime();
            waveView.clear();
            hintText.setText("松开结束，上滑取消");
            talkButton.setText("松开 结束");
            handler.postDelayed(levelTick, LEVEL_INTERVAL_MS);
            return true;
        } catch (Exception e) {
            LogUtil2.e(TAG, "record failed: " + e.getMessage());
            releaseRecorder();
            deleteRecordFile();
            MToast.show(getActivity(), "无法录音，请检查麦克风权限");
            return false;
        }
    }

    /** Stops recording and uploads it when it is long enough. */
    private void finishRecording() {
        if (recorder == null) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - recordStart;
        boolean stopped = releaseRecorder();
        resetControls();
        if (!stopped || duration < MIN_RECORD_MS) {
            deleteRecordFile();
            MToast.show(getActivity(), "说话时间太短");
            return;
        }
        upload(recordFile);
    }

    private void cancelRecording() {
        if (recorder != null) {
            releaseRecorder();
            deleteRecordFile();
            resetControls();
        }
    }

    /** Stops and frees the recorder; false when the recording is unusable. */
    private boolean releaseRecorder() {
        handler.removeCallbacks(levelTick);
        boolean ok = true;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                ok = false;
            }
            recorder.release();
            recorder = null;
        }
        return ok;
    }

    private void deleteRecordFile() {
        if (recordFile != null && recordFile.exists()) {
            recordFile.delete();
        }
        recordFile = null;
    }

    private void resetControls() {
        if (hintText != null) {
            hintText.setText("按住下方按钮，说出“" + (poiName == null ? "" : poiName) + "”的问题");
            talkButton.setText("按住 说话");
        }
    }

    private void upload(final File file) {
        MProgressDialog.show(getActivity(), "", "正在提交");
        reportManager.report(uid, poiName, file.getAbsolutePath(), new ErrorReportManager.ReportListener() {
            @Override
            public void onSuccess(String response) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        file.delete();
                        MProgressDialog.dismiss();
                        if (getActivity() != null) {
                            MToast.show(getActivity(), "提交成功，感谢您的反馈");
                            goBack();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String reason) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        file.delete();
                        MProgressDialog.dismiss();
                        if (getActivity() != null) {
                            MToast.show(getActivity(), "提交失败，请稍后重试");
                        }
                    }
                });
            }
        });
    }

    // ---------------------------------------------------------------- views

    private View buildViews(LayoutInflater inflater) {
        android.content.Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setClickable(true);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(dp(12), dp(12), dp(12), dp(12));
        TextView back = new TextView(context);
        back.setText("返回");
        back.setTextColor(0xFF3385FF);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        bar.addView(back);
        TextView title = new TextView(context);
        title.setText("语音报错");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(0xFF333333);
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(new View(context), new LinearLayout.LayoutParams(dp(32), 1));
        root.addView(bar);

        hintText = new TextView(context);
        hintText.setTextColor(0xFF666666);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        hintText.setGravity(Gravity.CENTER);
        hintText.setPadding(dp(24), dp(32), dp(24), dp(16));
        root.addView(hintText);

        waveView = new SoundWaveView(context);
        root.addView(waveView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        talkButton = new TextView(context);
        talkButton.setGravity(Gravity.CENTER);
        talkButton.setTextColor(Color.WHITE);
        talkButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        talkButton.setBackgroundColor(0xFF3385FF);
        talkButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        return startRecording();
                    case MotionEvent.ACTION_MOVE:
                        // Sliding well above the button cancels.
                        if (event.getY() < -dp(60)) {
                            cancelRecording();
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        finishRecording();
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        cancelRecording();
                        return true;
                    default:
                        return true;
                }
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        buttonParams.setMargins(dp(24), dp(16), dp(24), dp(32));
        root.addView(talkButton, buttonParams);
        resetControls();
        return root;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
