package com.baidu.baidumaps.ugc.erroreport.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

/** A place's voice error report: from its detail's "报错", the recording goes to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class VoiceReportTest {
    @Test
    public void aSpokenReportIsKeptForThePlace() throws Exception {
        MapsActivity a = voicePageOf("hc002");
        String hint = hint(a.getWindow().getDecorView());
        holdAndSpeak(a, 1100);
        assertTrue(ProgramStart.waitUntil(() -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast())));

        // The server keeps the report with the place's name and the voice.
        JSONArray reports = reportsOf("hc002");
        assertEquals(1, reports.length());
        assertTrue(hint.contains("“" + reports.getJSONObject(0).getString("poi_name") + "”"));
        assertEquals(19, reports.getJSONObject(0).getInt("voice_size"));
    }

    @Test
    public void lessThanASecondIsNotSent() throws Exception {
        holdAndSpeak(voicePageOf("hc003"), 300);
        assertTrue(ProgramStart.waitUntil(() -> "说话时间太短".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, reportsOf("hc003").length());
    }

    /** From the place's detail: "报错", then "语音报错" (the voice report page). */
    private static MapsActivity voicePageOf(String uid) throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        MapsActivity a = c.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ProgramStart.handTo(c, "baidumap://map/place/detail?uid=" + uid + "&src=test");
        assertTrue(ProgramStart.waitUntil(() -> a.findViewById(R.id.ll_card) != null));
        a.findViewById(R.id.ll_card).performClick();
        assertTrue(ProgramStart.waitUntil(() -> a.findViewById(R.id.rl_poi_correct) != null));

        // "报错", then "语音报错" in the error type list.
        a.findViewById(R.id.rl_poi_correct).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        ListView list = (ListView) find(types.getWindow().getDecorView(), ListView.class);
        int voice = 0;
        while (!"语音报错".equals(list.getAdapter().getItem(voice))) {
            voice++;
        }
        list.performItemClick(list.getAdapter().getView(voice, null, list), voice, voice);
        assertTrue(ProgramStart.waitUntil(() -> ErrorReportPage.class.getName().equals(ProgramStart.topPage())));
        return a;
    }

    /** Holds the talk button for the given time (the microphone writes the recorder's file). */
    private static void holdAndSpeak(MapsActivity a, long millis) throws Exception {
        View talk = text(a.getWindow().getDecorView(), "按住 说话");
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Field field = ErrorReportPage.class.getDeclaredField("recorder");
        field.setAccessible(true);
        MediaRecorder recorder = (MediaRecorder) field.get(page(a));
        try (FileOutputStream out = new FileOutputStream(shadowOf(recorder).getOutputPath())) {
            out.write("#!AMR\n spoken words".getBytes("UTF-8"));
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static JSONArray reportsOf(String uid) throws Exception {
        try (Scanner in = new Scanner(new URL(System.getProperty("map.server")
                + "/upload-pic/ifix/problem/addvoiceproblem?uid=" + uid).openStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next()).getJSONArray("reports");
        }
    }

    private static Fragment page(MapsActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ErrorReportPage) {
                return f;
            }
        }
        return null;
    }

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String hint(View v) {
        if (v instanceof TextView && String.valueOf(((TextView) v).getText()).startsWith("按住下方按钮")) {
            return String.valueOf(((TextView) v).getText());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String found = hint(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View text(View v, String text) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = text(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
