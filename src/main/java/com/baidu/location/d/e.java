/*
 * Decides whether the current GPS fix may serve as a location result. It uses an enable switch, an
 * accuracy radius and a speed threshold kept in SharedPreferences. The constructor loads the saved
 * values, a() sets the query entry, and a(boolean) reads new values from the reply text in j_3 and
 * saves them. c() runs the check and calls the inherited c(String) with a config URL at most once
 * a day.
 */
package com.baidu.location.d;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.baidu.location.f_2;

import java.util.HashMap;

import org.json.JSONObject;

public class e extends com.baidu.location.h.e {

    private static e a = null;

    private static Object b = new Object();

    private SharedPreferences c_4 = null;

    /**
     * A value of 1 enables the check; any other value makes c() accept every fix.
     */
    private int d_3 = 1;

    /**
     * Accuracy limit in the units of Location.getAccuracy, which are metres.
     */
    private int e = 50;

    /**
     * Speed threshold in metres per second, as reported by Location.getSpeed.
     */
    private float f = 0.5f;

    /**
     * Time of the last config request in epoch milliseconds, saved as tt.
     */
    private long p = 0l;

    public e() {
        if (this.c_4 == null) {
            this.c_4 = f_2.getServiceContext()
                    .getSharedPreferences(
                            "MapCoreServicePregck",
                            Context.MODE_PRIVATE);
        }

        if (this.c_4 != null) {
            try {
                this.d_3 = c_4.getInt("enable", 1);
                this.e = c_4.getInt("radius", 50);
                this.f = c_4.getFloat("speed", 0.5f);
                this.p = c_4.getLong("tt", 0l);
            } catch (Exception ex) {
                // A stored value of the wrong type makes its getter throw. Defaults are then
                // restored, and p is set to now, which delays the next request by a day.
                this.d_3 = 1;
                this.e = 50;
                this.f = 0.5f;
                this.p = System.currentTimeMillis();
            }
        }
    }

    public static e b() {
        synchronized (b) {
            if (a == null) {
                a = new e();
            }
            return a;
        }
    }

    @Override
    public void a() {
        if (this.k_3 == null) {
            this.k_3 = new HashMap<>();
        }

        if (this.k_3 != null) {
            // Clears the inherited map so the qt entry is the only one left.
            this.k_3.clear();
        }

        this.k_3.put("qt", "gps_vd");
    }

    @Override
    public void a(boolean isEncrypt) {
        if (isEncrypt && this.j_3 != null) {
            JSONObject json;
            try {
                // A missing key throws into the empty catch. Fields read before it are already
                // changed in memory, but nothing is saved.
                json = new JSONObject(this.j_3);
                if (json.has("gps_vd")) {
                    json = json.getJSONObject("gps_vd");
                    d_3 = json.getInt("enable");
                    e = json.getInt("radius");
                    f = (float) json.getDouble("speed");

                    SharedPreferences.Editor et = c_4.edit();
                    et.putInt("enable", d_3);
                    et.putInt("radius", e);
                    et.putFloat("speed", f);
                    et.commit();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 检查当前GPS位置是否可用作定位结果。
     *
     * @return 可用时返回true
     */
    public boolean c() {
        boolean isAvailable = false;

        if (this.d_3 == 1) {

            // 24*60*60*1000 is 86,400,000 ms. With p at 0 on first use, the first call always
            // makes the request.
            if ((System.currentTimeMillis() - p) > 24 * 60 * 60 * 1000l) {
                this.p = System.currentTimeMillis();
                try {
                    SharedPreferences.Editor et = c_4.edit();
                    et.putLong("tt", this.p);
                    et.commit();
                } catch (Exception ex) {
                }

                c("https://loc.map.baidu.com/cfgs/loc/gps");
            }

            // Without a usable fix from l(), the result stays false.
            if (com.baidu.location.f.d.a().l()) {
                isAvailable = true;
                Location location = com.baidu.location.f.d.a().j();
                // 低速且精度差，并且没有其他可用依据时，GPS位置不可用
                if (location != null
                        && (!location.hasSpeed() || location.getSpeed() < this.f)
                        && location.hasAccuracy() && location.getAccuracy() > this.e
                        && com.baidu.location.a.c.a().d() == 0) {
                    // With the defaults, a fix at 0.2 m/s and accuracy 80 is rejected when
                    // a.c.a().d() returns 0. At 1 m/s, or at accuracy 30, the fix is kept.
                    isAvailable = false;
                }
            }

        } else {
            // When the check is disabled, every call returns true and no config request is made.
            isAvailable = true;
        }
        return isAvailable;
    }
}
