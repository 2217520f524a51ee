package com.baidu.mecp.wear.nav.walkandbike;

import android.app.Activity;

import com.baidu.mecp.wear.framework.WearMessenger;
import com.baidu.mecp.wear.utils.WearJsonBuilder;

import java.lang.ref.WeakReference;

/**
 * 步行导航与手表：导航页打开时记下页面，导航不是由手表结束时通知手表（路径 /duwear/phone/walk）
 */
public class WearWalkOrBikeNavController {
    private static final String PATH = "/duwear/phone/walk";
    private static final WearWalkOrBikeNavController INSTANCE = new WearWalkOrBikeNavController();

    private WeakReference<Activity> guideActivity;

    public static WearWalkOrBikeNavController getInstance() {
        return INSTANCE;
    }

    public void initWalkGuideListener(Activity activity) {
        guideActivity = new WeakReference<Activity>(activity);
    }

    /**
     * 首次使用步行导航时手机上显示免责声明，通知手表到手机上确认
     */
    public void firstDeclareForWear() {
        WearMessenger.getInstance().sendMessage(PATH, WearJsonBuilder.build("walk_nav_declare").getBytes(), null);
    }

    public void exitWalkNav(boolean stoppedByWatch) {
        if (guideActivity != null && !stoppedByWatch) {
            WearMessenger.getInstance().sendMessage(PATH,
                    WearJsonBuilder.build("nav_auto_exit", "walk_nav_exit").getBytes(), null);
        }
        guideActivity = null;
    }
}
