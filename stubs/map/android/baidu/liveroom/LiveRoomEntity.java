// Stand-in for the entry class of the live-room component map.android.baidu.liveroom, which a
// live-room notice of the notice bar opens (baidumap://map/component?comName=liveroom
// &target=open_room&param={"room": ...}), built in as assets/coms/map.android.baidu.liveroom_10.0.4.0.zip,
// whose config.txt names it. Target open_room opens the room its param names (LiveRoomPage); other
// targets open nothing.
package map.android.baidu.liveroom;

import android.os.Bundle;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component2.message.base.ComEntity;
import com.baidu.mapframework.component2.message.base.ComParams;
import com.baidu.mapframework.component2.message.base.RequestHandler;

import org.json.JSONObject;

public class LiveRoomEntity extends ComEntity {
    @Override
    public void handleDispatch(ComParams comParams) {
        Bundle base = comParams == null ? null : comParams.getBaseParameters();
        if (base == null || !"open_room".equals(comParams.getTargetParameter())) {
            return;
        }
        Bundle args = new Bundle();
        try {
            args.putString("room", new JSONObject(base.getString("ldata")).getString("room"));
        } catch (Exception e) {
            return; // no room named: nothing opens
        }
        TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContainerActivity(),
                LiveRoomPage.class.getName(), args);
    }

    @Override
    public Bundle handleInvoke(ComParams comParams) {
        return null;
    }

    @Override
    public void handleRequest(ComParams comParams, RequestHandler requestCallback) {
    }
}
