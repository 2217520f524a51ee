package com.baidu.mapframework.component3.update;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The component download's progress dialog, shown with its message by the show helper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class UpdateProgressDialogTest {

    @Test
    public void theDialogShowsTheMessageItWasShownWith() throws Exception {
        MapsActivity activity = ProgramStart.fromLauncher().get();
        UpdateProgressDialog dialog = UpdateProgressDialog.show(activity, "Update", "Downloading the route component");
        TextView message = (TextView) dialog.findViewById(R.id.message);
        assertEquals("Downloading the route component", message.getText().toString());
    }
}
