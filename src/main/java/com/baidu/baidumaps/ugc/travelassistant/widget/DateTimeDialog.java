/*
 * Shows a DateTimePicker inside an AlertDialog and copies every change the picker reports into the
 * dialog's own Calendar. The positive button passes that calendar's millis to the registered
 * DialogCallback. The negative button reports a cancel.
 */
package com.baidu.baidumaps.ugc.travelassistant.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import java.util.Calendar;
import java.util.Date;

public class DateTimeDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private DialogCallback callback;
    private DateTimePicker picker;
    /**
     * Dialog-side copy of the chosen time. It is read only when the positive button is pressed.
     */
    private Calendar calendar;

    public interface DialogCallback{
        void onTimeSelected(AlertDialog dialog, long timeInMillis);
        void onCancelled();
    }

    public DateTimeDialog(Context context, long initialTimeInMillis, long defaultTimeInMillis) {
        super(context);

        this.calendar = Calendar.getInstance();

        //dialog title
        setTitle("请选择到达时间：");

        picker = new DateTimePicker(context);
        // A default of 0 means none was given. In that case only this calendar takes
        // initialTimeInMillis, and the picker keeps the time it started with.
        if (defaultTimeInMillis != 0) {
            picker.setTime(defaultTimeInMillis);
            calendar.setTimeInMillis(defaultTimeInMillis);
        } else {
            calendar.setTimeInMillis(initialTimeInMillis);
        }
        setView(picker);
        picker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
            @Override
            public void onDateTimeChanged(DateTimePicker view, int year,
                                          int month, int date,int hour, int minute, Date value) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DATE, date);
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                // Seconds are set to zero so the result falls on a whole minute, e.g. 14:05:37
                // becomes 14:05:00; milliseconds are left unchanged.
                calendar.set(Calendar.SECOND, 0);
            }
        });

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setButton("", this);
        setButton2("", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onCancelled();
            }
        });
    }

    public void setCallback(DialogCallback callBack){
        this.callback = callBack;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no callback set, a confirm click does nothing.
        if (callback != null) {
            callback.onTimeSelected(this, calendar.getTimeInMillis());
        }
    }


}
