/*
 * Opens the map home page in normal mode for every URL, first showing an update-version toast when
 * the URL's path is not the root.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.widget.MToast;

public class MapHomeCommand extends ApiCommand {

    private String decodedUrl;

    /**
     * Only the decoded URL is kept, and isRootPath reads it.
     */
    public MapHomeCommand(String dencodeUrl, String undecodeUrl) {
        decodedUrl = dencodeUrl;
    }

    @Override
    public boolean canHandle() {
        return true;
    }

    @Override
    public void execute(OpenApiController controller) {
        // A non-root path still opens the home page, right after the toast.
        if (!isRootPath()) {
            MToast.show(controller.getActivity(), R.string.please_update_version);
        }
        PageHandler pageRedirector = new PageHandler(controller, EntryUtils.EntryMode.NORMAL_MODE);
        pageRedirector.openPageFromBaidu(MapFramePage.class);
    }

    private boolean isRootPath() {
        String path = ApiUtils.getPath(decodedUrl);
        // An empty path or exactly "/" counts as root; a path such as "/x" does not.
        return "/".equals(path) || TextUtils.isEmpty(path);
    }
}
