/*
 * On background, records in OperationManager whether the main map frame page was the most recent
 * page. On exit, destroys the page task manager.
 */
package com.baidu.baidumaps;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.operation.OperationManager;
import com.baidu.mapframework.app.AppLifecycleManager;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

class MapPageStateTask extends AppLifecycleManager.LifecycleCallback {

    MapPageStateTask() {
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // A null record or null page name counts as not being on the main map, so the flag is set
        // to false rather than left as it was. For example, backgrounding from any other page
        // yields false.
        HistoryRecord rd = TaskManagerFactory.getTaskManager().getLatestRecord();
        if (rd != null && rd.pageName != null && rd.pageName.equals(MapFramePage.class.getName())) {
            OperationManager.getInstance().setMainFrameBackground(true);
        } else {
            OperationManager.getInstance().setMainFrameBackground(false);
        }
    }

    @Override
    public void onExit() {
        TaskManagerFactory.getTaskManager().destroy();
    }
}
