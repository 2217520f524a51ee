/*
 * Binds a click handler to the home route button through ClickActionBean; the handler calls
 * getContainerActivity on the task manager. A separate helper maps numeric route type codes to
 * short type names.
 */
package com.baidu.mapframework.common.mapview.action.v2;

import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.action.ClickActionBean;
import com.baidu.mapframework.route.RouteCloudModel;

public class RouteControl {

    ClickActionBean clickAction;

    public RouteControl(View view) {
        clickAction = new ClickActionBean(
                view,
                new int[]{R.id.home_route_btn},
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRouteClicked(v);
                    }
                });
    }

    private void onRouteClicked(View v) {
        TaskManagerFactory.getTaskManager().getContainerActivity();
    }

    /**
     * Returns an empty string for any code not listed. Codes 1 and 12 both give bus. Code 10 gives
     * its own name only when RouteCloudModel reports support for the last location city code, and
     * bus otherwise. Example: type 13 returns taxi, and type 4 returns the empty string.
     */
    private String getRouteTypeName(int type) {
        String typeString = "";
        switch (type) {
            case 1:
                typeString = "bus";
                break;
            case 0:
                typeString = "car";
                break;
            case 2:
                typeString = "walk";
                break;
            case 13:
                typeString = "taxi";
                break;
            case 3:
                typeString = "bike";
                break;
            case 10:
                if (RouteCloudModel.getInstance().support("uberSupportCity",
                        GlobalConfig.getInstance().getLastLocationCityCode())) {
                    typeString = "uber";
                } else {
                    typeString = "bus";
                }
                break;
            case 12:
                typeString = "bus";
                break;
            case 11:
                typeString = "zhuanche";
                break;

        }
        return typeString;
    }

}
