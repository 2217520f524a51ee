/*
 * Turns a calorie count into a food and a count of that food, and tells a callback when the food
 * changes. Below 100 calories, fixed ranges pick a food. From 100 up, the count is rounded down to
 * tens and split into the largest food calorie value that divides it. getDrawable maps the
 * resulting level to its icon, and the last level is kept in a static field shared by all callers
 * of the singleton.
 */
package com.baidu.walknavi.ui.util;

import com.baidu.walknavi.R;

public class CalroieUtil {
    /**
     * Levels 0 to 15 identify the foods; the three peanut levels 0 to 2 share one icon.
     */
    public static final int cake_level = 13;
    public static final int noodle_level = 14;
    public static final int hamburger_level = 15;
    public static final int rice_level = 11;
    public static final int chicken_level = 12;
    public static final int chocolate_level = 8;
    public static final int egg_level = 9;    
    public static final int corn_level = 10;
    public static final int peanut_level1 = 0;
    public static final int peanut_level2 = 1;
    public static final int peanut_level3 = 2;
    public static final int potato_chips_level = 3;
    public static final int toffee_level = 4;
    public static final int cookies_level = 5;
    public static final int lamb_level = 6;
    public static final int ice_cream_level = 7;
    
    /**
     * Calories of one item of each food; foodCalTable repeats the integer values for the search in
     * calLevel.
     */
    public static final int cake_cal = 300;
    public static final int noodle_cal = 400;
    public static final int hamburger_cal = 500;
    public static final int rice_cal = 100;
    public static final int chicken_cal = 200;
    public static final int chocolate_cal = 70;
    public static final int egg_cal = 80;    
    public static final int corn_cal = 90;
    public static final double peanut_cal = 2.5;
    public static final int potato_chips_cal = 10;
    public static final int toffee_cal = 20;
    public static final int cookies_cal = 30;
    public static final int lamb_cal = 50;
    public static final int ice_cream_cal = 60;
    
    /**
     * Last level reported; it starts at -1, so a first call whose level is also -1 raises no
     * callback.
     */
    public static int mlastlevel = -1;

    public static CalroieUtil getInstance() {
        return Holder.sInstance;
    }

    /**
     * The holder class creates the single instance the first time getInstance runs.
     */
    static class Holder {
        static final CalroieUtil sInstance = new CalroieUtil();
    }

    private CalroieUtil() {

    }

    public void handleCalroieInfo(int calroie,
            final calorielevelcallback callback) {
        int level = -1;
        int times = 0;
        // Below 10, the count is whole 2.5-calorie peanuts: 7 gives (int) 2.8 = 2, which is peanut
        // level 2; 1 or 2 gives 0 and no level.
        if (calroie > 0 && calroie < 10) {
            times = (int) (calroie / 2.5);
            if (times == 1) {
                level = peanut_level1;
            } else if (times == 2) {
                level = peanut_level2;
            } else if (times == 3) {
                level = peanut_level3;
            }
        } else if (calroie >= 10 && calroie < 20) {
            // From 10 to 99 each range maps to one food item, the lower bound being that food's
            // calories.
            level = potato_chips_level;
            times = 1;
        } else if (calroie >= 20 && calroie < 30) {
            level = toffee_level;
            times = 1;
        } else if (calroie >= 30 && calroie < 50) {
            level = cookies_level;
            times = 1;
        } else if (calroie >= 50 && calroie < 60) {
            level = lamb_level;
            times = 1;
        } else if (calroie >= 60 && calroie < 70) {
            level = ice_cream_level;
            times = 1;
        } else if (calroie >= 70 && calroie < 80) {
            level = chocolate_level;
            times = 1;
        } else if (calroie >= 80 && calroie < 90) {
            level = egg_level;
            times = 1;
        } else if (calroie >= 90 && calroie < 100) {
            level = corn_level;
            times = 1;
        } else if (calroie >= 100) {
            CalResult result = calLevel(calroie);
            level = result.mLevel;
            times = result.mTimes;
        }
        // Zero or negative input reaches here with level -1 and times 0. The callback fires only
        // on a change of level, so a new count for the same food is not reported.
        if (mlastlevel != level) {
            callback.oncalorielevelchanged(level, times);
        }
        mlastlevel = level;
    }

    /**
     * Ordered from largest to smallest so calLevel picks the biggest food that divides the count.
     * Because 10 at the end divides any multiple of ten, every input of 100 or more finds a match.
     */
    private static final int[] foodCalTable = { 500, 400, 300, 200, 100, 90, 80, 70, 60, 50,
            30, 20, 10 };

    private CalResult calLevel(int calroie) {
        CalResult result = new CalResult();
        // Rounds down to tens, then scans: 1234 becomes 1230, which no value from 500 to 50
        // divides, so 30 matches and the result is cookies times 41.
        calroie = calroie / 10 * 10;
        for (int i = 0; i < foodCalTable.length; i++) {
            if (calroie >= foodCalTable[i] && calroie % foodCalTable[i] == 0) {
                result.mLevel = convertCalToLevel(foodCalTable[i]);
                result.mTimes = calroie / foodCalTable[i];
                break;
            }
        }
        return result;
    }

    class CalResult {
        public int mLevel;
        public int mTimes;
    }

    /**
     * Returns 0 for calories not in the table; calLevel only passes table values.
     */
    private int convertCalToLevel(int cal) {
        int retlevel = 0;
        if(cal == 500){
            retlevel = hamburger_level;
        }else if(cal == 400){
            retlevel = noodle_level;
        }else if(cal == 300){
            retlevel = cake_level;
        }else if(cal == 200){
            retlevel = chicken_level;
        }else if(cal == 100){
            retlevel = rice_level;
        }else if(cal == 90){
            retlevel = corn_level;
        }else if(cal == 80){
            retlevel = egg_level;
        }else if(cal == 70){
            retlevel = chocolate_level;
        }else if(cal == 60){
            retlevel = ice_cream_level;
        }else if(cal == 50){
            retlevel = lamb_level;
        }else if(cal == 30){
            retlevel = cookies_level;
        }else if(cal == 20){
            retlevel = toffee_level;
        }else if(cal == 10){
            retlevel = potato_chips_level;
        }
        return retlevel;
    }

    public interface calorielevelcallback {
        public void oncalorielevelchanged(int level, int times);
    }

    /**
     * Returns -1 for any level not listed, including the -1 produced by zero calories.
     */
    public int getDrawable(int level) {
        int id = -1;
        if (level == peanut_level1 || level == peanut_level2 || level == peanut_level3) {
            id = R.drawable.wsdk_icon_calorie_peanut;
        } else if (level == potato_chips_level) {
            id = R.drawable.wsdk_icon_calorie_potato;
        } else if (level == toffee_level) {
            id = R.drawable.wsdk_icon_calorie_toffee;
        } else if (level == cookies_level) {
            id = R.drawable.wsdk_icon_calorie_cookies;
        } else if (level == lamb_level) {
            id = R.drawable.wsdk_icon_calorie_lamb;
        } else if (level == ice_cream_level) {
            id = R.drawable.wsdk_icon_calorie_icecream;
        } else if (level == chocolate_level) {
            id = R.drawable.wsdk_icon_calorie_chocolate;
        } else if (level == egg_level) {
            id = R.drawable.wsdk_icon_calorie_egg;
        } else if (level == corn_level) {
            id = R.drawable.wsdk_icon_calorie_corn;
        } else if (level == rice_level) {
            id = R.drawable.wsdk_icon_calorie_rice;
        } else if (level == chicken_level) {
            id = R.drawable.wsdk_icon_calorie_chicken;
        } else if (level == cake_level) {
            id = R.drawable.wsdk_icon_calorie_cake;
        } else if (level == noodle_level) {
            id = R.drawable.wsdk_icon_calorie_noodle;
        } else if (level == hamburger_level) {
            id = R.drawable.wsdk_icon_calorie_hamburger;
        }
        return id;
    }
}
