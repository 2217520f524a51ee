package com.baidu.baidumaps;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void mainLayoutHoldsThePageAndMapContainersUnderTheFirstCommitsIds() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.base_stack, null);
        assertTrue(root.findViewById(R.id.fragment_container) instanceof android.view.ViewGroup);
        assertTrue(root.findViewById(R.id.map_container) instanceof RelativeLayout);
    }
}
