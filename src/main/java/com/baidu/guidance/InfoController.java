package com.baidu.guidance;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.walknavi.R;

import java.util.Locale;

/**
 * The drawer under the bike guidance banner: average and top speed (km/h), calories (kcal) and
 * altitude (m). Tapping the speed circle opens and closes it.
 */
public class InfoController {
    private final View mDrawer;
    private final TextView mAvgSpeed;
    private final TextView mMaxSpeed;
    private final TextView mCalorie;
    private final TextView mAltitude;
    private boolean mOpen = false;

    public InfoController(Activity activity, View parentView) {
        mAvgSpeed = (TextView) parentView.findViewById(R.id.drawer_avgspeed);
        mMaxSpeed = (TextView) parentView.findViewById(R.id.drawer_maxspeed);
        mCalorie = (TextView) parentView.findViewById(R.id.drawer_calorie);
        mAltitude = (TextView) parentView.findViewById(R.id.drawer_altitude);
        // The drawer is the layout holding the figures.
        mDrawer = mAvgSpeed == null ? null : (View) mAvgSpeed.getParent();
        apply();
    }

    public void toggle() {
        mOpen = !mOpen;
        apply();
    }

    public boolean isOpen() {
        return mOpen;
    }

    private void apply() {
        if (mDrawer != null) {
            mDrawer.setVisibility(mOpen ? View.VISIBLE : View.GONE);
        }
    }

    public void updateAvgMaxSpeed(double avgSpeed, double maxSpeed) {
        setText(mAvgSpeed, String.format(Locale.US, "%.1f", avgSpeed));
        setText(mMaxSpeed, String.format(Locale.US, "%.1f", maxSpeed));
    }

    public void updateCalorieAltitude(float calorie, float altitude) {
        setText(mCalorie, String.valueOf(Math.round(calorie)));
        setText(mAltitude, String.valueOf(Math.round(altitude)));
    }

    private static void setText(TextView tv, String text) {
        if (tv != null) {
            tv.setText(text);
        }
    }
}
