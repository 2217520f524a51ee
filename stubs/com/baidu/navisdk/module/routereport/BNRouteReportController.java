// Stand-in for the car-navigation SDK's route-error report screen: the kinds of error, a note, the
// map panel where the page puts its map, and "提交", which posts the kind, note and the point the
// page confirmed to the server's /navi/route-report, toasts the report number it answers and
// hands the page "done" (3).
package com.baidu.navisdk.module.routereport;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

public class BNRouteReportController {
    private static BNRouteReportController sInstance = null;
    private BNRouteReportCallback mCallback = null;
    private Bundle mLastConfirm = null;
    private int mYawPoints = 0;
    private static final String[] KINDS = {"路线不通", "禁止转向", "道路限行", "其他"};
    private String mKind = KINDS[0];
    private RelativeLayout mMapPanel = null;

    /** What the report screens ask of the hosting page (1 back, 2 record audio, 3 done). */
    public interface BNRouteReportCallback {
        void onAction(int action);
    }

    public static synchronized BNRouteReportController getInstance() {
        if (sInstance == null) {
            sInstance = new BNRouteReportController();
        }
        return sInstance;
    }

    public void registerWrapperCallback(BNRouteReportCallback callback) {
        mCallback = callback;
    }

    public View creatUI(final Activity activity, final int createType, boolean isNavigateBack) {
        if (activity == null) {
            return null;
        }
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText("路线报错");
        view.addView(title);
        for (final String kind : KINDS) {
            TextView item = new TextView(activity);
            item.setText(kind);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mKind = kind;
                }
            });
            view.addView(item);
        }
        final EditText note = new EditText(activity);
        note.setHint("补充描述");
        view.addView(note);
        mMapPanel = new RelativeLayout(activity);
        view.addView(mMapPanel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView submit = new TextView(activity);
        submit.setText("提交");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLastConfirm == null && mCallback != null) {
                    mCallback.onAction(11);
                }
                submit(activity, createType, note.getText().toString());
            }
        });
        view.addView(submit);
        return view;
    }

    private void submit(final Activity activity, final int createType, final String note) {
        final Bundle point = mLastConfirm == null ? new Bundle() : mLastConfirm;
        final String kind = mKind;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text;
                boolean done = false;
                try {
                    String body = "kind=" + enc(kind) + "&note=" + enc(note) + "&source=" + createType
                            + "&x=" + point.getDouble("ptx") + "&y=" + point.getDouble("pty")
                            + "&address=" + enc(point.getString("address", ""));
                    java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                            com.baidu.platform.comapi.newsearch.DefaultUrlProvider.serverBase() + "/navi/route-report").openConnection();
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    c.getOutputStream().write(body.getBytes("UTF-8"));
                    if (c.getResponseCode() != 200) {
                        throw new java.io.IOException("route report: " + c.getResponseCode());
                    }
                    java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
                    JSONObject answer = new JSONObject(in.hasNext() ? in.next() : "{}");
                    in.close();
                    done = answer.optInt("errno", -1) == 0;
                    text = done ? "报错已提交，编号" + answer.optJSONObject("data").optInt("id") : "提交失败";
                } catch (Exception e) {
                    text = "网络异常，提交失败";
                }
                final String toast = text;
                final boolean ok = done;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
                        if (ok && mCallback != null) {
                            mCallback.onAction(3);
                        }
                    }
                });
            }
        }, "BNRouteReport").start();
    }

    private static String enc(String s) throws java.io.UnsupportedEncodingException {
        return java.net.URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    public RelativeLayout getMapPanelContainer() {
        return mMapPanel;
    }

    public ViewGroup getSelectionPointerContainer() {
        return null;
    }

    /** Heights (dp) of the top and bottom panels. */
    public int[] getTopAndBottomHeightDp() {
        return null;
    }

    public void onClickConfirm(Bundle point) {
        mLastConfirm = point;
    }

    public void updateYellowBarState(int yawPoints) {
        mYawPoints = yawPoints;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void reset() {
        mCallback = null;
        mLastConfirm = null;
        mMapPanel = null;
        mKind = KINDS[0];
    }

    public void onConfigurationChanged(Configuration config) {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
