/*
 * Routes a trip-assistant URL by its action parameter. "edit" opens the trip-add page with the
 * trip id and end-point data. "tel" opens the dialer, and "share" opens the trip list, adding
 * share data when a share id is present. "trafficcondition" opens the road-condition page, and any
 * other action opens the trip list. canHandle passes only when ActionModeParams parses its custom
 * parameters, and the parser's mode selects how pages open.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.ActionModeParams;
import com.baidu.baidumaps.ugc.travelassistant.page.RoadConditionPage;
import com.baidu.baidumaps.ugc.travelassistant.view.TripAssistantListPage;
import com.baidu.baidumaps.ugc.travelassistant.view.addtrip.TripAddPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

public class TripAssistantCommand extends ApiCommand {

    private ActionModeParams parser;

    public TripAssistantCommand(String dencodeUrl) {
        parser = new ActionModeParams(dencodeUrl);
    }

    @Override
    public boolean canHandle() {
        return parser.parseCustomParams();
    }

    @Override
    public void execute(OpenApiController controller) {
        PageHandler pageRedirector = new PageHandler(controller, parser.getMode());
        // sourceFrom goes into every bundle, but the trafficcondition branch never passes the
        // bundle on.
        Bundle bundle = new Bundle();
        bundle.putString("sourceFrom", parser.getParam("sourceFrom"));
        if ("edit".equals(parser.getParam("action"))) {

            bundle.putString("trip_id", parser.getParam("tripId"));
            // 设置行程结束点点信息
            bundle.putString("end_uid", parser.getParam("uid"));
            bundle.putString("end_name", parser.getParam("name"));
            bundle.putString("end_loc", parser.getParam("loc"));
            pageRedirector.openPage(TripAddPage.class, bundle);

        } else if ("tel".equals(parser.getParam("action"))) {
            try {
                // The number is appended as is; a null parameter would become the text "null"
                // through string concatenation.
                String addr = "tel:";
                addr += parser.getParam("number");
                Intent phoneIntent = new Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse(addr));
                // ACTION_DIAL only fills the dialer with the number. Any failure, such as a null
                // container activity, is swallowed and nothing opens.
                TaskManagerFactory.getTaskManager().getContainerActivity().startActivity(phoneIntent);

            } catch (Exception e) {

            }

        } else if ("share".equals(parser.getParam("action"))) {
            final String shareId = parser.getParam("shareid");
            // A missing or empty share id opens the list with just sourceFrom.
            if (TextUtils.isEmpty(shareId)) {
                pageRedirector.openPage(TripAssistantListPage.class, bundle);
            } else {
                final String content = parser.getParam("content");
                bundle.putString("content", content);
                bundle.putString("shareid", shareId);
                bundle.putString("share_key", "from_trip_share");
                pageRedirector.openPage(TripAssistantListPage.class, bundle);
            }
        } else if ("trafficcondition".equals(parser.getParam("action"))) {
            // Opened without the bundle, so sourceFrom is not forwarded.
            pageRedirector.openPageFromBaidu(RoadConditionPage.class);
        } else {
            pageRedirector.openPage(TripAssistantListPage.class, bundle);
        }
    }
}
