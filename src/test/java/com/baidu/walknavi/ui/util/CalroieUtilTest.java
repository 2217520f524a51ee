package com.baidu.walknavi.ui.util;

import static org.junit.Assert.assertEquals;

import com.baidu.walknavi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalroieUtilTest {
    private final List<int[]> shown = new ArrayList<int[]>();

    private int[] burn(int calories) {
        CalroieUtil.getInstance().handleCalroieInfo(calories, new CalroieUtil.calorielevelcallback() {
            @Override
            public void oncalorielevelchanged(int level, int times) {
                shown.add(new int[] {level, times});
            }
        });
        return shown.get(shown.size() - 1);
    }

    private static void assertFood(int level, int times, int[] shown) {
        assertEquals(level, shown[0]);
        assertEquals(times, shown[1]);
    }

    @Test
    public void burntCaloriesAreShownAsACountOfOneFood() {
        CalroieUtil.mlastlevel = -1;
        assertFood(CalroieUtil.peanut_level2, 2, burn(7));
        assertFood(CalroieUtil.cookies_level, 1, burn(45));
        assertFood(CalroieUtil.corn_level, 5, burn(457));
        assertFood(CalroieUtil.hamburger_level, 2, burn(1000));
        assertFood(CalroieUtil.cake_level, 2, burn(609));
        assertFood(-1, 0, burn(2));
        assertEquals(6, shown.size());

        assertEquals(R.drawable.wsdk_icon_calorie_peanut, CalroieUtil.getInstance().getDrawable(CalroieUtil.peanut_level3));
        assertEquals(R.drawable.wsdk_icon_calorie_corn, CalroieUtil.getInstance().getDrawable(CalroieUtil.corn_level));
        assertEquals(-1, CalroieUtil.getInstance().getDrawable(-1));
    }
}
