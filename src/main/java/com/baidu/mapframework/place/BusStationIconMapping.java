/*
 * A lazily built singleton that maps the integer keys 11 to 36 onto the bus-station drawables a to
 * z, in alphabetical order. The constructor fills the table once, getInstance hands out the shared
 * copy, and getIcon looks up a key, so callers need not know how the keys are laid out.
 */
package com.baidu.mapframework.place;

import com.baidu.BaiduMap.R;

import java.util.HashMap;

public class BusStationIconMapping {

    /**
     * Keys run consecutively from 11 (a) to 36 (z): each letter's key is 10 plus its position in
     * the alphabet, so C is 13.
     */
    private static final int iconKeyA = 11;
    private static final int iconKeyB = 12;
    private static final int iconKeyC = 13;
    private static final int iconKeyD = 14;
    private static final int iconKeyE = 15;
    private static final int iconKeyF = 16;
    private static final int iconKeyG = 17;
    private static final int iconKeyH = 18;
    private static final int iconKeyI = 19;
    private static final int iconKeyJ = 20;
    private static final int iconKeyK = 21;
    private static final int iconKeyL = 22;
    private static final int iconKeyM = 23;
    private static final int iconKeyN = 24;
    private static final int iconKeyO = 25;
    private static final int iconKeyP = 26;
    private static final int iconKeyQ = 27;
    private static final int iconKeyR = 28;
    private static final int iconKeyS = 29;
    private static final int iconKeyT = 30;
    private static final int iconKeyU = 31;
    private static final int iconKeyV = 32;
    private static final int iconKeyW = 33;
    private static final int iconKeyX = 34;
    private static final int iconKeyY = 35;
    private static final int iconKeyZ = 36;
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static BusStationIconMapping instance = null;

    /**
     * Maps a key to a drawable resource id; only the constructor writes to it, so its contents do
     * not change afterwards.
     */
    private HashMap<Integer, Integer> iconMap = new HashMap<>();

    /**
     * Registers all 26 letter entries; because the constructor is public, a caller can build its
     * own table alongside the shared instance.
     */
    public BusStationIconMapping() {
        iconMap.put(iconKeyA, R.drawable.bus_station_a);
        iconMap.put(iconKeyB, R.drawable.bus_station_b);
        iconMap.put(iconKeyC, R.drawable.bus_station_c);
        iconMap.put(iconKeyD, R.drawable.bus_station_d);
        iconMap.put(iconKeyE, R.drawable.bus_station_e);
        iconMap.put(iconKeyF, R.drawable.bus_station_f);
        iconMap.put(iconKeyG, R.drawable.bus_station_g);
        iconMap.put(iconKeyH, R.drawable.bus_station_h);
        iconMap.put(iconKeyI, R.drawable.bus_station_i);
        iconMap.put(iconKeyJ, R.drawable.bus_station_j);
        iconMap.put(iconKeyK, R.drawable.bus_station_k);
        iconMap.put(iconKeyL, R.drawable.bus_station_l);
        iconMap.put(iconKeyM, R.drawable.bus_station_m);
        iconMap.put(iconKeyN, R.drawable.bus_station_n);
        iconMap.put(iconKeyO, R.drawable.bus_station_o);
        iconMap.put(iconKeyP, R.drawable.bus_station_p);
        iconMap.put(iconKeyQ, R.drawable.bus_station_q);
        iconMap.put(iconKeyR, R.drawable.bus_station_r);
        iconMap.put(iconKeyS, R.drawable.bus_station_s);
        iconMap.put(iconKeyT, R.drawable.bus_station_t);
        iconMap.put(iconKeyU, R.drawable.bus_station_u);
        iconMap.put(iconKeyV, R.drawable.bus_station_v);
        iconMap.put(iconKeyW, R.drawable.bus_station_w);
        iconMap.put(iconKeyX, R.drawable.bus_station_x);
        iconMap.put(iconKeyY, R.drawable.bus_station_y);
        iconMap.put(iconKeyZ, R.drawable.bus_station_z);
    }

    public static BusStationIconMapping getInstance() {
        if (instance == null) {
            instance = new BusStationIconMapping();
        }
        return instance;
    }

    /**
     * Returns the drawable id for a known key, or -1 for anything outside 11 to 36; for example
     * getIcon(13) gives bus_station_c and getIcon(10) gives -1. Checking containsKey first avoids
     * unboxing a null returned by get.
     */
    public int getIcon(int inputKey) {
        if (iconMap.containsKey(inputKey)) {
            return iconMap.get(inputKey);
        }
        return -1;
    }

}
