/*
 * Singleton created lazily through a holder class that links navigation guidance events to
 * CarNavState. It registers NaviMsgImpl as the navi message listener only while navActive is set.
 * On exit it removes the listener and tells the watch, unless the watch stopped navigation itself.
 */
package com.baidu.mecp.wear.nav.car;

import com.baidu.mecp.wear.framework.WearMessenger;
import com.baidu.mecp.wear.utils.CarNavState;
import com.baidu.mecp.wear.utils.WearJsonBuilder;
import com.baidu.navisdk.BNEventManager;

public class WearCarNavController {
    private static final class InstanceHolder {
        private static final WearCarNavController INSTANCE=new WearCarNavController();
    }
    public static WearCarNavController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private WearCarNavController() {
    }
    public void initNavGuideListener(){
        if(CarNavState.navActive) {
            BNEventManager.getInstance().setNaviMsgListener(NaviMsgImpl.getInstance());
        }

    }
    public void exitCarNav(boolean isStoppedByWatch){
        if(CarNavState.navActive) {
            BNEventManager.getInstance().removeNaviMsgListener();
            // The watch is told of the exit only when it did not ask for it, and only while
            // navigation was active.
            if(!isStoppedByWatch) {
                String jsonStr = WearJsonBuilder.build("nav_auto_exit",
                        "car_nav_exit");
                WearMessenger.getInstance().setPath("/duwear/phone/car");
                WearMessenger.getInstance().sendMessage(jsonStr);
            }
        }
        // Both flags are cleared even when navActive was already false.
        CarNavState.navActive = false;
        CarNavState.navStarted = false;
    }
}
