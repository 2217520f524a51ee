// Stand-in for the location SDK's GPS manager: answers from Android's LocationManager.
package com.baidu.location.f;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.f_2;

public class d {
    private static d a;

    public static synchronized d a() {
        if (a == null) {
            a = new d();
        }
        return a;
    }

    private LocationManager lm() {
        Context c = f_2.getServiceContext();
        return c == null ? null : (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Whether a GPS position is at hand. */
    public boolean l() {
        return j() != null;
    }

    /** The last GPS position, or null. */
    public Location j() {
        LocationManager lm = lm();
        if (lm == null) {
            return null;
        }
        try {
            return lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
