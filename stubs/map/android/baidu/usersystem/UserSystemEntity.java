// Stand-in for the entry class of the user-system component map.android.baidu.usersystem (its pages
// are H5 pages, e.g. index.html#answer?poi_uid=&commentid=&comment_type=), built in as
// assets/coms/map.android.baidu.usersystem_10.0.4.0.zip, whose config.txt names it. Of the start
// pages UserCenterNavigator dispatches (target usersys_main_page, "startpage"), it answers the
// answer page (AnswerPage); the others open nothing.
package map.android.baidu.usersystem;

import android.net.Uri;
import android.os.Bundle;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component2.message.base.ComEntity;
import com.baidu.mapframework.component2.message.base.ComParams;
import com.baidu.mapframework.component2.message.base.RequestHandler;

public class UserSystemEntity extends ComEntity {
    @Override
    public void handleDispatch(ComParams comParams) {
        Bundle base = comParams == null ? null : comParams.getBaseParameters();
        String start = base == null ? null : base.getString("startpage");
        if (start == null || !start.startsWith("index.html#answer?")) {
            return;
        }
        Uri page = Uri.parse("page://" + start.substring("index.html#".length()));
        Bundle args = new Bundle();
        for (String name : page.getQueryParameterNames()) {
            args.putString(name, page.getQueryParameter(name));
        }
        TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContainerActivity(),
                AnswerPage.class.getName(), args);
    }

    @Override
    public Bundle handleInvoke(ComParams comParams) {
        return null;
    }

    @Override
    public void handleRequest(ComParams comParams, RequestHandler requestCallback) {
    }
}
