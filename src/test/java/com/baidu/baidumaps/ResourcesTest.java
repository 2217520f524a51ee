package com.baidu.baidumaps;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.baidu.BaiduMap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void mainPagePopupHoldsItsViewsUnderTheFirstCommitsIds() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.alertdialog_localmap_popup, null);
        assertTrue(root.findViewById(R.id.btn_promote_ok) instanceof Button);
        assertTrue(root.findViewById(R.id.rl_root) instanceof android.widget.RelativeLayout);
    }
}
