/*
 * Static helpers for the track feature that turn seconds, metres and km/h into display strings,
 * estimate calories from distance and speed, thin a GPS point list, flatten nested JSON into
 * single-pair maps, and show Android dialogs for GPS settings and a full-screen image. The methods
 * keep no state between calls. formatDuration and the float formatKilometers delegate to the int
 * formatters, and formatCaloriesText wraps calculateCalories. The two JSON flatteners call each
 * other recursively and write every leaf into the list the caller passes in.
 */
package com.baidu.baidumaps.track.helper;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.track.model.TrackMomentModel;
import com.baidu.baidumaps.track.navi.TrackNaviGpsBean;
import com.baidu.baidumaps.track.widget.TrackWorldBigView;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.vi.VIContext;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackFormatUtils {

    public static final int SECONDS_PER_HOUR = 3600;
    public static final int METERS_PER_KM_INT = 1000;

    /**
     *
     * @param duration seconds
     */
    public static String formatDurationHms(int duration) {
        int hour = 0;
        int minute = 0;
        int second = 0;


        // Hours are taken off first, then minutes, and the remainder is seconds. For example, 3725
        // gives hour 1, leaving 125, then minute 2 and second 5, which formats as "1:02:05". Hours
        // get no padding, so 40000 s gives "11:06:40".
        hour = duration / SECONDS_PER_HOUR;
        if(hour != 0){
            duration -= hour * SECONDS_PER_HOUR;
        }

        minute = duration /60;
        if( minute != 0){
            duration -= minute * 60;
        }
        second = duration;
        StringBuffer res = new StringBuffer();
        res.append(hour).append(":");
        if(minute < 10){
            res.append("0");
        }
        res.append(minute).append(":");

        if(second < 10){
            res.append("0");
        }
        res.append(second);

        return res.toString();
    }

    public static String formatKilometers(int meter) {
        // Each call creates a NumberFormat for the default locale. With both the minimum and
        // maximum fraction digits set to 2, it always shows two decimals, so 1234 m gives "1.23";
        // large values may also carry the locale's grouping separator.
        NumberFormat ddf = NumberFormat.getNumberInstance();
        ddf.setMaximumFractionDigits(2);
        ddf.setMinimumFractionDigits(2);

        double x = meter/1000.0;
        return  "" + ddf.format(x);
    }

    public static String formatSpeed(int speed) {
        int temSpeed = speed;
        // Negative speeds are clamped to 0. The value is an int, so the one allowed fraction digit
        // never appears and 12 formats as "12".
        if(speed < 0) temSpeed = 0;

        NumberFormat ddf = NumberFormat.getNumberInstance();
        ddf.setMaximumFractionDigits(1);
        ddf.setMinimumFractionDigits(0);

        return  ddf.format(temSpeed);
    }


    public static void cancelNotification(Context context) {
        try {
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Any exception from the service lookup or the cancel call is swallowed, so the caller
            // never sees a failure.
            nm.cancel(20000);
        } catch (Exception e) {
        }
    }

    public static String formatCaloriesText(double distanceInKm, double speedInKmPerHour){
        return String.valueOf(calculateCalories(distanceInKm,speedInKmPerHour));
    }

    /**
     *
     * @param distanceInKm km
     * @param speedInKmPerHour km/h
     */
    public static long calculateCalories(double distanceInKm, double speedInKmPerHour) {
        // Distance in metres divided by speed in m/s gives the time in seconds. Dividing by 3600
        // turns that into hours, which then scale the hourly rate of the chosen band. For example,
        // 5 km at 5 km/h is 5000 m at about 1.389 m/s, which is 3600 s, so one hour at band 258
        // gives 258.
        double distanceInM = distanceInKm * 1000.0;
        double speedInMPerSec = speedInKmPerHour * 1000.0 / 3600.0;

        // calories burned per hour for each speed band
        int useCalorieLevel = 0;
        // Each band includes its upper bound, so exactly 6 km/h uses 258 and 6.01 km/h uses 555.
        if ((speedInKmPerHour) <= (2)) {
            useCalorieLevel = 50;
        } else if ((speedInKmPerHour) > (2)
                && (speedInKmPerHour) <= (3)) {
            useCalorieLevel = 144;
        } else if ((speedInKmPerHour) > (3)
                && (speedInKmPerHour) <= (6)) {
            useCalorieLevel = 258;
        } else if ((speedInKmPerHour) > (6)
                && (speedInKmPerHour) <= (9)) {
            useCalorieLevel = 555;
        } else if ((speedInKmPerHour) > (9)
                && (speedInKmPerHour) <= (11)) {
            useCalorieLevel = 655;
        } else if ((speedInKmPerHour) > (11)
                && (speedInKmPerHour) <= (13)) {
            useCalorieLevel = 700;
        } else if ((speedInKmPerHour) > (13)
                && (speedInKmPerHour) <= (19)) {
            useCalorieLevel = 415;
        } else if ((speedInKmPerHour) > (19)) {
            useCalorieLevel = 655;
        }

        double cal = distanceInM / speedInMPerSec * useCalorieLevel / 3600.0;

        return Math.round(cal);
    }

    /**
     * 抽样：每 mul 个点取一个，并保留最后一个点
     */
    public static ArrayList<TrackNaviGpsBean> sampleTrackPoints(ArrayList<TrackNaviGpsBean> trackPoints, int mul) {

        // The list must be non-empty and mul must be positive: an empty list makes the get of the
        // last index throw, and mul 0 makes the modulo throw. Indices 0, mul, 2*mul and so on are
        // kept in their original order.
        ArrayList<TrackNaviGpsBean> resList = new ArrayList<TrackNaviGpsBean>();
        final int size = trackPoints.size();
        int i = 0;
        TrackNaviGpsBean endBean = trackPoints.get(trackPoints.size() - 1);

        for (i = 0; i < size; i++){
            if(i % mul == 0){
                resList.add(trackPoints.get(i));
            }
        }

        // The check compares references, so the last point is appended only when the stride missed
        // it. With 10 points and mul 3, indices 0, 3, 6 and 9 are kept and nothing is added; with
        // 11 points the same four are kept and index 10 is added.
        if(endBean != resList.get(resList.size() - 1)){
            resList.add(endBean);
        }

        return resList;
    }

    /**
     * Walks the object depth first: nested objects and arrays are recursed into, and only plain
     * values are appended. Each value becomes its own one-entry map under its own key, so parent
     * keys are lost and a key found at several levels yields several entries. A JSONException on
     * one key is printed and the loop moves on to the next key.
     */
    public static void flattenJsonObject(JSONObject jo, List<HashMap<String, Object>> rstList) {
        Iterator<String> keys = jo.keys();
        while (keys.hasNext()) {
            String key = "" ;
            try {
                key = keys.next();
                if (   jo.get(key) instanceof JSONObject  ) {
                    flattenJsonObject((JSONObject)jo.get(key), rstList);
                }
                else if   (  jo.get(key) instanceof JSONArray ) {
                    flattenJsonArray((JSONArray)jo.get(key), rstList);
                }
                else{
                    addJsonEntry(key, jo.get(key), rstList);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A fresh map for each pair keeps duplicate keys from overwriting each other in rstList.
     */
    public static void addJsonEntry(String key, Object value, List<HashMap<String, Object>> rstList){
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(key, value);
        rstList.add(map);
    }

    public static void flattenJsonArray(JSONArray joArr, List<HashMap<String, Object>> rstList) {

        // Elements are visited by index, and nested objects and arrays are flattened into the same
        // rstList in element order.
        for (int i = 0; i < joArr.length(); i++) {
            try {
                if (joArr.get(i) instanceof JSONObject) {
                    flattenJsonObject((JSONObject) joArr.get(i), rstList);
                }
                else if(  joArr.get(i) instanceof JSONArray ){
                    flattenJsonArray((JSONArray) joArr.get(i), rstList);
                }
                else{
                    Log.d("meizuLog", "Excepton~~~~~");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public static void showGpsDialog(Context context)
    {
        // The positive button opens the system location settings, while the negative button only
        // closes the dialog.
        new BMAlertDialog.Builder(context)
                .setTitle("请开启GPS")
                .setMessage("开启GPS才能记录轨迹")
                .setPositiveButton("设置", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                try
                {
                    Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                    // context that is not an activity. The intent is started from VIContext's
                    // context rather than the context passed in, and any exception is logged
                    // instead of thrown.
                    gpsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    VIContext.getContext().startActivity(gpsIntent);
                } catch (Exception e)
                {
                    LogUtil2.error("GPS failed to be started");
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        }).create().show();
    }

    public static void showWorldBigImage(final TrackMomentModel model, final Context context) {
        // A null context, model or image, or an image with no raw entry, shows a toast and opens
        // nothing. The toast uses the application context because context itself may be null here.
        if (context == null || model == null || model.image == null || !model.image.hasRaw()) {
            MToast.show(AppContextHolder.getContext(), "数据异常，无法查看大图");
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.GalleryDialogTheme);
        // Without a window the dialog cannot be sized, so the same toast is shown instead.
        if(dialog.getWindow() == null){
            MToast.show(AppContextHolder.getContext(), "数据异常，无法查看大图");
            return;
        }
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the dialog fills the screen in both
        // directions.
        dialog.getWindow().setLayout(-1, -1);

        final TrackWorldBigView bigView = new TrackWorldBigView(context);
        // Only the image URL is handed over through ThreadUtil.post. The model and the dismiss
        // listener are set directly, before the dialog is shown.
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                bigView.setImageUrl(model.image.getRaw());
            }
        });
        bigView.setModel(model);
        bigView.setClickListener(new TrackWorldBigView.ClickListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.setContentView(bigView);
        dialog.show();
    }

    /** Same as formatDurationHms. */
    public static String formatDuration(int duration) {
        return formatDurationHms(duration);
    }

    /** Same as formatKilometers(int) for a distance in metres given as float. */
    public static String formatKilometers(float meter) {
        // The cast truncates toward zero, so 1500.9f is formatted as 1500 m, giving "1.50".
        return formatKilometers((int) meter);
    }
}
